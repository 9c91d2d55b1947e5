package com.zalsania.netic.core;

import com.zalsania.common.util.logging.PluginLogHelper;
import com.zalsania.netic.core.model.IComStandardList;
import com.zalsania.netic.core.model.IDuplicateSignalManager;
import com.zalsania.netic.core.model.IIncompatibleSignalManager;
import com.zalsania.netic.core.model.IPinTypeList;
import com.zalsania.netic.core.model.internal.ComStandardList;
import com.zalsania.netic.core.model.internal.DuplicateSignalManger;
import com.zalsania.netic.core.model.internal.IncompatibleSignalManager;
import com.zalsania.netic.core.model.internal.PinTypeList;
import com.zalsania.netic.core.persistance.IPersistenceManager;
import com.zalsania.netic.core.persistance.internal.PersistenceManager;

import java.util.logging.Level;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plugin life cycle
 */
public class NetIcCore extends Plugin
{
    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.zalsania.netic.core";

    /**
     * Set by the constructor, not by start(), so getDefault() returns the most recently
     * constructed instance and null before any.
     */
    private static NetIcCore plugin;

    private static BundleContext context;
    
    /** 
     * @return The bundle context
     */
    static BundleContext getContext()
    {
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        // Must be assigned first: the injection on the next line reads this static field rather
        // than the parameter.
        context = bundleContext;
        // inject services
        ContextInjectionFactory.inject(this, EclipseContextFactory.getServiceContext(context));
        // create services
        persistenceManager = ContextInjectionFactory.make(PersistenceManager.class, EclipseContextFactory.getServiceContext(bundleContext));
        // Enable logging
        PluginLogHelper.configureLogger(this , Level.INFO , true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
        // Resources are released before the context is cleared; after stop, getContext() returns
        // null and getPersistenceManager() returns null until start() runs again.
        dispose();
        context = null;
    }

    /** 
     * Returns the shared instance
     * @return the plug-in
     */
    public static NetIcCore getDefault()
    {
        return NetIcCore.plugin;
    }

    /**
     * @return A reference to the persistence manager
     */
    public IPersistenceManager getPersistenceManager()
    {
        return persistenceManager;
    }

    /**
     * @return A reference to the pin type list
     */
    public IPinTypeList getPinTypeList()
    {
        // Created lazily; since dispose() clears it, the next call after dispose builds a fresh
        // list.
        if (pinTypeList == null)
        {
            pinTypeList = new PinTypeList();
        }

        return pinTypeList;
    }

    /**
     * @return A reference to the incompatible netic signal manager
     */
    public IIncompatibleSignalManager getIncompatibleSignalManager()
    {
        // Both managers come from their own shared instances, so dispose() does not release them.
        return IncompatibleSignalManager.getInstance();
    }
    
    /**
     * @return A reference to the duplicate signal manager
     */
    public IDuplicateSignalManager getDuplicateSignalManager()
    {
        return DuplicateSignalManger.getInstance();
    }

    /**
     * @return A reference to the com standard list
     */
    public IComStandardList getComStandardList()
    {
        return standardList;
    }

    /**
     * Created with the instance and kept for its lifetime; dispose() does not touch it.
     */
    private ComStandardList standardList = new ComStandardList();

    private IPersistenceManager persistenceManager;

    private IPinTypeList pinTypeList;

    public NetIcCore()
    {
        plugin = this;
    }

    /**
     * Dispose all resources allocated by this instance
     */
    public void dispose() {
        // Each field is nulled after release, so calling dispose() twice disposes nothing a second
        // time.
        if (persistenceManager != null)
        {
            persistenceManager.dispose();
            persistenceManager = null;
        }

        if (pinTypeList != null)
        {
            pinTypeList.dispose();
            pinTypeList = null;
        }
    }
}
