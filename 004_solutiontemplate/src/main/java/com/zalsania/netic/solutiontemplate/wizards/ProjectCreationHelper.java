/*
 * Builds a complete solution: a solution project carrying two natures, then three member projects
 * placed in subfolders of the solution's location. Each member is registered in the solution. The
 * solution's description is then updated to reference all three, saved, and the workspace
 * refreshed. If any step yields null or a CoreException, the call returns null at once and
 * projects already created are left in place. A static flag exposes through isModifying whether a
 * createSolution call is running. The static INetIcProjectManager is filled by constructing one
 * instance from a static block.
 */
package com.zalsania.netic.solutiontemplate.wizards;

import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netic.solutiontemplate.NetIcSolutionNature;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.wizards.newproject.VendorInformationBean;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionCreationContributer;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class ProjectCreationHelper {
	
	/**
	 * Example: with user.home "/home/u" on a Unix-like system this is "/home/u/netIC Projects/",
	 * trailing separator included.
	 */
	public static final String DEFAULT_PROJECT_LOCATION;
	static {
		String homeDir = System.getProperty("user.home");
		homeDir += File.separator + "netIC Projects" + File.separator;
		DEFAULT_PROJECT_LOCATION = homeDir;
	}
	
	/**
	 * Static, so it is injected only through the instance built in the following static block.
	 */
	@Inject private static INetIcProjectManager projectManager;
	
	// creating an instance injects the static project manager
	static {
		// Runs before the later static fields are initialized, so the constructor must not use the
		// project names or the logger.
		new ProjectCreationHelper();
	}
	
	private static String NETIC_PROJECT_NAME = "netIC Hardware";
	private static String USER_MANAGEMENT_PROJECT_NAME = "User Management";
	private static String WEB_BUILDER_PROJECT_NAME = "Web Builder";
	
	private static boolean modify;
	private static Logger logger = Logger.getLogger(ProjectCreationHelper.class.getName());
	
	public ProjectCreationHelper() {
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}
	
	public static ISolutionProject createSolution(String solutionName,
			URI location, INetProxyProjectManager netProxyManager, IWebBuilderProjectManager webBuilderProjectManager, VendorInformationBean vendorInformationInfo) {
		// Reset before every return, so isModifying() is false once the call has finished.
		modify = true;
		// Every later step derives its name and location from this project, so it must succeed
		// first.
		ISolutionProject solutionProject = createSolutionProject(solutionName, location);
		if (solutionProject == null){
			modify = false;
			return null;
		}
		
		IProject netICproject = createNetIcProject(solutionProject);
		if (netICproject == null){
			modify = false;
			return null;
		}
		
		IWebFTPUserManagementProject webManProject = createWebFTPUserManagementProject(solutionProject);
		if (webManProject == null){
			modify = false;
			return null;
		}
		
		IWebBuilderProject webBuilderProject = createWebBuilderManagementProject(solutionProject, webBuilderProjectManager);
		if (webBuilderProject == null){
			modify = false;
			return null;
		}
		
		try {
			// Setting referenced projects makes the solution depend on all three members before
			// the description is saved.
			IProjectDescription projSolutionDesc = solutionProject.getWorkspaceProject().getDescription();
			projSolutionDesc.setReferencedProjects(new IProject[]{netICproject,webManProject.getWorkspaceProject(),webBuilderProject.getWorkspaceProject()});
			solutionProject.getWorkspaceProject().setDescription(projSolutionDesc, null);
			solutionProject.save();
			
			IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			// A full-depth refresh makes the workspace pick up files created during the steps
			// above.
			myWorkspaceRoot.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			// Creation is reported as failed and the flag is reset, but the member projects stay
			// created.
			logger.log(Level.SEVERE, e.getMessage(),e);
			modify = false;
			return null;
		}
		
		// Vendor details are copied only when a manager with a current project exists; otherwise
		// the bean is ignored.
		if(netProxyManager != null && netProxyManager.getProject() != null) {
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
	 * True from the start of createSolution until it returns.
	 */
	public static boolean isModifying() {
		return modify;
	}

	private static ISolutionProject createSolutionProject(String solutionName,
			URI location) {
		
		URI solutionURI = null;
		// Example: location "/home/u/netIC Projects/" and name "Demo" give ".../netIC
		// Projects/Demo"; a null location leaves the URI null.
		if (location != null)
			solutionURI = URIUtil.append(location, solutionName);
		
		// Adds the solution nature and the net proxy nature to the created project; a null project
		// is reported as not contributed.
		ISolutionCreationContributer contributer = new ISolutionCreationContributer() {
			@Override
			public boolean contribute(ISolutionProject project) {
				if (project == null) return false;
				
				NetIcSolutionNature.addNature(project.getWorkspaceProject());
				NetProxyProjectNature.addNature(project.getWorkspaceProject());
				return true;
			}
		};
		
		return SolutionManagerPlugin
				.getDefault()
				.getProjectManager()
				.createProject(solutionName, solutionURI, true, "netIC",
						contributer);
	}
	
	private static IProject createNetIcProject(ISolutionProject solutionProject){
		
		// The name combines the solution name with "netIC Hardware", and the location is a
		// subfolder of that name; e.g. a solution at "/x/Demo" gives "/x/Demo/netIC Hardware".
		String netICProjectName = SolutionManagerPlugin.getDefault().getProjectManager().getGetCombinedProjectName(solutionProject.getWorkspaceProject().getName(), NETIC_PROJECT_NAME);
		URI netICProjectLocation = URIUtil.append(solutionProject.getWorkspaceProject().getLocationURI(), NETIC_PROJECT_NAME);
		IProject project = projectManager.createProject(netICProjectName, netICProjectLocation);
		if (project == null)
			return null;
		solutionProject.addToSolution(project, false, false, "netIC");
		
		// The manager decides where the startup script lives; it is written only if it does not
		// exist yet.
		IFile luaFile = projectManager.getStartupScriptFile(project);
		createNetIcStartUpScript(luaFile);
		
		return project;
	}

	private static void createNetIcStartUpScript(IFile luaFile) {
		// An existing script is kept, so repeated creation never overwrites user edits.
		if (luaFile.exists()) return;

		InputStream inputStream = null;
		try {
			URL url = new URL("platform:/plugin/com.zalsania.netic.solutiontemplate/Resources/script.lua");
			inputStream = url.openConnection().getInputStream();
			// Created without forcing, so the copy uses the bundled script's contents as its first
			// version.
			luaFile.create(inputStream, false, null);
		} catch (IOException | CoreException e ) {
			// A failure only logs, and createNetIcProject still returns the project without a
			// script.
			logger.log(Level.SEVERE, e.getMessage(),e);
			return;
		}
		finally {
			// The stream is closed on both success and failure paths; a close error is logged, not
			// thrown.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.log(Level.SEVERE, e.getMessage(),e);
				}	
		}
	}
	
	private static IWebFTPUserManagementProject createWebFTPUserManagementProject(ISolutionProject solutionProject){
		
		String webFTPUserManagementProjectName = SolutionManagerPlugin.getDefault().getProjectManager().getGetCombinedProjectName(solutionProject.getWorkspaceProject().getName(), USER_MANAGEMENT_PROJECT_NAME);
		URI webFTPUserManagementProjectLocation = URIUtil.append(solutionProject.getWorkspaceProject().getLocationURI(), USER_MANAGEMENT_PROJECT_NAME);
		
		// Unlike the other members, the user-management manager comes from the
		// WebFTPUserManagementCore singleton rather than injection or a parameter.
		IWebFTPUserManagementProject webFTPUserManagementProject = WebFTPUserManagementCore.getDefault().getProjectManager().createProject(webFTPUserManagementProjectName, webFTPUserManagementProjectLocation);
		if (webFTPUserManagementProject == null){
			return null;
		}
		
		solutionProject.addToSolution(webFTPUserManagementProject.getWorkspaceProject(), false, false, "userManagement");
		
		return webFTPUserManagementProject;
	}

	
	private static IWebBuilderProject createWebBuilderManagementProject(ISolutionProject solutionProject, IWebBuilderProjectManager webBuilderProjectManager){
		String webBuilderProjectName = SolutionManagerPlugin.getDefault().getProjectManager()
				.getGetCombinedProjectName(solutionProject.getWorkspaceProject().getName(), WEB_BUILDER_PROJECT_NAME);
		URI webBuilderProjectLocation = URIUtil.append(solutionProject.getWorkspaceProject().getLocationURI(), WEB_BUILDER_PROJECT_NAME);

		// Uses the manager handed in from the wizard, so the wizard's injected instance decides
		// how this project is created.
		IWebBuilderProject webBuilderProject = webBuilderProjectManager.createProject(webBuilderProjectName, webBuilderProjectLocation);
		if (webBuilderProject == null){
			return null;
		}
		solutionProject.addToSolution(webBuilderProject.getWorkspaceProject(), false, false, "webBuilder");
		return webBuilderProject;
	}
	
}
