/*
 * Renames a project that belongs to a solution, after asking the user for a new name in a dialog.
 * The execute method finds the owning solution and refuses if the solution says the child is not
 * renamable. It then checks the new name against every workspace project. Inside one workspace
 * operation, the child is taken out of the solution, moved under the new name and added back with
 * the deletable, renamable and type values read before removal, and then the solution is saved.
 * The workspace is refreshed afterwards, and any CoreException ends in a log entry and an error
 * dialog.
 */
package com.zalsania.solutionmanager.handlers;

import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.io.File;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

public class RenameChildHandler extends AbstractHandler {
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
        // Only the first selected element is used; if it is not an IProject, nothing happens and
        // null is returned.
        if (selection.getFirstElement() instanceof IProject) {
            final IProject project = (IProject) selection.getFirstElement();
            final ISolutionProject solution = SolutionManagerPlugin.getDefault().getProjectManager()
                    .getSolutionOfProject(project);
            if (!solution.isChildProjectRenamable(project)) {
                MessageDialog.openInformation(HandlerUtil.getActiveShell(event),
                        RenameHandler.RenameHandlerMessages.RENAME_DIALOG_TITLE,
                        RenameHandler.RenameHandlerMessages.RENAME_NOT_POSSIBLE);
                return null;
            }
            // The dialog starts with the current name, which the validator rejects as an existing
            // project, so OK stays disabled until the text is changed.
            final InputDialog dlg = new InputDialog(HandlerUtil.getActiveShell(event),
                    RenameHandler.RenameHandlerMessages.RENAME_DIALOG_TITLE,
                    RenameHandler.RenameHandlerMessages.RENAME_DIALOG_MESSAGE, project.getName(),
                    new IInputValidator() {

                        @Override
                        public String isValid(String newText) {
                            if (newText.isEmpty()) {
                                return RenameHandler.RenameHandlerMessages.RENAME_DIALOG_VALIDATION_EMPTY;
                            }

                            for (final IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
                                // The entered text is blocked if a project already exists whose
                                // name is that text.
                                if (project.getName().equals(newText)) {
                                    return RenameHandler.RenameHandlerMessages.RENAME_DIALOG_VALIDATION_PROJECT_EXISTS;
                                }
                            }
                            return null;
                        }
                    });
            if (dlg.open() != Window.OK) {
                return null;
            }
            // These attributes are read before the workspace operation removes the child from the
            // solution, so the same values can be passed to addToSolution afterwards, both for the
            // renamed project and when the move fails.
            final boolean deletable = solution.isChildProjectDeletable(project);
            final boolean renamable = solution.isChildProjectRenamable(project);
            final String type = solution.getChildProjectType(project);
            final URI solutionLocation = solution.getLocationURI();
            final File solutionFileLocation = solution.getWorkspaceProject().getLocation().toFile();
            final File childFileLocation = project.getLocation().toFile();
            final String newChildName = dlg.getValue();
            final URI newChildLocation;
            // A child folder directly inside the solution folder gets a new location named after
            // the new name. For a solution at /ws/Sol and a child at /ws/Sol/Core renamed to Api,
            // the new location is /ws/Sol/Api. A child stored elsewhere keeps its current location
            // URI and only its name changes.
            if (childFileLocation.getParentFile().equals(solutionFileLocation)) {
                newChildLocation = URIUtil.append(solutionLocation, dlg.getValue());
            } else {
                newChildLocation = project.getLocationURI();
            }

            try {
                // The runnable uses the workspace root as its scheduling rule and flag 1
                // (IWorkspace.AVOID_UPDATE), so other workspace operations wait and change
                // notifications are deferred until the remove, move, re-add and save sequence
                // ends.
                ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
                    @Override
                    public void run(IProgressMonitor monitor) throws CoreException {
                        solution.removeFromSolution(project);
                        final IProjectDescription projectDesc = project.getDescription();
                        projectDesc.setName(newChildName);
                        projectDesc.setLocationURI(newChildLocation);
                        // With force false the move fails if the project is out of sync with the
                        // file system. The project is then added back under its old name and the
                        // exception skips saving the solution.
                        try {
                            project.move(projectDesc, false, null);
                        } catch (CoreException e) {
                            solution.addToSolution(project, deletable, renamable, type);
                            throw e;
                        }
                        // After the move the old handle no longer names the project, so a new
                        // handle is fetched by the new name before it is added to the solution.
                        solution.addToSolution(ResourcesPlugin.getWorkspace().getRoot().getProject(newChildName),
                                deletable, renamable, type);
                        solution.save();
                    }
                }, ResourcesPlugin.getWorkspace().getRoot(), 1, null);
                // This refresh is reached only when the operation succeeded, since a CoreException
                // jumps straight to the catch block.
                ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
            } catch (CoreException e) {
                // Failures are logged and shown to the user.
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                MessageDialog.openError(HandlerUtil.getActiveShell(event),
                        RenameHandler.RenameHandlerMessages.RENAME_DIALOG_TITLE, e.getMessage());
            }
        }
        return null;
    }
}
