/*
 * Supplies the shared fonts for the application as static fields. Each is requested from the
 * resource manager once, when the class is first loaded, and the same Font object is returned on
 * every call.
 */
package com.zalsania.netproxy.shared.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.wb.swt.SWTResourceManager;

public class ZalsaniaFontManager {

	/**
	 * All five use the same family: four at size 11 with different style bits, and the button font
	 * at size 10.
	 */
	private static Font normal = SWTResourceManager.getFont("Arial regular",
			11, SWT.NORMAL);
	private static Font normalBold = SWTResourceManager.getFont("Arial regular",
			11, SWT.BOLD);
	private static Font normalItalic = SWTResourceManager.getFont("Arial regular",
			11, SWT.ITALIC);
	private static Font normalBoldItalic = SWTResourceManager.getFont("Arial regular",
			11, SWT.BOLD | SWT.ITALIC);
	private static Font button = SWTResourceManager.getFont("Arial regular",
			10, SWT.NORMAL);
	
	public static Font getNormalFont() {
		return normal;
	}
	
	public static Font getNormalBoldFont() {
		return normalBold;
	}
	
	public static Font getNormalItalicFont() {
		return normalItalic;
	}
	
	public static Font getNormalBoldItalicFont() {
		return normalBoldItalic;
	}
	
	public static Font getButtonFont() {
		return button;
	}

}
