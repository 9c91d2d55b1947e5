/*
 * Renames the solution project itself while keeping the Project Explorer tree expanded as it was.
 * The execute method asks for a new name and turns each expanded tree path into a list of child
 * indexes. Inside one workspace operation, it then takes every child out of the solution, removes
 * from the workspace the children stored directly in the solution folder, moves the solution
 * project to the new name, and loads and saves it through the project manager as a new solution.
 * The newProject field carries the renamed project out of that operation. Last, a UI job rebuilds
 * the saved expansion from the indexes against the tree as it is after the rename.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.localization.LocalizationUtil;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.progress.UIJob;

public class RenameHandler extends AbstractHandler {
    /**
     * Localized dialog texts, filled in by LocalizationUtil when the class is first loaded;
     * RenameChildHandler reads the same fields.
     */
    static class RenameHandlerMessages extends NLS {
        public static String RENAME_DIALOG_TITLE;
        public static String RENAME_DIALOG_MESSAGE;
        public static String RENAME_DIALOG_VALIDATION_EMPTY;
        public static String RENAME_DIALOG_VALIDATION_PROJECT_EXISTS;

        public static String RENAME_NOT_POSSIBLE;

        static {
            LocalizationUtil.initializeMessages(RenameHandlerMessages.class);
        }
    }

    private IProject newProject;

    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
        if (selection.getFirstElement() instanceof IProject) {
            final IProject solutionProject = (IProject) selection.getFirstElement();
            // The solution comes from the project manager, not from the selection; the selected
            // project is only the one whose description is moved to the new name.
            final ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
            final ProjectExplorer projectExplorer = getProjectExplorer();
            // Expansion is read before the dialog and the rename, while the tree still shows the
            // old projects. Without an open Project Explorer the list is empty and no restore job
            // is scheduled.
            TreePath[] expanded = projectExplorer != null ? projectExplorer.getCommonViewer().getExpandedTreePaths()
                    : new TreePath[0];
            final ITreeContentProvider cp = projectExplorer != null ? (ITreeContentProvider) projectExplorer
                    .getCommonViewer().getContentProvider() : null;

            final InputDialog dlg = new InputDialog(HandlerUtil.getActiveShell(event),
                    RenameHandlerMessages.RENAME_DIALOG_TITLE, RenameHandlerMessages.RENAME_DIALOG_MESSAGE,
                    solutionProject.getName(), new IInputValidator() {
                        @Override
                        public String isValid(String newText) {
                            if (newText.isEmpty()) {
                                return RenameHandlerMessages.RENAME_DIALOG_VALIDATION_EMPTY;
                            }

                            for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
                                if (project.getName().equals(newText)) {
                                    return RenameHandlerMessages.RENAME_DIALOG_VALIDATION_PROJECT_EXISTS;
                                }
                            }
                            return null;
                        }
                    });
            if (dlg.open() != Window.OK) {
                return null;
            }

            // Index paths are computed only after OK and before anything is renamed, so the
            // content provider still returns the objects that getPathArray matches by identity.
            final List<Integer[]> indexTreePaths = new ArrayList<>();
            for (final TreePath tp : expanded) {
                indexTreePaths.add(getPathArray(tp, cp));
            }

            // Project manager listeners are told that the property ignoreChanges goes from false
            // to true before the workspace is changed.
            SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
            final String newSolutionName = dlg.getValue();
            try {
                // The runnable uses the workspace root as its scheduling rule and flag 1
                // (IWorkspace.AVOID_UPDATE), so change notifications are deferred until the whole
                // sequence ends.
                ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
                    @Override
                    public void run(IProgressMonitor monitor) throws CoreException {
                        final IProjectDescription desc = solutionProject.getDescription();

                        final File solutionFileLocation = solution.getWorkspaceProject().getLocation().toFile();
                        final List<URI> deletedChildren = new ArrayList<URI>();
                        final List<String> nonDeletedChildren = new ArrayList<String>();
                        for (IProject childProject : solution.getProjectsInSolution()) {
                            // Every child is taken out of the solution, whether or not it is
                            // removed from the workspace below.
                            solution.removeFromSolution(childProject);

                            final File childFileLocation = childProject.getLocation().toFile();
                            // Children whose folder lies directly inside the solution folder are
                            // removed from the workspace with delete(false, false, null), which
                            // leaves their files on disk. Children stored elsewhere stay in the
                            // workspace and only their names are recorded.
                            if (childFileLocation.getParentFile().equals(solutionFileLocation)) {
                                final URI solutionURI = solutionProject.getLocationURI();
                                final URI childURI = childProject.getLocationURI();

                                // A child at /ws/Sol/Core under a solution at /ws/Sol is recorded
                                // as the relative URI Core.
                                deletedChildren.add(URIUtil.makeRelative(childURI, solutionURI));
                                childProject.delete(false, false, null);
                            } else {
                                nonDeletedChildren.add(childProject.getName());
                            }
                        }

                        desc.setName(newSolutionName);
                        // With force true the move goes ahead even if resources are out of sync
                        // with the file system. If it fails, the children are loaded back from the
                        // unchanged solution file.
                        try {
                            solutionProject.move(desc, true, null);
                        } catch (CoreException e) {
                            solution.load();
                            throw e;
                        }

                        // The old handle no longer names the moved project, so the renamed one is
                        // fetched by its new name and kept in the newProject field.
                        newProject = ResourcesPlugin.getWorkspace().getRoot().getProject(newSolutionName);

                        // Loading the renamed project through the project manager yields a new
                        // solution object, which is then saved.
                        ISolutionProject newSolution = SolutionManagerPlugin.getDefault().getProjectManager().load(
                                newProject);
                        newSolution.save();
                    }
                }, ResourcesPlugin.getWorkspace().getRoot(), 1, null);
            } catch (CoreException e) {
                // Failures, including a failed move after the old solution was reloaded, are
                // logged and shown in an error dialog. The expansion restore below is still
                // scheduled afterwards.
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                MessageDialog.openError(HandlerUtil.getActiveShell(event), RenameHandlerMessages.RENAME_DIALOG_TITLE,
                        e.getMessage());
            }

            // Restore the expansion state of the tree by child indexes
            UIJob job = new UIJob("Expand") {
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    final List<TreePath> treePaths = new ArrayList<>();
                    // Each index path is resolved by position against the tree as it is now, so
                    // the expansion lands on whatever objects hold those positions after the
                    // rename.
                    for (final Integer array[] : indexTreePaths) {
                        treePaths.add(getTreePath(array, cp));
                    }
                    projectExplorer.getCommonViewer().setExpandedTreePaths(treePaths.toArray(new TreePath[] {}));
                    return Status.OK_STATUS;
                }
            };
            // With the workspace root as its rule, the job does not run while another workspace
            // operation holds the root.
            job.setRule(ResourcesPlugin.getWorkspace().getRoot());
            if (projectExplorer != null) {
                job.schedule();
            }
        }
        return null;
    }

    /**
     * Returns the Project Explorer view of the active page, or null when there is no active page
     * or the view is not open.
     */
    public ProjectExplorer getProjectExplorer() {
        final IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        return activePage != null ? (ProjectExplorer) activePage.findView("org.eclipse.ui.navigator.ProjectExplorer")
                : null;
    }

    /**
     * Walks the path from the workspace root and records, at each level, the index of the segment
     * among its parent's children, matched by identity. For root children [A, Sol, B] and Sol
     * children [c1, c2], the path Sol/c2 becomes [1, 1]. A segment not found among its parent's
     * children adds no index.
     */
    private Integer[] getPathArray(TreePath path, ITreeContentProvider provider) {
        final List<Integer> indexes = new ArrayList<>();
        Object parentSegment = ResourcesPlugin.getWorkspace().getRoot();
        for (int i = 0; i < path.getSegmentCount(); i++) {
            Object segment = path.getSegment(i);
            Object[] children = provider.getChildren(parentSegment);
            for (int idx = 0; idx < children.length; idx++) {
                if (children[idx] == segment) {
                    indexes.add(idx);
                    break;
                }
            }
            parentSegment = segment;
        }
        return indexes.toArray(new Integer[] {});
    }

    /**
     * Reverses getPathArray by taking, from the workspace root down, the child at each stored
     * index. The array [1, 1] yields the second root child and then its second child.
     */
    private TreePath getTreePath(Integer[] array, ITreeContentProvider provider) {
        final List<Object> segments = new ArrayList<Object>();
        Object parentSegment = ResourcesPlugin.getWorkspace().getRoot();
        for (int idx : array) {
            Object[] children = provider.getChildren(parentSegment);
            segments.add(children[idx]);
            parentSegment = children[idx];
        }
        return new TreePath(segments.toArray());
    }
}
