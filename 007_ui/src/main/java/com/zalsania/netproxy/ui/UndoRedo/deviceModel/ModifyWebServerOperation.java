/*
 * Records one property change on a device model's web server configuration for undo and redo. The
 * constructor finds the device model whose web server configuration equals the given object. Undo
 * and redo write oldValue or newValue by property name with BeanUtils while the shared undo-redo
 * flag is raised. A disposed configuration is replaced through updateWebServer before the write.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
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

public class ModifyWebServerOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	
	private ILabelDependentInstanceContainer webserver;
	private String property;
	private Object oldValue;
	private Object newValue;
	private IDeviceModel deviceModel;
	
	public ModifyWebServerOperation(String label, IUndoContext undoContext, IUndoRedoListener base, ILabelDependentInstanceContainer webserver, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.webserver = webserver;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		
		// The first device model whose configuration matches wins. If none holds this
		// configuration, deviceModel stays null.
		for (IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			if (deviceModel.getWebServerConfig() != null) {
				if (deviceModel.getWebServerConfig().equals(webserver)) {
					this.deviceModel = deviceModel;
					break;
				}
			}
		}
	}

	/**
	 * Leaves the configuration untouched; only undo and redo write the property.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// Only a non-null, disposed configuration is refreshed; a null one goes straight to
			// the cancel below.
			if (webserver != null && webserver.isDisposed()) updateWebServer();
			if (webserver == null) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils calls the setter named by property. Reflection failures give
			// CANCEL_STATUS, and finally lowers the flag on every exit.
			BeanUtils.setProperty(webserver, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (webserver != null && webserver.isDisposed()) updateWebServer();
			if (webserver == null) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(webserver, property, oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		// Unregisters this operation through UndoRedoUtils before AbstractOperation disposes it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateWebServer() {
		// Both the device model and its web server configuration are refreshed. A missing device
		// model or configuration gives null, and undo and redo then return CANCEL_STATUS.
		deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		webserver = deviceModel != null ? deviceModel.getWebServerConfig() : null;
	}
	
	/**
	 * Replaces the value that undo writes back.
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
	
	
}
