/*
 * Holds the in-memory model of one solution: its workspace project, the set of child projects,
 * per-child deletable and renamable flags and type strings, a locked flag and the solution type.
 * addToSolution and removeFromSolution keep these collections in step and add or remove the child
 * nature on the project. load and save hand the whole object to SolutionProjectPersistance. The
 * location, output folder and build status are derived from the workspace project on each call.
 */
package com.zalsania.solutionmanager.projects.internal;

import com.zalsania.solutionmanager.SolutionChildNature;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.URIUtil;

/**
 * Internal implementation of the interface ISolutionProject. Not for public. It
 * is used for technical issues.
 *
 * @see ISolutionProject
 */
public class SolutionProject implements ISolutionProject {

	protected IProject workspaceProject;
	protected Set<IProject> solutionProjects;
	/**
	 * These are subsets of solutionProjects: a project enters them only through addToSolution and
	 * leaves through removeFromSolution.
	 */
	protected Set<IProject> deletableProjects;
	protected Set<IProject> renamableProjects;
	/**
	 * Holds the child type per project; getChildProjectType returns null for a project that was
	 * never added.
	 */
	protected Map<IProject, String> mapTypes;

	protected boolean locked = false;
	protected String type;

	/**
	 * Read on each getOutputFolder call, so the value at call time decides the folder.
	 */
	public static String OUTPUT_FOLDER_NAME = "Product Build";

	public SolutionProject(IProject workspaceProject, boolean locked, String type) {

		this.solutionProjects = new HashSet<>();
		this.deletableProjects = new HashSet<>();
		this.renamableProjects = new HashSet<>();
		this.mapTypes = new HashMap<>();

		this.workspaceProject = workspaceProject;
		this.locked = locked;
		this.type = type;
	}

	@Override
	public IProject getWorkspaceProject() {
		return workspaceProject;
	}

	@Override
	public IProject[] getProjectsInSolution() {
		// Returns a fresh array whose order follows the HashSet and is not stable between calls.
		return solutionProjects.toArray(new IProject[solutionProjects.size()]);
	}

	@Override
	public void addToSolution(IProject project, boolean deletable, boolean renamable, String type) {
		Assert.isNotNull(project);
		// Eclipse Assert throws on failure before any collection changes, so a duplicate child, or
		// a deletable or renamable child in a locked solution, leaves the state untouched.
		Assert.isTrue(!solutionProjects.contains(project));
		Assert.isTrue(!locked || !deletable,
				"The solution is locked. It cannot contain deletable projects.");
		Assert.isTrue(!locked || !renamable,
				"The solution is locked. It cannot contain renamable projects.");

		solutionProjects.add(project);

		if (deletable) {
			deletableProjects.add(project);
		}
		if (renamable) {
			renamableProjects.add(project);
		}
		mapTypes.put(project, type);

		// The check keeps the nature from being added to a project that already carries it.
		if (!SolutionChildNature.hasNature(project)) {
			SolutionChildNature.addNature(project);
		}
	}

	@Override
	public void removeFromSolution(IProject project) {
		Assert.isNotNull(project);
		// Removing a project that is not a child leaves the sets and map unchanged, but its nature
		// is still stripped if present.
		solutionProjects.remove(project);
		deletableProjects.remove(project);
		renamableProjects.remove(project);
		mapTypes.remove(project);

		if (SolutionChildNature.hasNature(project)) {
			SolutionChildNature.removeNature(project);
		}
	}

	@Override
	public void load() {
		SolutionProjectPersistance.load(this);
	}

	@Override
	public void save() {
		SolutionProjectPersistance.save(this);
	}

	@Override
	public boolean isChildProjectDeletable(IProject project) {
		return deletableProjects.contains(project);
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Changing the flag does not alter children already marked deletable or renamable.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isChildProjectRenamable(IProject project) {
		return renamableProjects.contains(project);
	}

	@Override
	public URI getLocationURI() {

		URI solutionLocation = null;

		try {
			IProjectDescription solutionDescription = getWorkspaceProject().getDescription();

			// A null location means the default location. For example, a workspace root file:/ws
			// and a project named Foo give file:/ws/Foo; a CoreException makes the method return
			// null.
			if (solutionDescription.getLocationURI() == null) {
				// project lives in the default location below the workspace root
				solutionLocation = URIUtil.append(ResourcesPlugin.getWorkspace().getRoot().getLocationURI(), solutionDescription.getName());
			} else {
				solutionLocation = solutionDescription.getLocationURI();
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		return solutionLocation;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getChildProjectType(IProject project) {
		return mapTypes.get(project);
	}

	@Override
	public IFolder getOutputFolder() {
		Assert.isNotNull(workspaceProject);
		return workspaceProject.getFolder(OUTPUT_FOLDER_NAME);
	}

	@Override
	public boolean isLastBuildOK() {
		try {
			// Only error severity fails the check, so warnings pass; any CoreException is logged
			// and reported as false.
			if (getWorkspaceProject().findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) == IMarker.SEVERITY_ERROR) {
				return false;
			}

			for (IProject childProject : getProjectsInSolution()) {
				if (childProject.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) == IMarker.SEVERITY_ERROR) {
					return false;
				}
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			return false;
		}

		return true;
	}
}
