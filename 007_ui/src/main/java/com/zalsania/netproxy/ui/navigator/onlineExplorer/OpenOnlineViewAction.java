package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ui.IWorkbenchPage;

/**
 * An action for opening and showing an instance in the current active or in a new opened online view. 
 */
public class OpenOnlineViewAction extends Action {

	/** The constant command id */
	public static final String COMMAND_ID = "com.zalsania.netproxy.ui.commands.OpenOnlineView";
	
	/** The active page */
	protected IWorkbenchPage page;

	/** The selection provider */
	protected ISelectionProvider selectionProvider;
	
	/**
	 * Creats a new instance of {@link OpenOnlineViewAction}.
	 * 
	 * @param page
	 * 		The active {@link IWorkbenchPage}.
	 * 
	 * @param selectionProvider
	 * 		The active {@link ISelectionProvider}.
	 * 
	 */
	public OpenOnlineViewAction(IWorkbenchPage page, ISelectionProvider selectionProvider) {
		setText(UiMessages.COMMAND_LABEL_OPEN);
		// Binds the action to the command, so that command triggers run.
		setActionDefinitionId(COMMAND_ID);
		
		this.page=page;;
		this.selectionProvider=selectionProvider;
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {	
		// The selection must be an ITreeSelection; any other type throws ClassCastException.
		ITreeSelection selection = (ITreeSelection)selectionProvider.getSelection();

		// Only object instance elements are handled; an empty or other selection does nothing.
		if (selection.getFirstElement() instanceof ObjectInstanceTreeElement) {
			ObjectInstanceTreeElement instanceElement = (ObjectInstanceTreeElement)selection.getFirstElement();
			
			OnlineViewActionProvider onlineViewHelper = new OnlineViewActionProvider();
			onlineViewHelper.showObjectInCurrentView(instanceElement.getInstance());
		}	
	}
	
}
