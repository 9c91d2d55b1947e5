/*
 * Provides the workbench preference page that hosts a fixed list of components. It forwards
 * content creation, OK and Restore Defaults to each component in array order.
 */
package com.zalsania.netproxy.ui.preferences;

import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.preferences.localeSettings.PrefenceLocaleSettings;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class NetXStudioPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Two components: the dialog don't-show check box with default false, and the locale selector.
     * The key string must stay equal to the one given a default in PreferenceInitializer.
     */
    private NetXStudioPreferencePageComponent[] prefenceComponents = new NetXStudioPreferencePageComponent[] {new CheckBoxPreferenceComponent(UiMessages.PREFS_DO_NOT_SHOW_CONFIG_DIALOG,
                                                                                        "com.zalsania.netproxy.ui.dialogs.affectedElements.dontshow", false), new PrefenceLocaleSettings()};

    @Override
    public void init(IWorkbench workbench) {
        setPreferenceStore(PlatformUI.getPreferenceStore());
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        mainComposite.setLayout(new GridLayout());
        for (NetXStudioPreferencePageComponent component : prefenceComponents) {
        	// Each returned composite fills the width at the top of its cell, so components stack
        	// vertically in the single-column grid.
        	component.createComposite(mainComposite).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        }
        return mainComposite;
    }

    @Override
    public boolean performOk() {
        for (NetXStudioPreferencePageComponent component : prefenceComponents) {
            component.savePrefences();
        }
        // Returning true lets the page close once every component has saved; no component can
        // veto.
        return true;
    }

    @Override
    protected void performDefaults() {
        for (NetXStudioPreferencePageComponent component : prefenceComponents) {
            // Components reset only their widgets here; values reach the store only when performOk
            // saves them.
            component.restoreDefaultPrefences();
        }
    }
}
