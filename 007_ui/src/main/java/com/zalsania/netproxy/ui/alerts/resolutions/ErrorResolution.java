/*
 * Acts as the fix offered for an alert: its label names the editor that can correct the problem,
 * and opening it shows that editor. An instance is built either from a project tree element or
 * from a marker, and when an element is set it wins in both getLabel and openEditor. The
 * description is computed once, in the constructor, from the validation error. Labels come from
 * getResolutionString, a lookup from object type to message that ErrorResolutionGenerator also
 * uses to decide whether a marker gets a resolution at all. The alerts view's double-click handler
 * calls openEditor directly on the first resolution.
 */
package com.zalsania.netproxy.ui.alerts.resolutions;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.markers.IBaseMarkerResolution;
import com.zalsania.netproxy.ui.alerts.AlertsHelper;
import com.zalsania.netproxy.ui.alerts.markers.NetProxyMarker;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerOpenAction;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUAActionsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPNetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAcyclicDataExchangeTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetNetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorIdTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorInformationTreeElement;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This class opens the element's editor at the editors area.
 * 
 */
public class ErrorResolution implements IBaseMarkerResolution {
	
	/**
	 * Holds the path of the resolution icon. 
	 */
	private static final String RENAME_FIELD = "icons/rename.png"; //$NON-NLS-1$
	
	/**
	 * The marker which holds the error description.
	 */
	private IMarker marker = null;
	
	/**
	 * Holds the error description.
	 */
	private String description = ""; //$NON-NLS-1$
	
	
	/**
	 * The element of the resolution. Used when the resolution is created for an element instead of a marker.
	 */
	private IProjectTreeElement element;
	
	
	/**
	 * The constructor for the ErrorResolution marker resolution.
	 */
	public ErrorResolution() {
		
	}
	
	/**
	 * The constructor for the ErrorResolution marker resolution.
	 * 
	 * @param element - The element to open the editor for.
	 */	
	public ErrorResolution(IProjectTreeElement element) {
		// The element is dereferenced without a null check, so this constructor needs a non-null
		// element; description stays empty when the element reports no first error.
		this.element = element;
		if (this.element.getFirstError() != null) {
			description = ValidationMessages.getErrorString(this.element.getFirstError());
		}
	}
	
	/**
	 * The constructor for the ErrorResolution marker resolution.
	 * 
	 * @param marker - The marker to open the editor for.
	 */
	public ErrorResolution(IMarker marker) {
		this.marker = marker;
		// A failure to read the attribute is only logged and leaves description empty, while the
		// marker is still kept so that the label and openEditor can use it.
		try {
			Object error = (IValidationError) this.marker.getAttribute(NetProxyMarker.VALIDATION_ERROR_ATTRIBUTE);
			if (error != null && error instanceof IValidationError) {
				description = ValidationMessages.getErrorString((IValidationError) error);
			}
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(),e);
		}
		
	}

	/**
	 * Returns the resolution's label in the alerts view tree.
	 */
	@Override
	public String getLabel() {
		// A resolution built from an element is labelled from the tree element's class, without
		// reading any marker.
		if (this.element != null) {
			return getResolutionString(this.element);
		} 
		
		if (marker != null) {
			try {
				// This attribute holds the erroneous object stored when the marker was created,
				// and its class picks the label.
				Object errorableObject = marker.getAttribute(NetProxyMarker.ERRORABLE_OBJECT_ATTRIBUTE);
				if (errorableObject == null || !(errorableObject instanceof IErrorableObject)) {
					return ""; //$NON-NLS-1$
				}
				return getResolutionString(errorableObject);
			} catch (CoreException e) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			}
			
		}
		// The label is empty when neither an element nor a marker is set, as after the no-argument
		// constructor, or after a CoreException has been logged.
		return ""; //$NON-NLS-1$
	}
	
	
	/**
	 * Returns resolution's label for object.
	 * 
	 * @param object - The object to get the label for.
	 * @return String - The resolution label.
	 */
	static String getResolutionString(Object object) {
		// Checks run in order and the first match wins. Each test accepts both the model interface
		// and its project tree element, so a marker and a tree element map to the same message;
		// for example, an IMQTTConnection and an MQTTConnectionTreeElement both yield
		// OPEN_MQTT_CONNECTION_EDITOR_TO_FIX. The empty string at the end means no editor is known
		// for the type.
		if (object instanceof IObjectDefinition || object instanceof ObjectDefinitionTreeElement) {
			return ValidationMessages.OPEN_OBJECT_EDITOR_TO_FIX;
		}
		if (object instanceof IObjectElement || object instanceof ObjectElementTreeElement) {
			return ValidationMessages.OPEN_OBJECT_EDITOR_TO_FIX;
		}
		if (object instanceof IVendorInformation || object instanceof VendorInformationTreeElement) {
			return ValidationMessages.OPEN_VENDOR_INFORMATION_EDITOR_TO_FIX;
		}
		// The vendor ID manager, its tree element and a single vendor ID all share one message.
		if (object instanceof IVendorIdManager || object instanceof VendorIdTreeElement || object instanceof IVendorId) {
			return ValidationMessages.OPEN_VENDOR_ID_EDITOR_TO_FIX;
		}
		if (object instanceof IMQTTComponentInformation || object instanceof MQTTTreeElement) {
			return ValidationMessages.OPEN_MQTT_COMPONENT_INFO_EDITOR_TO_FIX;
		}
		if (object instanceof IMQTTConnection || object instanceof MQTTConnectionTreeElement) {
			return ValidationMessages.OPEN_MQTT_CONNECTION_EDITOR_TO_FIX;
		}
		if (object instanceof IProductTypeInformation || object instanceof ProductTypeInformationTreeElement) {
			return ValidationMessages.OPEN_PRODUCT_TYPE_INFO_EDITOR_TO_FIX;
		}
		if (object instanceof IWebContentMacrosManager || object instanceof WebContentSettingsTreeElement) {
			return ValidationMessages.OPEN_PRODUCT_MACROS_EDITOR_TO_FIX;
		}
		if (object instanceof IEtherNetIPNetworkConfiguration || object instanceof EtherNetIPNetworkConfigurationTreeElement) {
			return ValidationMessages.OPEN_NETWORK_CONFIGURATION_EDITOR_TO_FIX;
		}
		if (object instanceof IOPCUAConfiguration || object instanceof OPCUATreeElement) {
			return ValidationMessages.OPEN_OPC_UA_SERVER_CONFIGURATION_EDITOR_TO_FIX;
		}
		// Profinet network configuration uses the same message as the EtherNet/IP one above.
		if (object instanceof IProfinetNetworkConfiguration || object instanceof ProfinetNetworkConfigurationTreeElement) {
			return ValidationMessages.OPEN_NETWORK_CONFIGURATION_EDITOR_TO_FIX;
		}
		if (object instanceof IProfinetAcyclicMessaging || object instanceof ProfinetAcyclicDataExchangeTreeElement) {
			return ValidationMessages.OPEN_ACYCLIC_DATA_EXCHANGE_EDITOR_TO_FIX;
		}
		// Tested last, so an object that also matches an earlier type gets the earlier message.
		if (object instanceof IOPCUAElement || object instanceof OPCUAActionsTreeElement) {
			return ValidationMessages.OPEN_OPC_UA_ACTIONS_EDITOR_TO_FIX;
		}
		return ""; //$NON-NLS-1$
	}
	
	

	@Override
	public void run(IMarker marker) {
		// A null argument keeps the marker given to the constructor, so run(null) still opens the
		// editor for that marker.
		if (marker != null) {
			this.marker = marker;
		}
		openEditor(this.marker);
	}

	
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Image getImage() {
		// The icon is fetched through ResourceManager from the ui plugin each time it is asked
		// for.
		return ResourceManager.getPluginImage("com.zalsania.netproxy.ui", RENAME_FIELD); //$NON-NLS-1$
	}

	@Override
	public void openEditor(IMarker marker) {
		// The tree element takes priority. The marker branch runs only when no element was given
		// and a marker was stored, and it then hands the marker passed as the argument to the
		// helper.
		if (element != null) {
			ProjectExplorerOpenAction projectExplorerOpenAction = new ProjectExplorerOpenAction();
			projectExplorerOpenAction.openEditor(element);
		} else if (this.marker != null) {			
			AlertsHelper.OpenEditorFromMarker(marker);
		}

	}
}
