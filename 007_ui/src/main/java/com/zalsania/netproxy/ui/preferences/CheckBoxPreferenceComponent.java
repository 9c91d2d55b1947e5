/*
 * Shows a single check box on the preference page, tied to one boolean key in the workbench
 * preference store. createComposite must run first: it creates the box and loads its state from
 * the store. savePrefences writes the box back under the same key. restoreDefaultPrefences only
 * changes the box, so the store keeps its old value until the page is saved.
 */
package com.zalsania.netproxy.ui.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CheckBoxPreferenceComponent extends NetXStudioPreferencePageComponent {

    private Button checkBox;
    private String message;
    private String preferenceKey;
    private boolean defaultValue;
    

    public CheckBoxPreferenceComponent(String message, String preferenceKey, boolean defaultValue) {
        super();
        this.message = message;
        this.preferenceKey = preferenceKey;
        this.defaultValue = defaultValue;
    }

    @Override
    public Composite createComposite(Composite parent) {
                Composite composite = new Composite(parent, SWT.NONE);
                composite.setLayout(new GridLayout());

                checkBox = new Button(composite, SWT.CHECK);
                checkBox.setText(message);
                checkBox.setSelection(uiPrefences.getBoolean(preferenceKey));
                return composite;
    }

    @Override
    public void savePrefences() {
        uiPrefences.setValue(preferenceKey, checkBox.getSelection());
    }

    @Override
    public void restoreDefaultPrefences() {
        checkBox.setSelection(defaultValue);
    }
}
