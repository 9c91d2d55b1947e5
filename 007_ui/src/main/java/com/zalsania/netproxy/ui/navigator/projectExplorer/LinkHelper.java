/*
 * Connects editors to the Project Explorer tree in both directions for the navigator's
 * link-with-editor feature. findSelection looks at the concrete class of an open editor's input,
 * builds a new tree element around the same model object and returns it as a selection.
 * activateEditor goes the other way: it asks the EditorInputCreator for the input the selected
 * element would open, then brings every open editor holding an equal input to the front. Both
 * directions share the viewer captured at construction and the EditorInputCreator.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.ExplicitMessageEditorInput;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.AcyclicDataExchangeEditorInput;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo.MQTTComponentInfoEditorInput;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.MQTTConnectionEditorInput;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.OPCUAActionsEditorInput;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAEditorInput;
import com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.ProductTypeInformationEditorInput;
import com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor.WebServerInput;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.WebContentMacrosEditorInput;
import com.zalsania.netproxy.ui.editors.ethernetIP.EthernetIPConnectionEditorInput;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.ApplicationMultiEditorInput;
import com.zalsania.netproxy.ui.editors.networkConfigurationEditor.NetworkConfigurationEditorInput;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditorInput;
import com.zalsania.netproxy.ui.editors.profinet.ProfinetModuleEditorInput;
import com.zalsania.netproxy.ui.editors.vendorIdEditor.VendorIdEditorInput;
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.VendorInformationEditorInput;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ReloadProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUAActionsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPExplicitMessagingTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPNetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetAcyclicDataExchangeTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetModuleTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.profinet.ProfinetNetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorIdTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorInformationTreeElement;
import com.zalsania.netproxy.ui.utils.UIHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ILinkHelper;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

public class LinkHelper implements ILinkHelper
{
    /**
     * Tree viewer of the Project Explorer, found once in the constructor; it stays null when that
     * view is not open or is not a ProjectExplorer, and is then passed on as null to the tree
     * elements built in findSelection.
     */
    private CommonViewer viewer;
    /**
     * Used both as the source of the loaded project in findSelection and as the builder of editor
     * inputs in activateEditor, where its last built input is read right after create.
     */
    private EditorInputCreator editorInputCreator = new EditorInputCreator();

    public LinkHelper()
    {
        // The view is looked up only here, so a Project Explorer opened after this helper is built
        // is not picked up.
        IWorkbenchPage activePage = UIHelper.getActiveWorkbenchPage();
        IViewPart view = activePage.findView(IPageLayout.ID_PROJECT_EXPLORER);
        if (view != null && view instanceof ProjectExplorer)
        {
            ProjectExplorer projectExplorer = (ProjectExplorer)view;
            viewer = projectExplorer.getCommonViewer();
        }
    }

    @Override
    public IStructuredSelection findSelection(IEditorInput anInput)
    {
        Object treeElement = null;
        // Each call builds a fresh reload element for the currently loaded project to serve as
        // parent of the returned element, instead of looking up the node already shown in the
        // tree.
        ReloadProjectTreeElement parent = new ReloadProjectTreeElement(viewer, editorInputCreator.getProjectManager().getProject());
        // The first matching branch wins; for example, an ObjectEditorInput yields an
        // ObjectDefinitionTreeElement around the same definition. For the link to select the shown
        // node, this new element has to compare equal to it, because the viewer matches selections
        // by equality.
        if (anInput instanceof ObjectEditorInput)
            treeElement = new ObjectDefinitionTreeElement(parent, ((ObjectEditorInput)anInput).getDefinition());
        else if (anInput instanceof ApplicationMultiEditorInput)
            treeElement = new ModelVariantTreeElement(viewer, parent, ((ApplicationMultiEditorInput)anInput).getVariant());
        else if (anInput instanceof VendorInformationEditorInput)
            treeElement = new VendorInformationTreeElement(parent, ((VendorInformationEditorInput)anInput).getVendorInformation());
        else if (anInput instanceof VendorIdEditorInput)
            treeElement = new VendorIdTreeElement(parent, ((VendorIdEditorInput)anInput).getVendorIdManager());
        else if (anInput instanceof NetworkConfigurationEditorInput)
        {
            // A network configuration input is split by the runtime type of its configuration; one
            // that is neither IEtherNetIPNetworkConfiguration nor IProfinetNetworkConfiguration
            // leaves treeElement null.
            if (((NetworkConfigurationEditorInput)anInput).getNetworkConfiguration() instanceof IEtherNetIPNetworkConfiguration)
                treeElement = new EtherNetIPNetworkConfigurationTreeElement(parent, ((NetworkConfigurationEditorInput)anInput).getNetworkConfiguration());
            else if (((NetworkConfigurationEditorInput)anInput).getNetworkConfiguration() instanceof IProfinetNetworkConfiguration)
                treeElement = new ProfinetNetworkConfigurationTreeElement(parent, ((NetworkConfigurationEditorInput)anInput).getNetworkConfiguration());
        }
        else if (anInput instanceof ProductTypeInformationEditorInput)
            treeElement = new ProductTypeInformationTreeElement(parent, ((ProductTypeInformationEditorInput)anInput).getProductTypeInformation());
        else if (anInput instanceof WebContentMacrosEditorInput)
            treeElement = new WebContentSettingsTreeElement(parent, ((WebContentMacrosEditorInput)anInput).getWebContentMacrosManager());
        else if (anInput instanceof WebServerInput)
            treeElement = new WebServerTreeElement(parent, ((WebServerInput)anInput).getDeviceModel());
        else if (anInput instanceof OPCUAEditorInput)
            treeElement = new OPCUATreeElement(parent, ((OPCUAEditorInput)anInput).getDeviceModel());
        else if (anInput instanceof OPCUAActionsEditorInput)
            treeElement = new OPCUAActionsTreeElement(parent, ((OPCUAActionsEditorInput)anInput).getDeviceModel());
        else if (anInput instanceof MQTTComponentInfoEditorInput)
            treeElement = new MQTTTreeElement(parent, ((MQTTComponentInfoEditorInput)anInput).getDeviceModel());
        else if (anInput instanceof MQTTConnectionEditorInput)
            treeElement = new MQTTConnectionTreeElement(parent, ((MQTTConnectionEditorInput)anInput).getDeviceModel(), ((MQTTConnectionEditorInput)anInput).getConnection());
        else if (anInput instanceof EthernetIPConnectionEditorInput)
            treeElement = new EtherNetIPConnectionTreeElement(parent, ((EthernetIPConnectionEditorInput)anInput).getConnection());
        else if (anInput instanceof ExplicitMessageEditorInput)
            treeElement = new EtherNetIPExplicitMessagingTreeElement(parent, ((ExplicitMessageEditorInput)anInput).getExplicitMessaging());
        else if (anInput instanceof ProfinetModuleEditorInput)
            treeElement = new ProfinetModuleTreeElement(parent, ((ProfinetModuleEditorInput)anInput).getProfinetModule());
        else if (anInput instanceof AcyclicDataExchangeEditorInput)
            treeElement = new ProfinetAcyclicDataExchangeTreeElement(parent, ((AcyclicDataExchangeEditorInput)anInput).getProfinetAcyclicMessaging());
            
        // Any input not handled above, such as one from an unrelated editor, yields null, so
        // nothing is selected.
        return treeElement == null ? null : (IStructuredSelection)new StructuredSelection(treeElement);
    }

    @Override
    public void activateEditor(IWorkbenchPage aPage, IStructuredSelection aSelection)
    {
        // Only the first element of the selection is used, and it is cast to IProjectTreeElement,
        // so a selection whose first element is anything else throws ClassCastException.
        IProjectTreeElement treeItem = (IProjectTreeElement)aSelection.getFirstElement();
        // create stores its result in the creator instead of returning it; a null input means the
        // element opens no editor, and the method stops.
        editorInputCreator.create(treeItem);
        if (editorInputCreator.getInput() == null)
            return;

        IEditorReference[] editors = aPage.getEditorReferences();
        // Every open editor is checked without stopping at the first hit, so when several editors
        // hold an equal input each is brought to the top in turn and the last one ends up in
        // front.
        for (IEditorReference editorReference : editors)
            try
            {
                // Inputs are compared with equals; getEditor(false) asks for the editor part
                // without restoring it.
                if (editorReference.getEditorInput().equals(editorInputCreator.getInput()))
                    aPage.bringToTop(editorReference.getEditor(false));
            } catch (PartInitException e)
            {
                // Reading an editor's input can fail with PartInitException; the error is logged
                // and the loop goes on with the next editor.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }
    }
}
