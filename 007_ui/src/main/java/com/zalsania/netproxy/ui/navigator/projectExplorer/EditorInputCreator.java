/*
 * Maps a selected project-explorer tree element to the editor input and editor ID needed to open
 * an editor for it. A caller constructs the creator, calls create with an element, then reads
 * getInput and getEditorID. The constructor injects the project manager from the Eclipse context
 * of this class's bundle. Both result fields are overwritten by every create call, so they must be
 * read before the next call. Both stay null when the element's type matches no branch.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.ExplicitMessageEditorInput;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.AcyclicDataExchangeEditorInput;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo.MQTTComponentInfoEditorInput;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.MQTTConnectionEditorInput;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.OPCUAActionsEditorInput;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAEditorInput;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.ProductTypeInformationEditor;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.ProductTypeInformationEditorInput;
import com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor.WebServerInput;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.WebContentMacrosEditor;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.WebContentMacrosEditorInput;
import com.zalsania.netproxy.ui.editors.ethernetIP.EthernetIPConnectionEditorInput;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.ApplicationMultiEditorInput;
import com.zalsania.netproxy.ui.editors.networkConfigurationEditor.NetworkConfigurationEditorInput;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditorInput;
import com.zalsania.netproxy.ui.editors.profinet.ProfinetModuleEditorInput;
import com.zalsania.netproxy.ui.editors.profinet.alarms.ProfinetAlarmsEditorInput;
import com.zalsania.netproxy.ui.editors.vendorIdEditor.VendorIdEditorInput;
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.VendorInformationEditorInput;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUAActionsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPExplicitMessagingTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPNetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAcyclicDataExchangeTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAlarmsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetModuleTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetNetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorIdTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorInformationTreeElement;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.ui.IEditorInput;

/**
 * Holds the outcome of the last create call as an input and editor ID pair. Only the model-variant
 * branches use the injected project manager.
 */
public class EditorInputCreator {
	/**
	 * Result of the most recent create call; null before the first call and after an element that
	 * produced no editor.
	 */
	private IEditorInput input = null;
	/**
	 * Set together with input in every branch that builds an input, so the two are either both
	 * null or both set.
	 */
	private String editorID = null;

	/**
	 * Marked optional so that construction does not fail when the context offers no project
	 * manager; the field is then left null.
	 */
	@SuppressWarnings("restriction")
	@Inject
	@Optional
	private INetProxyProjectManager projectManager;
	
	/**
	 * Instances are created with new rather than by the DI container, so the constructor triggers
	 * field injection itself.
	 */
	@SuppressWarnings("restriction")
	public EditorInputCreator() {
		// Resolves the @Inject fields of this object against the Eclipse context that DIUtils
		// derives from the bundle owning this class.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}
	
	/**
	 * Returns the input built by the last create call, or null if create was never called or found
	 * no matching element type.
	 */
	public IEditorInput getInput() {
		return input;
	}
	
	public String getEditorID() {
		return editorID;
	}
	
	/**
	 * Returns the injected manager as it stands, which is null when injection found none.
	 */
	@SuppressWarnings("restriction")
	public INetProxyProjectManager getProjectManager() {
		return projectManager;
	}
	
	/**
	 * Checks the element against each tree element type in turn and keeps the first branch whose
	 * instanceof test passes. If one of these tree classes extended another, the earlier test
	 * would win. For example, an ObjectElementTreeElement under an ObjectDefinitionTreeElement
	 * opens the object editor on the parent's definition. The same element under any other parent
	 * leaves both results null.
	 */
	public void create(IProjectTreeElement elem) {
		// Clears the previous result so it does not survive a call where no branch matches or a
		// nested parent check fails.
		input = null;
		editorID = null;
		if (elem instanceof ObjectDefinitionTreeElement) {
			input = new ObjectEditorInput(((ObjectDefinitionTreeElement) elem).getDefinition());
			editorID = "com.zalsania.netproxy.editor.object";
		}
		else if (elem instanceof ObjectElementTreeElement) {
			// An object element has no editor of its own; it opens the editor of the definition
			// that contains it, when that is its parent.
			if (elem.getParent() instanceof ObjectDefinitionTreeElement) {
				input = new ObjectEditorInput(((ObjectDefinitionTreeElement) elem.getParent()).getDefinition());
				editorID = "com.zalsania.netproxy.editor.object";
			}
		}
		else if (elem instanceof ObjectInstanceTreeElement) {
			// An instance opens the multi-page editor of the model variant it sits under, using
			// that parent's variant. Instances with any other parent produce no editor.
			if ( ((ObjectInstanceTreeElement)elem).getParent() instanceof ModelVariantTreeElement) {
				ApplicationMultiEditorInput editorInput = new ApplicationMultiEditorInput();
				// The project comes from the injected manager's current project, not from the tree
				// element.
				editorInput.setProject(projectManager.getProject());
				editorInput.setVariant(((ModelVariantTreeElement)elem.getParent()).getModelVariant());
				input = editorInput;
				editorID = "com.zalsania.netproxy.ui.editors.modelVariantEditor";			
			}
		}
		else if (elem instanceof ModelVariantTreeElement) {
			// Builds the same kind of input as the instance branch, so selecting a variant or one
			// of its direct instances opens the same editor ID on the same variant.
			ApplicationMultiEditorInput editorInput = new ApplicationMultiEditorInput();
			editorInput.setProject(projectManager.getProject());
			editorInput.setVariant(((ModelVariantTreeElement)elem).getModelVariant());
			input = editorInput;
			editorID = "com.zalsania.netproxy.ui.editors.modelVariantEditor";			
		}
		else if (elem instanceof VendorInformationTreeElement) {
			input = new VendorInformationEditorInput(((VendorInformationTreeElement) elem).getVendorInformation());
			editorID = "com.zalsania.netproxy.ui.editors.vendorInformationEditor";
		}
		else if (elem instanceof VendorIdTreeElement) {
			// The vendor ID input is built with no data taken from the tree element.
			input = new VendorIdEditorInput();
			editorID = "com.zalsania.netproxy.ui.editors.vendorId";
		} else if (elem instanceof EtherNetIPNetworkConfigurationTreeElement) {
			// Both network configuration branches use NetworkConfigurationEditorInput. Only the
			// editor ID decides whether the EtherNet/IP or the PROFINET editor opens.
			IEtherNetIPNetworkConfiguration netconfig = ((EtherNetIPNetworkConfigurationTreeElement) elem)
					.getEtherNetIpConfiguration();
			input = new NetworkConfigurationEditorInput(netconfig);
			editorID = "com.zalsania.netproxy.ui.editors.EtherNetIPNetworkConfigurationEditor";
		} else if (elem instanceof ProfinetNetworkConfigurationTreeElement) {
			IProfinetNetworkConfiguration netconfig = ((ProfinetNetworkConfigurationTreeElement) elem)
					.getProfinetConfiguration();
			input = new NetworkConfigurationEditorInput(netconfig);
			editorID = "com.zalsania.netproxy.ui.editors.ProfinetNetworkConfigurationEditor";
		}
		else if (elem instanceof ProductTypeInformationTreeElement) {
			input = new ProductTypeInformationEditorInput(((ProductTypeInformationTreeElement) elem).getProductTypeInformation());
			// The editor ID comes from the editor class's constant instead of a string literal.
			editorID = ProductTypeInformationEditor.ID;
		}
		else if (elem instanceof WebContentSettingsTreeElement) {
			input = new WebContentMacrosEditorInput(((WebContentSettingsTreeElement)elem).getWebContentMacrosManager());
			editorID = WebContentMacrosEditor.ID;			
		}
		else if (elem instanceof WebServerTreeElement) {
			// The web server input receives both the web server configuration and the device model
			// that supplies it.
			IDeviceModel deviceModel = ((WebServerTreeElement)elem).getDeviceModel();
			input = new WebServerInput(deviceModel.getWebServerConfig(), deviceModel);
			editorID = "com.zalsania.netproxy.ui.editors.webAndOPCUAEditor";
		}
		else if (elem instanceof OPCUATreeElement) {
			// The OPC UA editor and the OPC UA actions editor below both receive the whole device
			// model rather than a sub-object.
			IDeviceModel deviceModel = ((OPCUATreeElement)elem).getDeviceModel();
			input = new OPCUAEditorInput(deviceModel);
			editorID = "com.zalsania.netproxy.ui.editor.opcua";
		}
		else if (elem instanceof OPCUAActionsTreeElement) {
			IDeviceModel deviceModel = ((OPCUAActionsTreeElement)elem).getDeviceModel();
			input = new OPCUAActionsEditorInput(deviceModel);
			editorID = "com.zalsania.netproxy.ui.editor.opcua.actions";
		} else	if (elem instanceof MQTTTreeElement) {
			IDeviceModel deviceModel = ((MQTTTreeElement) elem).getDeviceModel();
			// For the MQTT root element, the input is built from the manager's component info, not
			// from the manager itself.
			IMQTTManager manager = ((MQTTTreeElement) elem).getManager();
			input = new MQTTComponentInfoEditorInput(deviceModel, manager.getComponentInfo());
			editorID = "com.zalsania.netproxy.ui.editors.MQTTComponentInfoEditor";
		}
		else if (elem instanceof MQTTConnectionTreeElement) {
			// A connection element passes its own connection together with the device model it
			// belongs to.
			IDeviceModel deviceModel = ((MQTTConnectionTreeElement) elem).getDeviceModel();
			IMQTTConnection connection = ((MQTTConnectionTreeElement) elem).getConnection();
			input = new MQTTConnectionEditorInput(deviceModel, connection);
			editorID = "com.zalsania.netproxy.ui.editors.MQTTConnectionEditor";
		}
		else if (elem instanceof EtherNetIPConnectionTreeElement) {
			// EtherNet/IP connections, explicit messaging, PROFINET modules and acyclic exchange
			// each wrap only the single model object taken from their tree element.
			IEtherNetIPConnection connection = ((EtherNetIPConnectionTreeElement) elem).getConnection();
			input = new EthernetIPConnectionEditorInput(connection);
			editorID = "com.zalsania.netproxy.ui.editors.ethernetip.connection.editor";
		}
		else if (elem instanceof EtherNetIPExplicitMessagingTreeElement) {
			IEtherNetIPExplicitMessaging explicitMessaging = ((EtherNetIPExplicitMessagingTreeElement) elem).getExplicitMessaging();
			input = new ExplicitMessageEditorInput(explicitMessaging);
			editorID = "com.zalsania.netproxy.ui.editors.EIPExplicitMessageEditor";
		}
		else if (elem instanceof ProfinetModuleTreeElement) {
			IProfinetModule module = ((ProfinetModuleTreeElement) elem).getModule();
			input = new ProfinetModuleEditorInput(module);
			editorID = "com.zalsania.netproxy.ui.editors.profinet.module.editor";
		}
		else if (elem instanceof ProfinetAcyclicDataExchangeTreeElement) {
			IProfinetAcyclicMessaging profinetAcyclicMessaging = ((ProfinetAcyclicDataExchangeTreeElement) elem).getProfinetAcyclicMessaging();
			input = new AcyclicDataExchangeEditorInput(profinetAcyclicMessaging);
			editorID = "com.zalsania.netproxy.ui.editors.PNAcyclicDataExchangeEditor";
		}
		else if (elem instanceof ProfinetAlarmsTreeElement) {
			// The alarms input also carries the element's slot and subslot, so the input records
			// which position the alarms belong to.
			ProfinetAlarmsTreeElement e = (ProfinetAlarmsTreeElement) elem;
			IProfinetAlarms profinetAlarms = e.getAlarms();
			input = new ProfinetAlarmsEditorInput(profinetAlarms, e.getSlot(), e.getSubslot());
			editorID = "com.zalsania.netproxy.ui.editors.profinet.alarms";
		}
	}
}
