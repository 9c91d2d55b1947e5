/*
 * Wraps one diagnostic description as a bindable bean with two string properties for the editor.
 * elementValue is filled one way from the description's value through
 * DiagnosticElValueToStringConverter. description is bound both ways to the description's own
 * description property. setCoreElement disposes the previous binding context, swaps the
 * description and rebuilds the bindings, so an element is bound to at most one description at a
 * time.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description.viewModel;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters.DiagnosticElValueToStringConverter;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class DiagnosticDescriptionElement extends DisposableItem {

	public static final String PROP_ELEMENT = "coreElement";
	public static final String PROP_ELEMENT_VALUE = "elementValue";
	public static final String PROP_DESCRIPTION = "description";

	/**
	 * Created lazily in initBinding and set back to null by removeCurrentBinding; null means no
	 * bindings are active.
	 */
	private DataBindingContext context;

	/**
	 * Binding to the actual Core model
	 */
	private IEtherNetIPDiagnosticDescription coreElement;

	/**
	 * temporary element used for binding
	 */
	private String elementValue = "";

	/**
	 * temporary element used for binding
	 */
	private String description = "";

	@Override
	public void dispose() {
		super.dispose();
		removeCurrentBinding();
	}

	/**
	 * @return the coreElement
	 */
	public IEtherNetIPDiagnosticDescription getCoreElement() {
		return coreElement;
	}

	/**
	 * @param newValue the coreElement to set
	 */
	public void setCoreElement(IEtherNetIPDiagnosticDescription newValue) {
		// Old bindings go first, so the previous description is no longer linked to this bean when
		// the new one is bound.
		removeCurrentBinding();
		var currentValue = coreElement;
		coreElement = newValue;
		firePropertyChange(PROP_ELEMENT, currentValue, newValue);
		initBinding();
	}

	/**
	 * @return the elementValue
	 */
	public String getElementValue() {
		return elementValue;
	}

	/**
	 * @param newValue the elementValue to set
	 */
	public void setElementValue(String newValue) {
		var currentValue = this.elementValue;
		this.elementValue = newValue;
		firePropertyChange(PROP_ELEMENT_VALUE, currentValue, newValue);
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param newValue the description to set
	 */
	public void setDescription(String newValue) {
		var currentValue = this.description;
		this.description = newValue;
		firePropertyChange(PROP_DESCRIPTION, currentValue, newValue);
	}

	private void initBinding() {
		// A null description leaves no bindings, so after setCoreElement(null) both strings keep
		// their last values.
		if (coreElement == null) {
			return;
		}

		if (context == null) {
			context = new DataBindingContext();
		}

		IObservableValue valueThisElementValue = BeanProperties.value(PROP_ELEMENT_VALUE).observe(this);

		IObservableValue valueCoreElementValue = BeanProperties
				.value("value").observe(coreElement);

		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(new DiagnosticElValueToStringConverter());
		// POLICY_NEVER on target-to-model means that changing elementValue here never changes the
		// description's value.
		context.bindValue(valueThisElementValue, valueCoreElementValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), modelToTarget);

		IObservableValue valueThisDescription = BeanProperties.value(PROP_DESCRIPTION).observe(this);
		IObservableValue valueCoreDescription = BeanProperties
				.value("description").observe(coreElement);
		// Default strategies in both directions, so setDescription updates the description and
		// changes to the description update this bean.
		context.bindValue(valueThisDescription, valueCoreDescription);
	}

	private void removeCurrentBinding() {
		if (context == null) {
			return;
		}
		// The context is captured in a local because the field is nulled right after exec, which
		// may run the disposal later instead of at once.
		DataBindingContext oldContext = context;
		oldContext.getValidationRealm().exec(() -> {
			oldContext.dispose();
		});
		context = null;
	}
}
