/*
 * Form section whose title bar colours are set once, at construction, from the shared
 * ZalsaniaColorManager instance.
 */
package com.zalsania.netproxy.shared.visualstyle;

import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A form section with the program's title bar colours.
 */
public class CustomSection extends Section {

	public CustomSection(Composite parent, int style) {
		super(parent, style);
		// Title text takes the pressed colour; the bar and its border both take dark gray.
		setTitleBarForeground(ZalsaniaColorManager.getInstance().getPressedColor());
		setTitleBarBackground(ZalsaniaColorManager.getInstance().getDarkGrayColor());
		setTitleBarBorderColor(ZalsaniaColorManager.getInstance().getDarkGrayColor());
	}
}
