package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.zalsania.netxstudio.tests.netic.NetIcSolutions;

/** Checks run by the second start of NextStartTest with a .solproject that cannot be loaded on its command line (job 3). */
public class SolutionErrorAtStart {

	private static List<String> box;
	private static final List<IStatus> logged = new CopyOnWriteArrayList<>();

	/** Called by the runner before the program starts: the box opens while the window is set up, before any test runs. */
	public static void beforeProgramStart() {
		PlatformUI.createDisplay();
		box = NetIcSolutions.answerMessageBox(SWT.OK);
		Platform.addLogListener((status, plugin) -> logged.add(status));
	}

	@Test
	public void loadErrorIsShownAndTheWindowOpensOnceItIsClosed() {
		IStatus error = logged.stream().filter(s -> s.getException() != null && s.getMessage().endsWith(" cannot be loaded.")).findFirst().orElseThrow();
		assertEquals(List.of("Error loading solution", error.getException().getMessage()), box);
		assertTrue(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().isVisible());
	}
}
