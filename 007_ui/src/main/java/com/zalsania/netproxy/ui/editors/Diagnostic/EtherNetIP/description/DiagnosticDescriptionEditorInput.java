/*
 * Editor input that identifies one EtherNetIP diagnostic description manager. Equality and the
 * hash code depend only on the manager, so two inputs for the same manager are equal and the
 * workbench can reuse an editor that is already open. To persist the input, saveState writes the
 * device model ID under the NAME key, and getFactoryId names
 * DiagnosticDescriptionEditorInputFactory, which reads that key back to rebuild the input. The
 * display name and the tooltip are the same text.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class DiagnosticDescriptionEditorInput implements IEditorInput, IPersistableElement {
	/**
	 * Memento key that holds the device model ID; the factory reads the same key.
	 */
	public static final String NAME = "com.zalsania.netproxy.ui.editors.DiagnosticDescription.name"; //$NON-NLS-1$

	private IEtherNetIPDiagnosticDescriptionManager diagnosticDescriptionManager = null;

	public DiagnosticDescriptionEditorInput(final IEtherNetIPDiagnosticDescriptionManager diagnosticDescriptionManager) {
		this.diagnosticDescriptionManager = diagnosticDescriptionManager;
	}


	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") final Class adapter) {
		return null;
	}

	@Override
	public void saveState(final IMemento memento) {
		memento.putString(NAME, diagnosticDescriptionManager.getDeviceModel().getID());
	}

	@Override
	public String getFactoryId() {
		return DiagnosticDescriptionEditorInputFactory.class.getName();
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
		// Formats as the editor name followed by the device variant in parentheses.
		return String.format("%s (%s)", DiagnosticDescriptionEditorMessages.EDITOR_NAME, //$NON-NLS-1$
				diagnosticDescriptionManager.getDeviceModel().getVariantName());
	}

	@Override
	public IPersistableElement getPersistable() {
		return this;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public int hashCode() {
		// With a null manager the term is 0, so the hash is 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((diagnosticDescriptionManager == null) ? 0 : diagnosticDescriptionManager.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so instances of a subclass are never equal to this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DiagnosticDescriptionEditorInput other = (DiagnosticDescriptionEditorInput) obj;
		if (diagnosticDescriptionManager == null) {
			if (other.diagnosticDescriptionManager != null) {
				return false;
			}
		} else if (!diagnosticDescriptionManager.equals(other.diagnosticDescriptionManager)) {
			return false;
		}
		return true;
	}


	public IEtherNetIPDiagnosticDescriptionManager getDiagnosticDescriptionManager() {
		return diagnosticDescriptionManager;
	}

}
