package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

/**
 * Tree element for the EtherNetIP diagnostic description in the Project Tree.
 */
public class EtherNetIPDiagnosticDescTreeElement extends ProjectTreeElement
{
    /**
     * This image is static and shared by all instances. It is separate from the config element's
     * Image even though it loads the same icon path.
     */
    private static final Image image;
    private IEtherNetIPDiagnosticDescriptionManager diagnosticDescriptionManager;
    
    static
    {
        image = NetProxyPlugin.getImageDescriptor("/icons/navigator/networkConfiguration.png").createImage();
    }
    
    /**
	 * Create a new EtherNetIPDiagnosticDescTreeElement.
	 * 
	 * @param parent
	 *            tree parent element
	 * @param diagnosticDescriptionManager
	 *            the diagnostic description manager
	 */
    public EtherNetIPDiagnosticDescTreeElement(ProjectTreeElement parent, IEtherNetIPDiagnosticDescriptionManager diagnosticDescriptionManager)
    {
        // The viewer is taken from the parent so that this element belongs to the same viewer as
        // its parent.
        super(parent.getViewer(), parent);

        this.diagnosticDescriptionManager = diagnosticDescriptionManager;
    }

    @Override
	public String getLabel()
    {
        return "Diagnosis Code Description"; //$NON-NLS-1$
    }
    
    @Override
	public Image getImage()
    {
    	return image;
    }

    /**
	 * Get the diagnostic description manager.
	 * 
	 * @return the diagnostic description manager
	 */
    public IEtherNetIPDiagnosticDescriptionManager getDiagnosticDescriptionManager()
    {
        return diagnosticDescriptionManager;
    }
    
    /**
     * Returns the manager itself. That is the same type the diagnostics bit configuration element
     * returns, so a caller cannot separate the two by model object type.
     */
    @Override
	public Object getModelObject()
    {
        return diagnosticDescriptionManager;
    }

}
