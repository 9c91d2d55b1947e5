package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.zalsania.solutionmanager.SolutionManagerPlugin;

/** Checks run by the second start of NextStartTest with a .solproject on its command line. */
public class SolutionAtStart {

	@Test
	public void solutionFromTheCommandLineIsOpenAndTheWelcomePageIsNot() {
		assertEquals("NsSol", SolutionManagerPlugin.getDefault().getProjectManager().getSolution().getWorkspaceProject().getName());
		assertNull(PlatformUI.getWorkbench().getIntroManager().getIntro());
	}
}
