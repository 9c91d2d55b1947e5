/*
 * Eclipse incremental builder that writes the current project's user accounts into a security file
 * in the project's output folder, plus static helpers that add this builder to a project's build
 * spec or remove it. A build clears problem markers, makes sure the derived output folder exists
 * and rewrites the file, all inside one workspace operation; an auto-build whose only change is
 * the output folder is skipped. clean deletes the folder. All work targets the project returned by
 * the core plugin's project manager, not the IProject the builder is attached to, so the plugin
 * must already be started.
 */
package com.zalsania.usermanagement.core;

import com.zalsania.netproxy.shared.utils.MD5HashGenerator;
import com.zalsania.usermanagement.core.model.IUserAccount;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class WebFTPUserManagementProjectBuilder extends IncrementalProjectBuilder 
{
	public static final String ID = "com.zalsania.usermanagement.core.WebFTPUserManagementBuilder";
	public static final String BUILD_TASK = "Building users project";
	public static final String CLEAN_TASK = "Cleaning users project";

	private static final String OUTPUT_SECURITY_FILE_PATH = "/security.cfg";
	public static final String SEPARATOR = ";";
	
	private static final String REALM = "netX";
	private static final String GROUPS_ADMIN = "admin";
	private static final String GROUPS_SUPERVISOR = "supervisor";
	private static final String GROUPS_USER = "user";
	private static final String NEW_LINE = "\n";

	private static Logger logger = Logger.getLogger(WebFTPUserManagementProjectBuilder.class.getName());
	
	protected IProject[] build(int kind, final Map<String, String> args, IProgressMonitor monitor) throws CoreException 
	{
		// An auto-build whose changes lie only in the output (the solution builder moves it away)
		// builds nothing: building it anew would start the next auto-build, without end.
		IResourceDelta delta = getDelta(getProject());
		if (kind == AUTO_BUILD && delta != null && delta.getAffectedChildren().length == 1 && delta.getAffectedChildren()[0]
				.getResource().equals(WebFTPUserManagementCore.getDefault().getProjectManager().getProject().getOutputFolder()))
		{
			return null;
		}

		// The workspace runnable batches the marker, folder and file changes into one resource
		// change notification. Every build kind that gets this far does a full rebuild, because
		// the delta is used only for the skip test above.
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() 
		{
			public void run(IProgressMonitor monitor) throws CoreException 
			{				
				deleteOutputAndFullBuild(monitor);
			}
		}, monitor);
		
		return null;
	}
	
	private void deleteOutputAndFullBuild(IProgressMonitor monitor) throws CoreException 
	{
		try
		{
			// clean all error markers from the project
			this.getProject().deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);

			// Make sure we are passing a valid monitor to the build
			IProgressMonitor progressMonitor = monitor != null ? monitor : new NullProgressMonitor();

			progressMonitor.beginTask(BUILD_TASK, 2);
			
			// get the current project
			IWebFTPUserManagementProject project = WebFTPUserManagementCore.getDefault().getProjectManager().getProject();
			
			// manage the output folder
			IFolder outputFolder = project.getOutputFolder();
			if (!outputFolder.exists()) 
			{
				outputFolder.create(false, true, progressMonitor);
			}
			// The derived flag is set on every build, so the folder is marked as generated even
			// when it already existed.
			outputFolder.setDerived(true, progressMonitor);

			// create the output security file
			createUserAccountFile(project, progressMonitor);
			progressMonitor.worked(1);
			
			progressMonitor.done();
		}
		catch (Exception e)
		{
			// mark the project as failed and rethrow
			IMarker buildErrorMarker = this.getProject().createMarker(IMarker.PROBLEM);
			buildErrorMarker.setAttribute(IMarker.MESSAGE, "The project build did not finish correctly.");
			buildErrorMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			buildErrorMarker.setAttribute(IMarker.LOCATION, "/");
			
			// Forgetting the last built state makes the next build get a null delta, so the failed
			// build is redone in full instead of being skipped.
			forgetLastBuiltState();
			
			// The error marker stays on the project until the next build deletes the PROBLEM
			// markers.
			throw e;
		}
	}

	/**
	 * The file starts with the realm on its own line, followed by one line per account: username,
	 * hash and comma-separated groups, each field followed by the separator. For user bob with
	 * admin and user rights the line is bob;<hash>;admin,user; and an account with no rights gets
	 * an empty group field, as in bob;<hash>;;.
	 */
	private void createUserAccountFile(IWebFTPUserManagementProject project, final IProgressMonitor progressMonitor) throws CoreException
	{
		StringBuilder sb = new StringBuilder();
		sb.append(REALM).append(NEW_LINE);
		for (IUserAccount account : project.getUserAccountManager().getAccounts())
		{
			sb.append(account.getUsername()).append(SEPARATOR);
			// The hashed text is username:realm:password, so the hash changes whenever the
			// username, the password or REALM changes. Only the hash is written, never the plain
			// password.
			sb.append(MD5HashGenerator.genereateHash(account.getUsername() + ":" + REALM + ":" + account.getPassword())).append(SEPARATOR);
			StringJoiner joiner = new StringJoiner(",");
			if (account.getAdmin())
			{
				joiner.add(GROUPS_ADMIN);
			}
			if (account.getSupervisor())
			{
				joiner.add(GROUPS_SUPERVISOR);
			}
			if (account.getUser())
			{
				joiner.add(GROUPS_USER);
			}
			// The groups always appear in the order admin, supervisor, user.
			sb.append(joiner.toString()).append(SEPARATOR);
			
			sb.append(NEW_LINE);
		}

		// the file contents
		InputStream input = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.US_ASCII));

		final IFile webUserAccountFile = project.getOutputFolder().getFile(OUTPUT_SECURITY_FILE_PATH);
		// An existing file is overwritten with force set and no local history kept; a missing file
		// is created. This covers both the first build and a build after clean.
		if (webUserAccountFile.exists())
		{
			webUserAccountFile.setContents(input, true, false, progressMonitor);
		}
		else
		{
			webUserAccountFile.create(input, true, progressMonitor);
		}
	}	
	
	/**
	 * Deletes the whole output folder, including the security file, inside a workspace operation;
	 * if the folder is missing, nothing is deleted.
	 */
	protected void clean(IProgressMonitor monitor) throws CoreException 
	{
		ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() 
		{
			public void run(IProgressMonitor monitor) throws CoreException 
			{				
				// Make sure we have a valid progress monitor
				IProgressMonitor progressMonitor = monitor != null ? monitor : new NullProgressMonitor();

				progressMonitor.beginTask(CLEAN_TASK, 1);
				
				// get the current project
				IWebFTPUserManagementProject project = WebFTPUserManagementCore.getDefault().getProjectManager().getProject();

				// manage the output folder
				IFolder outputFolder = project.getOutputFolder();
				if (outputFolder.exists()) 
				{
					outputFolder.delete(false, false, progressMonitor);
				}
				progressMonitor.worked(1);
				
				progressMonitor.done();
			}
		}, monitor);
	}

	/**
	 * Returns a handle to a file that may not have been built yet, so callers should check
	 * exists(). A null project gives null.
	 */
	public static IFile getUserAccountFile(IWebFTPUserManagementProject project)
	{
		// Retrieves the security file from the project if possible
		if (project == null)
			return null;
	
		return project.getOutputFolder().getFile(OUTPUT_SECURITY_FILE_PATH);
	}

	/**
	 * Appends this builder to the end of the build spec unless an entry with the same ID is
	 * already there, so repeated calls add it only once. Closed projects are ignored, and errors
	 * reading or writing the description are logged, not thrown.
	 */
	public static void addBuilderToProject(IProject project) 
	{ 
		// Cannot modify closed projects.
		if (!project.isOpen())
			return;

		// Get the description.
		IProjectDescription description;
		
		try 
		{
			description = project.getDescription();
		} 
		catch (CoreException e) 
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Look for builder already associated.
		ICommand[] cmds = description.getBuildSpec();
		for (int j = 0; j < cmds.length; j++) 
		{
			if (cmds[j].getBuilderName().equals(ID)) 
			{
				return;
			}
		}

		// Associate builder with project.
		ICommand newCmd = description.newCommand();
		newCmd.setBuilderName(ID);
		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.add(newCmd);
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		
		try 
		{
			project.setDescription(description, null);
		} 
		catch (CoreException e) 
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/**
	 * Removes only the first build spec entry with this builder's ID. It does nothing for a closed
	 * project or when no entry matches, and it logs description errors instead of throwing them.
	 */
	public static void removeBuilderFromProject(IProject project)
	{
		// Cannot modify closed projects.
		if (!project.isOpen())
			return;

		// Get the description.
		IProjectDescription description;
		
		try 
		{
			description = project.getDescription();
		} 
		catch (CoreException e) 
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			return;
		}

		// Look for builder already associated.
		int index = -1;
		ICommand[] cmds = description.getBuildSpec();
		for (int j = 0; j < cmds.length; j++)
		{
			if (cmds[j].getBuilderName().equals(ID)) 
			{
				index = j;
				break;
			}
		}
		
		if (index == -1)
			return;

		// Remove spec.
		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.remove(index);
		description.setBuildSpec(newCmds.toArray(new ICommand[newCmds.size()]));
		
		try
		{
			project.setDescription(description, null);
		}
		catch (CoreException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
