package com.zalsania.netxstudio.tests.solutionmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.navigator.CommonNavigator;

import com.zalsania.netxstudio.tests.TestUtil;

/** Drives commands the way a user does: a selection in the Project Explorer, then the dialogs it opens. */
final class Ui {

	private Ui() {
	}

	/** Selects the project in the Project Explorer and runs the command on it. */
	static void run(String commandId, IProject selected) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		CommonNavigator explorer = (CommonNavigator) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		page.activate(explorer);
		explorer.getCommonViewer().refresh();
		explorer.selectReveal(selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected));
		TestUtil.processEvents();
		run(PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId), null);
	}

	static void run(org.eclipse.core.commands.Command command, java.util.Map<String, String> parameters) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		handlers.executeCommand(ParameterizedCommand.generateCommand(command, parameters), null);
		TestUtil.waitForJobs(10000);
	}

	/** Once a shell with this title shows, hands it to the action, then closes it; gives up after ten seconds. */
	static void whenShown(String title, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		Runnable poll = new Runnable() {
			int tries;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && title.equals(shell.getText())) {
						try {
							action.accept(shell);
						} finally {
							// a failed action must not leave the test waiting on the dialog
							if (!shell.isDisposed()) shell.close();
						}
						return;
					}
				}
				if (tries++ < 200) display.timerExec(50, this);
			}
		};
		display.timerExec(50, poll);
	}

	static void press(Shell shell, String label) {
		for (Button button : find(shell, Button.class)) {
			if (button.getText().replace("&", "").equals(label)) {
				if ((button.getStyle() & SWT.CHECK) != 0) button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Composite) found.addAll(find((Composite) child, type));
		}
		return found;
	}
}
