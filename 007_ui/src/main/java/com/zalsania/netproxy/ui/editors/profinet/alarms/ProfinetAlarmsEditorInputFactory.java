/*
 * Rebuilds a ProfinetAlarmsEditorInput from a saved memento by looking up the device model whose
 * ID was stored, within the current project of the injected project manager.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class ProfinetAlarmsEditorInputFactory implements IElementFactory {

	/**
	 * Filled by the injection in the constructor, so it is set before createElement runs.
	 */
	@Inject
	private INetProxyProjectManager projectMngr;

	/**
	 * Standard Konstruktor.
	 */
	public ProfinetAlarmsEditorInputFactory() {
		// Dependency injection.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}	
	
	@Override
	public IAdaptable createElement(IMemento memento) {
		// Ermittle Gerätemodell.
		String editorName = memento.getString(ProfinetAlarmsEditorInput.KEY_DEVICE_MODEL);
		Integer slotValue = memento.getInteger(ProfinetAlarmsEditorInput.KEY_SLOT);
		Integer subslotValue = memento.getInteger(ProfinetAlarmsEditorInput.KEY_SUBSLOT);
		// A missing slot or subslot falls back to 1, not to the -1 the editor input starts with.
		int slot = slotValue == null ? 1 : slotValue.intValue();
		int subslot = subslotValue == null ? 1 : subslotValue.intValue();
		
		// Durchsuche Gerätemodelle.
		INetProxyProject project = projectMngr.getProject();
		if(project == null) {
			return null;
		}
		// The first model whose ID matches the stored one and whose protocol is PROFINET IO wins,
		// and its diagnostic configuration is cast to IProfinetAlarms. With no stored ID, no
		// project or no match, the result is null.
		for (IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels()) {
			if (editorName == null || !editorName.equals(deviceModel.getID())) {
				continue;
			}
			
			// Nur PROFINET IO ist gültig.
			if (!deviceModel.getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {
				continue;
			}
			
			// Erzeuge Element.
			return new ProfinetAlarmsEditorInput((IProfinetAlarms)deviceModel.getDiagnosticConfiguration(), slot, subslot);
		}
		return null;
	}
}
