/*
 * Recreates an ExplicitMessageEditorInput from a saved memento. The constructor first injects the
 * project manager from the bundle's Eclipse context. createElement then reads the stored device
 * model ID, scans the current project's device models for it and wraps the matching model's
 * acyclic messaging. It returns null when there is no project, no match, or the match is not
 * EtherNet/IP.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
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
 * Factory to restore editor inputs.
 *
*/
public class ExplicitMessageEditorInputFactory implements IElementFactory
{

    /**
     * Filled by ContextInjectionFactory.inject in the constructor; createElement needs it set
     * before it runs.
     */
    @Inject private INetProxyProjectManager projectMngr;


	/**
	 * Default constructor.
	 */
	public ExplicitMessageEditorInputFactory()
	{
	    // Inject NetProxyProject
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}


    @Override
	public IAdaptable createElement(IMemento memento)
	{
		// Null if the memento lacks the key; the loop then matches nothing and null is returned.
		String editorName = memento.getString(ExplicitMessageEditorInput.NAME);

        INetProxyProject project = projectMngr.getProject();
        if (project == null)
        {
            return null;
        }

        for (IDeviceModel deviceModel : project.getDeviceModelManager().getDeviceModels())
        {
            if (editorName != null && editorName.equals(deviceModel.getID()))
            {
                // check protocol, input is only for EtherNet/IP - just omit input for other protocol
                if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP))
                {
                    // The cast depends on EtherNet/IP device models exposing explicit messaging as
                    // their acyclic messaging; the first model with a matching ID returns at once.
                    return new ExplicitMessageEditorInput((IEtherNetIPExplicitMessaging) deviceModel.getAcyclicMessaging());
                } // if
            } // if
        } // for

        return null;
	}

}
