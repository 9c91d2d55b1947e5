/*
 * Binds one shared cell editor to an element property through two caller-supplied value
 * properties, one observing the cell editor and one observing the row element. Editing is allowed
 * for every element unless a predicate has been set.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import java.util.function.Predicate;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;

public class NetProxySimpleObserValueEditingSupport extends ObservableValueEditingSupport
{
	/**
	 * Property observed on the cell editor itself, not on its inner control.
	 */
	private IValueProperty cellEditorProperty;
	private IValueProperty elementProperty;
	private CellEditor cellEditor;
	private Predicate<Object> canEditPredicate;
	
	/**
	 * Creates a new instance of this class.
	 */
	public NetProxySimpleObserValueEditingSupport(ColumnViewer viewer, DataBindingContext dbc, CellEditor cellEditor, IValueProperty cellEditorProperty,
			IValueProperty elementProperty)
	{
		super(viewer, dbc);
		this.cellEditor = cellEditor;
		this.cellEditorProperty = cellEditorProperty;
		this.elementProperty = elementProperty;
	}
	
	@Override
	protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor)
	{
		// Unlike NetProxyObservableValueEditingSupport, it sets no update policy, validators or
		// converters.
		return cellEditorProperty.observe(cellEditor);
	}

	@Override
	protected IObservableValue doCreateElementObservable(Object element, ViewerCell cell)
	{
		return elementProperty.observe(element);
	}
	
	@Override
	protected CellEditor getCellEditor(Object element)
	{
		return cellEditor;
	}

	@Override
	protected boolean canEdit(Object element) 
	{
		// With no predicate, every element is editable, rather than following the base class.
		if(canEditPredicate == null)
			return true;
		else
			return canEditPredicate.test(element);
	}

	public void setCanEditPredicate(Predicate<Object> predicate)
	{
		this.canEditPredicate = predicate;
	}
}
