/*
 * Records the removal of EtherNet/IP explicit message mappings as an operation that can be undone
 * and redone on an explicit messaging object. The constructor stores each removed mapping under
 * its position in the array before removal. Redo removes the mappings found at those positions in
 * the current array. Undo rebuilds each stored mapping through the injected converter and inserts
 * it back at its position. Both paths first swap a disposed messaging object for the current one,
 * and raise the undo/redo flag only around writing the new mapping array.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class RemoveEIPExplicitMessageMappingOperation extends AbstractOperation {

	private IUndoRedoListener base;

	/**
	 * Maps each mapping's position in the array before removal to the removed mapping, sorted by
	 * position so that undo re-inserts the lower positions first. A removed
	 * object that is not in that array is stored under key -1. Equal objects share one key, so
	 * only one entry is kept for them.
	 */
	private Map<Integer, Object> removedMap = new TreeMap<>();

	/**
	 * Messaging object that owns the mappings; it is replaced when found disposed, and becomes
	 * null when its device model can no longer be found.
	 */
	private IEtherNetIPExplicitMessaging ethernetExplicitMessaging;

	
	@Inject
	@Optional
	private IConverterFactory convertorFactory;

	public RemoveEIPExplicitMessageMappingOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IEtherNetIPExplicitMessaging ethernetExplicitMessaging,
			Object[] removed, IEtherNetIPExplicitMessageMapping[] oldArray) {
		super(label);
		// Injection runs first so that convertorFactory is filled from the bundle's Eclipse
		// context before the operation is used.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		addContext(undoContext);
		this.base = base;
		this.ethernetExplicitMessaging = ethernetExplicitMessaging;

		// indexOf compares with equals and returns -1 for an object not in oldArray; for example,
		// removing B and D from [A, B, C, D, E] gives keys 1 and 3.
		List<Object> list = new ArrayList<>(Arrays.asList(oldArray));
		for (Object object : removed) {
			removedMap.put(list.indexOf(object), object);
		}
	}

	@SuppressWarnings("unused")
	private RemoveEIPExplicitMessageMappingOperation() {
		super("");
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#redo(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed messaging object is swapped for the current one before its mappings are
			// read.
			if (ethernetExplicitMessaging.isDisposed()) {
				updateEthernetExplicitMessaging();
			}
			if (ethernetExplicitMessaging == null) {
				return Status.CANCEL_STATUS;
			}
			List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<>(Arrays.asList(ethernetExplicitMessaging.getMappings()));
			List<IEtherNetIPExplicitMessageMapping> forRemove = new ArrayList<>();
			// After an undo the array again matches the one before removal, so each key picks the
			// mapping that was removed; a key of -1 or past the end makes get throw, and the catch
			// returns CANCEL_STATUS.
			for (int index : removedMap.keySet()) {
				forRemove.add(list.get(index));
			}
			// All targets are collected before anything is removed, so the positions do not shift
			// while they are still being read.
			list.removeAll(forRemove);

			// The flag is raised only around setMappings, and the finally block clears it on every
			// exit, including the early cancel and any exception.
			base.getUndoRedoListeners().setUndoRedo(true);
			ethernetExplicitMessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[list.size()]));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#undo(org.eclipse.core.runtime.IProgressMonitor, org.eclipse.core.runtime.IAdaptable)
	 */
	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (ethernetExplicitMessaging.isDisposed()) {
				updateEthernetExplicitMessaging();
			}
			if (ethernetExplicitMessaging == null) {
				return Status.CANCEL_STATUS;
			}
			List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<>(Arrays.asList(ethernetExplicitMessaging.getMappings()));

			// Entries come in ascending key order, so each insert lands where it was: with B at 1
			// and D at 3 removed, [A, C, E] becomes [A, B, C, E] and then [A, B, C, D, E].
			for (Map.Entry<Integer, Object> entry : removedMap.entrySet()) {

				// A new mapping is built from the stored values instead of re-inserting the stored
				// object.
				IEtherNetIPExplicitMessageMapping newMessageMapping = createMessageMapping(ethernetExplicitMessaging, (IEtherNetIPExplicitMessageMapping) entry.getValue());

				int index = entry.getKey();
				// Key -1, or a position at or past the current end, appends the mapping instead.
				if (index >= 0 && index < list.size()) {
					list.add(index, newMessageMapping);
				} else {
					list.add(newMessageMapping);
				}
			}

			base.getUndoRedoListeners().setUndoRedo(true);
			ethernetExplicitMessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[list.size()]));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Unregisters the operation through UndoRedoUtils, then lets the superclass dispose it.
	 */
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateEthernetExplicitMessaging() {
		// Searches by the old messaging object's device model and casts the match's acyclic
		// messaging to the EtherNet/IP type.
		IDeviceModel deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(ethernetExplicitMessaging.getDeviceModel());
		if (deviceModel != null) {
			ethernetExplicitMessaging = (IEtherNetIPExplicitMessaging) deviceModel.getAcyclicMessaging();
		} else {
			ethernetExplicitMessaging = null;
		}
	}

	/**
	 * Copies attribute, CIP class, CIP instance and service into a convertable bean, swaps a
	 * disposed instance or element for its current counterpart, and lets the converter turn the
	 * bean into a mapping.
	 */
	private IEtherNetIPExplicitMessageMapping createMessageMapping(IEtherNetIPExplicitMessaging ethernetExplicitMessaging, IEtherNetIPExplicitMessageMapping oldMapping) {
		
		EIPExplicitMappingConvertable bean = new EIPExplicitMappingConvertable();
		bean.setAttribute(oldMapping.getAttribute());
		bean.setCipClassID(oldMapping.getCipClassID());
		bean.setCipInstance(oldMapping.getCipInstance());

		IInstance instance = oldMapping.getInstance();
		if (instance != null) {
			if (instance.isDisposed()) {
				instance = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(ethernetExplicitMessaging.getDeviceModel().getModelVariant(), instance);
			}
			bean.setInstance(instance);
		}
		IInstanceElement instElement = oldMapping.getElement();
		if (instElement != null) {
			if (instElement.isDisposed()) {
				// A disposed element is found by its position in the old instance's element array,
				// and the element at that same position is taken from the instance found in the
				// current model variant.
				int instElIndex = Arrays.asList(oldMapping.getInstance().getElements()).indexOf(instElement);
				instElement = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(ethernetExplicitMessaging.getDeviceModel().getModelVariant(), instElement.getInstance()).getElements()[instElIndex];
			}
			bean.setElement(instElement);
		}

		bean.setService(oldMapping.getService());

		return convertorFactory.createEIPExplicitMappingConverter().convert(bean);
	}

}
