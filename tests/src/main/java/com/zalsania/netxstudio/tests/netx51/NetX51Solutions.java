package com.zalsania.netxstudio.tests.netx51;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netic.NetIcSolutions;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.wizardpages.ZalsaniaWizardNewProjectCreationPage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** Runs the solution template's commands as the menus do, works their dialogs and closes the solutions again; the netIC reload test works its notice with it too. */
public final class NetX51Solutions {

	private NetX51Solutions() {
	}

	static final String COMMANDS = "com.zalsania.netproxynetX51.solutiontemplate.commands.";

	/** Creates a solution with the wizard that File > New netX 51 netPROXY Solution opens. */
	static void newSolution(Path parent, String name) throws Exception {
		execute(COMMANDS + "newSolution", shell -> shell.getData() instanceof WizardDialog, shell -> {
			ZalsaniaWizardNewProjectCreationPage page = (ZalsaniaWizardNewProjectCreationPage) ((WizardDialog) shell.getData()).getCurrentPage();
			page.getProjectLocationField().setText(parent.toString());
			page.getProjectNameField().setText(name);
			press(shell, IDialogConstants.OK_LABEL);
		});
	}

	static INetProxyProjectManager netProxyManager() {
		return DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class);
	}

	static INetProxyProject netProxyProject() {
		return netProxyManager().getProject();
	}

	static ISolutionProject solution() {
		return SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
	}

	/** Executes a command with the Project Explorer active, after queueing the user's work on the dialog it opens. */
	static void execute(String commandId, Predicate<Shell> dialog, Consumer<Shell> user) throws Exception {
		// the notices the program still has to show (the licence notice at its start) come first
		TestUtil.waitForJobs(60000);
		List<Object> outcome = dialog == null ? null : whenOpen(dialog, user);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
		TestUtil.waitForJobs(60000);
		if (outcome != null) {
			check(outcome);
		}
	}

	/** Executes the command and tells whether the named project was deleted from the workspace meanwhile. */
	public static boolean deletesProject(String commandId, String name) throws Exception {
		List<IResource> deleted = new ArrayList<>();
		IResourceChangeListener listener = event -> {
			if (event.getResource() != null && name.equals(event.getResource().getName())) {
				deleted.add(event.getResource());
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.PRE_DELETE);
		try {
			execute(commandId, null, null);
		} finally {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
		}
		return !deleted.isEmpty();
	}

	/** Works the first dialog that the filter accepts once it opens; {@link #check} waits for the outcome. */
	public static List<Object> whenOpen(Predicate<Shell> dialog, Consumer<Shell> user) {
		List<Object> outcome = new ArrayList<>();
		Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			int tries;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && dialog.test(shell)) {
						try {
							// what the dialog queued on opening runs before the user acts
							TestUtil.processEvents();
							user.accept(shell);
							outcome.add("worked");
						} catch (Throwable t) {
							outcome.add(t);
							shell.close();
						}
						return;
					}
				}
				if (tries++ < 300) {
					display.timerExec(50, this);
				} else {
					outcome.add(new AssertionError("the dialog did not open"));
				}
			}
		});
		return outcome;
	}

	/** Processes events while a job other than the named one (that shows the open dialog) runs or waits, at most the given time. */
	public static void waitForOtherJobs(String showingJob, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			TestUtil.processEvents();
			boolean busy = false;
			for (Job job : Job.getJobManager().find(null)) {
				busy |= !showingJob.equals(job.getName()) && (job.getState() == Job.RUNNING || job.getState() == Job.WAITING);
			}
			if (!busy) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Waits until the dialog was worked, and fails as the work on it failed. */
	public static void check(List<Object> outcome) {
		long end = System.currentTimeMillis() + 30000;
		while (outcome.isEmpty() && System.currentTimeMillis() < end) {
			TestUtil.waitForJobs(100);
		}
		if (outcome.isEmpty() || outcome.get(0) instanceof Throwable) {
			throw new AssertionError(outcome.isEmpty() ? null : outcome.get(0));
		}
	}

	/** Whether the folder holds a resource of that name at any depth. */
	static boolean contains(IFolder folder, String name) throws CoreException {
		for (IResource member : folder.members()) {
			if (member.getName().equals(name) || member instanceof IFolder && contains((IFolder) member, name)) {
				return true;
			}
		}
		return false;
	}

	/** The controls of the given type under the given one, in tree order, that match the filter. */
	static <T extends Control> List<T> find(Control root, Class<T> type, Predicate<T> filter) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && filter.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type, filter));
			}
		}
		return found;
	}

	public static void press(Shell shell, String label) {
		Button button = find(shell, Button.class, b -> label.equals(b.getText())).get(0);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Takes the open solution and its children out of the workspace as Close Solution does, then deletes its folder. */
	static void close() throws Exception {
		ISolutionProject solution = solution();
		if (solution == null) {
			return;
		}
		File folder = solution.getWorkspaceProject().getLocation().toFile();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		SolutionManagerPlugin.getDefault().getProjectManager().firePropertyChange("ignoreChanges", false, true);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.run(monitor -> SolutionManagerPlugin.getDefault().getProjectManager().deleteCurrentProject(), workspace.getRoot(),
				IWorkspace.AVOID_UPDATE, null);
		TestUtil.waitForJobs(20000);
		deleteTree(folder.toPath());
	}

	static void deleteTree(Path path) throws IOException {
		if (!Files.exists(path)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(path)) {
			for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(p);
			}
		}
	}

	/** A new folder of the open solution, selected in the Project Explorer. */
	static IFolder selectNewFolder(String name) throws CoreException {
		IFolder folder = solution().getWorkspaceProject().getFolder(name);
		folder.create(true, true, null);
		TestUtil.waitForJobs(10000);
		if (!folder.equals(NetIcSolutions.select(folder).getFirstElement())) {
			throw new AssertionError("the Project Explorer did not select " + folder);
		}
		return folder;
	}

	static IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}
}
