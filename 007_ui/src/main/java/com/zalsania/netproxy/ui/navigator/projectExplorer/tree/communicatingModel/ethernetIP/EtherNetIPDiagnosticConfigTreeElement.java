package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

/**
 * Tree element for the EtherNetIP diagnostic configuration in the Project Tree.
 */
public class EtherNetIPDiagnosticConfigTreeElement extends ProjectTreeElement
{
    /**
     * This image is static and shared by all instances. The description element loads the same
     * icon path but creates its own separate Image.
     */
    private static final Image image;
    private IEtherNetIPDiagnosticDescriptionManager diagnosticConfigManager;
    
    static
    {
        image = NetProxyPlugin.getImageDescriptor("/icons/navigator/networkConfiguration.png").createImage();
    }
    
    /**
	 * Create a new EtherNetIPDiagnosticConfigTreeElement.
	 * 
	 * @param parent
	 *            tree parent element
	 * @param diagnosticConfigManager
	 *            the diagnostic configuration manager
	 */
    public EtherNetIPDiagnosticConfigTreeElement(ProjectTreeElement parent, IEtherNetIPDiagnosticDescriptionManager diagnosticConfigManager)
    {
        // The viewer is taken from the parent so that this element belongs to the same viewer as
        // its parent.
        super(parent.getViewer(), parent);

        this.diagnosticConfigManager = diagnosticConfigManager;
    }

    @Override
	public String getLabel()
    {
        return "Diagnostics Bit Configuration"; //$NON-NLS-1$
    }
    
    @Override
	public Image getImage()
    {
    	return image;
    }

    /**
	 * Get the diagnostic configuration manager.
	 * 
	 * @return the diagnostic configuration manager
	 */
    public IEtherNetIPDiagnosticDescriptionManager getDiagnosticConfigManager()
    {
        return diagnosticConfigManager;
    }
    
    /**
     * Returns the manager itself. The description element returns the same manager type, so the
     * model object type alone does not tell the two elements apart.
     */
    @Override
	public Object getModelObject()
    {
        return diagnosticConfigManager;
    }

}
