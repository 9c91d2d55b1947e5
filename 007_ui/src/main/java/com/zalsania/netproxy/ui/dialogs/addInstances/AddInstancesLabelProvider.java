/*
 * Supplies the icon and text for the add-instances tree. Instance items and element items each get
 * their own icon. An instance item's text uses the same format the dialog filter searches, so a
 * search matches exactly what the user sees.
 */
package com.zalsania.netproxy.ui.dialogs.addInstances;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class AddInstancesLabelProvider extends LabelProvider {
    
    /**
     * The two images are static, so they are created once when the class loads and are shared by
     * every provider instance.
     */
    private static final Image instanceImage = 
            NetProxyPlugin.getImageDescriptor("/icons/navigator/object_instance.png").createImage();
    private static final Image elementImage = 
            NetProxyPlugin.getImageDescriptor("/icons/navigator/Element.png").createImage();
    
    @Override
    public Image getImage(Object element) {
        if (element instanceof InstanceTreeItem) {
            return instanceImage;
        }
        else if (element instanceof ElementTreeItem) {
            return elementImage;
        }
        // Other element types get the default LabelProvider image.
        return super.getImage(element);
    }
    @Override
    public String getText(Object element) {
        if (element instanceof InstanceTreeItem) {
            InstanceTreeItem instanceItem = ((InstanceTreeItem) element);
            // Produces "<hex id> <object name> - <instance name>". For example, hex id 1A, object
            // Pump and instance P1 give "1A Pump - P1".
            return String.format("%s %s - %s", 
                    instanceItem.getObject().getIdAsHex(),
                    instanceItem.getObject().getName(), 
                    instanceItem.getName());
        }
        else if (element instanceof ElementTreeItem) {
            return ((ElementTreeItem) element).getElementNameLabel();
        }
        return super.getText(element);
    }
}
