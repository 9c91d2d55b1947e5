package com.zalsania.netxstudio.tests.netic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netic.core.NetIcProjectNature;
import com.zalsania.netic.solutiontemplate.NetIcSolutionNature;
import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netx51.NetX51Solutions;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The netIC reload after an outside change, run by a start of its own from NetIcHandlersTest. */
public class NetIcReload {

	/**
	 * An outside edit of a netIC project file asks for a reload and leaves the solution read-only
	 * until Refresh makes it anew from its .project.
	 */
	@Test
	public void externalChangeAsksForReloadAndRefreshReloads() throws Exception {
		TestUtil.leaveWelcomePage();
		IProject solution = NetIcSolutions.createEipExample();
		IProject netIc = NetIcSolutions.child(solution, NetIcProjectNature.NATURE_ID);
		// the peripheral mapping of the example's variant, edited by another program
		Path mapping = netIc.getFile("Configuration/Mapping/Application 0.xml").getLocation().toFile().toPath();
		Files.writeString(mapping, Files.readString(mapping) + "<!-- checked -->\n", StandardCharsets.UTF_8);

		// the user reads the notice while the program takes in the change
		List<Object> outcome = NetX51Solutions.whenOpen(shell -> "Project Changed".equals(shell.getText()), shell -> {
			NetX51Solutions.waitForOtherJobs(shell.getText(), 1500);
			NetX51Solutions.press(shell, IDialogConstants.OK_LABEL);
		});
		netIc.refreshLocal(IResource.DEPTH_INFINITE, null);
		TestUtil.waitForJobs(20000);
		// with no control in focus the notice waits until the user comes back to the window
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if (window.getDisplay().getFocusControl() == null) {
			window.notifyListeners(SWT.Activate, new Event());
		}
		NetX51Solutions.check(outcome);
		assertTrue(NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().getNeedReload());

		assertTrue(NetX51Solutions.deletesProject("org.eclipse.ui.file.refresh", solution.getName()));
		assertFalse(NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().getNeedReload());
		assertTrue(solution.isOpen());
		assertTrue(solution.hasNature(NetIcSolutionNature.NATURE_ID));
	}
}
