package com.zalsania.netproxy.core.internal.persistence.storages.project;

import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

/**
 * Base class for storages whose folder needs to be hidden
 */
public class HiddenStorage extends DisposableItem {

    /** Storage folder instance **/
    protected IFolder storageFolder;

    /**
     * Default constructor.
     * 
     * @param folder
     *            storage folder
     **/
    public HiddenStorage(IFolder folder) {
        // Creates the folder if absent (forced, local) and marks it hidden. A failure is only
        // logged, so construction still succeeds with the folder missing or visible.
        this.storageFolder = folder;

        try {
            if (!storageFolder.exists()) {
                storageFolder.create(true, true, null);
            }
            storageFolder.setHidden(true);
        } catch (CoreException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
