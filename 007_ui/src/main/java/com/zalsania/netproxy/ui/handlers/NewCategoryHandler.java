package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.ui.dialogs.CategoryDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.validator.CategoryNameValidator;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for adding a category. Enables the user to enter specific information about the category to
 * create.
 */
public class NewCategoryHandler
{
    /**
     * Opens the category dialog and creates the new category below the selected one.
     * 
     * @param shell
     *            the shell
     * @param selection
     *            the selection
     * @param projectMngr
     *            the project manager
     * @param licenseService
     *            the license service
     * @throws InvocationTargetException
     *             If adding the category failed
     * @throws InterruptedException
     *             If adding the category failed
     */
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
        @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
        INetProxyProjectManager projectMngr, ILicenseService licenseService)
        throws InvocationTargetException, InterruptedException
    {
        // The command is expected to be enabled only on a category node; any other first element
        // makes this cast fail.
        CategoryTreeElement categoryElement = (CategoryTreeElement) selection.getFirstElement();
        ICategory parent = categoryElement.getCategory();
        INetProxyLibrary library = projectMngr.getProject().getLibrary();

        // Advanced mode is on when the lowest license bit is clear and is passed to the dialog as
        // its advanced flag.
        boolean isAdvanced = (licenseService.getLicense() & 1) == 0;

        CategoryDialog dialog =
            new CategoryDialog(shell, UiMessages.NEW_OBJECT_CATEGORY_INPUT_TITLE,
                UiMessages.NEW_OBJECT_CATEGORY_INPUT_LABEL, null, UiMessages.NEW_CATEGORY_LABEL,
                new CategoryNameValidator(parent), isAdvanced, false);
        // On cancel nothing is created, so the library stays unchanged.
        if (dialog.open() != Window.OK)
        {
            return;
        }

        // The name has already been checked by CategoryNameValidator against the parent's children
        // before OK is accepted.
        ICategory category = library.createCategory(dialog.getValue(), parent);

        // A range is set only when both bounds were entered; otherwise the category keeps the
        // range createCategory gave it.
        if ((dialog.getMin() != null) && (dialog.getMax() != null))
        {
            if ((dialog.getMin() != null) && (dialog.getMax() != null))
            {
                // create the new range
                category.setRange(new ObjectIdRange(dialog.getMin(), dialog.getMax()));
            }
            else
            {
                // remove the range
                category.setRange(null);
            }
        }
    }
}
