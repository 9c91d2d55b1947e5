/*
 * Each test gets a new workspace project with the netPROXY nature, made in createProject and
 * deleted with its contents in deleteProject. The test reaches the loaded model through the
 * INetProxyProjectManager taken from the core bundle's DI context. Most tests fill the model
 * through NetProxyModelFixture, then wait with settle or TestUtil.waitForJobs so that the delayed
 * saves have run. They then either run a full or clean build and read the files under Product
 * Build, or close, reopen, export or import the project and check what the manager loads.
 */
package com.zalsania.netxstudio.tests.netproxycore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectBuilder;
import com.zalsania.netproxy.core.NetProxyProjectNature;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.propertyTesters.NetProxyProjectPropertyTester;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.tlvparser.TLVParser;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandEntry;
import com.zalsania.netproxy.shared.tlvparser.types.TLVEntry;
import com.zalsania.netxstudio.tests.TestUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.ILock;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A workspace project with the netPROXY nature
 * is loaded as the netPROXY project, its model is saved as XML and loaded again, and the builder
 * writes the product outputs. The model is made in {@link NetProxyModelFixture}, so that no method of
 * this class names a core type: the runner reads the methods before the program (and its workspace)
 * has started.
 */
public class NetProxyProjectTest {

	/**
	 * Named "npx" plus System.nanoTime() in createProject, so each test works on a project with a
	 * name of its own.
	 */
	private IProject workspaceProject;
	private INetProxyProjectManager manager;

	@BeforeEach
	public void createProject() throws Exception {
		// getProject() takes no argument, so the tests read whichever project this manager
		// currently holds.
		manager = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class).get(INetProxyProjectManager.class);
		workspaceProject = ResourcesPlugin.getWorkspace().getRoot().getProject("npx" + System.nanoTime());
		workspaceProject.create(null);
		workspaceProject.open(null);
		NetProxyProjectNature.addNature(workspaceProject);
		// Lets the background jobs started by creating the project and adding the nature finish,
		// so the manager has loaded the project before a test asks for it.
		TestUtil.waitForJobs(20000);
	}

	@AfterEach
	public void deleteProject() throws Exception {
		// Force-deletes the project together with its content on disk, including the Product Build
		// output, so no files carry over to the next test.
		workspaceProject.delete(true, true, null);
		TestUtil.waitForJobs(20000);
	}

	/** The nature puts the builder into the build spec, and the manager loads the project. */
	@Test
	public void natureMakesTheProjectTheNetProxyProject() throws Exception {
		ICommand[] spec = workspaceProject.getDescription().getBuildSpec();
		// The builder is expected as the last command of the build spec, after any builders the
		// project already had.
		assertEquals(NetProxyProjectBuilder.ID, spec[spec.length - 1].getBuilderName());
		INetProxyProject project = manager.getProject();
		assertNotNull(project);
		assertEquals(workspaceProject, project.getWorkspaceProject());
		assertNotNull(project.getLibrary().getUserCategory());
		assertNotNull(project.getLibrary().getStandardCategory());
	}

	/**
	 * A project loaded while the display thread works inside an operation on another project's
	 * folder and waits there for a lock (as when a new example's web content is copied) still gets
	 * its storage folders.
	 */
	@Test
	public void projectLoadedDuringAnotherProjectsOperationGetsItsStorage() throws Exception {
		// A second netPROXY project, set up the same way as in createProject; the assertion at the
		// end checks that the manager still holds the first one.
		IProject other = ResourcesPlugin.getWorkspace().getRoot().getProject("npx" + System.nanoTime());
		other.create(null);
		other.open(null);
		NetProxyProjectNature.addNature(other);
		TestUtil.waitForJobs(20000);
		// An ILock from the job manager, so the main thread can be made to block on it while it
		// holds a scheduling rule.
		ILock lock = Job.getJobManager().newLock();
		CountDownLatch changed = new CountDownLatch(1);
		Thread otherWork = new Thread(() -> {
			lock.acquire();
			try {
				// a change of the first project, which the manager loads again
				workspaceProject.getFolder("Library").delete(true, null);
				// Signals only after the delete, so the main thread blocks on the lock with a
				// change of the first project pending; this thread then keeps the lock for two
				// more seconds.
				changed.countDown();
				Thread.sleep(2000);
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so the delete's or the sleep's
				// exception is wrapped; the finally still releases the lock.
				throw new IllegalStateException(e);
			} finally {
				lock.release();
			}
		});
		IFolder folder = other.getFolder("Library");
		try {
			// Puts this thread inside an operation on the other project's Library folder, the
			// situation the doc comment describes.
			Job.getJobManager().beginRule(folder, null);
			try {
				otherWork.start();
				// Waits until the first project's Library folder is gone, then blocks on the lock
				// while the rule is still held.
				changed.await();
				lock.acquire();
				lock.release();
			} finally {
				// Ending the rule in finally keeps it from staying on the folder if the wait is
				// interrupted.
				Job.getJobManager().endRule(folder);
			}
			// Waits for the reload of the first project that the delete set off; its Library
			// folder has to exist again afterwards.
			TestUtil.waitForJobs(20000);
			assertEquals(workspaceProject, manager.getProject().getWorkspaceProject());
			assertTrue(workspaceProject.getFolder("Library").exists());
		} finally {
			// The second project is deleted here because deleteProject only removes
			// workspaceProject.
			other.delete(true, true, null);
		}
	}

	/** Build of an EtherNet/IP product: Objects.h, config.nxd, the EDS file, websrv.jsn and the metadata. */
	@Test
	public void buildWritesTheProductOutputs() throws Exception {
		INetProxyProject project = manager.getProject();
		IModelVariant variant = NetProxyModelFixture.fillModel(project);
		// Adds a second user object with id 0x40001001 to the variant. The fixture gives it the
		// BYTE element Flag, and the REAL32 element with a non-ASCII name is added here, so the
		// checks below cover umlauts in names.
		NetProxyModelFixture.addObjectInstance(project, variant, 0x40001001L, "RATIO_T", "panel", ElementAttributes.None)
				.createElement("Größe", "ratio", "", DataType.TYPE_REAL32, 1, ElementAttributes.None);
		project.getLibrary().getObject(0x40001001).setName("Verhältnis");
		IProduct product = project.getProductManager().getProducts()[0];
		product.getProductTypeInformation().setSoftwareVersion("1.2.3 beta");
		// A version with a suffix such as " beta" is accepted without a validation error.
		assertTrue(product.getProductTypeInformation().getSoftwareVersionError().isOk());
		// a product ID with a letter is a validation error of the field, not a failure of the setter
		String productId = product.getProductTypeInformation().getProductId();
		product.getProductTypeInformation().setProductId("12a");
		assertTrue(product.getProductTypeInformation().getProductIdError().hasError());
		// Restores the ID the fixture set, so the build runs with a valid product.
		product.getProductTypeInformation().setProductId(productId);
		// The type string reaches the EDS as ProdTypeStr and is checked there together with
		// ProdType.
		product.getProductTypeInformation().setProductType("Contactor");
		// Lets the jobs triggered by these changes finish before the build reads the model.
		TestUtil.waitForJobs(20000);

		// IProject.build runs the builder in this thread; the wait after it covers jobs that the
		// build schedules.
		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(20000);

		IFolder out = workspaceProject.getFolder("Product Build");
		// Objects.h lies in a folder named after the variant. The assertions check the C types
		// that WORD, INT32 and REAL32 become: uint16_t, int32_t and float.
		String header = read(out.getFile("Application Interface/" + variant.getName() + "/Objects.h"));
		assertTrue(header.contains("} TEMPERATURE_T;"), header);
		assertTrue(header.contains("uint16_t value;"), header);
		assertTrue(header.contains("int32_t setPoint;"), header);
		assertTrue(header.contains("float ratio;"), header);

		// A product ID may contain '/', which is replaced by '_' in the folder and file names.
		String p = product.getID().replace("/", "_");
		String eds = read(out.getFile("Products/" + p + "/Device Description/" + p + ".EDS"));
		assertTrue(eds.contains("VendCode = 283;"), eds);
		assertTrue(eds.contains("ProdName = \"Test Device\";"), eds);
		assertTrue(eds.contains("ProdType = 21;"), eds);
		assertTrue(eds.contains("ProdTypeStr = \"Contactor\";"), eds);
		assertTrue(eds.contains("[Connection Manager]"), eds);
		// (?s) lets . match line breaks inside the multi-line EDS text; only the digit-dash-digit
		// shape of the date is checked, not its value.
		assertTrue(eds.matches("(?s).*CreateDate = \\d+-\\d+-\\d+;.*"), eds);

		IFile nxd = out.getFile("Products/" + p + "/netPROXY/config.nxd");
		assertTrue(nxd.exists());
		byte[] bytes;
		try (InputStream in = nxd.getContents()) {
			bytes = in.readAllBytes();
		}
		// config.nxd is binary: only its first four bytes are read as ASCII, and they must be the
		// .TLV marker before the TLV parser runs.
		assertEquals(".TLV", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
		TLVParser parser = new TLVParser();
		parser.parse(nxd.getLocation().toOSString());
		List<Long> described = new ArrayList<>();
		List<String> names = new ArrayList<>();
		// From each command entry that adds an object description, collects the object id and a
		// name:elements string, e.g. Verhältnis:[Flag, Größe] for the object renamed above.
		for (TLVEntry entry : parser.getEntries()) {
			if (entry instanceof TLVCommandEntry
					&& ((TLVCommandEntry) entry).getTlvCommandData() instanceof TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA) {
				TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA description = (TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA) ((TLVCommandEntry) entry).getTlvCommandData();
				described.add(description.getObjectId());
				names.add(description.getObjectName() + ":" + description.getElementNames());
			}
		}
		assertTrue(described.contains(0x40001000L), described.toString());
		// The element names appear in the order they were created: first Flag from the fixture,
		// then Größe.
		assertTrue(names.contains("Verhältnis:[Flag, Größe]"), names.toString());

		// All whitespace is removed so the check does not depend on how the JSON is formatted.
		String web = read(out.getFile("Products/" + p + "/netPROXY/websrv.jsn")).replaceAll("\\s", "");
		// 1073745920 is 0x40001000 in decimal, the TEMPERATURE_T object. Its three elements are
		// expected in index order, and only the third, the label, is writable.
		assertTrue(web.contains("{\"objectId\":1073745920,\"elementList\":[{\"index\":0,\"writable\":false},"
				+ "{\"index\":1,\"writable\":false},{\"index\":2,\"writable\":true}]}"), web);

		// Only the presence of the creationDate key is checked, because its value changes with
		// each build.
		String metaData = read(out.getFile("Products/" + p + "/netPROXY/npxmeta.jsn"));
		assertTrue(metaData.contains("\"creationDate\""), metaData);
		assertTrue(metaData.contains("\"productName\": \"Test Device\""), metaData);
	}

	/** Build of a PROFINET product: the GSDML file with the product's access point and text list. */
	@Test
	public void buildWritesTheGsdmlOfAProfinetProduct() throws Exception {
		INetProxyProject project = manager.getProject();
		IModelVariant variant = NetProxyModelFixture.fillModel(project);
		// Same steps as addProfinetProduct in the fixture, written out inline here.
		project.getVendorDetails().getVendorIdManager().getVendorId(FieldbusProtocol.PROFINET_IO).setValue("286");
		IDeviceModel deviceModel = project.getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.PROFINET_IO, variant,
				new NewDeviceModelParameters(false, null, false, null, false, null));
		IProduct product = project.getProductManager().addNewProduct(deviceModel);
		NetProxyModelFixture.describe(product, "PN Device");
		// settle rather than a plain wait, because the new device model is saved only after a
		// delay.
		settle();

		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(20000);

		String p = product.getID().replace("/", "_");
		IFolder descriptions = workspaceProject.getFolder("Product Build/Products/" + p + "/Device Description");
		assertTrue(descriptions.exists());
		IFile gsdml = null;
		// Picks the description file by its prefix and suffix, since the test does not fix the
		// rest of its name; if several files match, the last one listed is used.
		for (IResource member : descriptions.members()) {
			if (member.getName().startsWith("GSDML-V2.33-Test Vendor-PN Device-") && member.getName().endsWith(".xml")) {
				gsdml = (IFile) member;
			}
		}
		assertNotNull(gsdml);
		String content = read(gsdml);
		// 0x011e is 286, the PROFINET vendor ID set above.
		assertTrue(content.contains("<DeviceIdentity VendorID=\"0x011e\" DeviceID=\"0x0001\">"), content);
		assertTrue(content.contains("<DeviceAccessPointItem ID=\"DIM 1\""), content);
		assertTrue(content.contains("Value=\"PN Device\""), content);

		// a GSDML file deleted from the output comes back with the next build
		gsdml.delete(true, null);
		workspaceProject.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForJobs(20000);
		// After the rebuild only the GSDML-V2.33- prefix is checked; the listed members form the
		// failure message.
		assertTrue(Arrays.stream(descriptions.members()).anyMatch(m -> m.getName().startsWith("GSDML-V2.33-")), Arrays.toString(descriptions.members()));
	}

	/** A clean that comes before any build of the session (the project opened again) empties Product Build. */
	@Test
	public void cleanBeforeAnyBuildEmptiesTheProductBuild() throws Exception {
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		boolean autoBuilding = description.isAutoBuilding();
		// Auto-building is turned off so that closing and opening the project does not run a
		// build, which would make the clean below not the first of the session; the old setting is
		// restored in finally.
		description.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(description);
		try {
			// Closing and opening the project starts a new session for it, so the builder has not
			// built it yet.
			workspaceProject.close(null);
			workspaceProject.open(null);
			TestUtil.waitForJobs(20000);
			IFolder out = workspaceProject.getFolder("Product Build");
			// Product Build need not exist on a project that was never built, so it is created
			// before the marker file goes in.
			if (!out.exists()) {
				out.create(true, true, null);
			}
			IFile old = out.getFile("old.txt");
			// An empty file that no build wrote; the clean has to remove it all the same.
			old.create(new ByteArrayInputStream(new byte[0]), true, null);

			// No wait follows the clean: the build call returns after the builder has run, so the
			// file's absence can be checked at once.
			workspaceProject.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
			assertFalse(old.exists());
		} finally {
			description.setAutoBuilding(autoBuilding);
			ResourcesPlugin.getWorkspace().setDescription(description);
		}
	}

	/** The model is saved as XML and loaded again when the project is closed and opened. */
	@Test
	public void savedModelLoadsAgain() throws Exception {
		INetProxyProject project = manager.getProject();
		IModelVariant variant = NetProxyModelFixture.fillModel(project);
		// a variant removed before its first save is not written
		project.getAppModel().removeModelVariant(project.getAppModel().addModelVariant("Removed"));
		settle();

		// Closing and opening the project makes the manager load the model again from the saved
		// XML.
		workspaceProject.close(null);
		TestUtil.waitForJobs(20000);
		workspaceProject.open(null);
		TestUtil.waitForJobs(20000);

		INetProxyProject loaded = manager.getProject();
		assertNotNull(loaded);
		// A different instance shows that the model was read back, not the one kept in memory.
		assertNotSame(project, loaded);
		IObjectDefinition object = loaded.getLibrary().getObject(0x40001000);
		assertNotNull(object);
		assertEquals("Temperature", object.getName());
		// Three elements as created in the fixture; index 1 is the INT32 Set point, so the element
		// order also survives the reload.
		assertEquals(3, object.getElements().length);
		assertEquals(DataType.TYPE_INT32, object.getElements()[1].getType());
		// Only one variant: the Removed variant was never written.
		assertEquals(1, loaded.getAppModel().getModelVariants().length);
		assertEquals(variant.getName(), loaded.getAppModel().getModelVariants()[0].getName());
		assertEquals(2, loaded.getAppModel().getModelVariants()[0].getInstances().length);
		IDeviceModel deviceModel = loaded.getDeviceModelManager().getDeviceModels()[0];
		assertEquals(FieldbusProtocol.ETHERNET_IP, deviceModel.getProtocol());
		IProduct product = loaded.getProductManager().getProducts()[0];
		assertEquals("Test Device", product.getProductTypeInformation().getProductName());
		assertEquals("283", loaded.getVendorDetails().getVendorIdManager().getVendorId(FieldbusProtocol.ETHERNET_IP).getValue());
		assertArrayEquals(new String[] { "Test Vendor" },
				new String[] { loaded.getVendorDetails().getVendorInformation().getVendorName() });
	}

	/** A category exported as a zip is imported into another project; an id owned elsewhere is refused. */
	@Test
	public void exportedCategoryImportsIntoAnotherProject() throws Exception {
		INetProxyProject project = manager.getProject();
		NetProxyModelFixture.fillModel(project);
		settle();
		File zip = File.createTempFile("category", ".zip");
		// The first child of the user category is Sensors, the category fillModel creates under
		// it.
		ICategory sensors = (ICategory) project.getLibrary().getUserCategory().getChildren()[0];
		assertTrue(NetProxyCore.exportCurrentProjectLibrary(sensors, zip.getPath()));

		// Deleting the project and calling the setup again replaces workspaceProject, so
		// deleteProject later removes the new project.
		workspaceProject.delete(true, true, null);
		createProject();
		INetProxyProject fresh = manager.getProject();
		assertNotSame(project, fresh);
		// The fresh project starts without the object, so the import is what brings it in.
		assertNull(fresh.getLibrary().getObject(0x40001000));
		ICategory target = fresh.getLibrary().createCategory("Imported", fresh.getLibrary().getUserCategory());
		settle();
		// An empty error array means the import succeeded; settle lets the imported objects be
		// saved before they are looked up.
		assertEquals(0, NetProxyCore.importProjectLibrary(zip.getPath(), target).length);
		settle();
		IObjectDefinition imported = fresh.getLibrary().getObject(0x40001000);
		assertNotNull(imported);
		assertEquals("Temperature", imported.getName());
		assertEquals(3, imported.getElements().length);

		ICategory other = fresh.getLibrary().createCategory("Other", fresh.getLibrary().getUserCategory());
		settle();
		// The same zip is imported again into another category. The object id already belongs to
		// Imported, so one error naming 0x40001000 comes back.
		String[] errors = NetProxyCore.importProjectLibrary(zip.getPath(), other);
		assertEquals(1, errors.length);
		assertTrue(errors[0].contains("0x40001000"), errors[0]);
		// The temporary zip is deleted only when every assertion before it passed.
		zip.delete();
	}

	/** A folder of objects in HIL format becomes one standard category a file. */
	@Test
	public void hilFormatFolderImportsAsStandardCategories() throws Exception {
		INetProxyProject project = manager.getProject();
		File folder = Files.createTempDirectory("hil").toFile();
		// One object with two elements; the test expects the file name without its _obj suffix as
		// the category name.
		Files.writeString(new File(folder, "Drives_obj.xml").toPath(),
				"<objects><object objectId=\"0x20005000\" structName=\"DRIVE_T\" name=\"Drive Control\">"
						+ "<summary>Drive &amp; brake</summary>"
						+ "<element name=\"max speed\" byteSize=\"4\" type=\"unsigned\"/>"
						+ "<element name=\"label\" varName=\"label\" byteSize=\"8\" type=\"string\"/>"
						+ "</object></objects>");
		assertTrue(NetProxyCore.importStandardObjectsHilFormat(folder));
		settle();
		// The imported category is expected as the first child of the standard category.
		ICategory drives = (ICategory) project.getLibrary().getStandardCategory().getChildren()[0];
		assertEquals("Drives", drives.getName());
		IObjectDefinition drive = project.getLibrary().getObject(0x20005000);
		assertEquals("Drive Control", drive.getName());
		assertEquals("DRIVE_T", drive.getTypename());
		// The &amp; entity in the summary is decoded into a plain ampersand.
		assertEquals("Drive & brake", drive.getDescription());
		// A 4-byte unsigned element becomes DWORD. Because no varName was given, its variable name
		// is built from the element name: max speed becomes ulMaxSpeed.
		assertEquals(DataType.TYPE_DWORD, drive.getElements()[0].getType());
		assertEquals("ulMaxSpeed", drive.getElements()[0].getVariableName());
		// For the string element, byteSize 8 becomes an element count of 8.
		assertEquals(8, drive.getElements()[1].getCount());
		new File(folder, "Drives_obj.xml").delete();
		folder.delete();
	}

	/** The units catalog and the property tester on the loaded project. */
	@Test
	public void unitsAndPropertyTester() {
		assertTrue(NetProxyCore.getUnits().length > 1);
		assertEquals("", NetProxyCore.getUnits()[0].getCode());
		INetProxyProject project = manager.getProject();
		NetProxyProjectPropertyTester tester = new NetProxyProjectPropertyTester();
		// The tester compares the project's count with the expected value in the last argument: no
		// variants at first, and one after Variant1 is added.
		assertTrue(tester.test(project, "modelVariantsCount", null, 0));
		project.getAppModel().addModelVariant("Variant1");
		assertTrue(tester.test(project, "modelVariantsCount", null, 1));
		assertTrue(tester.test(project, "deviceModelCount", null, 0));
	}

	/** An invalid name shows on the object definition as its validation error; a valid one clears it. */
	@Test
	public void invalidObjectNameIsAValidationErrorOnTheModel() {
		INetProxyProject project = manager.getProject();
		IObjectDefinition object = project.getLibrary().createObject(0x40001001, "SHORT_T", project.getLibrary().getUserCategory());
		object.setName("ab");
		// Setting the name does not throw; the rejected value shows up as an error with an id on
		// getNameError().
		assertTrue(object.getNameError().hasError());
		assertNotNull(object.getNameError().getError().getErrorId());
		object.setName("Long enough");
		// A valid name clears the error again.
		assertTrue(object.getNameError().isOk());
	}

	/** Variants and device models are saved 500 ms after their last change, then in a job. */
	static void settle() throws InterruptedException {
		TestUtil.waitForJobs(20000);
		// Processes display events for one second, twice the 500 ms delay, so the delayed saves
		// have fired; the second wait then covers the jobs they scheduled.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			TestUtil.processEvents();
			Thread.sleep(20);
		}
		TestUtil.waitForJobs(20000);
	}

	static String read(IFile file) throws Exception {
		// If the file is missing, its workspace path is the failure message.
		assertTrue(file.exists(), file.getFullPath().toString());
		try (InputStream in = file.getContents()) {
			// The content is decoded as UTF-8, which the checks on umlaut names rely on.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
