/*
 * Holds the editor's display strings in static fields, which LocalizationUtil fills when the class
 * is first loaded.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor;

import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

public class WebContentMacrosEditorMesages extends NLS {
	   
	public static String EDITOR_TOOL_TIP;

	public static String EDITOR_NAME;
	
	public static String COL_MACROS;
	
	public static String COL_EXPANDS_TO;
	
	public static String BTN_ADD;
	
	public static String BTN_REMOVE;
	
  static {
      LocalizationUtil.initializeMessages(WebContentMacrosEditorMesages.class);
  }
}
