/*
 * Builds the language section of the preference page and binds it through JFace data binding to a
 * PrefenceLocaleSettingsViewSupport holding the locale list and the selected LocaleModel. The
 * combo's items come from the model list, and its selected index is bound both ways to the
 * selected locale. A warning icon and a restart note follow that selection. Saving writes the
 * selected locale's code under LOCALE_PREFERENCE_ID and then calls viewSupport.saveLocale; Restore
 * Defaults only moves the selection.
 */
package com.zalsania.netproxy.ui.preferences.localeSettings;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.preferences.NetXStudioPreferencePageComponent;

import java.util.Arrays;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableList;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PrefenceLocaleSettings extends NetXStudioPreferencePageComponent {

    /**
     * Preference key under which the chosen locale code is stored.
     */
    public static final String LOCALE_PREFERENCE_ID = "com.zalsania.netproxy.ui.preferences.localeSettings";
    private static final String EXCLAMATION_IMAGE = "icons/exclamation.gif";
    private static final String DEFAULT_LANG_CODE = "en";
    private static final String DEFAULT_DISPLAY_LANGUAGE = UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG_ENGLISH_LOCALE;
    /**
     * Each component instance has its own viewSupport, so selection state is not shared between
     * page instances.
     */
    private PrefenceLocaleSettingsViewSupport viewSupport = new PrefenceLocaleSettingsViewSupport(DEFAULT_LANG_CODE, DEFAULT_DISPLAY_LANGUAGE);

    /**
     * Four locales are offered. Their display names must be distinct, because combo indexes are
     * mapped back to models by name.
     */
    private static final LocaleModel[] availableLocales = new LocaleModel[] {new LocaleModel("en", UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG_ENGLISH_LOCALE), 
                                                                             new LocaleModel("fr", UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG_FRENCH_LOCALE), 
                                                                             new LocaleModel("de", UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG_GERMAN_LOCALE), 
                                                                             new LocaleModel("zh", UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG_CHINESES_LOCALE) };

    @Override
    public Composite createComposite(Composite parent) {
        DataBindingContext dbc = new DataBindingContext();
        Composite composite = new Composite(parent, SWT.NONE);
        // Three columns: the caption spans two with the combo in the third, then the icon and the
        // two-column note share the next row.
        composite.setLayout(new GridLayout(3, false));
        Label comboText = new Label(composite, SWT.NONE);
        comboText.setText(UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG);
        comboText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 0));
        final Combo comboBox = new Combo(composite, SWT.READ_ONLY);
        comboBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // With the combo disabled, its selection changes only through viewSupport.
        comboBox.setEnabled(false);

        ISWTObservableList comboBoxItemsObserveTarget = WidgetProperties.items().observe(comboBox);
        IObservableList comboBoxItemsObserveModel = BeanProperties.list("availableLocales").observe(viewSupport);
        UpdateListStrategy comboBoxItemsModelTargetStrat = new UpdateListStrategy();
        comboBoxItemsModelTargetStrat.setConverter(new Converter(Object.class, String.class) {
            @Override
            public Object convert(Object fromObject) {
                // Each LocaleModel in the model list appears in the combo as its display name.
                return ((LocaleModel) fromObject).getLocaleDisplayName();
            }
        });
        dbc.bindList(comboBoxItemsObserveTarget, comboBoxItemsObserveModel, null, comboBoxItemsModelTargetStrat);

        ISWTObservableValue comboBoxSelectedIndexObserveTarget = WidgetProperties.singleSelectionIndex().observe(comboBox);
        IObservableValue comboBoxSelectedIndexObeserModel = BeanProperties.value("selectedLocale").observe(viewSupport);
        UpdateValueStrategy updateComboBoxSelectedStrategyTargetModel = new UpdateValueStrategy();
        updateComboBoxSelectedStrategyTargetModel.setConverter(new Converter(int.class, LocaleModel.class) {
            @Override
            public Object convert(Object fromObject) {
                // Widget to model: the index is turned into the item text, then looked up by
                // display name; for example, index 2 gives the third name and then its model.
                return viewSupport.getLocaleModelFromDispalayLanguage(comboBox.getItem((Integer) fromObject));
            }
        });
        UpdateValueStrategy updateComboBoxSelectedStrategyModelTarget = new UpdateValueStrategy();
        updateComboBoxSelectedStrategyModelTarget.setConverter(new Converter(LocaleModel.class, int.class) {
            @Override
            public Object convert(Object fromObject) {
                // Model to widget: finds the item whose text matches the model's display name,
                // ignoring case, and returns its index; with no match the converter yields null.
                for (String locale : comboBox.getItems()) {
                    if (locale.toLowerCase().equals(((LocaleModel) fromObject).getLocaleDisplayName().toLowerCase())) {
                        return comboBox.indexOf(locale);
                    }
                }
                return null;
            }
        });
        dbc.bindValue(comboBoxSelectedIndexObserveTarget, comboBoxSelectedIndexObeserModel, updateComboBoxSelectedStrategyTargetModel, updateComboBoxSelectedStrategyModelTarget);

        // The image is created here and disposed together with its label, since SWT images hold
        // native resources.
        Image image = NetProxyPlugin.getImageDescriptor(EXCLAMATION_IMAGE).createImage();
        Label infoImage = new Label(composite, SWT.NONE);
        infoImage.setImage(image);
        infoImage.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                image.dispose();
            }
        });
        ISWTObservableValue targetInfoImageVisible = WidgetProperties.visible().observe(infoImage);
        UpdateValueStrategy updateImageVisibleModelTarget = new UpdateValueStrategy();
        updateImageVisibleModelTarget.setConverter(new Converter(LocaleModel.class, Boolean.class) {
            @Override
            public Object convert(Object fromObject) {
                // With no selection the icon is hidden. Otherwise it shows when the selected model
                // is not equal to viewSupport.getCurrentLangCode().
                if (null == fromObject)
                    return false;
                return !((LocaleModel) fromObject).equals(viewSupport.getCurrentLangCode());
            }
        });
        dbc.bindValue(targetInfoImageVisible, comboBoxSelectedIndexObeserModel, null, updateImageVisibleModelTarget);

        Label noteDesctiption = new Label(composite, SWT.NONE);
        noteDesctiption.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 0));
        noteDesctiption.setText(UiMessages.PREFS_UI_LOCALE_CONFIG_DIALOG_RESTART_MESSAGE);
        ISWTObservableValue targetNoteDesctiptionVisible = WidgetProperties.visible().observe(noteDesctiption);
        // Reuses the icon's converter, so the note and the icon show and hide together.
        dbc.bindValue(targetNoteDesctiptionVisible, comboBoxSelectedIndexObeserModel, null, updateImageVisibleModelTarget);

        // Items are set after the bindings exist so they reach the combo, and before the selection
        // so its name can be found among the combo items.
        viewSupport.setAvailableLocales(Arrays.asList(availableLocales));

        String langPref = uiPrefences.getString(LOCALE_PREFERENCE_ID);
        // viewSupport maps the stored code to a model, which becomes the initial selection.
        viewSupport.setSelectedLocale(viewSupport.getLocaleModelFromLanguageCodeOrDefault(langPref));

        return composite;
    }

    @Override
    public void savePrefences() {
        // Needs createComposite to have run and a locale to be selected. The code is stored before
        // viewSupport.saveLocale is called.
        uiPrefences.setValue(LOCALE_PREFERENCE_ID, viewSupport.getSelectedLocale().getLocaleCode());
        viewSupport.saveLocale();
    }

    @Override
    public void restoreDefaultPrefences() {
        // Moves only the selection; the store changes when savePrefences runs.
        viewSupport.setSelectedLocale(viewSupport.getDefaultLocaleCode());
    }

}
