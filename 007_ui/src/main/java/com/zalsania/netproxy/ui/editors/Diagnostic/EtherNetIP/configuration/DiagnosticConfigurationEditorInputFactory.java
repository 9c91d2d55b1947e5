/*
 * Rebuilds a diagnostic configuration editor input from a saved memento. It reads the device model
 * ID that the input's saveState stored and scans the current project's device models for that ID.
 * It wraps the model's diagnostic configuration in a new input when that configuration is an
 * EtherNetIP manager.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class DiagnosticConfigurationEditorInputFactory implements IElementFactory {
	@Inject
	private INetProxyProjectManager projectMngr;

	public DiagnosticConfigurationEditorInputFactory() {
		// Injection runs in the constructor so projectMngr is filled before createElement uses it.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public IAdaptable createElement(IMemento memento) {
		String editorName = memento.getString(DiagnosticConfigurationEditorInput.NAME);
		INetProxyProject project = projectMngr.getProject();

		// Without an open project there is nothing to restore.
		if (project == null) {
			return null;
		}

		for (IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels()) {
			// A missing ID never matches; the first model with the ID whose configuration is an
			// EtherNetIP manager is used.
			if ((editorName != null) && editorName.equals(deviceModel.getID())) {
				IDiagnosticConfiguration diag = deviceModel.getDiagnosticConfiguration();
				if (diag instanceof IEtherNetIPDiagnosticConfigurationManager) {
					IEtherNetIPDiagnosticConfigurationManager mngr = (IEtherNetIPDiagnosticConfigurationManager) diag;
					return new DiagnosticConfigurationEditorInput(mngr);
				}
			}
		}

		// Null when the ID is absent or no model with it has an EtherNetIP manager.
		return null;
	}
}
