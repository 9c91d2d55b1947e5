package com.zalsania.netproxy.ui.UndoRedo;

import com.zalsania.netproxy.shared.utils.ObservablesHelper;

import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.MapChangeEvent;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;

/**
 * Helper class for a cell editor Undo / Redo operations.
 * Listen to a cell editor and an observable map. Trigger the {@link #fireValueChange(Object, Object, Object)} if the
 * value has been applied into the observable map.
 */
public class CellUndoRedoHelper {

    /**
     * The editor
     */
    private CellEditor cellEditor;
    /**
     * The map
     */
    private IObservableMap observableMap;

    /**
     * Flag indicating whether a new value has been applied
     */
    private boolean applyEditorValue = false;

    /**
     * List of {@link ICellUndoRedoListener}
     */
    private ListenerList listeners = new ListenerList();


    /**
     * The cell editor listener stub.
     */
    private ICellEditorListener cellListener = new ICellEditorListener() {
        // Edits in progress are ignored, so no undo step is recorded while the user is typing.
        @Override
        public void editorValueChanged(boolean oldValidState, boolean newValidState) {
            //ignored!
        }

        // A cancelled edit leaves the flag unset, so the map change it may cause is not reported.
        @Override
        public void cancelEditor() {
            //ignored!
        }

        // Only an applied value arms the map listener; the flag is consumed by the next map change
        // that has changed keys.
        @Override
        public void applyEditorValue() {
            applyEditorValue = true;
        }
    };

    /**
     * Notifies the listeners once an applied editor value arrives in the observable map.
     */
    private IMapChangeListener mapChangeListener = new IMapChangeListener() {
        @Override
        public void handleMapChange(MapChangeEvent event) {
            // Diffs holding only added or removed elements have no changed keys; they are ignored
            // and leave the flag set.
            if (event.diff.getChangedKeys().size() > 0) {
                if (applyEditorValue) {
                    // Only the first changed element is reported, so each apply gives exactly one
                    // notification.
                    Object element = event.diff.getChangedKeys().iterator().next();
                    Object newValue = event.diff.getNewValue(element);
                    Object oldValue = event.diff.getOldValue(element);
                    fireValueChange(element, oldValue, newValue);
                    // Reset after the listeners run. Later map changes without a new apply are not
                    // reported. If a listener throws, the flag stays set.
                    applyEditorValue = false;
                }
            }
        }

    };

    /**
     * Constructor
     *
     * @param cellEditor     the {@link CellEditor}
     * @param observableSet  the {@link IObservableSet} containing the object changed/modified through the {@link CellEditor}
     * @param observableProperty the string of the property to be set to the given one editor.
     */
    public CellUndoRedoHelper(CellEditor cellEditor, IObservableSet observableSet, String observableProperty) {
        this.cellEditor = cellEditor;

        // The map holds the named property of each element of the set, so its change events carry
        // the edited element as key.
        observableMap = ObservablesHelper.createObservableMap(observableProperty, observableSet);

        this.cellEditor.addListener(cellListener);
        observableMap.addMapChangeListener(mapChangeListener);
    }

    /**
     * Tells this helper to add the given listener.
     *
     * @param listener The listener to add
     */
    public void addListener(ICellUndoRedoListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells this helper to remove the given listener.
     *
     * @param listener The listener to remove
     */
    public void removeListener(ICellUndoRedoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Disposes this undo helper.
     */
    public void dispose() {
        // Detaches from both sources and drops all listeners. The helper is not reattached
        // afterwards.
        cellEditor.removeListener(cellListener);
        observableMap.removeMapChangeListener(mapChangeListener);
        listeners.clear();

    }

    /**
     * Handles a cell editor value change at user operation.
     *
     * @param element The element which has been changed
     * @param newVal  The value been set to the element
     * @param oldVal  The previously set value
     */
    private void fireValueChange(Object element, Object oldVal, Object newVal) {
        // The listeners are copied into an array first, so a listener may add or remove listeners
        // while this loop runs.
        Object[] array = listeners.getListeners();
        for (int i = 0; i < array.length; i++) {
            ICellUndoRedoListener l = (ICellUndoRedoListener) array[i];
            l.valueChange(element, oldVal, newVal);
        }
    }
}
