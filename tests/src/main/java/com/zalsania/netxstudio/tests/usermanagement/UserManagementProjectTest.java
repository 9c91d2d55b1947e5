/*
 * Tests the user-management project itself: a new project has the nature, the builder and a
 * default admin account in its account file; account changes are saved and built into the security
 * configuration; and a malformed account file is reported as a load error. Each test creates a
 * fresh project and deletes it afterwards. digest is also used by UserAccountsEditorTest to
 * compute the expected lines of the build output.
 */
package com.zalsania.netxstudio.tests.usermanagement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.common.util.PasswordUtil;
import com.zalsania.netxstudio.tests.TestUtil;
import com.zalsania.usermanagement.core.WebFTPUserManagementCore;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectBuilder;
import com.zalsania.usermanagement.core.WebFTPUserManagementProjectNature;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProjectManager;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The user-management project, its account store UserAccounts.xml and its build to security.cfg. */
public class UserManagementProjectTest {

	private IWebFTPUserManagementProject project;

	@BeforeEach
	public void createProject() {
		project = UserManagementProjects.create("UserManagementProjectTest");
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		UserManagementProjects.delete(project);
	}

	/**
	 * MD5 of the UTF-8 text as 32 lowercase hex digits; %032x keeps leading zeros that BigInteger
	 * would drop, so a hash starting with a zero byte still gives 32 digits.
	 */
	static String digest(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, hash));
	}

	@Test
	public void newProjectStoresTheDefaultAdminAccount() throws Exception {
		assertTrue(WebFTPUserManagementProjectNature.hasNature(project.getWorkspaceProject()));
		assertEquals(WebFTPUserManagementProjectBuilder.ID,
				project.getWorkspaceProject().getDescription().getBuildSpec()[0].getBuilderName());

		Map<String, Element> accounts = UserManagementProjects.readAccounts(project);
		assertArrayEquals(new Object[] { "admin" }, accounts.keySet().toArray());
		Element admin = accounts.get("admin");
		assertEquals("1", admin.getAttribute("roles"));
		assertEquals("0", admin.getAttribute("flags"));
		assertEquals("admin", PasswordUtil.decrypt(admin.getAttribute("password")));
		// The first account of the account manager, the default admin, is not removable.
		assertTrue(project.getUserAccountManager().getAccounts()[0].getNotRemovable());
	}

	@Test
	public void accountChangesAreSavedAndBuiltIntoSecurityConfig() throws Exception {
		project.getUserAccountManager().addAccount("bob", "secret", false, true, true);
		Element bob = UserManagementProjects.readAccounts(project).get("bob");
		assertEquals("6", bob.getAttribute("roles"));
		assertEquals("3", bob.getAttribute("flags"));
		assertEquals("secret", PasswordUtil.decrypt(bob.getAttribute("password")));

		String config = UserManagementProjects.buildSecurityConfig(project);
		// Exact output: the first line is netX, then one line per account as name, digest of
		// "name:netX:password", and the role list, each line ending with a semicolon.
		assertEquals("netX\n" + "admin;" + digest("admin:netX:admin") + ";admin;\n" + "bob;"
				+ digest("bob:netX:secret") + ";supervisor,user;\n", config);
		// The build output folder is marked derived.
		assertTrue(project.getOutputFolder().isDerived());

		project.getWorkspaceProject().build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		// A clean build removes the output folder entirely.
		assertFalse(project.getOutputFolder().exists());
	}

	@Test
	public void unreadableAccountsFileIsReportedAsLoadError() throws Exception {
		IWebFTPUserManagementProjectManager manager = WebFTPUserManagementCore.getDefault().getProjectManager();
		// Snapshot of the enabled activities, restored at the end of the test.
		Set<String> activities = new HashSet<>(PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getEnabledActivityIds());
		// An unclosed root element makes the account file malformed.
		project.getUserAccountsFile().setContents(new ByteArrayInputStream("<Accounts>".getBytes()), true, false, null);
		// Reloads every project from disk so the malformed file is read.
		WebFTPUserManagementCore.getDefault().getPersistenceManager().load();
		try {
			assertEquals(1, manager.getLoadErrors().length);
			// The single error names the file's location on disk; the project then has no
			// accounts.
			assertEquals("Cannot load file: " + project.getUserAccountsFile().getLocation(), manager.getLoadErrors()[0]);
			assertEquals(0, project.getUserAccountManager().getAccounts().length);
		} finally {
			// the solution templates ignore the cleared errors while their error lists are open
			UserManagementProjects.closeLoadErrorLists();
			// Clears the errors only after the error lists are closed, then lets the UI process
			// the change.
			manager.setLoadErrors(new String[0]);
			TestUtil.processEvents();
			// Restores exactly the activity set captured before the load.
			PlatformUI.getWorkbench().getActivitySupport().setEnabledActivityIds(activities);
		}
	}
}
