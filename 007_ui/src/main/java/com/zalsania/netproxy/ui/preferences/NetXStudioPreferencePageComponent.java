/*
 * Serves as the base for one section of the preference page. Subclasses build widgets, save them
 * and reset them to defaults, all against the workbench preference store fetched once at
 * construction.
 */
package com.zalsania.netproxy.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public abstract class NetXStudioPreferencePageComponent {

    protected IPreferenceStore uiPrefences;

    public NetXStudioPreferencePageComponent() {
        uiPrefences = PlatformUI.getPreferenceStore();
    }

    public abstract Composite createComposite(Composite parent);

    public abstract void savePrefences();

    public abstract void restoreDefaultPrefences();
}
