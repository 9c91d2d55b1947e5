/*
 * Backing object for the alarms editor: it holds the element array, the current selection and the
 * remove-enabled flag as bound properties and keeps the element array in step with the model's
 * diagElements value. The binding is made in the constructor and converts arrays in both
 * directions, so the array starts out filled from the model and each new array set here is written
 * back. When the model's disposed property changes the bean disposes itself, which unbinds and
 * disposes every element bean.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.profinet.alarms.converters.ModelToTargetAlarmsElementArrayConverter;
import com.zalsania.netproxy.ui.editors.profinet.alarms.converters.TargetToModelAlarmsElementArrayConverter;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ProfinetAlarmsEditorBean extends DisposableItem {

	public static final String PROP_ELEMENTS = "elements";
	public static final String PROP_SELECTED_ELEMENTS = "selectedElements";
	public static final String PROP_REMOVE_ENABLED = "removeEnabled";
	
	private IProfinetAlarms model;
	
	private ProfinetAlarmsElementBean[] elements = new ProfinetAlarmsElementBean[] {};
	private ProfinetAlarmsElementBean[] selectedElements = new ProfinetAlarmsElementBean[] {};
	private boolean removeEnabled = false;
	
	private PropertyChangeListener disposeListener = evt -> dispose();
	
	private DataBindingContext m_bindingContext;
	
	public ProfinetAlarmsEditorBean(IProfinetAlarms model) {
		this.model = model;
		bind();
	}

	private void bind() {
		this.model.addPropertyChangeListener("disposed", disposeListener);
		
		m_bindingContext = new DataBindingContext();
		
		IObservableValue modelElements = BeanProperties.value("diagElements").observe(model);
		IObservableValue thisElements = BeanProperties.value(ProfinetAlarmsEditorBean.PROP_ELEMENTS).observe(this);
		
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		targetToModel.setConverter(new TargetToModelAlarmsElementArrayConverter());

		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(new ModelToTargetAlarmsElementArrayConverter());

		// This bean's elements is the target and diagElements the model; creating the binding
		// copies the model value into elements at once.
		m_bindingContext.bindValue(thisElements, modelElements, targetToModel, modelToTarget);

	}
	
	private void undbind() {
		this.model.removePropertyChangeListener("disposed", disposeListener);
		
		// Disposal of the context is deferred to its validation realm instead of running inline on
		// the calling thread.
		m_bindingContext.getValidationRealm().asyncExec(() -> m_bindingContext.dispose());
		
		// Element beans are owned here, so each one is disposed along with the bean.
		for (ProfinetAlarmsElementBean element : elements) {
			element.dispose();
		}
	}

	@Override
	public void dispose() {
		undbind();
		super.dispose();
	}
	
	// ------------------ elements ------------------
	public ProfinetAlarmsElementBean[] getElements() {
		return elements;
	}

	/**
	 * Callers pass a new array; arrays compare by identity, so the change event fires even when
	 * the contents are equal.
	 */
	public void setElements(ProfinetAlarmsElementBean[] elements) {
		ProfinetAlarmsElementBean[] oldElements = this.elements;
		this.elements = elements;
		firePropertyChange(PROP_ELEMENTS, oldElements, elements);
	}

	// ------------------ selectedElements ------------------
	public ProfinetAlarmsElementBean[] getSelectedElements() {
		return selectedElements;
	}

	public void setSelectedElements(ProfinetAlarmsElementBean[] selectedElements) {
		ProfinetAlarmsElementBean[] oldSelectedElements = this.selectedElements;
		this.selectedElements = selectedElements;
		firePropertyChange(PROP_SELECTED_ELEMENTS, oldSelectedElements, selectedElements);
		// True only while at least one element is selected, which is what enables the remove
		// button.
		setRemoveEnabled(this.selectedElements.length > 0);
	}
	
	// ------------------ removeEnabled ------------------
	public boolean isRemoveEnabled() {
		return removeEnabled;
	}

	public void setRemoveEnabled(boolean enabled) {
		Boolean oldValue = removeEnabled;
		removeEnabled = enabled;
		firePropertyChange(PROP_REMOVE_ENABLED, oldValue, enabled);
	}

}
