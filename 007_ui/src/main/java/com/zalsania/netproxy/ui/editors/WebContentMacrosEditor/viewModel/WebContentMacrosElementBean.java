/*
 * View model for one macro row: its name, its expansion, its validation error and a valid flag
 * derived from that error, each firing a property change. When setCoreModel attaches a core macro
 * object, the name, expansion and error are bound two-way to that object's properties of the same
 * names, and the row listens for the object's "disposed" event to dispose itself. Attaching a new
 * core object first tears down the binding and listener for the old one.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.convertion.IWebContentMacrosConvertable;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class WebContentMacrosElementBean extends DisposableItem implements IWebContentMacrosConvertable {

	public static final String PROP_MODEL = "coreModel";
	public static final String PROP_MACROS = "macros";
	public static final String PROP_EXPANDS_TO = "expandsTo";
	public static final String PROP_MACROS_ERROR = "macrosError";
	public static final String PROP_VALID = "valid";

	private DataBindingContext bindingContext;

	private IWebContentMacros coreModel;
	private String macros;
	private String expandsTo;
	private ValidationResult macrosError;
	private boolean valid;

	/**
	 * Kept in a field so the same listener instance can be removed from the core object later.
	 */
	private PropertyChangeListener disposeListener = evt -> dispose();

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		super.dispose();
		removeBinding();
	}

	/** {@inheritDoc} */
	public IWebContentMacros getCoreModel() {
		return coreModel;
	}

	/** {@inheritDoc} */
	public void setCoreModel(IWebContentMacros coreModel) {
		// Unbinding must come before the field is replaced, because removeBinding removes the
		// listener from the current coreModel.
		removeBinding();
		IWebContentMacros oldCoreModel = this.coreModel;
		this.coreModel = coreModel;
		firePropertyChange(PROP_MODEL, oldCoreModel, this.coreModel);
		initBinding();
	}

	/** {@inheritDoc} */
	public String getMacros() {
		return macros;
	}

	/** {@inheritDoc} */
	public void setMacros(String macros) {
		String oldMacros = this.macros;
		this.macros = macros;
		firePropertyChange(PROP_MACROS, oldMacros, this.macros);
	}

	/** {@inheritDoc} */
	public String getExpandsTo() {
		return expandsTo;
	}

	/** {@inheritDoc} */
	public void setExpandsTo(String expandsTo) {
		String oldExpandsTo = this.expandsTo;
		this.expandsTo = expandsTo;
		firePropertyChange(PROP_EXPANDS_TO, oldExpandsTo, this.expandsTo);
	}

	/**
	 * Getter
	 * 
	 * @return validation result
	 */
	public ValidationResult getMacrosError() {
		return macrosError;
	}

	/**
	 * Setter
	 * 
	 * @param macrosError validation result
	 */
	public void setMacrosError(ValidationResult macrosError) {
		ValidationResult oldMacrosError = this.macrosError;
		this.macrosError = macrosError;
		firePropertyChange(PROP_MACROS_ERROR, oldMacrosError, this.macrosError);
		// valid is derived here: true when there is no error or the error reports ok.
		setValid(this.macrosError == null || this.macrosError.isOk());
	}

	/** {@inheritDoc} */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Private, so valid only changes through setMacrosError.
	 */
	private void setValid(boolean valid) {
		Boolean oldValid = this.valid;
		this.valid = valid;
		firePropertyChange(PROP_VALID, oldValid, valid);
	}

	private void initBinding() {
		if (coreModel != null) {
			coreModel.addPropertyChangeListener("disposed", disposeListener);
		}
		// bindValue copies the model value to the target by default when the binding is made, so
		// the row first takes the core object's values.
		bindingContext = new DataBindingContext();
		bind(bindingContext, this, coreModel, PROP_MACROS, "macros");
		bind(bindingContext, this, coreModel, PROP_EXPANDS_TO, "expandsTo");
		bind(bindingContext, this, coreModel, PROP_MACROS_ERROR, "macrosError");
	}

	private void removeBinding() {
		if (coreModel != null) {
			coreModel.removePropertyChangeListener("disposed", disposeListener);
		}
		if (bindingContext != null) {
			DataBindingContext oldBindingContext = bindingContext;
			// The context is copied to a local variable so the lambda disposes the old context
			// even though the field is set to null next; disposal runs in the context's own realm.
			oldBindingContext.getValidationRealm().exec(() -> oldBindingContext.dispose());
			bindingContext = null;
		}
	}

	private void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty, String modelProperty) {
		IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
		IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);
		// Null strategies give the default two-way updates with no converters, so values pass
		// unchanged in both directions.
		bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
	}

}
