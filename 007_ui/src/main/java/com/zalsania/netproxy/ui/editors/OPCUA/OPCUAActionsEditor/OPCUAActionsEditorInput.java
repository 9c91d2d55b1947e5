/*
 * Editor input that identifies the OPC UA actions editor by its device model. saveState writes the
 * model's ID to the memento under KEY, and OPCUAActionsEditorInputFactory, named as the factory
 * id, reads it back to rebuild the input. Two inputs are equal only when they hold the very same
 * device model object.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAEditorMessages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the OPC UA actions editor.
 * 
 *
 */
public class OPCUAActionsEditorInput implements IEditorInput, IPersistableElement {

  /**
   * Factory key.
   */
  public static final String KEY = "com.zalsania.netproxy.ui.editors.opcUa.actions.name";
  
  private IDeviceModel deviceModel;

  /**
   * Constructor
   * 
   * @param deviceModel
   */
  public OPCUAActionsEditorInput(IDeviceModel deviceModel) {
    this.deviceModel = deviceModel;
  }

  /**
   * @return the deviceModel
   */
  public IDeviceModel getDeviceModel() {
    return deviceModel;
  }

  @Override
  public Object getAdapter(Class adapter) {
    return null;
  }

  @Override
  public void saveState(IMemento memento) {
    
    // Only the ID is stored; the factory matches it against the project's device models when
    // restoring.
    memento.putString(KEY, deviceModel.getID());
  }

  @Override
  public String getFactoryId() {
    // The factory's class name serves as the id that links a saved memento to
    // OPCUAActionsEditorInputFactory.
    return OPCUAActionsEditorInputFactory.class.getName();
  }

  @Override
  public boolean exists() {
    return false;
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  @Override
  public String getName() {
    // Editor title in the form "<actions editor name> [<device model ID>]", which is reused as the
    // tooltip.
    return String.format("%s [%s]", OPCUAEditorMessages.ACTIONS_CONFIG_EDITOR_NAME, deviceModel.getID());
  }

  @Override
  public IPersistableElement getPersistable() {
    
    return this;
  }

  @Override
  public String getToolTipText() {
    return getName();
  }
  
  @Override
  public boolean equals(Object obj) {
    if(super.equals(obj)){
      return true;
    }
    if(!(obj instanceof OPCUAActionsEditorInput)){
      return false;
    }
    OPCUAActionsEditorInput other = (OPCUAActionsEditorInput) obj;
    // Compares by reference, so inputs built for the same model object are equal.
    if(deviceModel == other.deviceModel) {
      return true;
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Consistent with equals, since equal inputs share one deviceModel.
    return deviceModel.hashCode();
  }


}
