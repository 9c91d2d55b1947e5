package com.zalsania.netxstudio.tests.netic;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zalsania.netic.core.NetIcCore;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netic.solutiontemplate.welcomescreen.NetIcSolutionExampleCreator;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;

/** Creates, builds and removes the netIC solutions of the tests, as the program's own jobs do. */
final class NetIcSolutions {

	private NetIcSolutions() {
	}

	/** The EtherNet/IP example of the welcome page, plain, as its handler creates it. */
	static IProject createEipExample() {
		INetProxyProjectManager netProxy = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class)
				.get(INetProxyProjectManager.class);
		IWebBuilderProjectManager webBuilder = DIUtils.getEclipseContextFromBundleContext(WebBuilderCore.class)
				.get(IWebBuilderProjectManager.class);
		ISolutionProject solution = NetIcSolutionExampleCreator.create(netProxy, webBuilder, FieldbusProtocol.ETHERNET_IP,
				false, false, false);
		assertNotNull(solution);
		TestUtil.waitForJobs(30000);
		return solution.getWorkspaceProject();
	}

	static void build() throws CoreException {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(30000);
	}

	/** Removes the solution, its child projects and their folders. */
	static void delete(IProject solution) throws CoreException, IOException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		File folder = solution.getLocation().toFile();
		for (IProject child : solution.getReferencedProjects()) {
			child.delete(true, true, null);
		}
		solution.delete(true, true, null);
		TestUtil.waitForJobs(20000);
		if (folder.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	/** The netIC project that the netIC project manager holds. */
	static INetIcProject netIcProject() {
		return DIUtils.getEclipseContextFromBundleContext(NetIcCore.class).get(INetIcProjectManager.class).getProject();
	}

	static IProduct product() {
		return DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class)
				.getProject().getProductManager().getProducts()[0];
	}

	/** The child project of the solution that carries the given nature. */
	static IProject child(IProject solution, String natureId) throws CoreException {
		for (IProject child : solution.getReferencedProjects()) {
			if (child.hasNature(natureId)) {
				return child;
			}
		}
		return null;
	}
}
