/*
 * Edits a boolean bean property through a checkbox cell in a JFace column viewer. Values are read
 * and written by property name with BeanUtils, and only for elements that are AbstractBean
 * instances. Other elements read as false and ignore writes. An optional predicate limits which
 * rows can be edited, and each successful write refreshes the whole viewer.
 */
package com.zalsania.netproxy.shared;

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
  private Logger logger = Logger.getLogger(getClass().getName());

  public CheckedEditingSupport(final ColumnViewer viewer, final String property) {
    super(viewer);
    this.property = property;
  }

  @Override
  protected CellEditor getCellEditor(final Object element) {
    // Created lazily with no parent and then reused for every row.
    if (editor == null) {
      editor = new CheckboxCellEditor(null, SWT.CHECK);
    }
    return editor;
  }

  @Override
  protected boolean canEdit(final Object element) {
    // With no predicate set, every element is editable.
    if (canEditPredicate == null) {
      return true;
    }
    return canEditPredicate.test(element);
  }

  @Override
  protected Object getValue(final Object element) {
    if (element instanceof AbstractBean) {
      try {
        final String value = BeanUtils.getProperty(element, property);
        if (value != null) {
          // BeanUtils returns the property as text, so "true" gives true and any other text gives
          // false. A null property or a reflection failure also ends at false.
          return Boolean.parseBoolean(value);
        }
      } catch (IllegalAccessException | InvocationTargetException |
      NoSuchMethodException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
    return false;
  }

  @Override
  protected void setValue(final Object element, final Object value) {
    if (element instanceof AbstractBean) {
      try {
        // Assumes the value is a Boolean, as the checkbox editor supplies.
        BeanUtils.setProperty(element, property, ((Boolean) value).booleanValue());
        getViewer().refresh();
      } catch (final IllegalAccessException | InvocationTargetException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
  }

  public void setCanEditPredicate(final Predicate<Object> predicate) {
    canEditPredicate = predicate;
  }

}
