package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.validation.IValidatorFactory;
import com.zalsania.netproxy.shared.utils.ZalsaniaWizardDialog;
import com.zalsania.netproxy.ui.wizards.NewObjectWizard;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * Handles creating a new object. Opens a NewObjectWizard when executed.
 */
public class NewObjectHandler
{
    /**
     * Opens the new object wizard.
     * 
     * @param shell
     *            the shell
     * @param selection
     *            the selection
     * @param workbench
     *            the workbench
     * @param factory
     *            the validator factory
     * @param projectMngr
     *            the project manager
     * @throws InvocationTargetException
     *             If executing the wizard fails
     * @throws InterruptedException
     *             If executing the wizard is interrupted
     */
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL)
    Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, IWorkbench workbench,
        IValidatorFactory factory, INetProxyProjectManager projectMngr)
        throws InvocationTargetException, InterruptedException
    {
        // The validator comes from the injected factory, so the wizard checks definitions with the
        // same rules as the rest of the application.
        NewObjectWizard newObjWizard =
            new NewObjectWizard(factory.createObjectDefinitionValidator(), projectMngr.getProject());

        // init must run before the dialog is created so the wizard pages see the current
        // selection.
        newObjWizard.init(workbench, selection);
        ZalsaniaWizardDialog startWizardDialog = new ZalsaniaWizardDialog(shell, newObjWizard);
        // Open the wizard dialog
        startWizardDialog.open();

    }
}
