/*
 * Lets a column viewer edit a named boolean property of its elements through a checkbox cell
 * editor. Values are read and written by property name through BeanUtils, and only for
 * AbstractBean elements; any other element reads as false and ignores writes. An optional
 * predicate decides per element whether the cell is editable, and when none is set every element
 * is editable.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel;

import com.zalsania.common.util.AbstractBean;

import java.lang.reflect.InvocationTargetException;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;

public class CheckedEditingSupport extends EditingSupport {
    private CheckboxCellEditor editor;
    private String property;
    private Predicate<Object> canEditPredicate;

    public CheckedEditingSupport(ColumnViewer viewer, String property) {
        super(viewer);
        this.property = property;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        if (editor == null) {
            // Created on first request and then reused for every element.
            this.editor = new CheckboxCellEditor(null, SWT.CHECK);
        }
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        if (this.canEditPredicate == null) {
            return true;
        }
        return this.canEditPredicate.test(element);
    }

    @Override
    protected Object getValue(Object element) {
        if (element instanceof AbstractBean) {
            try {
                // BeanUtils returns the property as a string, so "true" in any letter case gives
                // true and any other text gives false; a null value falls through to false.
                String value = BeanUtils.getProperty(element, property);
                if (value != null) {
                    return Boolean.parseBoolean(value);
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // Lookup failures are logged and the cell reads as unchecked instead of the edit
                // failing.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return false;
    }

    @Override
    protected void setValue(Object element, Object value) {
        if (element instanceof AbstractBean) {
            try {
                BeanUtils.setProperty(element, property, (boolean)value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }

    public void setCanEditPredicate(Predicate<Object> predicate) {
        this.canEditPredicate = predicate;
    }
}
