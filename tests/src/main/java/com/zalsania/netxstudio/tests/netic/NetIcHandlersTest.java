package com.zalsania.netxstudio.tests.netic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netic.solutiontemplate.handlers.RefreshHandler;
import com.zalsania.netic.solutiontemplate.neticsimulation.SelectConfigurationDialog;
import com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable.ByteRepresentationTable;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationByteElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.advancedview.NetIcSimulationAdvancedView;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.master.MasterComposite;
import com.zalsania.netxstudio.tests.DialogWatcher;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.webbuilder.core.WebBuilderProjectNature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The netIC jobs, each through its command on the example solution:
 * the advanced-mode simulation and its stop, the help assistant, the reload after an outside change,
 * and the Project Explorer's refresh, copy path and delete, and the log file.
 */
public class NetIcHandlersTest {

	private static final String COMMANDS = "com.zalsania.netic.solutiontemplate.commands.";

	private IProject solution;

	@BeforeEach
	public void createExample() {
		TestUtil.leaveWelcomePage();
		solution = NetIcSolutions.createEipExample();
	}

	@AfterEach
	public void deleteSolution() throws Exception {
		if (NetICSimulationManager.getManager().isActive()) {
			NetICSimulationManager.getManager().stopSimulation();
		}
		NetIcSolutions.delete(solution);
		NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().setNeedReload(false);
		TestUtil.waitForJobs(20000);
	}

	/**
	 * The advanced-mode command builds the example, takes the configuration the user confirms and
	 * shows the master's bytes of the example objects in its view; the stop command leaves its
	 * perspective again.
	 */
	@Test
	public void advancedSimulationShowsTheExampleObjectsAndStops() throws Exception {
		NetIcSolutions.build();
		// load errors or outside changes left by earlier jobs stop any simulation: start editable
		NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().setNeedReload(false);
		TestUtil.waitForJobs(20000);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		String before = page.getPerspective().getId();
		DialogWatcher.expect(SelectConfigurationDialog.class, dialog -> press(dialog.getShell(), IDialogConstants.OK_ID));
		NetIcSolutions.run(COMMANDS + "simulationAdvanced");

		assertTrue(NetICSimulationManager.getManager().isActive());
		assertEquals("com.zalsania.netic.solutiontemplate.netICsimulationAdvancedPerspective", page.getPerspective().getId());
		assertNotNull(page.findView(NetIcSimulationAdvancedView.VIEW_ID));
		Set<Long> objects = new TreeSet<>();
		for (MasterComposite master : NetIcSolutions.find(page.getWorkbenchWindow().getShell(), MasterComposite.class)) {
			for (ByteRepresentationTable table : NetIcSolutions.find(master, ByteRepresentationTable.class)) {
				for (SimulationByteElement[] row : table.getElementMatrix()) {
					for (SimulationByteElement cell : row) {
						if (cell != null) {
							objects.add(cell.getElemenBeingPartOfObjectId());
						}
					}
				}
			}
		}
		// the example's four objects, as the EDS of the built product maps them
		assertEquals(Set.of(0x40000000L, 0x40000001L, 0x40000002L, 0x40000003L), objects);

		NetIcSolutions.run(COMMANDS + "simulationStop");
		assertFalse(NetICSimulationManager.getManager().isActive());
		assertEquals(before, page.getPerspective().getId());
	}

	/** With the example open, the help assistant shows the page that finds nothing left to set up. */
	@Test
	public void helpAssistantShowsThePageOfTheExample() throws Exception {
		NetIcSolutions.select(solution);
		NetIcSolutions.run(COMMANDS + "helpAssistant");
		String url = NetIcSolutions.helpAssistantUrl();
		assertTrue(url.endsWith("helpAssistant/allOK.html"), url);
	}

	/** Refresh in the Project Explorer takes in a file that another program wrote into the selected project. */
	@Test
	public void refreshTakesInAnOutsideChange() throws Exception {
		IProject webBuilder = NetIcSolutions.child(solution, WebBuilderProjectNature.NATURE_ID);
		Files.writeString(new File(webBuilder.getLocation().toFile(), "notes.txt").toPath(), "outside\n", StandardCharsets.UTF_8);
		assertFalse(webBuilder.getFile("notes.txt").exists());
		assertEquals(webBuilder, NetIcSolutions.select(webBuilder).getFirstElement());
		List<Job> jobs = new ArrayList<>();
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				jobs.add(event.getJob());
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			NetIcSolutions.run("org.eclipse.ui.file.refresh");
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		// the netIC solution's own refresh did it, not the platform's that it stands in for
		assertTrue(jobs.stream().anyMatch(job -> job.getClass().getName().startsWith(RefreshHandler.class.getName())), jobs.toString());
		assertTrue(webBuilder.getFile("notes.txt").exists());
	}

	/**
	 * The reload runs in a start of its own: it leaves, now and then, a half-loaded
	 * netPROXY model (see the README) that the other tests of a run would inherit.
	 */
	@Test
	public void externalChangeAsksForReloadAndRefreshReloads() throws Exception {
		TestUtil.startAgain(NetIcReload.class, "");
	}

	/** Copy puts the file system path of the selected folder on the clipboard. */
	@Test
	public void copyPutsThePathOnTheClipboard() throws Exception {
		IFolder folder = folder("Copied");
		NetIcSolutions.run(COMMANDS + "copyPath");
		assertEquals(List.of(folder.getLocation().toOSString()), NetIcSolutions.clipboardPaths());
	}

	/** Delete removes the selected folder from the workspace and the disk once the user confirms. */
	@Test
	public void deleteRemovesTheSelectedFolderOnConfirmation() throws Exception {
		IFolder folder = folder("Deleted");
		NetIcSolutions.answerMessageBox(SWT.OK);
		NetIcSolutions.run(COMMANDS + "delete");
		assertFalse(folder.exists());
		assertFalse(folder.getLocation().toFile().exists());
	}

	/** View Log File opens the workspace log; where the desktop cannot, the code's warning names it. */
	@Test
	public void viewLogFileOpensOrNamesTheWorkspaceLog() throws Exception {
		File log = new File(Platform.getInstanceLocation().getURL().getPath(), ".metadata/log.txt");
		StringBuilder warning = new StringBuilder();
		DialogWatcher.expect(MessageDialog.class, dialog -> {
			NetIcSolutions.find(dialog.getShell(), Label.class).forEach(label -> warning.append(label.getText()));
			dialog.close();
		});
		NetIcSolutions.run("com.zalsania.netic.solutiontemplate.viewLogFile");
		assertTrue(warning.length() == 0 || warning.toString().contains(log.getPath()), warning.toString());
	}

	/** A new folder of the example solution, selected in the Project Explorer. */
	private IFolder folder(String name) throws Exception {
		IFolder folder = solution.getFolder(name);
		folder.create(true, true, null);
		TestUtil.waitForJobs(10000);
		assertEquals(folder, NetIcSolutions.select(folder).getFirstElement());
		return folder;
	}

	private static void press(Shell shell, int buttonId) {
		for (Button button : NetIcSolutions.find(shell, Button.class)) {
			if (Integer.valueOf(buttonId).equals(button.getData())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + buttonId);
	}
}
