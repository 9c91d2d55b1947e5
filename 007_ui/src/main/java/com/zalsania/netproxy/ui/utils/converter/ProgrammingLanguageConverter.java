/*
 * Converts TargetProgrammingLanguage values through LocalizedEnumConverter, using
 * ProjectWizardMessages and the message prefix "APP_LANG_".
 */
package com.zalsania.netproxy.ui.utils.converter;

import com.zalsania.netproxy.core.devicemodel.TargetProgrammingLanguage;
import com.zalsania.netproxy.ui.localization.LocalizedEnumConverter;
import com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages;

public class ProgrammingLanguageConverter extends LocalizedEnumConverter<TargetProgrammingLanguage> {
	
  /**
   * One options object is shared by all instances. The static block sets its prefix when the class
   * loads, before any constructor can pass it on.
   */
  private static final ConverterOptions OPTIONS = new ConverterOptions();
  
  static {
    OPTIONS.messagesPrefix = "APP_LANG_";
  }
  
	public ProgrammingLanguageConverter () {
		super(TargetProgrammingLanguage.class, ProjectWizardMessages.class, OPTIONS);
	}

}
