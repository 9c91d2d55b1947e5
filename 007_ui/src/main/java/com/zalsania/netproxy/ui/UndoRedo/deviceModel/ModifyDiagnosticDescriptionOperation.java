package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable change of a property of an EIP diagnostic description
 *
 */
public class ModifyDiagnosticDescriptionOperation extends AbstractOperation {

	/**
	 * The listener
	 */
	private IUndoRedoListener base;

	/**
	 * The diagnostic description
	 */
	private IEtherNetIPDiagnosticDescription diagnosticDescription;
	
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
	 * The device model
	 */
	private IDeviceModel deviceModel;

	/**
	 * The diagnostic description value
	 */
	private ElementValue descriptionValue;

	/**
	 * Constructor
	 * @param label label
	 * @param undoContext undo context
	 * @param base the listener
	 * @param diagnosticDescription diagnostic description
	 * @param property the property
	 * @param oldValue old value
	 * @param newValue new value
	 */
	public ModifyDiagnosticDescriptionOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IEtherNetIPDiagnosticDescription diagnosticDescription, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.diagnosticDescription = diagnosticDescription;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The description's value is the key used to find the description again once it is
		// disposed. It is captured at construction.
		this.descriptionValue = this.diagnosticDescription.getValue();
		this.deviceModel = diagnosticDescription.getDescriptionManager().getDeviceModel();
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed description is looked up again by the captured value. If it is not found,
			// the operation is cancelled.
			if (diagnosticDescription == null || diagnosticDescription.isDisposed())
				updateDiagnosticBitElement();
			if (diagnosticDescription == null)
				return Status.CANCEL_STATUS;
			base.getUndoRedoListeners().setUndoRedo(true);
			// property names a bean property of the description. A setter failure returns
			// CANCEL_STATUS.
			BeanUtils.setProperty(diagnosticDescription, property, newValue);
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
			if (diagnosticDescription == null || diagnosticDescription.isDisposed())
				updateDiagnosticBitElement();
			if (diagnosticDescription == null)
				return Status.CANCEL_STATUS;
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(diagnosticDescription, property, oldValue);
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
	 * Looks up the diagnostic description again by its value
	 */
	private void updateDiagnosticBitElement() {
		// The device model is always looked up again here, whether or not it is disposed. When
		// none is found, the captured one is kept for the next lookup.
		IDeviceModel foundModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		if (foundModel == null) {
			this.diagnosticDescription = null;
			return;
		}
		this.deviceModel = foundModel;
		IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();
		// Only an EtherNet/IP diagnostic manager holds the descriptions that are searched.
		if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
			IEtherNetIPDiagnosticConfigurationManager mngr = (IEtherNetIPDiagnosticConfigurationManager) diag;
			for (IEtherNetIPDiagnosticDescription description : mngr.getDescriptionManager().getDescriptions()) {
				// The first description whose value equals the captured one is used.
				if (description.getValue().equals(descriptionValue)) {
					this.diagnosticDescription = description;
					return;
				}
			}
		}
		// No matching description was found; undo and redo then return CANCEL_STATUS.
		this.diagnosticDescription = null;
	}

	/**
	 * Sets the old value
	 * @param oldValue old value to set
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
}
