/*
 * Implements one OPC UA element that keeps its action validation result current. setInstance
 * attaches listeners to the instance's object and its elements, so a change of the write flag, of
 * any element's attributes or of the element list reruns validateAction. setActionError publishes
 * each result as both an actionError and an errors property change, and dispose detaches the
 * listeners.
 */
package com.zalsania.netproxy.core.devicemodel.opcua.internal;

import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class OPCUAElement extends DisposableItem implements IOPCUAElement {

	private IInstance instance;
	private boolean write;
	private OPCUAConfiguration opcuaConfiguration;
	private ValidationResult actionError = ValidationResult.OK;
	/**
	 * Registered on each object element for the attributes property; reruns validation when an
	 * element's attributes change.
	 */
	private PropertyChangeListener attributeListener = evt -> validateAction();

	/**
	 * Fires when the object's element list changes; hands the event's old and new element arrays
	 * with attributeListener to ListenerHelper for the attributes property, then revalidates.
	 */
	private java.beans.PropertyChangeListener elementCountListener = evt -> {
		ListenerHelper.refreshListeners((Object[]) evt.getOldValue(), (Object[]) evt.getNewValue(), attributeListener,
				"attributes");
		validateAction();
	};

	public OPCUAElement(OPCUAConfiguration opcuaConfiguration) {
		this.opcuaConfiguration = opcuaConfiguration;
	}

	// Write access is an error when the instance's object has cyclic (network/application) elements.
	private void validateAction() {

		if (!this.write) {
			setActionError(ValidationResult.OK);
		}

		boolean foundCyclic = false;

		// Reads this.instance without a null check, so setInstance must run before setWrite; the
		// loop stops at the first cyclic element.
		for (IObjectElement element : this.instance.getObject().getElements()) {
			if (element.getAttributes().equals(ElementAttributes.ApplicationToNetwork)
					|| element.getAttributes().equals(ElementAttributes.NetworkToApplication)) {
				foundCyclic = true;
				break;
			}
		}

		if (foundCyclic && this.write) {
			setActionError(new ValidationResult(new IValidationError() {

				@Override
				public boolean isWarning() {
					return false;
				}

				@Override
				public String getErrorId() {
					return "OPCUA_ACTION_ERROR";
				}
			}));
		} else {
			setActionError(ValidationResult.OK);
		}
	}

	public void setActionError(ValidationResult actionError) {

		// Errors are captured before the field changes so the errors event carries both the before
		// and after arrays from getErrors.
		IValidationError[] oldErros = getErrors();
		ValidationResult previousActionError = this.actionError;
		this.actionError = actionError;
		firePropertyChange(IOPCUAElement.PROP_ACTION_ERROR, previousActionError, actionError);
		firePropertyChange("errors", oldErros, getErrors());

	}

	@Override
	public IInstance getInstance() {
		return this.instance;
	}

	public void setInstance(IInstance instance) {
		IInstance previousInstance = this.instance;
		// Listeners on the previous object and its elements come off first, so a replaced instance
		// no longer triggers validation here.
		if (previousInstance != null) {
			for (IObjectElement objElement : previousInstance.getObject().getElements()) {
				objElement.removePropertyChangeListener("attributes", attributeListener);
			}
			previousInstance.getObject().removePropertyChangeListener("elements", elementCountListener);
		}
		this.instance = instance;
		firePropertyChange(IOPCUAElement.PROP_INSTANCE, previousInstance, instance);
		for (IObjectElement objElement : this.instance.getObject().getElements()) {
			objElement.addPropertyChangeListener("attributes", attributeListener);
		}
		this.instance.getObject().addPropertyChangeListener("elements", elementCountListener);

		validateAction();
	}

	@Override
	public void dispose() {
		// Same detachment as in setInstance, so the object and its elements stop calling into this
		// element once it is disposed.
		if (this.instance != null) {
			for (IObjectElement objElement : this.instance.getObject().getElements()) {
				objElement.removePropertyChangeListener("attributes", attributeListener);
			}
			this.instance.getObject().removePropertyChangeListener("elements", elementCountListener);
		}
		super.dispose();
	}

	@Override
	public boolean isWrite() {
		return write;
	}

	@Override
	public void setWrite(boolean bWrite) {
		Boolean previousWrite = this.write;
		this.write = bWrite;
		firePropertyChange(IOPCUAElement.PROP_WRITE, previousWrite, bWrite);
		validateAction();
	}

	@Override
	public IValidationError[] getErrors() {
		List<IValidationError> errors = new ArrayList<IValidationError>();
		// Only the action error is collected, so the array has length 0 or 1.
		if (actionError.hasError()) {
			errors.add(actionError.getError());
		}
		return errors.toArray(new IValidationError[errors.size()]);
	}

	@Override
	public String getErrorPath() {
		// With device model ID dev1 this yields dev1/OPC UA/Actions; with no device model, OPC
		// UA/Actions.
		return this.opcuaConfiguration.getDeviceModel() != null
				? this.opcuaConfiguration.getDeviceModel().getID() + "/OPC UA/Actions"
				: "OPC UA/Actions";
	}

	@Override
	public OPCUAConfiguration getOpcuaConfiguration() {
		return opcuaConfiguration;
	}

	@Override
	public ValidationResult getActionError() {
		return actionError;
	}
}
