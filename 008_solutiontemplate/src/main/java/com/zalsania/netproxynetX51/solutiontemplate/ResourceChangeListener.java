/*
 * Watches workspace POST_CHANGE deltas and, when a user edit touches files the tool loads, shows
 * an information dialog and then flags the project for reload. The delta visitor in
 * resourceChanged prunes output folders, ignored names, added, removed or opened projects and
 * encoding-only changes. It sets a shared flag on the first qualifying change, which stops further
 * visiting. The dialog runs in a UIJob and, when no control has focus, waits for the shell to be
 * activated. Two property listeners gate everything through a bit mask: an ignoreChanges event
 * clears it, and each project manager's project event sets its bit back.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxynetX51.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netproxynetX51.solutiontemplate.wizards.ProjectCreationHelper;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ResourceChangeListener implements IResourceChangeListener {
	
	public static class ResourceUpdateMessages extends NLS {
        public static String INFO_DIALOG_TITLE;
        public static String INFO_DIALOG_MSG;
        
        static {
        	LocalizationUtil.initializeMessages(ResourceUpdateMessages.class);
        }
	}

	/**
	 * Resource names pruned at any depth of the delta, filled by initIgnoreList.
	 */
	private Set<String> ignoreList = new HashSet<String>();
	
	/**
	 * Bit for the NetProxy project manager in flags; ALL_FLAGS (1|2 = 3) is the only value at
	 * which resourceChanged proceeds.
	 */
	private static final int NET_PROXY = 1; 

	private static final int WEB_BUILDER = 2;

	private static final int ALL_FLAGS = NET_PROXY | WEB_BUILDER;

	private INetProxyProjectManager netProxyProjectManager;
	
	private IWebBuilderProjectManager webProjectManager;
	
	/**
	 * Starts at ALL_FLAGS, so the listener reacts before any project event arrives. Example: after
	 * ignoreChanges goes true flags is 0; a NetProxy project event makes it 1, a WebBuilder one
	 * makes it 3, and deltas are handled again.
	 */
	private int flags = ALL_FLAGS;
	
	/**
	 * True while the modal dialog is open; openMessage and the UI job check it so a second dialog
	 * is not stacked while the first runs its event loop.
	 */
	private boolean dialog = false;
	
	/**
	 * True while shellListener is registered and waiting for activation, so later jobs neither add
	 * it twice nor open a dialog meanwhile.
	 */
	private boolean listenerAdded = false;
	
	/**
	 * Only a true new value clears the mask; a false value leaves it as is, so reacting resumes
	 * only through projectSetListener.
	 */
	private PropertyChangeListener ignoreListener = (evt) -> {
		if ((Boolean)evt.getNewValue()) {
			flags = 0;
		}
	}; 

	/**
	 * Shared by both managers; the event source picks which bit to set. A null new project sets
	 * nothing and clears nothing.
	 */
	private PropertyChangeListener projectSetListener = (evt) -> {
		if (evt.getSource() instanceof INetProxyProjectManager) {
			if (evt.getNewValue() != null) {
				flags |= ResourceChangeListener.NET_PROXY;
			}
		}
		if (evt.getSource() instanceof IWebBuilderProjectManager) {
			if (evt.getNewValue() != null) {
				flags |= ResourceChangeListener.WEB_BUILDER;
			} 
		}
	};

	/**
	 * ResourceChangeListener Constructor.
	 */
	@Inject
	public ResourceChangeListener(INetProxyProjectManager netProxyProjectManager, IWebBuilderProjectManager webProjectManager) {
		this.netProxyProjectManager = netProxyProjectManager;
		this.webProjectManager = webProjectManager;
		// The three property listeners are registered here, not in activate; dispose removes
		// exactly these three.
		SolutionManagerPlugin.getDefault().getProjectManager().addPropertyChangeListener("ignoreChanges", ignoreListener);
		this.netProxyProjectManager.addPropertyChangeListener("project", projectSetListener);
		this.webProjectManager.addPropertyChangeListener("project", projectSetListener);
		initIgnoreList();
	}

	public void activate() {
		// Only POST_CHANGE events are delivered, after the workspace change is complete.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}
	
	private void initIgnoreList() {
		ignoreList.add(".svn");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.
	 * IResourceChangeEvent)
	 */
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		
		// only react once both project managers have a project set
		if (ALL_FLAGS != flags) {
		    return;
		}

		// Skips deltas caused by the tool's own writes, so saving or creating a project does not
		// prompt a reload.
		if (isModifying()) {
			return;
		}
		
		// Set by the visitor at the first qualifying change; AtomicBoolean lets the anonymous
		// class write it.
		final AtomicBoolean showMessage = new AtomicBoolean(false);
		try {
			event.getDelta().accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) throws CoreException {
					// Once the message is decided, the rest of the tree is pruned.
					if (showMessage.get()) {
					    return false;
					}
					IResource res = delta.getResource();
					if (res instanceof IWorkspaceRoot) {
						return true;
					}
					// Removed projects never trigger the message, nor do projects added or opened
					// (the reload makes them anew). Other projects are descended.
					if (res instanceof IProject) {
						if (delta.getKind() != IResourceDelta.CHANGED || (delta.getFlags() & IResourceDelta.OPEN) != 0) {
							return false;
						}
						return true;
					}
					// Matching by name prunes an ignored folder together with everything below it.
					if (ignoreList.contains(res.getName())) {
					    return false;
					}
					if (isOutput(res)) {
					    return false;
					}
					// Containers with changed children are descended so the decision is made at
					// the leaves; only a leaf delta reaches the checks below.
					if (delta.getAffectedChildren().length > 0) {
						return true;
					}
					// A file's encoding reported anew (as the platform does for a project made anew
					// by the reload) is no change of its content.
					if (delta.getFlags() == IResourceDelta.ENCODING) {
					    return false;
					}
					// Inside a WebBuilder-nature project every leaf returns true here, before
					// showMessage is set, so changes confined to such projects never raise the
					// dialog.
					if(WebBuilderProjectNature.hasNature(res.getProject())) {
					    return true;
					}
					if (res instanceof IFile) {
						IFile file = (IFile) res;
						// Only .xml files, matched case-insensitively, qualify; other files are
						// pruned.
						if (!"xml".equalsIgnoreCase(file.getFileExtension())) {
						    return false;
						}
					} else if (res instanceof IFolder) {
					    // A leaf folder outside the library folder is descended but has no
					    // children, so it does not qualify; a changed folder at or under the
					    // library folder does.
					    if (!isLibrarySubfolder((IFolder) res)) {
					        return true;
					    }
					}
						// Reached by an .xml file in a project without WebBuilder nature or by a
						// library folder; one hit is enough.
						showMessage.set(true);
					return false;
				}
			});
		} catch (CoreException e) {
			// A failing visit is logged; whatever showMessage holds by then still decides whether
			// the dialog is shown.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		if (!showMessage.get()) {
		    return;
		}
		// Dialog work runs in a UIJob so the SWT calls happen on the UI thread.
		UIJob job = new UIJob(ResourceUpdateMessages.INFO_DIALOG_TITLE) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (dialog || listenerAdded) {
					return Status.OK_STATUS;
				}
				Shell shell = PlatformUI.getWorkbench().getModalDialogShellProvider().getShell();
				// With no focused control in the display, the dialog is deferred until the shell
				// is activated, through shellListener.
				if (PlatformUI.getWorkbench().getDisplay().getFocusControl() != null) {
					openMessage(shell);
				} else {
					shell.addShellListener(shellListener);
					listenerAdded = true;
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Shows the information dialog and marks the project for reload.
	 */
	private int openMessage(Shell shell) {
		// Returns 1 without opening when a dialog is already up; otherwise returns the result of
		// open.
		if (dialog) {
		    return 1;
		}
		MessageDialog dlg = new MessageDialog(shell, ResourceUpdateMessages.INFO_DIALOG_TITLE, null,
			ResourceUpdateMessages.INFO_DIALOG_MSG, MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
		// The flag spans the blocking open call; setNeedReload runs however the dialog is closed.
		dialog = true;
		int result = dlg.open();
		dialog = false;
		setNeedReload();
		return result;
	}

	/**
	 * Whether this tool's own storage, persistence managers or project creation are writing.
	 */
	protected boolean isModifying() {
		// True while any of the four writers reports modifying.
		return NetProxyCore.isStorageModifying() || WebFTPUserManagementCore.getDefault().getPersistenceManager().isModifying() ||
		    WebBuilderCore.getDefault().getPersistenceManager().isModifying() || ProjectCreationHelper.isModifying();
	}

	/**
	 * Marks the project for reload.
	 */
	protected void setNeedReload() {
		NetProxySolutionTemplatePlugin.getDefault().getReloadProjectUtil().setNeedReload(true);
	}
	
	/**
	 * One-shot: on the first activation it opens the dialog, removes itself and clears
	 * listenerAdded so a later change can defer again.
	 */
	private ShellAdapter shellListener = new ShellAdapter() {
		@Override
		public void shellActivated(ShellEvent e) {
			openMessage((Shell)e.getSource());
			((Shell)e.getSource()).removeShellListener(shellListener);
			listenerAdded = false;
			super.shellActivated(e);
		}
	};

	/**
	 * Checks whether the resource is generated output or a folder that is ignored for its project type.
	 */
	private boolean isOutput(IResource resource) {
		// Project natures are tested in the order NetProxy, WebBuilder, user management; the first
		// match decides, and a project with none yields false.
		if(NetProxyProjectNature.hasNature(resource.getProject())){
			IFolder outputFolder = null;
			if(resource.getProject() == null) return false;
			outputFolder = resource.getProject().getFolder("Product Build");
			if (outputFolder.equals(resource)) {
			    return true;
			}
			// The prefix test covers anything below the output folder, for example a file two
			// folders deep inside it.
			if (outputFolder.getFullPath().isPrefixOf(resource.getFullPath())) {
			    return true;
			}
			// Exact path equality is enough for these project-root entries, because pruning them
			// in the visitor also skips everything beneath. Example: "User Management" matches;
			// "User Management/x.xml" does not, but it is never visited.
			if (resource.getProjectRelativePath().toString().equals("Web Builder")
					|| resource.getProjectRelativePath().toString().equals("netIC Hardware")
					|| resource.getProjectRelativePath().toString().equals("User Management"))
				return true;
		}
		else if(WebBuilderProjectNature.hasNature(resource.getProject())){
			IFolder outputFolder = null;
			if(resource.getProject() == null) return false;
			outputFolder = resource.getProject().getFolder("Output");
			if (outputFolder.equals(resource)) {
			    return true;
			}
			if (outputFolder.getFullPath().isPrefixOf(resource.getFullPath())) {
			    return true;
			}
		}
		else if(WebFTPUserManagementProjectNature.hasNature(resource.getProject())){
			IFolder outputFolder = null;
			if(resource.getProject() == null) return false;
			outputFolder = resource.getProject().getFolder("/Output");
			if (outputFolder.equals(resource)) {
			    return true;
			}
			if (outputFolder.getFullPath().isPrefixOf(resource.getFullPath())) {
			    return true;
			}
		}
		return false;
	}

    /**
     * Walks from the folder through its parents up to the workspace root, whose parent is null;
     * true if the folder itself or any ancestor equals the library folder.
     */
    private boolean isLibrarySubfolder(IFolder folder) {
        IFolder libFolder = NetProxyCore.getLibraryFolder();
        for (IContainer container = folder; container != null; container = container.getParent()) {
            if (container.equals(libFolder)) {
                return true;
            }
        }
        return false;
    }
	
	public void deactivate() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}
	
	/**
	 * Undoes both activate and the constructor's property listener registrations.
	 */
	public void dispose() {
		deactivate();
		SolutionManagerPlugin.getDefault().getProjectManager().removePropertyChangeListener("ignoreChanges", ignoreListener);
		this.netProxyProjectManager.removePropertyChangeListener("project", projectSetListener);
		this.webProjectManager.removePropertyChangeListener("project", projectSetListener);
	}
}
