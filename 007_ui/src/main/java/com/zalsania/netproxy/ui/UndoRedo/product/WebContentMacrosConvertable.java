/*
 * Plain mutable holder for a macro's text and its expansion, used as a detached snapshot that the
 * converter turns back into a live macro.
 */
package com.zalsania.netproxy.ui.UndoRedo.product;

import com.zalsania.netproxy.core.convertion.IWebContentMacrosConvertable;

public class WebContentMacrosConvertable implements IWebContentMacrosConvertable {
	private String macros;
	private String expandsTo;
	
	@Override
	public String getMacros() {
		return macros;
	}

	public void setMacros(String macros) {
		this.macros = macros;
	}

	@Override
	public String getExpandsTo() {
		return expandsTo;
	}

	public void setExpandsTo(String expandsTo) {
		this.expandsTo = expandsTo;
	}
}
