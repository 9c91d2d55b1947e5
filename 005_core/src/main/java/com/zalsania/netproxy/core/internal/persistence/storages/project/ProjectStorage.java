package com.zalsania.netproxy.core.internal.persistence.storages.project;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.importexport.LibraryManipulator;
import com.zalsania.netproxy.core.internal.persistence.storages.project.application.ApplicationModelStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.devicemodel.DeviceModelStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.library.LibraryStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.products.ProductStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.vendorDetails.VendorDetailsStorage;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Project Storage
 */
public class ProjectStorage extends DisposableItem {

    /** Library Folder **/
    private static final String LIBRARY_ROOT_FOLDER = "Library"; //$NON-NLS-1$

    /** Device Model Folder **/
    private static final String DEVICEMODEL_ROOT_FOLDER = "DeviceModels"; //$NON-NLS-1$

    /** Vendor Details Folder **/
    private static final String VENDOR_DETAILS_FOLDER = "VendorDetails"; //$NON-NLS-1$

    /** Application Model Folder */
    private static final String APP_MODEL_ROOT_FOLDER = "Application"; //$NON-NLS-1$

    /** Products Folder */
    private static final String PRODUCTS_ROOT_FOLDER = "Products"; //$NON-NLS-1$

    /** Object Library Storage **/
    private LibraryStorage libraryStorage;

    /** DeviceModels Storage **/
    private DeviceModelStorage deviceModelStorage;

    /** VendorDetails Storage **/
    private VendorDetailsStorage vendorDetailsStorage;

    /** Application Model Storage */
    private ApplicationModelStorage appModelStorage;

    /** Product Storage */
    private ProductStorage productStorage;

    /** NetProxy project **/
    private INetProxyProject netProxyProject;

    /** Boolean for marking the project that it is in progress of importing **/
    private volatile boolean importing = false;

    /** Changes in progress count */
    private final AtomicInteger changesInProgress = new AtomicInteger();

    /**
     * Marks the start of a modification; the count drops again once a resource
     * change touching the workspace project has been reported.
     */
    public void prepareForModification() {

        // Counted before the listener is registered, so isModifying is already true while waiting.
        // Each call adds its own listener, which decrements once and removes itself on the first
        // POST_CHANGE touching the project. If no such change arrives, the count stays raised.
        changesInProgress.getAndIncrement();

        IResourceChangeListener listener = new IResourceChangeListener() {

            @Override
            public void resourceChanged(IResourceChangeEvent event) {
                if (event.getDelta().findMember(netProxyProject.getWorkspaceProject().getFullPath()) != null) {

                    changesInProgress.getAndDecrement();
                    ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
                }
            }

        };

        // wait for model management to be propagated
        ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
    }

    /** Library manipulator **/
    private LibraryManipulator libraryManipulator;

    /**
     * Project storage default constructor
     * 
     * @param projectManager
     * @throws StorageException
     */
    public ProjectStorage(INetProxyProjectManager projectManager) throws StorageException {
        ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
        this.netProxyProject = projectManager.getProject();

        // Disposes this storage when the project is disposed. The listener removes itself so the
        // disposal runs only once.
        netProxyProject.addPropertyChangeListener("disposed", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                dispose();
                netProxyProject.removePropertyChangeListener("disposed", this);
            }
        });

        // The library storage is always created. Each later storage is created only while the
        // manager reports no load errors. Errors are checked again before each one, so an error
        // raised during one construction skips all storages after it, in this order: application,
        // device model, product, vendor details.
        libraryStorage = new LibraryStorage(this, projectManager,
                netProxyProject.getWorkspaceProject().getFolder(LIBRARY_ROOT_FOLDER));

        if (projectManager.getLoadErrors().length == 0) {
            appModelStorage = new ApplicationModelStorage(this, projectManager,
                    netProxyProject.getWorkspaceProject().getFolder(APP_MODEL_ROOT_FOLDER));
        }

        if (projectManager.getLoadErrors().length == 0) {
            deviceModelStorage = new DeviceModelStorage(this,
                    netProxyProject.getWorkspaceProject().getFolder(DEVICEMODEL_ROOT_FOLDER), projectManager);
        }

        if (projectManager.getLoadErrors().length == 0) {
            productStorage = new ProductStorage(this,
                    netProxyProject.getWorkspaceProject().getFolder(PRODUCTS_ROOT_FOLDER), projectManager);
        }

        if (projectManager.getLoadErrors().length == 0) {
            vendorDetailsStorage = new VendorDetailsStorage(this, projectManager,
                    netProxyProject.getWorkspaceProject().getFolder(VENDOR_DETAILS_FOLDER));
        }

        // The manipulator is given only the library storage, so it works even when the other
        // storages were skipped.
        libraryManipulator = new LibraryManipulator(netProxyProject, libraryStorage);
    }

    /**
     * Get library folder
     * 
     * @return library folder
     **/
    public IFolder getLibraryFolder() {
        return libraryStorage.getRootFolder();
    }

    /**
     * Get application model folder
     * 
     * @return Application Model folder
     **/
    public IFolder getAppModelFolder() {
        // appModelStorage is null when load errors skipped it, and this then throws
        // NullPointerException; the same holds for the other optional getters.
        return appModelStorage.getRootFolder();
    }

    /**
     * Get DeviceModels folder
     * 
     * @return DeviceModels folder
     */
    public IFolder getDeviceModelFolder() {
        return deviceModelStorage.getRootFolder();
    }

    /**
     * Get products folder
     * 
     * @return Products folder
     */
    public IFolder getProductsFolder() {
        return productStorage.getRootFolder();
    }

    /**
     * Get VendorDetails folder
     * 
     * @return VendorDetails folder
     */
    public IFolder getVendorDetailsFolder() {
        return vendorDetailsStorage.getRootFolder();
    }

    /**
     * Get root folders for storages
     * 
     * @return root folders of all storages
     */
    public IFolder[] getStorageFolders() {
        // Calls every getter, so it throws if any optional storage was skipped.
        return new IFolder[] { getLibraryFolder(), getAppModelFolder(), getDeviceModelFolder(), getProductsFolder(),
                getVendorDetailsFolder() };
    }

    @Override
    public void dispose() {
        super.dispose();

        // Null-safe because the storages other than the library may not have been created.
        Optional.ofNullable(libraryStorage).ifPresent(storage -> storage.dispose());
        Optional.ofNullable(productStorage).ifPresent(storage -> storage.dispose());
        Optional.ofNullable(deviceModelStorage).ifPresent(storage -> storage.dispose());
        Optional.ofNullable(vendorDetailsStorage).ifPresent(storage -> storage.dispose());
        Optional.ofNullable(appModelStorage).ifPresent(storage -> storage.dispose());
    }

    /**
     * Is in progress of modification?
     * 
     * @return true if changing the storage
     */
    public boolean isModifying() {
        // True while an import runs or while any prepareForModification call still awaits its
        // resource change.
        return importing || changesInProgress.get() != 0;
    }

    /**
     * Exports library data from library model to xml
     * 
     * @param category
     * @param exportFile
     * @return true if data are exported successfully, otherwise false
     */
    public boolean exportLibraryFolder(ICategory category, String exportFile) {
        return libraryManipulator.exportLibraryFolder(category, exportFile);
    }

    /**
     * Imports library data from xml to library model
     * 
     * @param importFile
     * @param category
     * @return result of the import as reported by the library manipulator
     */
    public String[] importLibrary(String importFile, ICategory category) {
        // A single flag, not a count: overlapping imports clear it when the first one ends.
        // finally resets it even when the import throws.
        importing = true;
        try {
            return libraryManipulator.importLibrary(importFile, category);
        } finally {
            importing = false;
        }
    }

    /**
     * Gets names of standard objects groups to which include is allowed in the library
     * 
     * @return group names
     */
    public String[] getStandardObjectsGroups() {
        return libraryManipulator.getStandardObjectsGroups();
    }

    /**
     * Imports the standard objects of the specified group
     * 
     * @param group
     * @return true if data are imported successfully, otherwise false
     */
    public boolean importStandardObjects(String group) {
        importing = true;
        try {
            return libraryManipulator.importStandardObjects(group);
        } finally {
            importing = false;
        }
    }

    /**
     * Imports standard objects from the selected folder
     * 
     * @param folder
     * @return true if data are imported successfully, otherwise false
     */
    public boolean importStandardObjectsHilFormat(File folder) {
        importing = true;
        try {
            return libraryManipulator.importStandardObjectsHilFormat(folder);
        } finally {
            importing = false;
        }
    }
}
