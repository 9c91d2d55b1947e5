package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable change of a property of an EIP diagnostic bit element
 *
 */
public class ModifyDiagnosticBitElementOperation extends AbstractOperation {

	/**
	 * The listener
	 */
	private IUndoRedoListener base;

	/**
	 * The diagnostic bit element
	 */
	private IEtherNetIPDiagnosticBitElement diagnosticBitElement;
	
	/**
	 * The property
	 */
	private String property;
	
	/**
	 * The old value
	 */
	private Object oldValue;
	
	/**
	 * The new value
	 */
	private Object newValue;

	/**
	 * The bit index
	 */
	private int bitIndex;

	/**
	 * The element index
	 */
	private int elementIndex;

	/**
	 * The instance index
	 */
	private int instanceIndex;
	
	/**
	 * The object id
	 */
	private long objectId;
	
	/**
	 * The device model
	 */
	private IDeviceModel deviceModel;

	/**
	 * Constructor
	 * @param label label
	 * @param undoContext undo context
	 * @param base the listener
	 * @param diagnosticBitElement diagnostic bit element
	 * @param property the property
	 * @param oldValue old value
	 * @param newValue new value
	 */
	public ModifyDiagnosticBitElementOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IEtherNetIPDiagnosticBitElement diagnosticBitElement, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.diagnosticBitElement = diagnosticBitElement;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// Four keys are captured now: bit index, element position in the object definition,
		// instance index and object id. They identify the bit element again after the model
		// objects are replaced.
		IInstanceElement instElement = diagnosticBitElement.getDiagnosticConfiguration().getInstanceElement();
		this.bitIndex = diagnosticBitElement.getIndex();
		// indexOf yields -1 if the object element is not listed in its definition.
		this.elementIndex = Arrays.asList(instElement.getObjectElement().getObjectDefinition().getElements()).indexOf(instElement.getObjectElement());
		this.instanceIndex = instElement.getInstance().getIndex();
		this.objectId = instElement.getInstance().getObject().getId();
		this.deviceModel = diagnosticBitElement.getDiagnosticConfiguration().getDeviceModel();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed element is looked up again by the captured keys. A null result cancels
			// the operation.
			if (diagnosticBitElement == null || diagnosticBitElement.isDisposed())
				updateDiagnosticBitElement();
			if (diagnosticBitElement == null)
				return Status.CANCEL_STATUS;
			base.getUndoRedoListeners().setUndoRedo(true);
			// property names a bean property of the bit element. A setter failure returns
			// CANCEL_STATUS.
			BeanUtils.setProperty(diagnosticBitElement, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (diagnosticBitElement == null || diagnosticBitElement.isDisposed())
				updateDiagnosticBitElement();
			if (diagnosticBitElement == null)
				return Status.CANCEL_STATUS;
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(diagnosticBitElement, property, oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	/**
	 * Updates the diagnostic bit elements
	 */
	private void updateDiagnosticBitElement() {
		// The device model is always looked up again here, whether or not it is disposed. When
		// none is found, the captured one is kept for the next lookup.
		IDeviceModel foundModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		if (foundModel == null) {
			this.diagnosticBitElement = null;
			return;
		}
		this.deviceModel = foundModel;
		IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();
		// Only an EtherNet/IP diagnostic manager is searched. Any other configuration leaves the
		// element null, so undo and redo cancel.
		if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
			IEtherNetIPDiagnosticConfigurationManager mngr = (IEtherNetIPDiagnosticConfigurationManager) diag;
			for (IEtherNetIPDiagnosticConfiguration configuration : (IEtherNetIPDiagnosticConfiguration[]) mngr.getDiagElements()) {
				long objectId = configuration.getInstanceElement().getInstance().getObject().getId();
				int elementIndex = Arrays.asList(configuration.getInstanceElement().getObjectElement().getObjectDefinition().getElements()).indexOf(configuration.getInstanceElement().getObjectElement());
				int instanceIndex = configuration.getInstanceElement().getInstance().getIndex();
				// The first configuration that matches object id, instance index and element
				// position wins.
				if (this.objectId == objectId && this.instanceIndex == instanceIndex && this.elementIndex == elementIndex) { 
					// A matching configuration with fewer than bitIndex + 1 elements leaves the element null.
					if (bitIndex >= configuration.getElements().length)
						break;
					this.diagnosticBitElement = configuration.getElements()[bitIndex];
					return;
				}
			}
		}
		this.diagnosticBitElement = null;
	}

	/**
	 * Sets the old value
	 * @param oldValue old value to set
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
}
