/*
 * Backs the locale preference view as a bean. setSelectedLocale and setAvailableLocales fire
 * property change events so bound views follow the model. The lookup helpers search the available
 * list by language code or by display name, and some fall back to a model built from the
 * constructor's default code and display name. saveLocale stores the current selection by
 * rewriting the osgi.nl entry of config.ini in the configuration area.
 */
package com.zalsania.netproxy.ui.preferences.localeSettings;

import com.zalsania.common.util.AbstractBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrefenceLocaleSettingsViewSupport extends AbstractBean {

	/**
	 * Key written into config.ini; its value is the selected locale's code.
	 */
	private static final String LOCALE_INI_PROP_NAME = "osgi.nl";
	/**
	 * Evaluated once when the class loads, by appending "config.ini" to the
	 * osgi.configuration.area system property. saveLocale removes every "file:" from it to get a
	 * file path ("/C:/..." on Windows, which java.io.File reads as "C:/...").
	 */
	private static final String PATH_TO_USER_INI_FILE = System.getProperty("osgi.configuration.area") + "config.ini";
	
	public final String  AVAILABLE_LOCALE_PROPERTY_NAME = "availableLocales";
	public final String  SELECTED_LOCALE_PROPERTY_NAME = "selectedLocale";
	private LocaleModel selectedLocale;
	private List<LocaleModel> availableLocales;
	private final String defaultLangCode;
	private final String defaultDisplayLanguage;

	private Logger logger = Logger.getLogger(PrefenceLocaleSettingsViewSupport.class.getName());
	
	/**
	 * The two defaults are kept only to build the fallback model that getDefaultLocaleCode
	 * returns.
	 */
	public PrefenceLocaleSettingsViewSupport(String defaultLangCode, String defaultDispalayLanguage) {
		this.defaultLangCode = defaultLangCode;
		this.defaultDisplayLanguage = defaultDispalayLanguage;
	}
	
	public LocaleModel getSelectedLocale() {
		return selectedLocale;
	}
	/**
	 * The old value is captured before it is overwritten so listeners receive both the previous
	 * and the new model in the change event.
	 */
	public void setSelectedLocale(LocaleModel selectedLocaleCode) {
		LocaleModel selectedLocale = this.selectedLocale;
		this.selectedLocale = selectedLocaleCode;
		firePropertyChange(SELECTED_LOCALE_PROPERTY_NAME, selectedLocale, selectedLocaleCode);
	}

	public List<LocaleModel> getAvailableLocales() {
		return availableLocales;
	}
	public void setAvailableLocales(List<LocaleModel> availableLocales) {
		List<LocaleModel> previousAvailableLocales = this.availableLocales;
		this.availableLocales = availableLocales;
		firePropertyChange(AVAILABLE_LOCALE_PROPERTY_NAME, previousAvailableLocales, availableLocales);
	}
	
	/**
	 * selectedLocale must be set beforehand, since its code is read here. A missing or unwritable
	 * config.ini is logged and the method returns without touching the file.
	 */
	public void saveLocale(){
		String userConfigFilePath = PATH_TO_USER_INI_FILE.replace("file:", "");
		File userConfigFile = new File(userConfigFilePath);
		if(!userConfigFile.exists()){
			logger.log(Level.SEVERE, userConfigFilePath + " does not exist!", false);
			return;
		}
		
		if(!userConfigFile.canWrite()){
			logger.log(Level.SEVERE, "Access denied when trying to write to " + userConfigFilePath, false);
			return;
		}
		
		// The file is fully read and its input stream closed before it is reopened for writing,
		// because FileOutputStream truncates it on open. Other keys survive, but Properties.store
		// drops the file's comments and key order and writes a date header.
		try {
			Properties props = new Properties();
		    InputStream inStream = new FileInputStream(userConfigFile);
		    try {
		        props.load(inStream);
		    } finally {
		        inStream.close();
		    }
	        props.setProperty(LOCALE_INI_PROP_NAME, selectedLocale.getLocaleCode());
	        OutputStream outStream = new FileOutputStream(userConfigFile);
	        try {
	            props.store(outStream, null);
	        } finally {
	            outStream.close();
	        }
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), false);
			e.printStackTrace();
			
		}
		
		logger.log(Level.INFO, "Successfully changed property \"" + LOCALE_INI_PROP_NAME + "\" in file " + userConfigFilePath, false);
		
	}
	
	/**
	 * Returns a new model on every call, built from the constructor's defaults.
	 */
	public LocaleModel getDefaultLocaleCode(){
		return new LocaleModel(defaultLangCode, defaultDisplayLanguage);
	}
	
	/**
	 * Only the language part of the JVM default locale is matched: a default of de_DE gives "de",
	 * which must equal a model's code exactly. If nothing matches, the default model is returned.
	 */
	public LocaleModel getCurrentLangCode(){
		Locale currentLocale = Locale.getDefault();
		for(LocaleModel localeModel : availableLocales){
			if(localeModel.getLocaleCode().equals(currentLocale.getLanguage())){
				return localeModel;
			}
		}
		
		return getDefaultLocaleCode();
		
	}
	
	/**
	 * Exact, case-sensitive match on display name. Unlike the code lookup, it has no fallback and
	 * throws when nothing matches.
	 */
	public LocaleModel getLocaleModelFromDispalayLanguage(String displayLanguage){
		for(LocaleModel localeModel : availableLocales){
			if(localeModel.getLocaleDisplayName().equals(displayLanguage)){
				return localeModel;
			}
		}
		
		throw new IllegalArgumentException("Display language not found in list of available languages");
	}
	
	public LocaleModel getLocaleModelFromLanguageCodeOrDefault(String languageCode){
		for(LocaleModel localeModel : availableLocales){
			if(localeModel.getLocaleCode().equals(languageCode)){
				return localeModel;
			}
		}
		return getDefaultLocaleCode();
	}
	

	
}
