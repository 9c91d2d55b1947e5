/*
 * Runs two cleanups in order. The first deletes subfolders of "Application Interface" whose names
 * match no model variant name, and the second deletes subfolders of "Products" whose names match
 * no product id with slashes turned into underscores. Only folders are checked, so plain files at
 * that level stay. Each cleanup catches and logs its own CoreException, so a failure in the first
 * still lets the second run.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Removes output folders that no longer belong to a model variant or product.
 */
public class DeleteOldFoldersStep implements IProjectBuildStep {
    public DeleteOldFoldersStep(INetProxyProject project, IFolder projectOutputFolder) {
        this.project = project;
        this.projectOutputFolder = projectOutputFolder;
    }

    @Override
    public void execute() throws BuildException {
        removeOldApplicationInterfaceFolders();
        removeOldProductsFolders();
    }

    private void removeOldApplicationInterfaceFolders() {
        // This name must stay equal to GenerateSourceFilesStep.OUTPUT_FOLDER, or freshly generated
        // folders would be treated as stale or stale ones missed.
        final IFolder applicationOutputFolder = projectOutputFolder.getFolder("Application Interface");

        final Set<String> appModelNames = new HashSet<>();
        for (IModelVariant modelVariant : project.getAppModel().getModelVariants()) {
            appModelNames.add(modelVariant.getName());
        }

        try {
            // members() throws a CoreException when the folder does not exist, for example before
            // the first build; it is logged and nothing is deleted.
            for (IResource res : applicationOutputFolder.members()) {
                if (res instanceof IFolder) {
                    if (!appModelNames.contains(res.getName())) {
                        // force=true deletes the folder even if it is out of sync with the file
                        // system.
                        res.delete(true, null);
                    }
                }
            }
        } catch (CoreException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    private void removeOldProductsFolders() {
        // This name must match the "Products" output folder used by the description, metadata,
        // config and web server steps.
        final IFolder productsOutputFolder = projectOutputFolder.getFolder("Products");

        // build list of valid folders
        final Set<String> productsOutputFolders = new HashSet<>();
        for (final IProduct product : project.getProductManager().getProducts()) {
            // This applies the same slash-to-underscore mapping as WebServerFileBuilder.getPath,
            // so a product "x/y" keeps its folder "x_y".
            final String productFolderName = product.getID().replace("/", "_");
            productsOutputFolders.add(productFolderName);
        }

        try {
            for (IResource res : productsOutputFolder.members()) {
                if (res instanceof IFolder) {
                    if (!productsOutputFolders.contains(res.getName())) {
                        res.delete(true, null);
                    }
                }
            }
        } catch (CoreException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    private INetProxyProject project;
    private IFolder projectOutputFolder;

    private Logger logger = Logger.getLogger(getClass().getName());
}
