package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.netxstudio.tests.netic.NetIcSolutions;

/** Checks run by the second start of NextStartTest with a .solproject that cannot be loaded on its command line. */
public class SolutionErrorAtStart {

	private static List<String> box = List.of();
	private static final List<IStatus> logged = new CopyOnWriteArrayList<>();

	/** Called by the runner before the program starts: the box opens from the event loop once the window is set up. */
	public static void beforeProgramStart() {
		PlatformUI.createDisplay();
		// answered after a user's reading time, in which the box's own event loop runs what is queued
		Display.getCurrent().timerExec(2000, () -> box = NetIcSolutions.answerMessageBox(SWT.OK));
		Platform.addLogListener((status, plugin) -> logged.add(status));
	}

	@Test
	public void loadErrorIsShownAndTheWindowOpensOnceItIsClosed() {
		IStatus error = logged.stream().filter(s -> s.getException() != null && s.getMessage().endsWith(" cannot be loaded.")).findFirst().orElseThrow();
		TestUtil.waitFor(() -> box.size() == 2, 30000);
		assertEquals(List.of("Error loading solution", error.getException().getMessage()), box);
		assertTrue(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().isVisible());
		// the netPROXY menu's commands are not left filtered out by the start's activity switch
		assertTrue(PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getIdentifier("com.zalsania.netproxy.ui/com.zalsania.netproxy.ui.commands.connect").isEnabled());
	}
}
