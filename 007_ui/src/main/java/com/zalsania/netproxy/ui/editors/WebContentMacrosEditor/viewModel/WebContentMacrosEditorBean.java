/*
 * View model for the macros editor: it holds the array of row beans, the current selection and a
 * canRemove flag, and each setter fires a property change. The binding context built in the
 * constructor keeps the elements array in step with the core manager's "macross" list, converting
 * row beans to core objects in one direction and core objects to new row beans in the other.
 * addElement and removeCurrentSelection build a new array and pass it through setElements, so the
 * change reaches the core model through that binding.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel;

import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;

public class WebContentMacrosEditorBean extends DisposableItem {

	public static final String PROP_ELEMENTS = "elements";
	/**
	 * Starts as an empty array and is replaced as a whole rather than changed in place, so every
	 * change goes through setElements and fires an event.
	 */
	private WebContentMacrosElementBean[] elements = new WebContentMacrosElementBean[0];

	public static final String PROP_CURRENT_SELECTIONS = "currentSelections";
	/**
	 * Null until setCurrentSelections is first called; removeCurrentSelection needs it to hold at
	 * least one element.
	 */
	private List<WebContentMacrosElementBean> currentSelections;

	public static final String PROP_CAN_REMOVE = "canRemove";
	private boolean canRemove;

	private IWebContentMacrosManager coreModel;

	/** Data binding context */
	private DataBindingContext m_bindingContext;

	/**
	 * Constructor
	 * 
	 * @param webContentMacrosManager core model
	 */
	public WebContentMacrosEditorBean(IWebContentMacrosManager webContentMacrosManager) {
		this.coreModel = webContentMacrosManager;
		// By default bindList copies the model list to the target when the binding is made, so
		// elements is filled from the core manager here.
		m_bindingContext = initDataBinding();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The binding context is disposed inside its validation realm before the row beans are
		// disposed.
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());
		for (WebContentMacrosElementBean element : elements) {
			element.dispose();
		}
	}

	public WebContentMacrosElementBean[] getElements() {
		return elements;
	}

	public void setElements(WebContentMacrosElementBean[] elements) {
		WebContentMacrosElementBean[] oldElements = this.elements;
		this.elements = elements;
		firePropertyChange(PROP_ELEMENTS, oldElements, elements);
	}

	public List<WebContentMacrosElementBean> getCurrentSelections() {
		return currentSelections;
	}

	public void setCurrentSelections(List<WebContentMacrosElementBean> currentSelections) {
		List<WebContentMacrosElementBean> oldCurrentSelections = this.currentSelections;
		this.currentSelections = currentSelections;
		firePropertyChange(PROP_CURRENT_SELECTIONS, oldCurrentSelections, this.currentSelections);
		// canRemove follows the selection: true when at least one row is selected.
		setCanRemove(this.currentSelections.size() > 0);
	}

	public boolean isCanRemove() {
		return canRemove;
	}

	/**
	 * Setter
	 * 
	 * @param canRemove
	 */
	public void setCanRemove(boolean canRemove) {
		Boolean oldCanRemove = this.canRemove;
		this.canRemove = canRemove;
		firePropertyChange(PROP_CAN_REMOVE, oldCanRemove, this.canRemove);
	}

	/**
	 * Adds new element to the list of macross
	 */
	public void addElement() {
		List<WebContentMacrosElementBean> newList = new ArrayList<>(Arrays.asList(elements));
		WebContentMacrosElementBean newElement = new WebContentMacrosElementBean();
		// The default name uses the count plus one, so with 2 rows the new one is "%Macro_3%"
		// ("%%" in the format is a literal percent sign). It is not checked against existing
		// names.
		newElement.setMacros(String.format("%%Macro_%s%%", elements.length + 1));
		newElement.setExpandsTo("<type text here>");
		newList.add(newElement);
		// A new array is passed so old and new values differ, the change event fires and the
		// binding pushes the new row to the core list.
		setElements(newList.toArray(new WebContentMacrosElementBean[newList.size()]));
	}

	/**
	 * Removes all current selections
	 */
	public void removeCurrentSelection() {
		List<WebContentMacrosElementBean> newList = new ArrayList<>(Arrays.asList(elements));
		// The first selected row's position is taken before removal so a row near it can be
		// selected afterwards.
		int index = newList.indexOf(currentSelections.get(0));
		newList.removeAll(currentSelections);
		setElements(newList.toArray(new WebContentMacrosElementBean[newList.size()]));
		// When every row is removed, the selection is left as it was.
		if (newList.size() > 0) {
			// With rows [a, b, c] and selection [b], index 1 leads to c in [a, c]; with selection
			// [c], index 2 is past the end of [a, b], so the last row b is chosen.
			WebContentMacrosElementBean element = index == -1 || index > newList.size() - 1 ? newList.get(newList.size() - 1) : newList.get(index);
			List<WebContentMacrosElementBean> newSelection = new ArrayList<>();
			newSelection.add(element);
			setCurrentSelections(newSelection);
		}
	}

	/**
	 * Getter for the core model
	 * 
	 * @return core model
	 */
	public IWebContentMacrosManager getCoreModel() {
		return coreModel;
	}

	private DataBindingContext initDataBinding() {
		DataBindingContext context = new DataBindingContext();
		IObservableList thisElements = BeanProperties.list(PROP_ELEMENTS).observe(this);
		// "macross" is the core manager's list property that the editor's rows mirror.
		IObservableList modelElements = BeanProperties.list("macross").observe(coreModel);

		// Both strategies use POLICY_UPDATE, so any change on either side is copied across at once
		// through the matching converter.
		UpdateListStrategy targetToModel = new UpdateListStrategy(UpdateListStrategy.POLICY_UPDATE);
		targetToModel.setConverter(new BeanToWebContentMacros());

		UpdateListStrategy modelToTarget = new UpdateListStrategy(UpdateListStrategy.POLICY_UPDATE);
		modelToTarget.setConverter(new WebContentMacrosToBean());

		context.bindList(thisElements, modelElements, targetToModel, modelToTarget);
		return context;
	}
}
