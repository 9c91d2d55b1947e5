/*
 * Registers false as the default for the key edited by the page's check box, so reading it before
 * anything is saved returns false.
 */
package com.zalsania.netproxy.ui.preferences.internal;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

    public void initializeDefaultPreferences() {
        IPreferenceStore prefsStore = PlatformUI.getPreferenceStore();
        prefsStore.setDefault("com.zalsania.netproxy.ui.dialogs.affectedElements.dontshow", false);
    }
}
