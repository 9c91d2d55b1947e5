package com.zalsania.usermanagement.ui.navigator.actions;

import com.zalsania.usermanagement.ui.editors.GroupRights.GroupRightsEditor;
import com.zalsania.usermanagement.ui.editors.GroupRights.GroupRightsEditorInput;
import com.zalsania.usermanagement.ui.editors.UserAccounts.UserAccountsEditor;
import com.zalsania.usermanagement.ui.editors.UserAccounts.UserAccountsEditorInput;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeGroupRightsElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeUserAccountsElement;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IDisposable;

/**
 * Opens the user accounts or group rights editor for the single selected tree element and keeps
 * its enablement in step with the selection.
 */
public class OpenAction extends Action implements ISelectionChangedListener, IDisposable {

	public static final String COMMAND_ID = "com.zalsania.usermanagement.ui.commands.OpenEditor"; //$NON-NLS-1$

	public static final String LABEL = "Open"; //$NON-NLS-1$

	protected IWorkbenchPage page;

	protected ISelectionProvider selectionProvider;

	/**
	 * Creates a new OpenAction instance
	 *
	 * @param page the page to open the new editor page
	 * @param selectionProvider the provider to determine the correct selection
	 * @see IWorkbenchPage
	 */
	public OpenAction(final IWorkbenchPage page, final ISelectionProvider selectionProvider) {
		setText(OpenAction.LABEL);
		setActionDefinitionId(OpenAction.COMMAND_ID);
		this.page = page;
		this.selectionProvider = selectionProvider;
		// The action stays registered as a listener until dispose is called.
		this.selectionProvider.addSelectionChangedListener(this);
	}

	/**
	 * @see IDisposable#dispose()
	 */
	public void dispose() {
		selectionProvider.removeSelectionChangedListener(this);
	}

	/**
	 * Updates the enablement of the action whenever the tree selection
	 * changes, using {@link OpenAction#isEnabled(ITreeSelection)}.
	 *
	 * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
	 */
	public void selectionChanged(final SelectionChangedEvent event) {
		// Selections that are not tree selections leave the current enablement unchanged.
		if (event.getSelection() instanceof ITreeSelection) {
			setEnabled(isEnabled((ITreeSelection) event.getSelection()));
		}
	}

	/**
	 * Determines if the action should be enabled. The action is only enabled
	 * when a single user accounts or group rights element is selected.
	 *
	 * @param selection where the element must be the only Object selected.
	 * @return <code>true</code> if this OpenAction should be enabled.
	 */
	protected boolean isEnabled(final ITreeSelection selection) {
		// An empty selection, a multiple selection or any other element type disables the action.
		if((selection.size() != 1) || !(selection.getFirstElement() instanceof IProjectTreeUserAccountsElement ||  selection.getFirstElement() instanceof IProjectTreeGroupRightsElement)) {
			return false;
		}
		return true;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Reads the provider's current selection, not the one last seen in selectionChanged; a
		// non-tree selection throws ClassCastException, and other element types do nothing.
		ITreeSelection selection = (ITreeSelection) selectionProvider.getSelection();
		Object elem = selection.getFirstElement();
		if(elem instanceof IProjectTreeUserAccountsElement) {
			UserAccountsEditorInput editorInput = new UserAccountsEditorInput(((IProjectTreeUserAccountsElement)elem).getProject());
			try {
				// Opens on the active page of the active window, not on the page given to the
				// constructor; the cast requires the editor registered under EDITOR_ID to be a
				// UserAccountsEditor.
				UserAccountsEditor editor = (UserAccountsEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, UserAccountsEditor.EDITOR_ID);
				editor.setFocus();
			} catch (PartInitException e) {
				// An open failure is only logged; nothing else is reported.
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						e.getMessage(), e);
			}
		} else if(elem instanceof IProjectTreeGroupRightsElement) {
			GroupRightsEditorInput editorInput = new GroupRightsEditorInput(((IProjectTreeGroupRightsElement)elem).getProject());
			try {
				GroupRightsEditor editor = (GroupRightsEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, GroupRightsEditor.EDITOR_ID);
				editor.setFocus();
			} catch (PartInitException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						e.getMessage(), e);
			}
		}
	}
}
