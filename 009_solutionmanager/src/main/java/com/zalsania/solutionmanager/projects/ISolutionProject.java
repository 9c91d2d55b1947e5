package com.zalsania.solutionmanager.projects;

import java.net.URI;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

/**
 * Internal interface for solution project. Not for public. It is used for
 * technical issues.
 */
public interface ISolutionProject {

	/**
	 * Get the workspace project to which the solution is mapped.
	 * 
	 * @return Workspace project. Never <b>null</b>.
	 */
	IProject getWorkspaceProject();

	/**
	 * Get all child projects in solution.
	 * 
	 * @return Array of projects. This method does not return the workspace
	 *         project itself. The array can be empty but never <b>null</b>.
	 */
	IProject[] getProjectsInSolution();

	/**
	 * Add an child project the solution.
	 * 
	 * @param project
	 *            The project to add.
	 * @param deletable
	 *            Whether the child is deletable by the USER.
	 * @param renamable
	 *            Whether the child is renamable by the USER.
	 * @param type
	 *            Type of the child.
	 */
	void addToSolution(IProject project, boolean deletable, boolean renamable, String type);

	/**
	 * Removes an child project from the solution.
	 * 
	 * @param project
	 */
	void removeFromSolution(IProject project);

	/**
	 * Load the solution project.
	 */
	void load();

	/**
	 * Save the solution project.
	 */
	void save();

	/**
	 * Whether an child project in the solution is deletable by the USER.
	 * 
	 * @param project
	 *            Child project in solution.
	 * @return <b>true</b> when deletable and <b>false</b> otherwise.
	 */
	boolean isChildProjectDeletable(IProject project);

	/**
	 * Whether an child project in the solution is renamable by the USER.
	 * 
	 * @param project
	 *            The child project.
	 * @return <b>true</b> when it is renamable by the USER and <b>false</b>
	 *         otherwise.
	 */
	boolean isChildProjectRenamable(IProject project);

	/**
	 * The solution is locked or not. A locked solution is not changeable by the
	 * USER.
	 * 
	 * @return <b>true</b> when locked and <b>false</b> otherwise.
	 */
	boolean isLocked();

	/**
	 * The location of the solution.
	 * 
	 * @return The URI of the solution.
	 */
	URI getLocationURI();

	/**
	 * The type of the solution.
	 * 
	 * @return The type of the solution.
	 */
	String getType();

	/**
	 * Set the type of the solution.
	 * 
	 * @param type
	 *            The solution type.
	 */
	void setType(String type);

	/**
	 * Get the child project type.
	 * 
	 * @param project
	 *            Child project.
	 * @return The type of the child project.
	 */
	String getChildProjectType(IProject project);

	/**
	 * The output folder is located in the workspace project.
	 * 
	 * @return The output folder.
	 */
	IFolder getOutputFolder();

	/**
	 * Returns if the last build was successfull without errors.
	 * 
	 * @return <b>true</b> when build was successfull and <b>false</b> otherwise.
	 */
	boolean isLastBuildOK();
}
