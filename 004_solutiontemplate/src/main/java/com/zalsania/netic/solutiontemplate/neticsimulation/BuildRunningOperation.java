/*
 * Runs an incremental workspace build of one project's build configurations as a
 * progress-reporting runnable and stores the outcome for the caller to read through getStatus
 * afterwards, which returns null until run has completed.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class BuildRunningOperation implements IRunnableWithProgress
	{ 
	
	private IProject iProject;
	private IStatus status;
	public BuildRunningOperation(IProject iProject)
		{
		this.iProject = iProject;
		}
	
	public IStatus getStatus()
		{
		return this.status;
		}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
		try
			{
			ResourcesPlugin.getWorkspace().build(iProject.getBuildConfigs(), IncrementalProjectBuilder.INCREMENTAL_BUILD, true, monitor);
			status = Status.OK_STATUS;
			}
		catch (CoreException e)
			{
			// A CoreException from the build becomes an error status rather than being rethrown,
			// so build failure never surfaces through InvocationTargetException.
			status = new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate", "Build Failed");
			}
			}

	}
