/*
 * Rebuilds an OPCUAActionsEditorInput from a saved memento. It reads the device model ID stored
 * under OPCUAActionsEditorInput.KEY and searches the current project's device models for that ID.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Input factory for the OPC UA actions editor.
 * 
 *
 */
public class OPCUAActionsEditorInputFactory implements IElementFactory {
  
  @Inject
  private INetProxyProjectManager projectMngr;

  /**
   * Constructor
   */
  public OPCUAActionsEditorInputFactory() {
    // The workbench creates element factories through the no-argument constructor, so the project
    // manager is injected here by hand from the bundle's Eclipse context.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
  }

  @Override
  public IAdaptable createElement(IMemento memento) {
    // Null when the key is missing; then no model matches and null is returned.
    String deviceModelId = memento.getString(OPCUAActionsEditorInput.KEY);

    INetProxyProject project = this.projectMngr.getProject();
    if(project == null) {
      return null;
    }
    for(IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels()) {
      
      if(deviceModelId != null && deviceModelId.equals(deviceModel.getID())) {
        // A model with a matching ID but no OPC UA configuration gives no input, because the
        // editor's bean needs that configuration.
        if(deviceModel.getOPCUAConfig() != null) {
          return new OPCUAActionsEditorInput(deviceModel);
        }
      }
    }
    return null;
  }

}
