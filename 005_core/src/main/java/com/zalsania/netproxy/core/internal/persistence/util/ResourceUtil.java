/*
 * Static helpers over Eclipse workspace resources: computing one resource's path relative to
 * another, moving and renaming files and folders, and creating, checking, deleting or resolving
 * folders given as paths relative to a root folder. The methods share no state and each wraps one
 * or a few calls on resource handles. Moves are forced and pass no progress monitor. The handle
 * returned after a move is taken fresh from the destination container, because Eclipse handles are
 * path-based and the old handle still names the old location.
 */
package com.zalsania.netproxy.core.internal.persistence.util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Utility functions working on Eclipse resources.
 */
public class ResourceUtil {

	public static String getRelativePath(IResource resource, IResource root) {

		String rootPath = root.getFullPath().toString();
		String resourcePath = resource.getFullPath().toString();

		// Works as a plain string prefix test on full paths: root "/proj/data" and resource
		// "/proj/data/a.xml" give "/a.xml", keeping the leading slash. Equal paths give "", and a
		// resource outside root comes back as its full path unchanged.
		return resourcePath.startsWith(rootPath) ? resourcePath.substring(rootPath.length()) : resourcePath;
	}

	public static IFile rename(IFile file, String filename) throws CoreException {

		IContainer fileContainer = file.getParent();
		IPath currentPath = file.getFullPath();
		// Keeps the parent segments and swaps the last one, so "/p/f/old.xml" renamed to "new.xml"
		// becomes "/p/f/new.xml".
		IPath newPath = currentPath.removeLastSegments(1).append(filename);

		file.move(newPath, true, null);

		// Resolved from the parent container because the passed handle still points at the old
		// name after the move.
		return fileContainer.getFile(new Path(filename));
	}

	public static IFile move(IFile file, IFolder folder) throws CoreException {

		IPath newPath = folder.getFullPath().append(file.getName());

		file.move(newPath, true, null);

		// The file keeps its name, so the new handle is looked up by that name in the target
		// folder.
		return folder.getFile(file.getName());
	}

	public static IFolder move(IFolder source, IFolder target) throws CoreException {

		IPath newPath = target.getFullPath().append(source.getName());

		source.move(newPath, true, null);

		// The source folder is moved with its contents under the target, keeping its own name as
		// the last segment.
		return target.getFolder(source.getName());
	}

	public static boolean existsFolder(IFolder rootFolder, String folderRelativePath) {

		IPath folderPath = new Path(folderRelativePath);

		return rootFolder.exists(folderPath);
	}

	public static IFolder createFolder(IFolder rootFolder, String folderRelativePath) throws CoreException {

		IPath folderPath = new Path(folderRelativePath);

		if (!rootFolder.exists(folderPath)) {
			// Makes sure the parent exists first: for "a/b/c" this call handles "a/b", which in
			// turn handles "a". The recursion stops at the first prefix that already exists.
			IPath parentFolderPath = folderPath.uptoSegment(folderPath.segmentCount() - 1);
			createFolder(rootFolder, parentFolderPath.toString());

			// All ancestors exist here, now create folder at full path
			IFolder folder = rootFolder.getFolder(folderPath);
			// Forced creation also succeeds when a matching directory already exists on disk but
			// not yet in the workspace.
			folder.create(true, true, null);
			return folder;
		} else {
			return rootFolder.getFolder(folderPath);
		}
	}

	/**
	 * Handle-based variant of createFolder. Missing parents are created only while they are
	 * folders, so a missing project is left for create() to report as a CoreException.
	 */
	public static void createFolderRecursive(IFolder folder) throws CoreException {

		// Skip existing folders
		if (!folder.exists()) {

			// Create parent folder if necessary
			if (!folder.getParent().exists() && (folder.getParent() instanceof IFolder)) {
				createFolderRecursive((IFolder) folder.getParent());
			}

			// Create the folder itself
			folder.create(true, true, null);
		}
	}

	public static void deleteFolder(IFolder rootFolder, String folderRelativePath) throws CoreException {

		IPath folderPath = new Path(folderRelativePath);

		// A missing path is a no-op rather than an error.
		if (rootFolder.exists(folderPath)) {
			IFolder folder = rootFolder.getFolder(folderPath);
			folder.delete(true, null);
		}
	}

	public static void renameFolder(IFolder rootFolder, String folderRelativePath, String newFolderName) throws CoreException {

		// There is no existence check, so move() throws a CoreException if the folder is missing.
		IFolder folder = rootFolder.getFolder(new Path(folderRelativePath));
		IPath currentPath = folder.getFullPath();
		IPath newPath = currentPath.removeLastSegments(1).append(newFolderName);

		folder.move(newPath, true, null);
	}

	public static boolean hasNature(IProject project, String natureId) {
		try {
			// A CoreException, raised for example for a closed or missing project, is treated as
			// "no nature".
			return project.hasNature(natureId);
		} catch (CoreException ex) {
			return false;
		}
	}
	
	public static IFolder getFolder(IFolder rootFolder, String folderRelativePath) {
		
		IPath folderPath = new Path(folderRelativePath);
		
		// Returns only a handle; the folder is neither checked nor created.
		return rootFolder.getFolder(folderPath);
	}
}
