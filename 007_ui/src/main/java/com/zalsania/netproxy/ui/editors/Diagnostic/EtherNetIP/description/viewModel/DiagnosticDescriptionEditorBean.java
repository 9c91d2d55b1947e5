/*
 * Mirrors the description manager's descriptions list into an array of
 * DiagnosticDescriptionElement view models, and removes descriptions that no configuration uses.
 * The constructor binds the elements property one way from the manager's descriptions. Model
 * changes therefore reach setElements as freshly converted elements, and edits here never flow
 * back. setElements disposes any element dropped from the array. removeUnused writes a filtered
 * list back through setDescriptions instead of editing elements directly.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description.viewModel;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;

public class DiagnosticDescriptionEditorBean extends DisposableItem {

	/**
	 * Bean property name; it matches the "elements" string observed in initDataBinding.
	 */
	public static final String PROP_ELEMENTS = "elements";

	private IEtherNetIPDiagnosticDescriptionManager coreModel;

	private DataBindingContext m_bindingContext;

	private DiagnosticDescriptionElement[] elements = {};

	public DiagnosticDescriptionEditorBean(IEtherNetIPDiagnosticDescriptionManager diagnosticDescriptionManager) {
		coreModel = diagnosticDescriptionManager;
		m_bindingContext = initDataBinding();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The context is disposed through its validation realm's exec, so the teardown runs in the
		// realm that owns its observables, before the remaining elements are disposed.
		m_bindingContext.getValidationRealm().exec(() -> {
			m_bindingContext.dispose();
		});
		for (DiagnosticDescriptionElement element : elements) {
			element.dispose();
		}
	}

	/**
	 * @return the coreModel
	 */
	public IEtherNetIPDiagnosticDescriptionManager getCoreModel() {
		return coreModel;
	}

	public DiagnosticDescriptionElement[] getElements() {
		return elements;
	}

	public void setElements(DiagnosticDescriptionElement[] newValue) {
		var currentValue = elements;
		elements = newValue;
		// The change is announced before any old element is disposed. An old element survives only
		// if the same element appears in the new array, checked with equals via contains. A null
		// array disposes every old element.
		firePropertyChange(PROP_ELEMENTS, currentValue, newValue);
		for (DiagnosticDescriptionElement element : currentValue) {
			if (newValue == null || !Arrays.asList(newValue).contains(element)) {
				element.dispose();
			}
		}
	}

	public void removeUnused() {
		List<Object> allElementValues = new ArrayList<>();
		var checkList = new ArrayList<DiagnosticDescriptionElement>(Arrays.asList(elements));
		var forRemove = new ArrayList<IEtherNetIPDiagnosticDescription>();

		// Collects the first entry of each configured bit element's value array and skips bit
		// elements without a value. A description is kept only if the first entry of its own value
		// matches one of these. For example, with used entries {3, 7}, a description whose value
		// starts with 5 is removed.
		for (IEtherNetIPDiagnosticConfiguration config : (IEtherNetIPDiagnosticConfiguration[]) coreModel
				.getConfigurationManager().getDiagElements()) {
			for (IEtherNetIPDiagnosticBitElement diagnosticBitElement : config.getElements()) {
				if (diagnosticBitElement.getValue() != null) {
					allElementValues.add(diagnosticBitElement.getValue().getValue()[0]);
				}
			}
		}

		for (var checkElement : checkList) {
			if (!allElementValues.contains(checkElement.getCoreElement().getValue().getValue()[0])) {
				forRemove.add(checkElement.getCoreElement());
			}
		}

		// With nothing to remove, the manager is left untouched and setDescriptions is not called.
		if (forRemove.size() == 0) {
			return;
		}

		var allDiagnosticCodes = new ArrayList<>(Arrays.asList(coreModel.getDescriptions()));
		allDiagnosticCodes.removeAll(forRemove);

		coreModel.setDescriptions(allDiagnosticCodes.toArray(new IEtherNetIPDiagnosticDescription[0]));
	}

	private DataBindingContext initDataBinding() {
		DataBindingContext context = new DataBindingContext();
		IObservableList thisElements = BeanProperties.list("elements").observe(this);
		IObservableList modelElements = BeanProperties.list("descriptions").observe(coreModel);

		UpdateListStrategy modelToTarget = new UpdateListStrategy();
		modelToTarget.setConverter(new DiagnosticDescriptionToBean());
		// Target-to-model uses POLICY_NEVER, so only model-to-target updates run, and
		// DiagnosticDescriptionToBean wraps each description on the way.
		context.bindList(thisElements, modelElements, new UpdateListStrategy(UpdateListStrategy.POLICY_NEVER), modelToTarget);
		return context;
	}
}
