/*
 * Connects one shared cell editor to a property of the edited row element through JFace data
 * binding, with optional per-element validators, converters, verify listeners and edit permission
 * supplied by setters. The viewer first calls getCellEditor, which swaps the verify listener on
 * the editor's text control for the new element. Then the base class creates the widget
 * observable, creates the element observable and binds them, in that order.
 * doCreateElementObservable records the element in currentElement, and createBinding reads it to
 * ask the providers for that element's validators and converters. When a decoration position is
 * given, validation status is drawn on the control until the model observable is disposed.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import java.util.function.Predicate;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.DisposeEvent;
import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Editing support for cell editing using observable values. 
 */
public class NetProxyObservableValueEditingSupport extends ObservableValueEditingSupport
{
	/**
	 * Context that createBinding registers each new binding in.
	 */
	private DataBindingContext dbc;
	
	/**
	 * The current cell editor.
	 */
	protected CellEditor cellEditor;
	
	/**
	 * The element property.
	 */
	protected final IValueProperty elementProperty;
	
	/**
	 * The property of the text control. Needed for updating the attributes of the control properly.
	 */
	protected final IValueProperty textControlProperty; 
	

	/**
	 * SWT.NONE means no control decoration is created for bindings.
	 */
	private int decorationPosition = SWT.NONE;	
	private ControlDecorationSupport currentDecorationSupport;
	/**
	 * Optional; while null, createBinding sets no validators on the target-to-model strategy.
	 */
	protected IValidatorProvider validatorProvider;
	/**
	 * Optional; while null, both strategies keep their default converters.
	 */
	protected IConverterProvider converterProvider;
	/**
	 * Optional; while null, canEdit defers to the base class.
	 */
	protected Predicate<Object> canEditPredicate;
	
	/**
	 * Optional; while null, getCellEditor leaves the control's verify listeners untouched.
	 */
	protected IVerifyListenerProvider verifyListenerProvider;
	
	
	/**
	 * The current element which is edited.
	 */
	protected Object currentElement;
	
	
	/**
	 * Last listener this class added to the control, kept so it can be removed before the next
	 * element's listener is added.
	 */
	protected VerifyListener verifyListener;
	
	/**
	 * widgetProperty must yield the editor's Text or StyledText control, and the same cellEditor
	 * instance is returned for every element.
	 */
	public NetProxyObservableValueEditingSupport(ColumnViewer viewer, DataBindingContext dbc, CellEditor cellEditor, IValueProperty elementProperty,
			IValueProperty widgetProperty, int decorationPosition)
	{
		super(viewer, dbc);

		this.dbc = dbc;
		this.elementProperty = elementProperty;
		this.textControlProperty = widgetProperty;
		this.cellEditor = cellEditor;
		this.decorationPosition = decorationPosition;
	}
	
	@Override
	protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor)
	{
		// Observes the control's text on every Modify event, so the target value follows each
		// keystroke rather than only focus loss.
		return WidgetProperties.text(SWT.Modify).observe(textControlProperty.getValue(cellEditor));
	}

	@Override
	protected IObservableValue doCreateElementObservable(Object element, ViewerCell cell)
	{
		// Recorded here because createBinding, which runs right after this, has no element
		// parameter.
		currentElement = element;
		return elementProperty.observe(element);
	}
	
	@Override
	protected CellEditor getCellEditor(Object element)
	{
		if (verifyListenerProvider != null)
		{
			Object control = textControlProperty.getValue(cellEditor);
			// The previous element's listener is removed first, so only the current element's
			// listener from this class stays on the shared control.
			if (verifyListener != null)
			{
				if (control instanceof Text)
					((Text)control).removeVerifyListener(verifyListener);
				else if (control instanceof StyledText)
					((StyledText)control).removeVerifyListener(verifyListener);
			}
			verifyListener = verifyListenerProvider.getVerifyListener(element);
            // If the control is neither Text nor StyledText, no listener is added, yet the
            // provider's listener is still stored.
            if (control instanceof Text)
            	((Text)control).addVerifyListener(verifyListener);
            else if (control instanceof StyledText)
            	((StyledText)control).addVerifyListener(verifyListener);
		}
		return cellEditor;
	}

	@Override
	protected Binding createBinding(IObservableValue target, IObservableValue model)
	{
		// POLICY_CONVERT converts and validates typed text but writes the model only when the
		// binding is explicitly told to update it.
		UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy(UpdateValueStrategy.POLICY_CONVERT);
		// POLICY_UPDATE pushes model changes into the editor at once.
		UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy(UpdateValueStrategy.POLICY_UPDATE);

		if (validatorProvider != null) 
		{
			// All three stages are asked for the element recorded by doCreateElementObservable.
			targetToModelStrategy.setAfterGetValidator(validatorProvider.getAfterGetValidator(currentElement));
			targetToModelStrategy.setAfterConvertValidator(validatorProvider.getAfterConvertValidator(currentElement));
			targetToModelStrategy.setBeforeSetValidator(validatorProvider.getBeforeSetValidator(currentElement));
		}
		
		if (converterProvider != null)
		{
			targetToModelStrategy.setConverter(converterProvider.getTargetToModelConverter(currentElement));
			modelToTargetStrategy.setConverter(converterProvider.getModelToTargetConverter(currentElement));
		}
		
		Binding binding = dbc.bindValue(target, model, targetToModelStrategy, modelToTargetStrategy);

		// Decoration needed?
		if (decorationPosition != SWT.NONE)
		{
			// Draws the binding's validation status next to the control at the configured
			// position.
			currentDecorationSupport = ControlDecorationSupport.create(binding, decorationPosition);

			// Ties the decoration's lifetime to the model observable; the listener also removes
			// itself.
			model.addDisposeListener(new IDisposeListener()
			{
				@Override
				public void handleDispose(DisposeEvent event)
				{
					currentDecorationSupport.dispose();
					model.removeDisposeListener(this);
				}
			});
		}

		return binding;
	}

	@Override
	protected boolean canEdit(Object element) 
	{
		if(canEditPredicate == null)
			return super.canEdit(element);
		else
			return canEditPredicate.test(element);
	}

	/**
	 * Read by createBinding, so it affects bindings created after this call.
	 */
	public void setValidatorProvider(IValidatorProvider validatorProvider)
	{
		this.validatorProvider = validatorProvider;
	}

	public void setConverterProvider(IConverterProvider converterProvider)
	{
		this.converterProvider = converterProvider;
	}
	
	public void setCanEditPredicate(Predicate<Object> predicate)
	{
		this.canEditPredicate = predicate;
	}
	

	public void setVerifyListenerProvider(IVerifyListenerProvider verifyListnerProvider)
	{
		this.verifyListenerProvider = verifyListnerProvider;
	}
	
}
