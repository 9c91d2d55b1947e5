package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.NewProductDialog;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

/**
 * menu item to create a new product
 */
public class NewProductHandler
{

    /**
     * Executes the appropriate method when the toolbar or menu item was pressed
     * 
     * @param projectManager
     *            - Project manager
     * @param shellToUse
     *            - Current shell
     * @param selection
     *            - Current user selection
     * @throws InvocationTargetException
     *             Adding a new product failed
     * @throws InterruptedException
     *             Adding a new product failed
     */
    @Execute
    public void execute(INetProxyProjectManager projectManager, @Named(IServiceConstants.ACTIVE_SHELL)
    Shell shellToUse,
        @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
        throws InvocationTargetException, InterruptedException
    {
        // Without a project manager the command does nothing.
        if (projectManager != null)
        {
            IProductManager productManager = projectManager.getProject().getProductManager();
            IDeviceModel[] devModels =
                projectManager.getProject().getDeviceModelManager().getDeviceModels();

            // calculate default name
            String name = String.format("Product %d", productManager.getProducts().length);
            NewProductDialog dlg = new NewProductDialog(shellToUse, devModels, name, productManager);
            if (dlg.open() != Window.OK)
            {
                return;
            }

            IDeviceModel modelToUse = dlg.getDeviceModel();
            name = dlg.getName();

            // A null result means no product was added, so there is nothing to select.
            IProduct product = productManager.addNewProduct(modelToUse, name);
            if (product == null)
            {
                return;
            }

            // select new product in project explorer
            if (selection.getFirstElement() instanceof ProductsTreeElement)
            {
                ProductsTreeElement productsTreeElement = (ProductsTreeElement) selection.getFirstElement();
                for (ProjectTreeElement treeElement : productsTreeElement.getChildren())
                {
                    // Identity comparison finds the node built for this exact product.
                    if ((treeElement instanceof ProductTreeElement)
                        && (((ProductTreeElement) treeElement).getProduct() == product))
                    {
                        // after successful creation the new product treeElement must exist
                        // also we must make sure the productsTreeElement has not been recreated in the project
                        // explorer and selection is still valid
                        // only then we expand
                        IViewPart part =
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                                .findView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
                        ProjectExplorer projectExplorer = (ProjectExplorer) part;
                        // The products node is expanded first so the new product node is visible
                        // before its own subtree opens.
                        projectExplorer.getCommonViewer().setExpandedState(selection.getFirstElement(), true);
                        // A level of -1 expands every level below the new product node.
                        projectExplorer.getCommonViewer().expandToLevel(treeElement, -1);

                    }
                }

            }
        }
    }
}
