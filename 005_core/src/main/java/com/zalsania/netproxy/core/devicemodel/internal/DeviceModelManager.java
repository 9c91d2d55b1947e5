/*
 * Keeps an in-memory list of device models and fires a "device model collection changed" property
 * event, carrying the old and new arrays, when models are added or removed. A model is added
 * either by building one from a protocol and a model variant or by passing in an existing one.
 * Every removal goes through the model's own dispose: a listener on each model's "disposed"
 * property takes the model out of the list. Disposing the manager disposes every model and stops
 * those events.
 */
package com.zalsania.netproxy.core.devicemodel.internal;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.apache.commons.lang3.Validate;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Manages a collection of device models.
 */
public class DeviceModelManager extends AbstractBean implements IDeviceModelManager {

  /**
   * Backing list, kept in insertion order; getDeviceModels hands out array snapshots of it, so
   * callers never hold the list itself.
   */
  private final List<IDeviceModel> devicemodels = new ArrayList<IDeviceModel>();

  /**
   * One listener instance is attached to every added model, so the handler can detach exactly this
   * object again.
   */
  private PropertyChangeListener deviceModelDisposeListener;


  /**
   * constructor
   */
  public DeviceModelManager() {
    // Fills the @Inject fields, such as netproxyProjectManager, from the Eclipse context that
    // DIUtils returns for this class. Field initializers such as logger run before this
    // constructor body, even though they are declared below it.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));

    deviceModelDisposeListener = new PropertyChangeListener() {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof IDeviceModel
            && evt.getPropertyName() == "disposed") {
          IDeviceModel deviceModel = (IDeviceModel) evt.getSource();
          // Detaching first means a model is handled only once, even if it fires "disposed" again.
          if (deviceModel instanceof IBean) {
            ((IBean) deviceModel).removePropertyChangeListener("disposed",
                deviceModelDisposeListener);
          }
          String message = String.format("[DeviceModelManager] Removing device model %s.",
              ((IDeviceModel) evt.getSource()).getID());
          logger.info(message);

          // remove disposed device model
          IDeviceModel[] old = getDeviceModels();
          // The old array is captured before the removal, so the event carries both the previous
          // and the current contents.
          devicemodels.remove(evt.getSource());

          // During manager dispose this flag is already set, so clearing many models fires no
          // collection event for each one.
          if (isDisposed == false) {
            firePropertyChange("device model collection changed", old, getDeviceModels());

            System.out.println(
                "+++ DeviceModelManager handler of IDeviceModel.PROP_DISPOSED change: IDeviceModelManager.PROP_DEVMODELCOLLECTIONCHANGED fired.");
          }
        }
      }
    };

  }

  private Logger logger = Logger.getLogger(this.getClass().getName());

  @Inject
  @Optional
  private INetProxyProjectManager netproxyProjectManager;


  @Override
  public IDeviceModel[] getDeviceModels() {
    // Returns a new array on each call, so changes to it don't touch the list; an empty manager
    // yields a zero-length array.
    return devicemodels.toArray(new IDeviceModel[devicemodels.size()]);
  }

  @Override
  public IDeviceModel addNewDeviceModel(FieldbusProtocol protocol, IModelVariant modelVariant,
      NewDeviceModelParameters params) {

    // Validate throws if protocol or modelVariant is null; params may be null, in which case no
    // servers are added.
    Validate.notNull(protocol);
    Validate.notNull(modelVariant);

    DeviceModel deviceModel = null;
    IDeviceModel[] old = getDeviceModels();

    // check device – no duplicate device models allowed
    if (exists(protocol, modelVariant.getName()) == false) {
      // Reached only when no model with the ID built by exists is present; otherwise the method
      // returns null and fires nothing.
      deviceModel = new DeviceModel(protocol, modelVariant);

      if (params != null && params.isToAddWebServer()) {
        deviceModel.addWebServer();
      }
      if (params != null && params.isToAddOPCUA()) {
        deviceModel.addOPCUA();
      }
      if (params != null && params.isToAddMQTT()) {
        deviceModel.addMQTT();
      }

      // addDeviceModel rejects only the very same instance, which a freshly built model cannot be;
      // a false result still yields null.
      if (addDeviceModel(deviceModel) == false) {
        deviceModel = null;
      }
    }

    // notify listeners that the collection of IDeviceModel has changed
    if (deviceModel != null) {
      // The event is fired here and not in addDeviceModel, so a model added through addDeviceModel
      // directly fires no collection event.
      firePropertyChange("device model collection changed", old, getDeviceModels());

      logger.info(
          String.format("[DeviceModelManager] Added new device model: %s.", deviceModel.getID()));
    }
    return deviceModel;
  }

  @Override
  public boolean addDeviceModel(IDeviceModel deviceModel) {
    Validate.notNull(deviceModel);

    boolean retVal = false;
    boolean exists = false;
    // The duplicate check is by identity, not by ID: a different object with the same ID is still
    // added.
    for (IDeviceModel dm : getDeviceModels()) {
      if (dm == deviceModel) {
        exists = true;
        break;
      }
    }
    // Precondition: the model must also be an IBean, because it is cast without a check to attach
    // the dispose listener.
    if (exists == false) {
      logger.info(
          String.format("[DeviceModelManager] Adding device model: %s.", deviceModel.getID()));
      ((IBean) deviceModel).addPropertyChangeListener("disposed",
          deviceModelDisposeListener);
      retVal = devicemodels.add(deviceModel);
    }
    return retVal;
  }

  @Override
  public boolean exists(final FieldbusProtocol protocol, final String variantName) {
    Validate.notNull(protocol);
    Validate.notNull(variantName);

    boolean retVal = false;
    // Builds the ID from the protocol's toString and the variant name joined by one space, e.g.
    // protocol text "P" and variant "V" give "P V", then compares it with each model's getID.
    final String deviceModelID = String.format("%s %s", protocol.toString(), variantName);
    for (IDeviceModel model : devicemodels) {
      if (model.getID().equals(deviceModelID)) {
        retVal = true;
        break;
      }
    }
    return retVal;
  }

  @Override
  public boolean removeDeviceModel(final String deviceModelID) {
    // Returns false when no model has the given ID.
    boolean retVal = false;
    for (IDeviceModel model : devicemodels) {
      if (model.getID().equals(deviceModelID)) {
        // the dispose listener removes the model from the collection
        model.dispose();
        retVal = true;
        // The break is required: dispose makes the listener remove the model from devicemodels,
        // and going on with the loop over the changed list would throw
        // ConcurrentModificationException.
        break;
      }
    }
    return retVal;
  }

  private boolean isDisposed = false;

  @Override
  public void dispose() {
    // Set before clear, so the dispose listener skips its collection-change events.
    isDisposed = true;

    clear();
  }

  @Override
  public boolean isDisposed() {
    return isDisposed;
  }

  /**
   * remove the device models
   */
  private void clear() {

    String message = String.format(
        "[DeviceModelManager] Clear device models: Number of device models to be cleared %d.",
        devicemodels.size());
    logger.info(message);

    if (devicemodels.isEmpty() == false) {

      // get IDeviceModel list copy
      List<IDeviceModel> devicemodelsCopy = new ArrayList<IDeviceModel>(devicemodels);
      
      // dispose IDeviceModel
      for (IDeviceModel model : devicemodelsCopy) {
        // Iterates a copy because each dispose removes the model from devicemodels through the
        // listener.
        model.dispose();
      }
    }
  }
}
