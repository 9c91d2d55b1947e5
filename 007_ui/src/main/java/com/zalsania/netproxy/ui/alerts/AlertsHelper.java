/*
 * Opens the workbench editor that lets the user fix the object behind a problem marker.
 * OpenEditorFromMarker reads the object stored in the marker's "IErrorableObject" attribute and
 * passes it to openEditor. openEditor picks an editor input and editor ID through an instanceof
 * chain and opens them on the active workbench page. Exceptions from reading the marker or opening
 * the editor are logged at SEVERE and swallowed, and objects of an unmatched type open nothing.
 */
package com.zalsania.netproxy.ui.alerts;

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
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.AcyclicDataExchangeEditorInput;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo.MQTTComponentInfoEditorInput;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.MQTTConnectionEditorInput;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.OPCUAActionsEditorInput;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAEditorInput;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.ProductTypeInformationEditor;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.ProductTypeInformationEditorInput;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.WebContentMacrosEditor;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.WebContentMacrosEditorInput;
import com.zalsania.netproxy.ui.editors.networkConfigurationEditor.NetworkConfigurationEditorInput;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditorInput;
import com.zalsania.netproxy.ui.editors.vendorIdEditor.VendorIdEditorInput;
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.VendorInformationEditorInput;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AlertsHelper {
	
	private static Logger logger = Logger.getLogger(AlertsHelper.class.getName());

	
	/**
	 * The marker must carry the object itself under the "IErrorableObject" key; an absent
	 * attribute or a value of any other type is ignored without logging.
	 */
	public static void OpenEditorFromMarker(IMarker marker) {		
		try {		
			Object errorableObject = marker.getAttribute("IErrorableObject");
		
			if(errorableObject != null && errorableObject instanceof IErrorableObject)
				openEditor((IErrorableObject)errorableObject);
												
		} catch (CoreException e) {
			// getAttribute throws CoreException when the marker no longer exists, so a stale
			// marker ends here instead of opening an editor.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}	
	}
	
	/**
	 * The first matching branch wins, so an object implementing several of these interfaces gets
	 * the editor of the earliest one; reordering the branches changes which editor opens.
	 */
	private static void openEditor(IErrorableObject obj) {

		// Both start null so that an object matching no branch skips the open step below.
		IEditorInput input     	  = null;
		String       editorID     = null;
					
		if(obj instanceof IObjectDefinition) {

			input = new ObjectEditorInput((IObjectDefinition)obj);
			editorID = "com.zalsania.netproxy.editor.object";
										
		} else if(obj instanceof IObjectElement) {
			
			// An element does not get its own editor: the editor opens on the definition that owns
			// it.
			input = new ObjectEditorInput(((IObjectElement)obj).getObjectDefinition());
			editorID = "com.zalsania.netproxy.editor.object";											
			
		} else if(obj instanceof IVendorId) {
							
			// The input is built without the vendor ID object, so every vendor ID problem opens
			// the same editor input.
			input = new VendorIdEditorInput();
			editorID = "com.zalsania.netproxy.ui.editors.vendorId";											
			
		} else if(obj instanceof IVendorInformation) {
															
			input = new VendorInformationEditorInput((IVendorInformation) obj);
			editorID = "com.zalsania.netproxy.ui.editors.vendorInformationEditor";			

		} else if(obj instanceof IMQTTConnection) {
																				
			final IMQTTConnection connection = (IMQTTConnection) obj;
			// MQTT inputs need both the device model, taken from the object, and the object
			// itself.
			input = new MQTTConnectionEditorInput(connection.getDeviceModel(), connection);
			editorID = "com.zalsania.netproxy.ui.editors.MQTTConnectionEditor";			
				
		} else if(obj instanceof IMQTTComponentInformation) {
			
			final IMQTTComponentInformation componentInfo = (IMQTTComponentInformation) obj;
			input = new MQTTComponentInfoEditorInput(componentInfo.getDeviceModel(), componentInfo);
			editorID = "com.zalsania.netproxy.ui.editors.MQTTComponentInfoEditor";			
			
		} else if(obj instanceof IProductTypeInformation) {
						
			input = new ProductTypeInformationEditorInput((IProductTypeInformation)obj);
			editorID = ProductTypeInformationEditor.ID;
			
		} else if(obj instanceof IWebContentMacrosManager) {
			
			input = new WebContentMacrosEditorInput((IWebContentMacrosManager)obj);
			editorID = WebContentMacrosEditor.ID;
			
		} else if(obj instanceof IEtherNetIPNetworkConfiguration) {
			
			input = new NetworkConfigurationEditorInput((IEtherNetIPNetworkConfiguration) obj);
			editorID = "com.zalsania.netproxy.ui.editors.EtherNetIPNetworkConfigurationEditor";
			
		} else if(obj instanceof IOPCUAConfiguration) {
						
			// A configuration problem opens the OPC UA editor on the whole device model, not on
			// the configuration object.
			input = new OPCUAEditorInput(((IOPCUAConfiguration)obj).getDeviceModel());
			editorID = "com.zalsania.netproxy.ui.editor.opcua";
			
		} else if(obj instanceof IProfinetNetworkConfiguration) {
							
			input = new NetworkConfigurationEditorInput((IProfinetNetworkConfiguration) obj);
			editorID = "com.zalsania.netproxy.ui.editors.ProfinetNetworkConfigurationEditor";
			
		} else if(obj instanceof IProfinetAcyclicMessaging) {
			
			input = new AcyclicDataExchangeEditorInput( (IProfinetAcyclicMessaging) obj );
			editorID = "com.zalsania.netproxy.ui.editors.PNAcyclicDataExchangeEditor";
			
		} else if(obj instanceof IOPCUAElement) {
			
			// An OPC UA element reaches its device model through its configuration, and it opens
			// the actions editor rather than the main OPC UA editor.
			input = new OPCUAActionsEditorInput(((IOPCUAElement)obj).getOpcuaConfiguration().getDeviceModel());
			editorID = "com.zalsania.netproxy.ui.editor.opcua.actions";
			
		}
			
		if(input != null && editorID != null) {
			
			// getActiveWorkbenchWindow returns null when called off the UI thread, so this method
			// has to run on the UI thread.
			final IWorkbenchPage 	page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				
			try {
	
				page.openEditor(input, editorID);
			
			} catch (PartInitException e) {
				
				// A PartInitException is logged and not rethrown, so the caller gets no sign that
				// the editor failed to open.
				logger.log(Level.SEVERE, e.getMessage(), e);
			
			}
		
		}
			
	}
	
}
