/*
 * Builds a ready-made example solution for the welcome screen. create switches the workbench to
 * its default perspective, creates a solution under the default project location with the first
 * free numbered name, and then fills the net proxy project with example content. addExampleStuff
 * defines four IO objects plus optional web server, OPC UA and MQTT objects, makes one instance of
 * each, groups them in a model variant, and derives a device model and a product from it. The
 * labels given to the optional objects are the same strings passed to NewDeviceModelParameters, so
 * the two must be changed together.
 */
package com.zalsania.netic.solutiontemplate.welcomescreen;

import com.zalsania.netic.solutiontemplate.wizards.ProjectCreationHelper;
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

public class NetIcSolutionExampleCreator {
	
	/**
	 * The prefixes are joined with running counters, giving names such as ExampleObject1,
	 * element_1 and varElement1.
	 */
	private static String DEFAULT_OBJECTNAME_PREFIX = "ExampleObject";
	private static String DEFAULT_ELEMENTNAME_PREFIX = "element_";
	private static String DEFAULT_VARIABLENAME_PREFIX = "varElement";
	private static String DEFAULT_SOLUTIONNAME_PREFIX = "netICSolutionExample";
	
	/**
	 * 
	 * @return the created {@link ISolutionProject} 
	 */
	public static ISolutionProject create(INetProxyProjectManager netProxyProjectManager, IWebBuilderProjectManager webBuilderProjectManager, FieldbusProtocol protocol, boolean withOPCUA, boolean withMQTT, boolean withWebServer) {
	
		// switch to default perspective 
		try {
			// A failure to switch perspective is only logged, and creation carries on in the
			// current perspective.
			PlatformUI.getWorkbench().showPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			Logger.getLogger(NetIcSolutionExampleCreator.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		
		VendorInformationBean venforInfo = new VendorInformationBean(); 
		venforInfo.setVendorName("Vendor Name");
		// The solution is created before the example content is added, because addExampleStuff
		// works on whatever project the manager returns after this call.
		ISolutionProject solution = ProjectCreationHelper.createSolution(getNextFreeSolutionName(), new File(ProjectCreationHelper.DEFAULT_PROJECT_LOCATION).toURI(), netProxyProjectManager, webBuilderProjectManager, venforInfo);
		
		addExampleStuff(netProxyProjectManager.getProject(), protocol, withOPCUA, withMQTT, withWebServer);
		
		
		return solution;
	}

	private static void addExampleStuff(INetProxyProject netPROXYProject, FieldbusProtocol protocol, boolean withOPCUA, boolean withMQTT, boolean withWebServer) {
		
		List<IObjectDefinition> objectDefinitions = new ArrayList<IObjectDefinition>();
		// first id of the user object range
		long objectId = 1073741824L;
		// i numbers the objects and keeps counting after the IO loop, while elementCount numbers
		// elements across all objects so that names stay unique. With all three options, the
		// optional objects become ExampleObject5 to ExampleObject7, holding element_9 to
		// element_11.
		int i = 1;
		int elementCount = 1;
		
		//IO Objects
		for(i = 1; i <= 4; i++) {
			IObjectDefinition objectDefinition = netPROXYProject.getLibrary().createObject(objectId, DEFAULT_OBJECTNAME_PREFIX + i, netPROXYProject.getLibrary().getUserCategory());
			// Arguments are evaluated left to right, so the element name and the variable name
			// share one number before the increment. The first object gets element_1/varElement1
			// (peripheral to network) and element_2/varElement2 (network to peripheral), and the
			// fourth gets element_7 and element_8.
			objectDefinition.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + (elementCount++), "", DataType.TYPE_BYTE, 1, ElementAttributes.PeripheralToNetwork);
			objectDefinition.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + (elementCount++), "", DataType.TYPE_BYTE, 1, ElementAttributes.NetworkToPeripheral);
			objectDefinitions.add(objectDefinition);
			objectId++;
		}
		
		//Object for WebServer
		if(withWebServer) {
			// Each optional object takes the next id, name number and element number, so enabling
			// only MQTT gives ExampleObject5 with id 1073741828 and element_9.
			IObjectDefinition objectDefinition = netPROXYProject.getLibrary().createObject(objectId++, DEFAULT_OBJECTNAME_PREFIX + (i++), netPROXYProject.getLibrary().getUserCategory());
			objectDefinition.setLabels(new String[] {"www."});
			objectDefinition.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + (elementCount++), "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objectDefinition);
		}
		
		//Object for OPC UA
		if(withOPCUA) {
			IObjectDefinition objectDefinition = netPROXYProject.getLibrary().createObject(objectId++, DEFAULT_OBJECTNAME_PREFIX + (i++), netPROXYProject.getLibrary().getUserCategory());
			objectDefinition.setLabels(new String[] {"OPC UA"});
			objectDefinition.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + (elementCount++), "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objectDefinition);
		}
		
		//Object for MQTT
		if(withMQTT) {
			IObjectDefinition objectDefinition = netPROXYProject.getLibrary().createObject(objectId++, DEFAULT_OBJECTNAME_PREFIX + (i++), netPROXYProject.getLibrary().getUserCategory());
			objectDefinition.setLabels(new String[] {"MQTT"});
			objectDefinition.createElement(DEFAULT_ELEMENTNAME_PREFIX + elementCount, DEFAULT_VARIABLENAME_PREFIX + (elementCount++), "", DataType.TYPE_DWORD, 1, ElementAttributes.None);
			objectDefinitions.add(objectDefinition);
		}

		// Add instances
		List<IInstance> instances = new ArrayList<>();
		for (IObjectDefinition objDef : objectDefinitions) {
			IInstance instance = objDef.createInstance();
			// Every instance gets the same name; they differ only by their object definition.
			instance.setName("Instance - 0");
			instances.add(instance);
		}

		IModelVariant modelVariant = netPROXYProject.getAppModel().addModelVariant("Application 0");
		modelVariant.setInstances(instances.toArray(new IInstance[instances.size()]));

		NewDeviceModelParameters params = new NewDeviceModelParameters(withWebServer, new String[]{"www."},
				withOPCUA, new String[]{"OPC UA"},
				withMQTT, new String[]{"MQTT"});
		
		// The device model is built from the app model's first variant, and its enable flags and
		// labels come from params.
		IDeviceModel deviceModel = netPROXYProject.getDeviceModelManager().addNewDeviceModel(protocol, netPROXYProject.getAppModel().getModelVariants()[0], params);
		netPROXYProject.getProductManager().addNewProduct(deviceModel);

	}
	
	/**
	 * @return The next free solution name
	 */
	private static String getNextFreeSolutionName() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		String solutionName = DEFAULT_SOLUTIONNAME_PREFIX;
		URI rootLocation = new File(ProjectCreationHelper.DEFAULT_PROJECT_LOCATION).toURI();

		if (projects != null) {
			List<String> projectNames = new ArrayList<String>();

			for (IProject project : projects) {
				projectNames.add(project.getName());
			}

			int i;
			for (i = 1; i < 999999; i++) {
				// Picks the first number whose folder under the default location is accepted for a
				// new project. If none of 1 to 999998 is accepted, i ends at 999999 and that name
				// is returned unchecked. Example: with netICSolutionExample1 taken and 2 free, the
				// result is netICSolutionExample2.
				boolean isNameValid = SolutionManagerPlugin.getDefault().getProjectManager().isFolderValidForNewProject(URIUtil.append(rootLocation, solutionName + i));
				if (isNameValid) {
					break;
				}
			}
			solutionName = solutionName + i;
		} else {
			// Without a project list no folder is checked, and the name is always
			// netICSolutionExample1.
			solutionName = solutionName + 1;
		}
		
		return solutionName;
	}

}
