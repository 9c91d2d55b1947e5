/*
 * Opens the export-object-definitions wizard fixed to the selected category. The category is set
 * on the wizard before init receives the workbench and selection. The wizard is then shown in a
 * ZalsaniaWizardDialog. The result of open is not used, so all the work happens inside the wizard.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.shared.utils.ZalsaniaWizardDialog;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.wizards.exportObjectDefinitions.ExportObjectDefinitionsWizard;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public class ExportCategoryHandler {
	
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, IWorkbench workbench)
            throws InvocationTargetException, InterruptedException {
	
		// Only the first selected element is used, and the cast assumes it is a
		// CategoryTreeElement.
		CategoryTreeElement elem = (CategoryTreeElement)selection.getFirstElement();
		
		ExportObjectDefinitionsWizard wizard = new ExportObjectDefinitionsWizard();
		// Set before init, so the category is already fixed when init receives the selection.
		wizard.setFixedCategory(elem.getCategory());
		wizard.init(workbench, selection);
		ZalsaniaWizardDialog dlg = new ZalsaniaWizardDialog(shell, wizard);
		dlg.open();		
    }
}
