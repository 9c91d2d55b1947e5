package com.zalsania.solutionmanager.projects;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

/**
 * Interface to the <i>Solution Manager</i> extension.
 *
 * This extension adds the possibility to have one single open project in the
 * Eclipse Workbench.
 * 
 * This single open project can consist of many sub projects. Header projects
 * will be <i>refered</i> to the solution project and not to each sub project.
 * This will make it much easier to replace a header file only in one place.
 * 
 */
public interface ISolutionProjectManager {

	/**
	 * Property name used in changes on current solution.
	 */
	public static final String PROP_CURRENT_PROJECT = "currentProject";

	/**
	 * Property name used for changes on the property to ignore changes.
	 */
	public static final String PROP_IGNORE_CHANGES = "ignoreChanges";

	/**
	 * Get the solution of the currently opened project.
	 * 
	 * The method might return null when no project is open.
	 * 
	 * @return The solution that is currently open in the workbench.
	 * @see #getCurrentProject()
	 */
	ISolutionProject getSolution();

	/**
	 * Create a new project folder.
	 * 
	 * The method might show a dialog to the User which collects the needed data.
	 * The <b>name</b> and <b>location</b> parameters is used to fill default
	 * values to the dialog.
	 * 
	 * An extension point to extend the contribution to the dialog can be used
	 * when the parameter <b>contributeDialog</b> is set TRUE.
	 * 
	 * The method might return null when an error occur during creation or the
	 * workspace could not find or could not create the project resources.
	 * 
	 * In the failure case after the solution was created on the file system, the
	 * solution folder is deleted beside the possible created project in the
	 * workspace root.
	 * 
	 * @param name
	 *            The name of the project folder.
	 * @param location
	 *            The URI of the project folder.
	 * @param contributeDialog
	 *            <b>true</b> the dialog can be contributed using the extension
	 *            point and <b>false</b> otherwise.
	 * @param type
	 *            The type of the project.
	 * @param contributer
	 *            Additional contribution interface.
	 * @return The solution created or null when it cannot be created.
	 */
	ISolutionProject createProject(String name, URI location, boolean contributeDialog, String type,
			ISolutionCreationContributer contributer);

	/**
	 * Get the array of all project resources that are associated to the solution
	 * without the solution project.
	 * 
	 * @return The array or null when solution is not defined.
	 */
	IProject[] getAllProjectsInSolution();

	/**
	 * Find the associated solution for the child project.
	 * 
	 * @param project
	 *            The child workspace project.
	 * @return The solution when this project is referred to a solution. <b>null</b>
	 *         when the project is not referred to a solution.
	 */
	ISolutionProject getSolutionOfProject(IProject project);

	/**
	 * Refresh the current open solution. This might be usefull when the source
	 * files are changed through a source control manager.
	 */
	void refresh();

	/**
	 * On disposing the project manager this method is called to cleanup all
	 * allocated resources.
	 */
	void dispose();

	/**
	 * Retrieve a generated image from the registry.
	 * 
	 * If not found the image registry will automatically generate a image.
	 * 
	 * @param prefixedKey
	 *            The two letter prefix TC/SY/LC and the corresponding namespace
	 *            of the child project type.
	 * @return The image.
	 */
	Image getImage(String prefixedKey);

	/**
	 * Set an image to the global image registry.
	 * 
	 * @param key
	 *            The key used to find the image.
	 * @param image
	 *            The image to register.
	 */
	void setImage(String key, Image image);

	/**
	 * Constuct the <name>.<suffix>.
	 * 
	 * @param name
	 *            The name of the <i>Driver</i> part.
	 * @param suffix
	 *            The suffix of the <i>solution</i> part.
	 * @return The combination with the delimiter.
	 */
	String getGetCombinedProjectName(String name, String suffix);

	/**
	 * Extracts the name of the <i>Driver</i> from the combined name, if the
	 * suffix is the suffix of the <i>solution</i> part.
	 * 
	 * @param name
	 *            The combined name.
	 * @param suffix
	 *            The suffix of the <i>solution</i> part.
	 * @return The name if the suffix is the same when combining it, otherwise
	 *         the given name as fallback value.
	 */
	String getProjectNameFromCombined(String name, String suffix);

	/**
	 * Store the closed projects in the state location.
	 * 
	 * @param state
	 *            The location.
	 */
	void writeClosedChildren(File state);

	/**
	 * Load the closed projects from the state location.
	 * 
	 * @param state
	 *            The state location.
	 */
	void loadClosedChildren(File state);

	/**
	 * Get the closed projects in all workspaces.
	 * 
	 * @return The closed projects.
	 */
	IProject[] getClosedProjectsInSolutions();

	/**
	 * Returns whether the project folder is a valid location for a creation of
	 * a project.
	 * 
	 * @param location
	 *            The URI of the project folder.
	 * @return <b>true</b> means the project can be created in that folder and
	 *         <b>false</b> otherwise.
	 */
	boolean isFolderValidForNewProject(URI location);

	/**
	 * Create a default solution from a java project.
	 * 
	 * @param project
	 *            The java project to create the solution.
	 * @param renamableByUser
	 *            The user can rename solution projects or not.
	 * @param createTemplates
	 *            When true the default template files will be copied into the
	 *            solution project.
	 * @return The created solution.
	 */
	ISolutionProject createDefaultSolution(IProject project, boolean renamableByUser, boolean createTemplates);

	/**
	 * Get the name of the solution folder that is created for a solution if no
	 * location for the solution is specified.
	 * 
	 * @return The name of the solution folder
	 */
	String getDefaultSolutionFolderName();

	/**
	 * The name of the file that is automatically added to a java project that is
	 * needed by the solution manager to load a single project and determine it to
	 * really a solution.
	 * 
	 * @return The name of the file.
	 */
	String getSolutionFileName();

	/**
	 * Load an imported solution to a java project.
	 * 
	 * @param project
	 *            The java project that was imported in the workspace.
	 * @return The newly associated solution.
	 */
	ISolutionProject load(IProject project);

	// ########################################### PROPERTY CHANGE SUPPORT
	// ###########################################

	/**
	 * Add a change listener.
	 * 
	 * @param propertyName
	 *            <ul>
	 *            <li>PROP_IGNORE_CHANGES</li>
	 *            <li>PROP_CURRENT_PROJECT</li>
	 *            </ul>
	 * @param listener
	 *            The listener to add.
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Remove a change listener.
	 * 
	 * @param propertyName
	 *            <ul>
	 *            <li>PROP_IGNORE_CHANGES</li>
	 *            <li>PROP_CURRENT_PROJECT</li>
	 *            </ul>
	 * @param listener
	 *            The listener to remove.
	 */
	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Hook to call manually the fire event method.
	 * 
	 * @param propertyName
	 *            Property name to fire.
	 * @param oldValue
	 *            The old value of the property that is changed.
	 * @param newValue
	 *            The new value of the property that is changed.
	 */
	void firePropertyChange(String propertyName, Object oldValue, Object newValue);

	/**
	 * Load an imported solution to a java project.
	 * 
	 * @param solutionFile
	 *            The file to the solution.
	 * @throws CoreException
	 */
	void loadSolution(File solutionFile) throws CoreException;

	// ########################################### NEW API ###########################################

	/**
	 * Get the current project. Important: This might return null when the
	 * workbench except a non solution project in the workspace. It is not checked
	 * whether the project is associated to a solution or not.
	 * 
	 * Do not use this if you do not know what you are doing! Use getSolution
	 * instead which returns the solution associated to the current project or null
	 * when the current project is not associated to a solution.
	 * 
	 * @return The current project that is selected in the workbench wherever that
	 *         might be.
	 * @see #getSolution()
	 */
	IProject getCurrentProject();

	/**
	 * Opens a Remove Dialog to remove to confirm the deleting of the Resource in
	 * the Workspace.
	 * 
	 * @throws CoreException
	 *             throws an CoreException when the resources can't be deleted
	 */
	void deleteCurrentProject() throws CoreException;
}
