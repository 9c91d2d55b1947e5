/*
 * Turns a fixed group of Eclipse workbench activity ids on or off as a unit. Both operations copy
 * the currently enabled ids into a new set, add or remove this instance's ids, and pass the whole
 * set back to setEnabledActivityIds. Ids that other code enabled therefore keep their state.
 */
package com.zalsania.netproxy.shared.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.activities.IWorkbenchActivitySupport;

public class ActivityEnabler {

    private final IWorkbenchActivitySupport activitySupport;
    private final String[] activityIds;

    /**
     * Both arguments are required and the id array is kept as given, so later changes to it affect
     * the next enable or disable call.
     */
    public ActivityEnabler(IWorkbenchActivitySupport activitySupport, String[] activityIds) {
        if (activitySupport == null) {
            throw new NullPointerException();
        }
        if (activityIds == null) {
            throw new NullPointerException();
        }
        this.activitySupport = activitySupport;
        this.activityIds = activityIds;
    }

    public void enableActivities() {
        Set<String> enabled = new HashSet<String>(
                this.activitySupport.getActivityManager().getEnabledActivityIds());
        // Adding to a set collapses duplicates, so ids that are already enabled stay enabled once.
        enabled.addAll(Arrays.asList(this.activityIds));
        this.activitySupport.setEnabledActivityIds(enabled);
    }

    public void disableActivities() {
        Set<String> enabled = new HashSet<String>(
                this.activitySupport.getActivityManager().getEnabledActivityIds());
        enabled.removeAll(Arrays.asList(this.activityIds));
        this.activitySupport.setEnabledActivityIds(enabled);
    }

    public String[] getActivityIds() {
        return this.activityIds;
    }
}
