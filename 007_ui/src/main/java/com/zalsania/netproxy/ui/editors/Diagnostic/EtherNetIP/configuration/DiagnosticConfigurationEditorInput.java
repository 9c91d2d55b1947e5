/*
 * Wraps one EtherNetIP diagnostic configuration manager as the input of an Eclipse editor and lets
 * the workbench persist it. saveState writes only the owning device model's ID under the NAME key.
 * getFactoryId points the workbench at the factory that turns that ID back into an input. Equality
 * and hash code depend only on the manager, so two inputs built for the same manager count as the
 * same input.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class DiagnosticConfigurationEditorInput implements IEditorInput, IPersistableElement {
	// Properties
	public static final String NAME = "com.zalsania.netproxy.ui.editors.DiagnosticConfiguration.name"; //$NON-NLS-1$

	// Diagnostic configuration manager of the device model
	private IEtherNetIPDiagnosticConfigurationManager diagnosticConfigManager;

	/**
	 * Default constructor
	 *
	 * @param diagnosticConfigManager
	 *            Diagnostic configuration manager edited by this input
	 */
	public DiagnosticConfigurationEditorInput(IEtherNetIPDiagnosticConfigurationManager diagnosticConfigManager) {
		this.diagnosticConfigManager = diagnosticConfigManager;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}

	@Override
	public void saveState(IMemento memento) {
		// Only the ID is stored, so restoring needs a device model with that ID in the project
		// that is open at that time.
		memento.putString(DiagnosticConfigurationEditorInput.NAME, this.diagnosticConfigManager.getDeviceModel().getID());
	}

	@Override
	public String getFactoryId() {
		// Must name the class whose createElement reads the NAME key back.
		return DiagnosticConfigurationEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		// The title is the localized editor name followed by the device variant in parentheses;
		// for example, name "Diagnosis" and variant "A" give "Diagnosis (A)".
		return String.format("%s (%s)", DiagnosticConfigurationEditorMessages.EDITOR_NAME, //$NON-NLS-1$
				diagnosticConfigManager.getDeviceModel().getVariantName());
	}

	@Override
	public IPersistableElement getPersistable() {
		// Returning itself makes saveState and getFactoryId the persistence hooks for this input.
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Kept consistent with equals: both use only the manager, and a null manager hashes to 0.
		result = prime * result + ((diagnosticConfigManager == null) ? 0 : diagnosticConfigManager.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DiagnosticConfigurationEditorInput other = (DiagnosticConfigurationEditorInput) obj;
		if (diagnosticConfigManager == null) {
			if (other.diagnosticConfigManager != null)
				return false;
		} else if (!diagnosticConfigManager.equals(other.diagnosticConfigManager))
			return false;
		return true;
	}

	/**
	 * Get diagnostic manager
	 *
	 * @return diagnostic manager of type IEtherNetIPDiagnosticConfigurationManager
	 */
	public IEtherNetIPDiagnosticConfigurationManager getDiagnosticConfigManager() {
		return this.diagnosticConfigManager;
	}
}
