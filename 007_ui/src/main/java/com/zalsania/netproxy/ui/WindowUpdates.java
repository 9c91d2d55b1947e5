/*
 * Holds one suspended flag for window updates and notifies subscribers on every change: suspend
 * passes false and resume passes true, even when the flag already had that value. Subscribers are
 * notified in subscribe order, a client added twice is called twice, and unsubscribe removes one
 * occurrence.
 */
package com.zalsania.netproxy.ui;

import java.util.ArrayList;
import java.util.List;

public class WindowUpdates {

    private boolean suspended = false;

    private List<IWindowUpdateEvents> clients = new ArrayList<>();

    public void suspend() {
        suspended = true;
        fireUpdateChangedEvent(false);
    }

    public void resume() {
        suspended = false;
        fireUpdateChangedEvent(true);
    }

    public boolean updateSuspended() {
        return suspended;
    }

    public void subscribe(IWindowUpdateEvents client) {
        clients.add(client);
    }

    public void unsubscribe(IWindowUpdateEvents client) {
        clients.remove(client);
    }

    private void fireUpdateChangedEvent(boolean updateEnabled) {
        for (IWindowUpdateEvents client : clients) {
            client.onUpdateStateChanged(updateEnabled);
        }
    }

    public interface IWindowUpdateEvents {
        public void onUpdateStateChanged(boolean updateEnabled);
    }

}
