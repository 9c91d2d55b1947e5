/*
 * Keeps one XML file per product, in a storage folder, in step with the owning project's product
 * manager; each file name comes from the product's encoded ID. The constructor first loads every
 * synchronized .xml file from the folder, links each product to its device model, adds it to the
 * manager and then listens on the manager. A single shared listener is attached to the manager and
 * to each product's type information, its web content macros manager and each macro. It turns
 * their events into workspace jobs that save, create or delete files. Every job uses the storage
 * folder as its scheduling rule and calls prepareForModification on the project storage before it
 * writes or deletes, and dispose removes the listener again.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.products;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.internal.persistence.XmlFile;
import com.zalsania.netproxy.core.internal.persistence.storages.IStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.ResourceNotFoundException;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.HiddenStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshaller;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.products.internal.Product;
import com.zalsania.netproxy.core.products.internal.ProductManager;
import com.zalsania.netproxy.core.products.internal.ProductTypeInformation;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.projects.internal.loaderrors.LoadErrorFactory;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.utils.FileNameEncoder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Storage that loads products from XML files and keeps the files in sync with the product model.
 */
public class ProductStorage extends HiddenStorage implements IStorage<Product>
{
    /**
     * Problems in listeners and jobs are logged here rather than thrown, so a failed save never
     * reaches the code that fired the event.
     */
    private Logger                    logger    = Logger.getLogger(getClass().getName());

    /**
     * Cast to the implementation class in the constructor; it is both the target of loaded
     * products and the source of collection change events.
     */
    private ProductManager            productManager;
    /**
     * Shared by every XmlFile wrapper that getXmlFile creates, for both loading and saving.
     */
    private final IXmlMarshaller<Product> productMarshaller;
    /**
     * One listener instance serves all sources, and the same reference must be passed when
     * detaching, as dispose and the disposed handling do.
     */
    private PropertyChangeListener    propertyChangeListener;
    /**
     * Searched by ID during loading to attach a device model to each product.
     */
    private IDeviceModelManager       deviceModelManager;
    /**
     * Receives the list of files that failed to load.
     */
    private INetProxyProjectManager   projectManager;
    /**
     * Its prepareForModification is called inside every write or delete job before files are
     * touched.
     */
    private ProjectStorage            projectStorage;


    /**
     * Maps a product ID to its file name by encoding the ID with FileNameEncoder and appending
     * ".xml". It is used both when writing and when loading, so a loaded file must already carry
     * the name its own ID would produce.
     */
    private static String formatFileName(final String productId)
    {
        return String.format("%s.xml", FileNameEncoder.encode(productId));
    }

    /**
     * @param projectStorage storage of the owning project
     * @param storageFolder folder holding the product files
     * @param projectManager manager of the owning project
     */
    public ProductStorage(ProjectStorage projectStorage, IFolder storageFolder, INetProxyProjectManager projectManager)
    {
        super(storageFolder);
        this.projectStorage = projectStorage;
        
        // The marshaller must exist before loadAll runs, because load reaches it through
        // getXmlFile.
        productMarshaller = XmlMarshaller.newInstance(Product.class);
        this.projectManager = projectManager;
        this.productManager = (ProductManager) projectManager.getProject().getProductManager();
        this.deviceModelManager = projectManager.getProject().getDeviceModelManager();
        
        // Dispatches on the event source type; each branch ends by saving the affected product's
        // whole file, deleting a file or detaching the listener.
        propertyChangeListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Changes to a product or its type information are both persisted by rewriting the
                // owning product's file.
                if (evt.getSource() instanceof IProduct || evt.getSource() instanceof IProductTypeInformation)
                {
                    // A "disposed" event only detaches the listener; any other property name
                    // causes a save.
                    if (!evt.getPropertyName().equals("disposed")) 
                    {
                        try
                        {
                            // On an ID change, the old value is the previous ID, so the file under
                            // the old name is deleted before the product is saved under its new
                            // name. For example, a rename from A to B schedules deletion of A's
                            // file and then a job writing B's file.
                            if (evt.getPropertyName().equals("ID")) {
                                IFile file = storageFolder.getFile(formatFileName((String)evt.getOldValue()));
                                delete(file);
                            }
                            
                            // Type information has no file of its own, so its owning product is
                            // saved instead.
                            if (evt.getSource() instanceof IProduct) {
                                change((Product) evt.getSource());
                            }
                            else
                            {
                                change((Product) ((ProductTypeInformation)evt.getSource()).getProduct());
                            }
                            
                        }
                        catch (StorageException exception)
                        {
                            // The error is logged and the event is otherwise ignored, leaving the
                            // file as it was.
                            logger.log(Level.SEVERE, exception.getMessage(), exception);
                        }
                    }
                    else {
                        ((IBean)evt.getSource()).removePropertyChangeListener(propertyChangeListener);                        
                        // Only a disposed Product also detaches from its type information; the
                        // macros manager and the macros detach on their own disposed events.
                        if (evt.getSource() instanceof Product) 
                        {
                            Product product = (Product) evt.getSource();
                            product.getProductTypeInformation().removePropertyChangeListener(propertyChangeListener);
                        } 
                    }                 
                }
                else if (evt.getSource() instanceof IProductManager)
                {
                    // Collection events carry the old and new product arrays, which are compared
                    // to find which products were removed and which were added.
                    if (evt.getPropertyName() == "products collection changed")
                    {
                        Object[] oldProducts = (Object[]) evt.getOldValue();
                        Object[] newProducts = (Object[]) evt.getNewValue();
                        Object[] added = ArrayComparer.getAdded(oldProducts, newProducts);
                        Object[] removed = ArrayComparer.getRemoved(oldProducts, newProducts);

                        try {
                            // Removed products get a deletion job for the file named from their
                            // ID; this runs before the added products are handled.
                            for (Object rem : removed) {
                                if (rem instanceof IProduct) {
                                    delete((IProduct) rem);
                                }
                            }
                            
                            for (Object add : added) {
                                // Each added product gets the same wiring as loadAll gives it: the
                                // product, its type information, its macros manager and every
                                // current macro. Later edits to any of them then trigger a save,
                                // and a file is written for the new product.
                                if (add instanceof Product) {
                                    Product macro = (Product) add;
                                    macro.addPropertyChangeListener(propertyChangeListener);
                                    macro.getProductTypeInformation().addPropertyChangeListener(propertyChangeListener);
                                    macro.getWebContentsMacrosManager().addPropertyChangeListener(propertyChangeListener);            
                                    for (final IWebContentMacros m : macro.getWebContentsMacrosManager().getMacross())
                                    {
                                        m.addPropertyChangeListener(propertyChangeListener);    
                                    }
                                    createProductFile((Product) add);
                                }
                            }                               
                        }
                        catch (StorageException exception)
                        {
                            logger.log(Level.SEVERE, exception.getMessage(), exception);
                        }                        
                    }
                }
                else if (evt.getSource() instanceof IWebContentMacrosManager)
                {
                    // When the macro list changes, the listener is refreshed for the old and new
                    // arrays and the owning product is saved, so added or removed macros reach the
                    // file.
                    if (evt.getPropertyName() == "macross")
                    {
                        Object[] oldContents = (Object[]) evt.getOldValue();
                        Object[] newContents = (Object[]) evt.getNewValue();
                        ListenerHelper.refreshListeners(oldContents, newContents, propertyChangeListener);
                        try
                        {
                            change((Product) ((IWebContentMacrosManager) evt.getSource()).getProduct());
                        }
                        catch (StorageException exception)
                        {
                            logger.log(Level.SEVERE, exception.getMessage(), exception);
                        }
                    }
                    
                    // Checked separately from the "macross" case, so a disposed macros manager
                    // only detaches and does not save.
                    if (evt.getPropertyName() == "disposed")
                    {
                        ((IWebContentMacrosManager) evt.getSource()).removePropertyChangeListener(propertyChangeListener);
                    }
                    
                }
                else if (evt.getSource() instanceof IWebContentMacros)
                {
                    // A disposed macro detaches; any other property change on a macro rewrites its
                    // owning product's file.
                    if (evt.getPropertyName() == "disposed")
                    {
                        ((IWebContentMacros) evt.getSource()).removePropertyChangeListener(propertyChangeListener);
                    }
                    else 
                    {
                        try
                        {
                            change((Product) ((IWebContentMacros) evt.getSource()).getProduct());
                        }
                        catch (StorageException exception)
                        {
                            logger.log(Level.SEVERE, exception.getMessage(), exception);
                        }                        
                    }
                }
            }
        };

        // Loading happens before the listener is on the manager, so adding loaded products does
        // not fire collection events that would schedule their files to be written again.
        loadAll();

        // Without a manager nothing is listened to; dispose makes the same check.
        if (productManager != null) {
            productManager.addPropertyChangeListener(propertyChangeListener);
        }

    }

    /**
     * @see com.zalsania.netproxy.core.internal.persistence.storages.IStorage#getType()
     */
    @Override
    public Class<Product> getType()
    {
        return Product.class;
    }

    /**
     * @see com.zalsania.netproxy.core.internal.persistence.storages.IStorage#getName()
     */
    @Override
    public String getName()
    {
        return "Product";
    }

    /**
     * @see com.zalsania.netproxy.core.internal.persistence.storages.IStorage#load(org.eclipse.core.resources.IFile)
     */
    @Override
    public Product load(final IFile file) throws StorageException
    {
        // A missing file is reported as ResourceNotFoundException before any parsing; loadAll
        // calls this only for files that exist.
        if (!file.exists())
        {
            throw new ResourceNotFoundException(file);
        }

        final XmlFile<Product> xmlFile = getXmlFile(file);
        // Parsing is left to the XmlFile wrapper and the shared product marshaller.
        return xmlFile.load();
    }

    @Override
    public void dispose()
    {
        // Undoes the wiring only for the products the manager holds at this moment, using the same
        // listener reference that was added.
        if (productManager != null) {
            productManager.removePropertyChangeListener(propertyChangeListener);
            for (final IProduct macro : productManager.getProducts()) {
                macro.removePropertyChangeListener(propertyChangeListener);
                macro.getProductTypeInformation().removePropertyChangeListener(propertyChangeListener);
                macro.getWebContentsMacrosManager().removePropertyChangeListener(propertyChangeListener);            
                for (final IWebContentMacros m : macro.getWebContentsMacrosManager().getMacross())
                {
                    m.removePropertyChangeListener(propertyChangeListener);    
                }
            }
        }
    }

    /**
     * @param file the product file
     * @return the XML file wrapper for the given file
     */
    protected XmlFile<Product> getXmlFile(final IFile file)
    {
        // Builds a fresh wrapper on every call; subclasses can override this to change how product
        // files are read and written.
        return new XmlFile<Product>(file, productMarshaller);
    }

    /**
     * Loads all product files of the storage folder and registers the products.
     */
    private void loadAll()
    {
        try
        {
            // Refreshing the whole folder first makes members() and isSynchronized reflect the
            // file system rather than a stale workspace view.
            storageFolder.refreshLocal(IResource.DEPTH_INFINITE, null); // make sure we have the current load data
            List<String> loadErrors = new ArrayList<String>();
            for (final IResource child : storageFolder.members())
            {
                // Only existing, synchronized files with an "xml" extension, in any letter case,
                // are loaded; other members are skipped silently and are not reported.
                if ((child instanceof IFile) && (child.exists()) && ((IFile) child).isSynchronized(IResource.DEPTH_INFINITE) &&
                    "xml".equalsIgnoreCase(((IFile) child).getFileExtension()))
                {
                    try
                    {
                        final Product loadedMacro = load((IFile) child);
                        // A null result from loading is skipped and is not recorded as an error.
                        if (loadedMacro != null)
                        {
                            final String fileName = formatFileName(loadedMacro.getID());
                            // A file whose name differs from formatFileName of its own ID is
                            // rejected as a load error. Later saves and deletes locate files by
                            // ID, so such a file would never be updated.
                            if (!fileName.equals(((IFile) child).getName()))
                            {
                                throw new StorageException("Wrong filename based on the file content");
                            }
                            loadedMacro.addPropertyChangeListener(propertyChangeListener);
                            loadedMacro.getProductTypeInformation().addPropertyChangeListener(propertyChangeListener);
                            loadedMacro.getWebContentsMacrosManager().addPropertyChangeListener(propertyChangeListener);                            
                            for (final IWebContentMacros m : loadedMacro.getWebContentsMacrosManager().getMacross())
                            {
                                m.addPropertyChangeListener(propertyChangeListener);    
                            }
                            // The first device model whose ID equals the stored device model name
                            // is attached; if none matches, the product keeps no device model.
                            for (IDeviceModel deviceModel: deviceModelManager.getDeviceModels()) {
                                if (deviceModel.getID().equals(loadedMacro.getDeviceModelName())) 
                                {
                                    loadedMacro.setDeviceModel(deviceModel);
                                    break;
                                }
                            }
                            // The product is added only after all listeners are attached, so edits
                            // made after loading are persisted.
                            productManager.addProduct(loadedMacro);
                        }
                    }
                    catch (final StorageException ex)
                    {
                        // One failing file is recorded and logged, and loading continues with the
                        // next file.
                        loadErrors.add(LoadErrorFactory.createLoadFileProblemString((IFile)child));
                        logger.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
            }
            
            // Called even when every file loaded, with an empty array; it is skipped only when a
            // CoreException aborts the loop.
            this.projectManager.setLoadErrors(loadErrors.toArray(new String[] {}));
        }
        catch (CoreException ex)
        {
            // A CoreException from refreshLocal or members() stops loading entirely and is only
            // logged, and no load errors are reported.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Writes the file for this product.
     * @param product
     */
    private void createProductFile(final Product product)
    {
        // create a job that is executed as exclusive workspace job
        WorkspaceJob job = new WorkspaceJob("") {
            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
            {
                // Runs inside the job, under the folder rule, before the file is written.
                projectStorage.prepareForModification();
                
                try
                {
                    // The file name is computed from the product's ID when the job runs, not when
                    // it was scheduled.
                    String filename = formatFileName(product.getID());
                    final XmlFile<Product> file = getXmlFile(storageFolder.getFile(filename));
                    file.save(product);
                }
                catch (StorageException ex)
                {
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                }
                // The job reports OK even when saving failed; the failure appears only in the log.
                return Status.OK_STATUS;
            }
        };

        // With the folder as rule, jobs of this storage do not run at the same time against the
        // folder.
        job.setRule(storageFolder);     // make sure scheduling rule
        job.schedule();
    }

    /**
     * @param product
     * @throws StorageException
     */
    private void delete(final IProduct product) throws StorageException
    {
        // create a job that is executed as exclusive workspace job
        WorkspaceJob job = new WorkspaceJob("") {

            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
            {
                // Uses the product's ID at run time, and file.delete is called with force set to
                // true. Any CoreException leaves the job through runInWorkspace instead of being
                // logged here.
                projectStorage.prepareForModification();
                final IFile file = storageFolder.getFile(formatFileName(product.getID()));
                file.delete(true, null);
                return Status.OK_STATUS;
            }

        };
             
        job.setRule(storageFolder);     // make sure scheduling rule
        job.schedule();
    }

    /**
     * @param file
     * @throws StorageException 
     */
    private void delete(final IFile file) throws StorageException
    {
        // This overload serves ID changes, where only the old file name is known and the product
        // already carries its new ID.
        final XmlFile<Product> xmlFile = getXmlFile(file);
        if (xmlFile == null)
        {
            return;
        }

        // create a job that is executed as exclusive workspace job
        WorkspaceJob job = new WorkspaceJob("") {

            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
            {
                // Unlike the IProduct overload, a StorageException from xmlFile.delete is caught
                // and logged, so the job still returns OK.
                projectStorage.prepareForModification();
                
                try
                {
                    xmlFile.delete();
                }
                catch (StorageException ex)
                {
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                }
                return Status.OK_STATUS;
            }

        };
             
        job.setRule(storageFolder);     // make sure scheduling rule
        job.schedule();
    }

    /**
     * @param product
     * @throws StorageException 
     */
    private void change(final Product product) throws StorageException
    {
        // create a job that is executed as exclusive workspace job
        WorkspaceJob job = new WorkspaceJob("") {
            @Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
            {
                // Saving under the name derived from the current ID either overwrites the existing
                // file or creates a new one.
                XmlFile<Product> file = getXmlFile(storageFolder.getFile(formatFileName(product.getID())));
                if (file == null)
                {
                    return Status.OK_STATUS;
                }
                
                // Called only after the wrapper is obtained; when getXmlFile returns null, the job
                // ends without touching the project storage.
                projectStorage.prepareForModification();
                
                try
                {
                    file.save(product);
                }
                catch (StorageException ex)
                {
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                }
                return Status.OK_STATUS;
            }
        };

        job.setRule(storageFolder);     // make sure scheduling rule
        // Each change event schedules its own job, so several quick edits produce several full
        // saves of the same product.
        job.schedule();
    }

    /**
     * Exposes the folder that holds all product files and that serves as the scheduling rule for
     * this storage's jobs.
     */
    public IFolder getRootFolder()
    {
        return storageFolder;
    }
}
