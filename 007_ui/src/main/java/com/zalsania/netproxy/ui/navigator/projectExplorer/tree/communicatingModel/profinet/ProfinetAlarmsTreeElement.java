/*
 * A leaf node labelled "Diagnosis" that holds a device's Profinet alarms together with the slot
 * and subslot picked by its parent. It only stores these values and returns them, with the alarms
 * also serving as the model object.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class ProfinetAlarmsTreeElement extends ProjectTreeElement
{
    private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/profinet_alarms.png").createImage();
    
    /**
     * The -1 defaults are always overwritten by the constructor, so an instance holds whatever
     * slot and subslot it was given.
     */
    private int slot = -1;
    private int subslot = -1;
    private IProfinetAlarms alarms;
    
    public ProfinetAlarmsTreeElement(ProjectTreeElement parent, IProfinetAlarms alarms, int slot, int subslot)
    {
        // The viewer is taken from the parent, so parent must not be null.
        super(parent.getViewer(), parent);
        this.alarms = alarms;
    	this.slot = slot;
    	this.subslot = subslot;
    }

    @Override
    public String getLabel()
    {
        return "Diagnosis";
    }

    @Override
    public Image getImage()
    {
        return image;
    }

	@Override
	public Object getModelObject() 
	{
        return alarms;
	}
    
    public IProfinetAlarms getAlarms() {
		return alarms;
	}
    
    public int getSlot() 
    {
		return slot;
	}
    
    public int getSubslot() 
    {
		return subslot;
	}
    
}
