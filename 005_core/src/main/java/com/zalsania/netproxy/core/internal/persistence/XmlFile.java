package com.zalsania.netproxy.core.internal.persistence;

import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.util.ResourceUtil;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshallerException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.Validate;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Xml file which can be unmarshalled or marshalled to an object of type <T>
 *
 * @param <T> the xml unmarshalled class
 */
public class XmlFile<T> {

    /**
     * XML file.
     */
    private final IFile file;
    /**
     * Marshaller / unmarshaller which converts between XML an Java and vice versa.
     */
    private final IXmlMarshaller<T> marshaller;

    /**
     * Constructs a XmlFile object.
     *
     * @param file        the XML file containing the root element.
     * @param marshaller  the marshaller that converts between bytes and Java object representation.
     */
    public XmlFile(IFile file, IXmlMarshaller<T> marshaller) {
        // Validate.notNull throws NullPointerException on null and returns the argument otherwise.
        this.file = Validate.notNull(file);
        this.marshaller = Validate.notNull(marshaller);
    }

    /**
     * Returns the file.
     *
     * @return the file.
     */
    public IFile getFile() {
        return file;
    }

    /**
     * Returns the file name.
     *
     * @return the file name.
     */
    public String getFilename() {
        return file.getName();
    }

    /**
     * Tells whether or not the file exists.
     *
     * @return <code>true</code> if the file exists, otherwise <code>false</code>.
     */
    public boolean exists() {
        return file.exists();
    }

    /**
     * Loads the object from a file where the object is persisted.
     *
     * @return the unmarshalled object
     * @exception StorageException
     */
    public T load() throws StorageException {
        // Checked first so a missing file yields a StorageException that names the file.
        checkExists();
        // The stream is closed even on failure, and an IOException from closing is wrapped as
        // well.
        try (InputStream contents = file.getContents()) {
            return marshaller.unmarshal(contents);
        } catch (CoreException | XmlMarshallerException | IOException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Saves an object in a file.
     *
     * @param object the object
     * @exception StorageException
     */
    public synchronized void save(T object) throws StorageException {
        // The lock is per instance: it keeps the exists check and the write together only for
        // saves through this object. The whole object is marshalled into memory before the file is
        // touched, so a marshalling error leaves the existing file unchanged.
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            marshaller.marshal(object, output);
            InputStream contents = new ByteArrayInputStream(output.toByteArray());

            if (exists()) {
                // force=true writes even when the workspace is out of sync with the file system;
                // keepHistory=false keeps no local history.
                file.setContents(contents, true, false, null);
            } else {
                // force=true creates the file even if one exists on disk but not yet in the
                // workspace.
                file.create(contents, true, null);
            }
        } catch (CoreException | XmlMarshallerException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Deletes the file.
     *
     * @exception StorageException
     */
    public void delete() throws StorageException {
        checkExists();

        try {
            // force=true deletes even when the workspace is out of sync with the file system.
            file.delete(true, null);
        } catch (CoreException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Renames the file.
     *
     * @param newFilename the new file name.
     * @return a XmlFile object for the renamed file if the renamed succeeded, otherwise the current XmlFile object.
     * @exception StorageException
     */
    public XmlFile<T> rename(String newFilename) throws StorageException {
        // Case-sensitive comparison; an identical name skips the workspace and returns this
        // instance.
        if (getFilename().equals(newFilename)) {
            return this;
        }
        try {
            IFile newFile = ResourceUtil.rename(file, newFilename);
            // The returned object refers to the new file and shares the marshaller; this instance
            // still holds the old handle.
            return new XmlFile<>(newFile, marshaller);
        } catch (CoreException e) {
            throw new StorageException(e);
        }
    }

    /**
     * Moves this file to another folder
     *
     * @param folder the target folder
     * @return a XmlFile object for the moved file
     * @exception StorageException
     */
    public XmlFile<T> move(IFolder folder) throws StorageException {
        try {
            IFile newFile = ResourceUtil.move(file, folder);
            // As with rename, the caller must switch to the returned object, which points at the
            // moved file.
            return new XmlFile<>(newFile, marshaller);
        } catch (CoreException e) {
            throw new StorageException(e);
        }
    }

    private void checkExists() throws StorageException {
        if (!exists()) {
            throw new StorageException("File does not exist: " + file.toString());
        }
    }
}
