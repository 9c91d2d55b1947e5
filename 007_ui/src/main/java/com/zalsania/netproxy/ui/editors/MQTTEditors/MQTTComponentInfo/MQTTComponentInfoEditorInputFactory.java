/*
 * Rebuilds an MQTTComponentInfoEditorInput from a saved memento. The constructor fills projectMngr
 * by injection from the bundle's Eclipse context, so the field is null until that call ends.
 * createElement finds the first device model in the current project whose ID equals the stored
 * string. It returns null if there is no project, no stored ID, no match, or the match has no MQTT
 * manager.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class MQTTComponentInfoEditorInputFactory implements IElementFactory {

	@Inject
	private INetProxyProjectManager projectMngr;

	public MQTTComponentInfoEditorInputFactory() {
		IEclipseContext ctx = DIUtils.getEclipseContextFromBundleContext(this.getClass());
		ContextInjectionFactory.inject(this, ctx);
	}

	@Override
	public IAdaptable createElement(IMemento memento) {
		String editorName = memento.getString(MQTTComponentInfoEditorInput.NAME);
		INetProxyProject project = this.projectMngr.getProject();
		if(project == null) {
			return null;
		}
		for(IDeviceModel deviceModel : project.getDeviceModelManager()
				.getDeviceModels()) {
			// A missing stored ID gives null, so no device matches and the loop ends with null.
			if(editorName != null && editorName.equals(deviceModel.getID())) {
				// A device without an MQTT manager has no component info to edit, so no input is
				// restored.
				if(deviceModel.getMqttManager() == null) {
					return null;
				}
				return new MQTTComponentInfoEditorInput(deviceModel,
						deviceModel.getMqttManager().getComponentInfo());
			}
		}
		return null;
	}
}
