/*
 * beforeProgramStart runs before the program starts and creates two temporary directories named
 * with the workspace prefix, marking one with an obsolete file. The tests then check three things:
 * the program's workspace lies directly under java.io.tmpdir, has that prefix and has no obsolete
 * file; the marked directory is gone; the unmarked one remains. The two static fields carry the
 * directories from that call to the tests.
 */
package com.zalsania.netxstudio.tests.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** The program starts in a new workspace and removes the ones earlier sessions marked obsolete. */
public class StartupTest {

	private static File markedWorkspace;
	private static File unmarkedWorkspace;

	private static String prefix() {
		// Falls back to netxstudio_netic_workspace when workspace.name.prefix is unset. The same
		// prefix names the seeded directories and is expected on the program's own workspace.
		return System.getProperty("workspace.name.prefix", "netxstudio_netic_workspace");
	}

	/** Called by the runner before the program starts: workspaces as two earlier sessions left them. */
	public static void beforeProgramStart() throws IOException {
		markedWorkspace = Files.createTempDirectory(prefix()).toFile();
		new File(markedWorkspace, "obsolete").createNewFile();
		unmarkedWorkspace = Files.createTempDirectory(prefix()).toFile();
	}

	@Test
	public void programOpensItsWindowInANewWorkspace() throws IOException {
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		File workspace = new File(Platform.getInstanceLocation().getURL().getPath());
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(),
				workspace.getParentFile().getCanonicalFile());
		assertTrue(workspace.getName().startsWith(prefix()), workspace.getName());
		assertFalse(new File(workspace, "obsolete").exists());
	}

	@Test
	public void startDeletesOnlyWorkspacesMarkedObsolete() {
		assertFalse(markedWorkspace.exists());
		assertTrue(unmarkedWorkspace.exists());
		unmarkedWorkspace.delete();
	}
}
