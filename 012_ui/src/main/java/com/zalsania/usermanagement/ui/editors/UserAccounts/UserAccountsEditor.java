/*
 * Hosts UserAccountsComponent as a workbench editor for one project's user account manager. init()
 * accepts only a UserAccountsEditorInput, takes the project and its manager from it and registers
 * a workspace listener. createPartControl() builds the component on that manager, and dispose()
 * removes the listener. When a project is about to be closed or deleted, the editor closes itself
 * from the UI thread. Account changes go to the manager as they happen, so the part never reports
 * itself dirty and its save methods are empty.
 */
package com.zalsania.usermanagement.ui.editors.UserAccounts;

import com.zalsania.usermanagement.core.model.IUserAccountManager;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class UserAccountsEditor extends EditorPart implements IResourceChangeListener {
	public static String EDITOR_ID = "com.zalsania.usermanagement.ui.editors.UserAccounts"; //$NON-NLS-1$

	private UserAccountsComponent userAccountsComponent;
	private IWebFTPUserManagementProject project;
	private IUserAccountManager accManager;


	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		if(!(input instanceof UserAccountsEditorInput)) {
			throw new PartInitException("input must be an instance of FTPAccountsEditorInput"); //$NON-NLS-1$
		}

		this.project = ((UserAccountsEditorInput)input).getProject();
		// This must run before createPartControl(), which hands the manager to the component.
		this.accManager = project.getUserAccountManager();
		//We register for resoureChanged notifications:
		//the user account editor needs to be closed whenever a resource is closed or deleted
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);

		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getName());
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		// Set layout for parent
		GridLayout gridLayoutParent = new GridLayout(1, false);
		// UserAccountsComponent's constructor replaces this layout on the same parent.
		parent.setLayout(gridLayoutParent);

		userAccountsComponent = new UserAccountsComponent(parent, SWT.NONE, accManager);
		userAccountsComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}

	@Override
	public void setFocus() {
		if(this.userAccountsComponent != null && !this.userAccountsComponent.isDisposed()) {
			this.userAccountsComponent.setFocus();
		}
	}


	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	@Override
	public void resourceChanged(final IResourceChangeEvent event){
		//close the editor before a project is closed or deleted
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE | event.getType() == IResourceChangeEvent.PRE_DELETE){
			onPreClosePreDelete(event);
		} 
	}

	private void onPreClosePreDelete(final IResourceChangeEvent event) {
		// The closing or deletion of any project closes this editor, not only the project it
		// shows.
		if(!(event.getResource() instanceof IProject)) {
			return;
		}

		// Closing is posted to the display thread with asyncExec, since workspace notifications
		// can arrive on other threads and editors must be closed on the UI thread.
		Display.getDefault().asyncExec(new Runnable(){

			@Override
			public void run() {
				IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
				for (IWorkbenchPage page : pages)
				{
					// Each page looks up the editor for this input and closes it with save set to
					// false, so no save prompt appears.
					page.closeEditor(
							page.findEditor(getEditorInput()),
							false);
				}
			}

		});
	}
}
