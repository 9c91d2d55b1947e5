/*
 * Wraps one EtherNet/IP explicit-messaging model as an Eclipse editor input that can also persist
 * itself. The editor title and tooltip come from the model's device variant name. saveState
 * records the device model ID, so that ExplicitMessageEditorInputFactory, named by getFactoryId,
 * can look the model up again and rebuild an equal input. Equality and hashing rest only on the
 * wrapped messaging object.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the explicit message editor.
 *
*/
public class ExplicitMessageEditorInput implements IEditorInput, IPersistableElement
{
	/** memento key */
	public static final String NAME = "com.zalsania.netproxy.ui.editors.ExplicitMessage.name";

    /**
     * Set once in the constructor; getName and saveState reach its device model, so they need a
     * non-null value here.
     */
    private IEtherNetIPExplicitMessaging explicitMessaging;

	/**
	 * Default constructor for input
	 *
	 * @param explicitMessaging
	 */
	public ExplicitMessageEditorInput(IEtherNetIPExplicitMessaging explicitMessaging)
	{
	    this.explicitMessaging = explicitMessaging;
	}



	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}


	/**
	 * Writes only the device model ID under the NAME key; the factory reads that key back and
	 * searches the open project's device models for it.
	 */
	@Override
	public void saveState(IMemento memento)
	{
		// store device model id
		memento.putString(NAME, explicitMessaging.getDeviceModel().getID());
	}


	@Override
	public String getFactoryId()
	{
		// The workbench uses this id to find the element factory that receives the memento written
		// by saveState.
		return ExplicitMessageEditorInputFactory.class.getName();
	}

	@Override
	public boolean exists()
	{
		return false;
	}


	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}


	@Override
	public String getName()
	{
	    return String.format("%s (%s)", ExplicitMessageEditorMessages.EDITOR_NAME, explicitMessaging.getDeviceModel().getVariantName());
	}


	@Override
	public IPersistableElement getPersistable()
	{
		return this;
	}


	@Override
	public String getToolTipText()
	{
		return this.getName();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 31-based hash over the single field, consistent with equals: a null field contributes 0.
		result = prime * result + ((explicitMessaging == null) ? 0 : explicitMessaging.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ExplicitMessageEditorInput other = (ExplicitMessageEditorInput) obj;
		// Two inputs match when both wrap null or their messaging objects are equal, so inputs
		// built for the same model compare as the same editor input.
		if (explicitMessaging == null)
		{
			if (other.explicitMessaging != null)
			{
				return false;
			}
		}
		else if (!explicitMessaging.equals(other.explicitMessaging))
		{
			return false;
		}
		return true;
	}

    /**
     * @return the explicitMessaging
     */
    public IEtherNetIPExplicitMessaging getExplicitMessaging()
    {
        return explicitMessaging;
    }


}
