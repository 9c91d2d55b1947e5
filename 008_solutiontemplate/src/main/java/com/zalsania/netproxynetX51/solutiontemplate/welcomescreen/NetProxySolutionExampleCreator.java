package com.zalsania.netproxynetX51.solutiontemplate.welcomescreen;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.wizards.newproject.VendorInformationBean;
import com.zalsania.netproxynetX51.solutiontemplate.wizards.ProjectCreationHelper;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Class to create a complete sample solution with a netPROXY project
 */
public class NetProxySolutionExampleCreator {

	/**
	 * Prefixes for generated names; a number is appended to each.
	 */
	private static String DEFAULT_OBJECTNAME_PREFIX = "ExampleObject";
	private static String DEFAULT_ELEMENTNAME_PREFIX = "element_";
	private static String DEFAULT_VARIABLENAME_PREFIX = "varElement";
	private static String DEFAULT_SOLUTIONNAME_PREFIX = "netXIoTSolutionExample";

	/**
	 * Creates an example solution and fills its netPROXY project with sample data.
	 * 
	 * @param netProxyProjectManager The netPROXY project manager
	 * @param webBuilderProjectManager The web builder project manager
	 * @param protocol The fieldbus protocol of the device model
	 * @param withOPCUA Create OPC UA objects
	 * @param withMQTT Create MQTT objects
	 * @param withWebServer Create web server objects
	 * @return The created solution
	 */
	public static ISolutionProject create(INetProxyProjectManager netProxyProjectManager, IWebBuilderProjectManager webBuilderProjectManager, FieldbusProtocol protocol, boolean withOPCUA, boolean withMQTT, boolean withWebServer) {

		// ensure application is in default perspective (so that all view commands work)
		try {
			// A failed perspective switch is only logged; creation still goes on.
			PlatformUI.getWorkbench().showPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			Logger.getLogger(NetProxySolutionExampleCreator.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		// prepare vendor information
		VendorInformationBean vendorInfoBean = new VendorInformationBean();
		// The example project always gets this fixed vendor name.
		vendorInfoBean.setVendorName("Vendor Name");
		// create a new solution with a NetProxy sub project and if selected with a web sub project
		ISolutionProject newSolution = ProjectCreationHelper.createSolution(getNextFreeSolutionName(), new File(ProjectCreationHelper.DEFAULT_PROJECT_LOCATION).toURI(), netProxyProjectManager,
				webBuilderProjectManager, vendorInfoBean);

		// create the sample project data
		addExampleStuff(netProxyProjectManager.getProject(), protocol, withOPCUA, withMQTT, withWebServer);

		// The sample data goes into whatever project netProxyProjectManager.getProject() returns
		// after createSolution.
		return newSolution;
	}

	/**
	 * Create sample objects and fill them with elements. Create a model variant with these objects as instances and add a product which uses this model variant.
	 * 
	 * @param netPROXYProject
	 * @param protocol
	 * @param withOPCUA
	 * @param withMQTT
	 * @param withWebServer
	 */
	private static void addExampleStuff(INetProxyProject netPROXYProject, FieldbusProtocol protocol, boolean withOPCUA, boolean withMQTT, boolean withWebServer) {
		List<IObjectDefinition> objectDefinitions = new ArrayList<IObjectDefinition>();
		// set start object id to System Object Number limit to avoid collisions with standard objects
		long objIdlong = (0xFFFFFFFFl / 4 + 1);
		// objIdlong starts at 0xFFFFFFFF / 4 + 1 = 0x40000000 (1073741824). It is post-incremented
		// per object, so ids run 0x40000000, 0x40000001 and so on in creation order.
		int objectNumber = 1;
		// elementCount is shared by all objects, so element and variable names are unique across
		// the project. With all three services the names run element_1 to element_12 and
		// varElement1 to varElement12, and objects are ExampleObject1 to ExampleObject6.
		int elementCount = 1;

		// add web server objects to services
		if (withWebServer) {
			// Block order sets the ids and names: web server first, then OPC UA, then MQTT. With
			// only MQTT selected, the MQTT objects get 0x40000000 and 0x40000001 and the names
			// ExampleObject1 and ExampleObject2.
			IObjectDefinition objWebServerObj = netPROXYProject.getLibrary().createObject(objIdlong++, DEFAULT_OBJECTNAME_PREFIX + objectNumber++, netPROXYProject.getLibrary().getUserCategory());
			// Same label text as passed to NewDeviceModelParameters below; keep them matching.
			objWebServerObj.setLabels(new String[] { "www." });
			// add elements to the object.
			objWebServerObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			// Arguments are evaluated left to right, so the element name uses elementCount before
			// the post-increment in the variable name; element_N pairs with varElementN.
			objWebServerObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objWebServerObj);
			// create a second object with elements to the library
			objWebServerObj = netPROXYProject.getLibrary().createObject(objIdlong++, DEFAULT_OBJECTNAME_PREFIX + objectNumber++, netPROXYProject.getLibrary().getUserCategory());
			// add elements to the object.
			objWebServerObj.setLabels(new String[] { "www." });
			objWebServerObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objWebServerObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objWebServerObj);
		}

		// add opc ua objects to services
		if (withOPCUA) {
			IObjectDefinition objOPCNetObj = netPROXYProject.getLibrary().createObject(objIdlong++, DEFAULT_OBJECTNAME_PREFIX + objectNumber++, netPROXYProject.getLibrary().getUserCategory());
			objOPCNetObj.setLabels(new String[] { "OPC UA" });
			// add elements to the object.
			objOPCNetObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objOPCNetObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objOPCNetObj);
			// create a second object with elements to the library
			objOPCNetObj = netPROXYProject.getLibrary().createObject(objIdlong++, DEFAULT_OBJECTNAME_PREFIX + objectNumber++, netPROXYProject.getLibrary().getUserCategory());
			// add elements to the object.
			objOPCNetObj.setLabels(new String[] { "OPC UA" });
			objOPCNetObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objOPCNetObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objOPCNetObj);
		}

		// add mqtt objects to services
		if (withMQTT) {
			IObjectDefinition objMQTTObj = netPROXYProject.getLibrary().createObject(objIdlong++, DEFAULT_OBJECTNAME_PREFIX + objectNumber++, netPROXYProject.getLibrary().getUserCategory());
			objMQTTObj.setLabels(new String[] { "MQTT" });
			// add elements to the object.
			objMQTTObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objMQTTObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objMQTTObj);
			// create a second object with elements to the library
			objMQTTObj = netPROXYProject.getLibrary().createObject(objIdlong++, DEFAULT_OBJECTNAME_PREFIX + objectNumber++, netPROXYProject.getLibrary().getUserCategory());
			// add elements to the object.
			objMQTTObj.setLabels(new String[] { "MQTT" });
			objMQTTObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objMQTTObj.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + elementCount++, "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objMQTTObj);
		}

		// add all created object definitions as instances to model variant 1
		List<IInstance> instancesForModelVariant1 = new ArrayList<IInstance>();
		for (IObjectDefinition objDef : objectDefinitions) {
			IInstance newInstance = objDef.createInstance();
			// Every instance gets the same name; the instances differ only in their object
			// definition.
			newInstance.setName("Instance - 0");

			instancesForModelVariant1.add(newInstance);
		}

		// create model variant
		IModelVariant modelVariant = netPROXYProject.getAppModel().addModelVariant("Application 0");

		//Set the instances to the model variant
		modelVariant.setInstances(instancesForModelVariant1.toArray(new IInstance[instancesForModelVariant1.size()]));

		// create product
		NewDeviceModelParameters newDeviceModelParas = new NewDeviceModelParameters(withWebServer, new String[] { "www." }, withOPCUA, new String[] { "OPC UA" }, withMQTT, new String[] { "MQTT" });
		IDeviceModel customDeviceModel = netPROXYProject.getDeviceModelManager().addNewDeviceModel(protocol, netPROXYProject.getAppModel().getModelVariants()[0], newDeviceModelParas);

		// The product is added last, once the device model exists.
		netPROXYProject.getProductManager().addNewProduct(customDeviceModel);
	}

	/**
	 * Assembles a name for a new solution including its containing project.
	 * 
	 * @return The solution name containing the project name
	 */
	private static String getNextFreeSolutionName() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		String currentProjectName = DEFAULT_SOLUTIONNAME_PREFIX;
		URI rootLocation = new File(ProjectCreationHelper.DEFAULT_PROJECT_LOCATION).toURI();

		// Numbering starts at 1, so the first name is netXIoTSolutionExample1 even when nothing
		// clashes.
		int counter = 1;
		if (projects != null) {
			List<String> listProjects = new ArrayList<String>();
			for (IProject project : projects) {
				// generate list of currently opened existing projects
				listProjects.add(project.getName());
			}
			// Increment the project number until we find a free folder
			while (counter < 999999 && !SolutionManagerPlugin.getDefault().getProjectManager().isFolderValidForNewProject(URIUtil.append(rootLocation, currentProjectName + counter))) {
				// Free means a valid new project folder under DEFAULT_PROJECT_LOCATION, not an
				// unused workspace project name. The loop stops at 999999 and that name is
				// returned without a further check.
				counter++;
			}

			currentProjectName += counter;
		} else {
			// Without a project list, the name ends in 1 and no folder check is made.
			currentProjectName += counter;
		}
		return currentProjectName;

	}
	
	
}
