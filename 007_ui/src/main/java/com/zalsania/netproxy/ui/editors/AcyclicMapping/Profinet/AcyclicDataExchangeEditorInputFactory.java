/*
 * Rebuilds an AcyclicDataExchangeEditorInput from a memento written by its saveState by looking up
 * the stored device model ID in the currently open project. The project manager is injected in the
 * constructor, so it is available before the workbench calls createElement.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Фабрика {@link AcyclicDataExchangeEditorInput}
 */
public class AcyclicDataExchangeEditorInputFactory implements IElementFactory {

	@Inject
	private INetProxyProjectManager projectMngr;
	
	public AcyclicDataExchangeEditorInputFactory() 
	{
		// Fills the injected field from the Eclipse context of this bundle; createElement
		// dereferences projectMngr, so this must run first.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}
	
	@Override
	public IAdaptable createElement(IMemento memento) 
	{
		String editorName = memento.getString(com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.AcyclicDataExchangeEditorInput.NAME);
		
		INetProxyProject project = projectMngr.getProject();
		if (project == null)
			return null;
		
		for(IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels())
		{
			// A device matches only when its ID equals the stored name and its protocol is
			// PROFINET_IO. A missing key (null) matches nothing, and when nothing matches null is
			// returned and no editor is restored.
			if(editorName != null && editorName.equals(deviceModel.getID()) && deviceModel.getProtocol().equals(FieldbusProtocol.PROFINET_IO))
			{
				return new AcyclicDataExchangeEditorInput((IProfinetAcyclicMessaging)deviceModel.getAcyclicMessaging());
			}			
		}
		
		return null;
    }

}
