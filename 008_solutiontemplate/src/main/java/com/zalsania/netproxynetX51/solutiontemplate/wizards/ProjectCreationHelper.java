package com.zalsania.netproxynetX51.solutiontemplate.wizards;

import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.wizards.newproject.VendorInformationBean;
import com.zalsania.netproxynetX51.solutiontemplate.NetProxySolutionNature;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionCreationContributer;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * The helper class contains helper methods for Project creation.
 * 
 */
public class ProjectCreationHelper
{
	/**
	 * Default location for new projects
	 */
	public static final String DEFAULT_PROJECT_LOCATION = new StringBuilder(String.valueOf(System.getProperty("user.home")))
			.append(File.separator + "netX Projects" + File.separator)
			.toString(); //$NON-NLS-1$

	/**
	 * Runs on first use of this class, so an active context must exist by then. The instance
	 * itself is not kept.
	 */
	static
	{
		// instance is created once so that the dependencies get injected
		new ProjectCreationHelper();
	}

	private static String USER_MANAGEMENT_PROJECT_NAME = "User Management"; //$NON-NLS-1$

	private static String WEB_BUILDER_PROJECT_NAME = "Web Builder"; //$NON-NLS-1$

	/**
	 * Flag which is true while a new solution is being created.
	 */
	private static boolean modify = false;

	/**
	 * Injects the dependencies from the active context.
	 * 
	 */
	public ProjectCreationHelper()
	{
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	/**
	 * Steps run in order: solution, user management, web builder, references, save, vendor data.
	 * Each step needs the earlier ones, and any failure returns null.
	 */
	public static ISolutionProject createSolution(String solutionName, URI location, INetProxyProjectManager netProxyManager, IWebBuilderProjectManager webBuilderProjectManager, VendorInformationBean vendorInformationInfo)
	{
		// From here until this call returns, isModifying() reports true.
		modify = true;

		ISolutionProject solutionProject = ProjectCreationHelper.createSolutionProject(solutionName, location);
		if (null == solutionProject)
		{
			modify = false;
			return null;
		}

		// The sub-projects take their names and folders from the solution's workspace project, so
		// it must exist first.
		IWebFTPUserManagementProject webManProject = ProjectCreationHelper.createWebFTPUserManagementProject(solutionProject);
		if (null == webManProject)
		{
			modify = false;
			return null;
		}

		IWebBuilderProject webBuilderProject = ProjectCreationHelper.createWebBuilderManagementProject(solutionProject, webBuilderProjectManager);
		if (null == webBuilderProject)
		{
			modify = false;
			return null;
		}

		try
		{
			// reference the user management and web builder projects in this project
			IProjectDescription projSolutionDesc = solutionProject.getWorkspaceProject().getDescription();
			// Replaces the solution's referenced projects with exactly these two.
			projSolutionDesc.setReferencedProjects(new IProject[] { webManProject.getWorkspaceProject(), webBuilderProject.getWorkspaceProject() });
			solutionProject.getWorkspaceProject().setDescription(projSolutionDesc, null);

			// save all changes
			solutionProject.save();
			// Refreshes the whole workspace tree, not just the new projects.
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e)
		{
			Logger.getLogger(ProjectCreationHelper.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			modify = false;
			return null;
		}

		// write vendor information from wizard page into the NetX vendor
		// information
		if (null != netProxyManager && null != netProxyManager.getProject())
		{
			IVendorInformation modelVendorInfo = netProxyManager.getProject().getVendorDetails().getVendorInformation();
			modelVendorInfo.setVendorName(vendorInformationInfo.getVendorName());
			modelVendorInfo.setVendorAddress(vendorInformationInfo.getTxtVendorAddress());
			modelVendorInfo.setVendorPhone(vendorInformationInfo.getTxtVendorPhone());
			modelVendorInfo.setVendorUrl(vendorInformationInfo.getTxtVendorUrl());
		}

		modify = false;

		return solutionProject;
	}

	/**
	 * @return true if modifying is in progress
	 */
	public static boolean isModifying()
	{
		return modify;
	}

	/**
	 * Creates the solution project and adds the NetProxy natures to it.
	 * 
	 * @param solutionName
	 *            Project name
	 * @param location
	 *            Parent location of the project, or null for the default location
	 * @return Project created.
	 */
	private static ISolutionProject createSolutionProject(String solutionName, URI location)
	{
		URI solutionURI = null;
		if (null != location)
		{
			// For example, location file:/C:/work and name "Demo" give file:/C:/work/Demo. A null
			// location leaves the URI null for the project manager.
			solutionURI = URIUtil.append(location, solutionName);
		}
		ISolutionCreationContributer contributer = new ISolutionCreationContributer()
		{
			@Override
			public boolean contribute(ISolutionProject project)
			{
				// The NetProxy natures are added to the project.
				if (null == project)
				{
					return false;
				}
				NetProxySolutionNature.addNature(project.getWorkspaceProject());
				NetProxyProjectNature.addNature(project.getWorkspaceProject());
				return true;
			}
		};

		return SolutionManagerPlugin.getDefault().getProjectManager().createProject(solutionName, solutionURI, true, "netX", contributer);
	}

	/**
	 * Creates a web ftp user management project in the given solution project.
	 * 
	 * @param solutionProject
	 *            the solution project
	 * @return Project with the user management files
	 */
	private static IWebFTPUserManagementProject createWebFTPUserManagementProject(ISolutionProject solutionProject)
	{
		String webFTPUserManagementProjectName = SolutionManagerPlugin.getDefault().getProjectManager().getGetCombinedProjectName(solutionProject.getWorkspaceProject().getName(), USER_MANAGEMENT_PROJECT_NAME);
		// The folder inside the solution uses the fixed name, while the workspace project gets the
		// combined name.
		URI webFTPUserManagementProjectLocation = URIUtil.append(solutionProject.getWorkspaceProject().getLocationURI(), USER_MANAGEMENT_PROJECT_NAME);

		IWebFTPUserManagementProject webFTPUserManagementProject = WebFTPUserManagementCore.getDefault().getProjectManager().createProject(webFTPUserManagementProjectName, webFTPUserManagementProjectLocation);
		if (null == webFTPUserManagementProject)
		{
			return null;
		}
		solutionProject.addToSolution(webFTPUserManagementProject.getWorkspaceProject(), false, false, "userManagement");

		return webFTPUserManagementProject;
	}

	/**
	 * Creates a web builder management project in the given solution project.
	 * 
	 * @param solutionProject
	 *            the solution project
	 * @return Project with the web builder files
	 */
	private static IWebBuilderProject createWebBuilderManagementProject(ISolutionProject solutionProject, IWebBuilderProjectManager webBuilderProjectManager)
	{
		String webBuilderProjectName = SolutionManagerPlugin.getDefault().getProjectManager().getGetCombinedProjectName(solutionProject.getWorkspaceProject().getName(), WEB_BUILDER_PROJECT_NAME);
		URI webBuilderProjectLocation = URIUtil.append(solutionProject.getWorkspaceProject().getLocationURI(), WEB_BUILDER_PROJECT_NAME);

		// webBuilderProjectManager must not be null here.
		IWebBuilderProject webBuilderProject = webBuilderProjectManager.createProject(webBuilderProjectName, webBuilderProjectLocation);
		if (null == webBuilderProject)
		{
			return null;
		}
		solutionProject.addToSolution(webBuilderProject.getWorkspaceProject(), false, false, "webBuilder");

		return webBuilderProject;
	}
}
