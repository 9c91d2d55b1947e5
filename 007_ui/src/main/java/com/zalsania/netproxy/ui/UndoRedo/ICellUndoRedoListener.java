package com.zalsania.netproxy.ui.UndoRedo;

/**
 * Called once per applied cell edit with the element and its old and new value.
 */
public interface ICellUndoRedoListener {

    /**
     * Handles a cell editor value change at user operation.
     *
     * @param element The element which has been changed
     * @param newVal  The value been set to the element
     * @param oldVal  The previously set value
     */
    void valueChange(Object element, Object oldVal, Object newVal);
}
