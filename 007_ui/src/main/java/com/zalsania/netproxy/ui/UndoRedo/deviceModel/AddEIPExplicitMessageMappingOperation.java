/*
 * Undoes and redoes mappings added to an EtherNet/IP explicit messaging object. The constructor
 * injects the converter factory, orders the added mappings by their position in the current
 * mapping list, and stores those positions in index. Undo removes the mappings at the stored
 * positions and keeps the removed objects in added. Redo builds a fresh copy of each kept mapping
 * through the converter factory and appends the copies to the list. Both steps first replace a
 * disposed messaging object with the one found through its device model, and cancel when that
 * model is not EtherNet/IP.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Class contains UNDO/REDO operation for the add of a new mapping on the ethernetIPExplicitMessageMapping
 */
public class AddEIPExplicitMessageMappingOperation extends AbstractOperation {
    private IUndoRedoListener                     base;
    private IEtherNetIPExplicitMessaging          ethernetExplicityMessaging;
    /**
     * Holds the mappings this operation currently stands for: undo stores the removed instances
     * here, and redo replaces them with the new copies it created.
     */
    private Object[]                              added;
    /**
     * Positions in the mapping list, captured once at construction in ascending order; undo
     * removes by these positions, so they must still be valid indexes when it runs.
     */
    private Integer[]                             index;
    private IDeviceModel                          deviceModel;
    @Inject
    @Optional
    private IConverterFactory                     convertorFactory;

    public AddEIPExplicitMessageMappingOperation(final String label, final IUndoContext undoContext, final IUndoRedoListener base,
            final IEtherNetIPExplicitMessaging ethernetExplicityMessaging, final Object[] added) {
        super(label);
        // Injection runs in the constructor, so convertorFactory is set before redo can need it.
        final IEclipseContext context = DIUtils.getEclipseContextFromBundleContext(getClass());
        ContextInjectionFactory.inject(this, context);
        addContext(undoContext);
        this.base = base;
        this.ethernetExplicityMessaging = ethernetExplicityMessaging;
        this.added = added;
        deviceModel = ethernetExplicityMessaging.getDeviceModel();
        final List<IEtherNetIPExplicitMessageMapping> mappings = Arrays.asList(this.ethernetExplicityMessaging.getMappings());
        // The added mappings are kept in list order, so redo appends them in their original order.
        Arrays.sort(this.added, Comparator.comparingInt(mappings::indexOf));
        // Example: with mappings [A, B, C, D] and added [D, B], the sort gives [B, D] and index
        // becomes [1, 3]. A mapping not in the list gets -1.
        final List<Integer> indexList = new ArrayList<>();
        for (Object instance : this.added) {
            indexList.add(mappings.indexOf(instance));
        }
        index = indexList.toArray(new Integer[0]);
    }

    @Override
    public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        try {
            // The disposed check runs before the null check because the lookup can set the field
            // to null, which the else branch turns into a cancel.
            if (ethernetExplicityMessaging.isDisposed()) {
                updateEthernetExplicitMessaging();
            }
            if (ethernetExplicityMessaging != null) {
                // A LinkedHashSet keeps the existing order and ignores duplicates; the new copies
                // go after all existing mappings, in sorted order.
                final Set<IEtherNetIPExplicitMessageMapping> set = new LinkedHashSet<>(Arrays.asList(ethernetExplicityMessaging.getMappings()));
                List<IEtherNetIPExplicitMessageMapping> addedList = new ArrayList<>();
                for (Object mapping : added) {
                    // Each stored mapping is copied rather than reinserted, because its instance
                    // or element may belong to disposed objects.
                    IEtherNetIPExplicitMessageMapping newMapping = createMessageMapping(ethernetExplicityMessaging,
                            (IEtherNetIPExplicitMessageMapping) mapping);
                    addedList.add(newMapping);
                    set.add(newMapping);
                }
                added = addedList.toArray();
                // The flag is raised only around setMappings; the finally block resets it even
                // when copying threw before it was set.
                base.getUndoRedoListeners().setUndoRedo(true);
                ethernetExplicityMessaging.setMappings(set.toArray(new IEtherNetIPExplicitMessageMapping[set.size()]));
            } else {
                return Status.CANCEL_STATUS;
            }
        } catch (RuntimeException e) {
            return Status.CANCEL_STATUS;
        } finally {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
        try {
            if (ethernetExplicityMessaging.isDisposed()) {
                updateEthernetExplicitMessaging();
            }
            if (ethernetExplicityMessaging != null) {
                final List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<>(Arrays.asList(ethernetExplicityMessaging.getMappings()));
                final List<IEtherNetIPExplicitMessageMapping> forRemove = new ArrayList<>();
                // Example: mappings [A, B, C, D] with index [1, 3] collect B and D, leave [A, C],
                // and store [B, D] in added for the next redo.
                for (final int i : index) {
                    forRemove.add(list.get(i));
                }
                added = forRemove.toArray();
                // Removal is by object, so it runs after all positions are read; removing one by
                // one by index would shift the later positions.
                list.removeAll(forRemove);
                base.getUndoRedoListeners().setUndoRedo(true);
                ethernetExplicityMessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[list.size()]));
            } else {
                return Status.CANCEL_STATUS;
            }
        } catch (RuntimeException e) {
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

    private void updateEthernetExplicitMessaging() {
        // Finds the current counterpart of the stored device model, using base's search utils
        // rather than the global instance.
        IDeviceModel deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(this.deviceModel);
        if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
            ethernetExplicityMessaging = (IEtherNetIPExplicitMessaging) deviceModel.getAcyclicMessaging();
        } else {
            // A model whose protocol is not ETHERNET_IP has no explicit messaging of this type, so
            // null signals the caller to cancel.
            ethernetExplicityMessaging = null;
        }
    }

    /**
     * Create a new mapping for the explicit message from an old one
     */
    private IEtherNetIPExplicitMessageMapping createMessageMapping(final IEtherNetIPExplicitMessaging ethernetExplicitMessaging, IEtherNetIPExplicitMessageMapping oldMapping) {
        // The bean gathers the old mapping's values so the converter can build a separate mapping
        // object from them.
        final EIPExplicitMappingConvertable bean = new EIPExplicitMappingConvertable();
        bean.setAttribute(oldMapping.getAttribute());
        bean.setCipClassID(oldMapping.getCipClassID());
        bean.setCipInstance(oldMapping.getCipInstance());
        IInstance instance = oldMapping.getInstance();
        if (instance != null) {
            if (instance.isDisposed()) {
                // A disposed instance is swapped for the matching instance in the current model
                // variant of the target messaging's device model.
                instance = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(ethernetExplicitMessaging.getDeviceModel().getModelVariant(), instance);
            }
            bean.setInstance(instance);
        }
        IInstanceElement instElement = oldMapping.getElement();
        if (instElement != null) {
            if (instElement.isDisposed()) {
                // The element is found again by position: example, if it was third in its
                // instance's elements, instElIndex is 2 and the element at index 2 of the re-found
                // instance is used.
                final int instElIndex = Arrays.asList(oldMapping.getInstance().getElements()).indexOf(instElement);
                instElement = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(ethernetExplicitMessaging.getDeviceModel().getModelVariant(), instElement.getInstance())
                        .getElements()[instElIndex];
            }
            bean.setElement(instElement);
        }
        bean.setService(oldMapping.getService());
        // The converter turns the filled bean into a new mapping; this relies on convertorFactory
        // having been injected.
        return convertorFactory.createEIPExplicitMappingConverter().convert(bean);
    }
}
