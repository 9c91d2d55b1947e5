/*
 * Rebuilds a DiagnosticDescriptionEditorInput from a saved memento by searching the current
 * project's device models for the ID stored under DiagnosticDescriptionEditorInput.NAME. The
 * constructor fills the project manager field through context injection, so that field is set
 * before createElement can run.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class DiagnosticDescriptionEditorInputFactory implements IElementFactory {

	@Inject
	private INetProxyProjectManager projectMngr;

	public DiagnosticDescriptionEditorInputFactory() {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public IAdaptable createElement(final IMemento memento) {
		final String editorName = memento.getString(DiagnosticDescriptionEditorInput.NAME);
		// With no open project there is nothing to look up, and the method returns null.
		final INetProxyProject project = projectMngr.getProject();
		if (project == null) {
			return null;
		}

		IAdaptable retVal = null;
		// The loop does not stop at the first match, so if several models share the ID, the last
		// suitable one wins. The result stays null if the key is missing, no ID matches, or no
		// matching model has an EtherNetIP configuration.
		for (final IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels()) {
			if (editorName != null && editorName.equals(deviceModel.getID())) {

				final IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();
				if (diag != null && diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
					final IEtherNetIPDiagnosticDescriptionManager mngr = ((IEtherNetIPDiagnosticDescriptionManager) diag);

					retVal = new DiagnosticDescriptionEditorInput(mngr);
				}
			}

		}

		return retVal;
	}

}
