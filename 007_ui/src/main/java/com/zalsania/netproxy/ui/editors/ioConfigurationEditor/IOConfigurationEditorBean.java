/*
 * Adapts an IIOConfiguration for the editor by copying its input and output element lists one way
 * into arrays of element beans. Each array's total byte length is kept up to date and published as
 * a bound property. Totals are recomputed when an array is replaced, and through listeners on each
 * element's count and type when an element changes. The bean disposes itself once the
 * configuration reports "disposed".
 */
package com.zalsania.netproxy.ui.editors.ioConfigurationEditor;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;

public class IOConfigurationEditorBean extends DisposableItem
{

	/**
	 * Property names fired by this bean and observed by the editor's bindings; they must match the
	 * getter names.
	 */
	public static final String PROP_INPUT_ELEMENTS = "inputElements";
	public static final String PROP_OUTPUT_ELEMENTS = "outputElements";
	public static final String PROP_INPUT_LENGTH = "inputLength";
	public static final String PROP_OUTPUT_LENGTH = "outputLength";
	public static final String PROP_NAME = "name";

	protected final IIOConfiguration configuration;

	protected IOConfigurationElemenentBean[] inputElements = new IOConfigurationElemenentBean[0];
	protected int inputLength;
	protected IOConfigurationElemenentBean[] outputElements = new IOConfigurationElemenentBean[0];
	protected int outputLength;
	protected String name;
	protected DataBindingContext bindingContext;

	/**
	 * Recomputes the whole total whenever an element's count or type changes.
	 */
	private PropertyChangeListener inputElementsListener = evt -> setInputLength(getByteLength(inputElements));
	private PropertyChangeListener outputElementsListener = evt -> setOutputLength(getByteLength(outputElements));

	/**
	 * Registered on the configuration's "disposed" property so that this bean's lifetime follows
	 * the model's.
	 */
	protected PropertyChangeListener disposeListener = evt -> dispose();

	public IOConfigurationEditorBean(final IIOConfiguration configuration)
	{
		this.configuration = configuration;
		initDataBinding();
		// The bindings are set up before this listener is added, so dispose always finds a binding
		// context.
		this.configuration.addPropertyChangeListener("disposed", disposeListener);
	}

	public IOConfigurationElemenentBean[] getInputElements()
	{
		return inputElements;
	}

	public void setInputElements(final IOConfigurationElemenentBean[] inputElements)
	{
		final IOConfigurationElemenentBean[] oldElements = this.inputElements;
		final IOConfigurationElemenentBean[] previousInputElements = this.inputElements;
		this.inputElements = inputElements;
		// The array change is fired before the length is recomputed, so observers of inputElements
		// see the new rows before the inputLength update arrives.
		firePropertyChange(PROP_INPUT_ELEMENTS, previousInputElements, inputElements);
		setInputLength(getByteLength(this.inputElements));
		// The recomputing listener is passed along with the old and new arrays, for both count and
		// type, so that later edits to an element still update the total.
		ListenerHelper.refreshListeners(oldElements, this.inputElements, this.inputElementsListener, "count");
		ListenerHelper.refreshListeners(oldElements, this.inputElements, this.inputElementsListener, "type");
	}

	public IOConfigurationElemenentBean[] getOutputElements()
	{
		return outputElements;
	}

	public void setOutputElements(final IOConfigurationElemenentBean[] outputElements)
	{
		final IOConfigurationElemenentBean[] oldElements = this.outputElements;
		final IOConfigurationElemenentBean[] previousOutputElements = this.outputElements;
		this.outputElements = outputElements;
		firePropertyChange(PROP_OUTPUT_ELEMENTS, previousOutputElements, outputElements);
		setOutputLength(getByteLength(this.outputElements));
		ListenerHelper.refreshListeners(oldElements, this.outputElements, this.outputElementsListener, "count");
		ListenerHelper.refreshListeners(oldElements, this.outputElements, this.outputElementsListener, "type");
	}

	public int getInputLength()
	{
		return inputLength;
	}

	private void setInputLength(final int inputLength)
	{
		final Integer oldInputLength = this.inputLength;
		this.inputLength = inputLength;
		firePropertyChange(PROP_INPUT_LENGTH, oldInputLength, inputLength);
	}

	public int getOutputLength()
	{
		return outputLength;
	}

	private void setOutputLength(final int outputLength)
	{
		final Integer oldOutputLength = this.outputLength;
		this.outputLength = outputLength;
		firePropertyChange(PROP_OUTPUT_LENGTH, oldOutputLength, outputLength);
	}

	/**
	 * Sums byte size times count over the elements, and an empty array gives 0. For example, an
	 * element of byte size 2 with count 3 and one of byte size 4 with count 1 give 6 + 4 = 10.
	 */
	private int getByteLength(final IOConfigurationElemenentBean[] elements)
	{
		int byteLength = 0;
		for (final IOConfigurationElemenentBean elem : elements)
		{
			byteLength = byteLength + elem.getType().getByteSize() * elem.getCount();
		}

		return byteLength;
	}

	public void setName(final String name)
	{
		final String oldName = this.name;
		this.name = name;
		firePropertyChange(PROP_NAME, oldName, name);
	}

	public String getName()
	{
		return this.name;
	}

	private void initDataBinding()
	{
		bindingContext = new DataBindingContext();

		final IObservableList thisInputElements = BeanProperties.list(PROP_INPUT_ELEMENTS).observe(this);
		final IObservableList modelInputElements = BeanProperties.list("inputElements").observe(configuration);
		bindElementsList(thisInputElements, modelInputElements);
		final IObservableList thisOutputElements = BeanProperties.list(PROP_OUTPUT_ELEMENTS).observe(this);
		final IObservableList modelOutputElements = BeanProperties.list("outputElements").observe(configuration);
		bindElementsList(thisOutputElements, modelOutputElements);
	}

	/**
	 * Binds one list one way, from configuration to this bean, and POLICY_NEVER keeps edits here
	 * from going back to the model. The converter wraps each IInstanceElement in a newly created
	 * element bean.
	 */
	private void bindElementsList(final IObservableList thisElements, final IObservableList modelElements)
	{
		final UpdateListStrategy modelToTargetInput = new UpdateListStrategy();
		modelToTargetInput.setConverter(new Converter(IInstanceElement.class, IOConfigurationElemenentBean.class)
		{
			@Override
			public Object convert(final Object fromObject)
			{
				final IOConfigurationElemenentBean bean = new IOConfigurationElemenentBean();
				bean.setElement((IInstanceElement) fromObject);
				return bean;
			}
		});
		bindingContext.bindList(thisElements, modelElements, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTargetInput);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// The binding context is disposed inside its validation realm, because the data binding
		// library expects its observables to be used within their realm.
		bindingContext.getValidationRealm().exec(() -> bindingContext.dispose());
		// These are the same calls as in the setters, but with an empty array in place of new
		// elements, made for both lists and both properties.
		ListenerHelper.refreshListeners(inputElements, new Object[0], inputElementsListener, "count");
		ListenerHelper.refreshListeners(inputElements, new Object[0], inputElementsListener, "type");
		ListenerHelper.refreshListeners(outputElements, new Object[0], outputElementsListener, "count");
		ListenerHelper.refreshListeners(outputElements, new Object[0], outputElementsListener, "type");
		this.configuration.removePropertyChangeListener("disposed", disposeListener);
	}

}
