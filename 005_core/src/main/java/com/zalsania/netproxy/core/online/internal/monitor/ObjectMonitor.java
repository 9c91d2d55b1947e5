/*
 * Polls a list of object instances on a background thread and reports each read through a
 * callback. start spawns a thread that opens its own communicator for the device and then repeats
 * one pass until interrupted: copy the instance list, read each instance, call onUpdate or
 * onError, and sleep READ_OBJECT_INTERVAL milliseconds. A failed read closes the communicator and
 * opens a new one before the next instance is read. stop interrupts the thread and waits for it to
 * end.
 */
package com.zalsania.netproxy.core.online.internal.monitor;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.online.IObjectMonitor;
import com.zalsania.netproxy.core.online.IObjectMonitorCallback;
import com.zalsania.netproxy.core.online.IObjectReader;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.packetrouter.PacketRouterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

public class ObjectMonitor implements IObjectMonitor {


    /**
     * Pause in milliseconds between two passes over the instance list.
     */
    public static final long READ_OBJECT_INTERVAL = 1000;

    private final IObjectReader objectReader;

    private final List<IInstance> instancesToMonitor;

    private final IObjectMonitorCallback monitorCallback;

    /**
     * Volatile because start and stop run on the caller's thread while the polling thread reads
     * this field in readObjects.
     */
    private volatile Thread thread;


    private AvailableDevice device;

    /**
     * Written only by the polling thread: it is opened when the thread starts, replaced after a
     * failed read and closed when the loop ends.
     */
    private IDeviceCommunicator communicator;


    private Logger logger = Logger.getLogger(getClass().getName());


    public ObjectMonitor(IObjectReader objectReader, AvailableDevice device, List<IInstance> instancesToMonitor,
            IObjectMonitorCallback monitorCallback)
            throws PacketRouterException, DeviceDriverException {
        this.objectReader = Validate.notNull(objectReader);
        // The list is kept by reference, so addObject and removeObject change the caller's list.
        this.instancesToMonitor = instancesToMonitor;
        this.monitorCallback = Validate.notNull(monitorCallback);
        this.device = device;
    }

    /**
     * A thread that has already ended, for example after a driver error, counts as not running.
     */
    public boolean isRunning() {
        if (thread != null && thread.isAlive()) {
            return true;
        }
        return false;
    }

    public void start() {

        if (isRunning()) {
            throw new IllegalStateException("Monitor already running.");
        }

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The communicator is opened inside the thread, so a driver failure here is
                    // logged and ends the thread instead of reaching the caller of start.
                    communicator = NetProxyCore.getDeviceDriver().getCommunicator(device);
                    readObjectsUntilInterrupted();
                    // Null when reopening after a failed read failed; the old one is closed then.
                    if (communicator != null) {
                        communicator.close();
                    }
                } catch (DeviceDriverException e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        });
        thread.start();
    }

    public void stop() {

        if (!isRunning()) {
            throw new IllegalStateException("Monitor not running.");
        }
        // The interrupt wakes the sleep or ends the current pass; join then blocks until the loop
        // has exited and the communicator is closed.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
        thread = null;
    }

    @Override
    public void addObject(IInstance instance) {
        // Takes effect from the next pass, because each pass reads a copy of the list.
        instancesToMonitor.add(instance);
    }

    @Override
    public void removeObject(IInstance instance) {
        instancesToMonitor.remove(instance);
    }

    private void readObjectsUntilInterrupted() {

        try {
            // Thread.interrupted clears the flag while it tests it. An interrupt during sleep ends
            // the loop through the InterruptedException handler instead.
            while (!Thread.interrupted()) {
                synchronized (instancesToMonitor) {
                    readObjects(instancesToMonitor, monitorCallback);
                }
                Thread.sleep(READ_OBJECT_INTERVAL);
            }

        } catch (DeviceDriverException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        } catch (InterruptedException e) {
            // Stop read.
        }

    }

    private void readObjects(List<IInstance> instancesToMonior, IObjectMonitorCallback callback)
            throws InterruptedException, DeviceDriverException {
        List<IInstance> copy = null;
        synchronized (instancesToMonior) {
            // Iterates a snapshot so the list can change during a pass without disturbing the
            // loop.
            copy = new ArrayList<>(instancesToMonior);
        }
        if (copy != null) {
            for (IInstance entry : copy) {
                // Skips the remaining instances once stop has interrupted the thread, so stopping
                // does not wait for a full pass.
                if (thread != null && !thread.isInterrupted()) {
                    boolean ok = readObject(entry, callback);
                    if (!ok) {
                        // Rebuilds the connection before the next instance is read. For example,
                        // with instances A, B and C, if A fails, B is read over a fresh
                        // communicator.
                        communicator.close();
                        communicator = null;
                        communicator = NetProxyCore.getDeviceDriver().getCommunicator(device);
                    }
                }
            }

        }

    }

    private boolean readObject(IInstance instance, IObjectMonitorCallback callback)
            throws InterruptedException {
        try {
            Map<IInstanceElement, ElementValue> objectData = objectReader.read(instance, communicator);
            // Catches an interrupt that arrived during the read, so no update is delivered once
            // stop is pending. The check clears the flag, so the rethrow is what ends the loop.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            callback.onUpdate(instance, objectData);
        } catch (ReadObjectException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            callback.onError(instance);
            // false tells readObjects to reopen the communicator.
            return false;
        }
        return true;
    }


}
