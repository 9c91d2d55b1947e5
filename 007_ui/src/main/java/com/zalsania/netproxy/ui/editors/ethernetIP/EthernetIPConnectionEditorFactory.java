/*
 * Rebuilds an EtherNet/IP connection editor input from a saved memento when editors are restored.
 * The constructor injects the project manager from the bundle's Eclipse context. createElement
 * reads a device model ID and a connection name from the memento, finds the device model with that
 * ID in the open project, and returns an input for the first EtherNet/IP configuration there with
 * that name. It returns null when there is no manager, no project or no match.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * A factory to restore the editor during startup
 *
 */
public class EthernetIPConnectionEditorFactory implements IElementFactory {

	/**
	 * Optional, so the field stays null when the context has no manager; createElement checks for
	 * that.
	 */
	@Inject
	@Optional
	private INetProxyProjectManager projectManger;

	/**
	 * Creates a new instance.
	 */
	public EthernetIPConnectionEditorFactory() {
		// The factory is not created by injection, so its fields are injected explicitly from the
		// bundle's context here.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public IAdaptable createElement(IMemento memento) {
		if (projectManger != null) {
			if (projectManger.getProject() != null) {
				// A missing key gives null, and the equals checks below then never match, so the
				// method returns null.
				String deviceModelId = memento
						.getString("com.zalsania.netproxy.ui.editors.EthernetIPConnectionEditor.ConnectionDeviceId"); //$NON-NLS-1$

				String connectionName = memento
						.getString("com.zalsania.netproxy.ui.editors.EthernetIPConnectionEditor.ConnectionName"); //$NON-NLS-1$

				for (IDeviceModel deviceModel : projectManger.getProject().getDeviceModelManager().getDeviceModels()) {
					// Only the first device model with this ID is searched; if it holds no
					// matching connection, the method returns null without checking other models.
					if (deviceModel.getID().equals(deviceModelId)) {
						for (INetworkIOConfiguration networkConf : deviceModel.getNetworkIOConfigurationManager()
								.getConfigurations()) {
							// Configurations of other kinds that share the name are skipped.
							if ((networkConf instanceof IEtherNetIPConnection)
									&& (networkConf.getName().equals(connectionName))) {
								return new EthernetIPConnectionEditorInput((IEtherNetIPConnection) networkConf);
							}
						}
						return null;
					}
				}
				return null;
			}
			return null;
		}
		return null;
	}
}
