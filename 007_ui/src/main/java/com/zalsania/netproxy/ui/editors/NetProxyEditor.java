/*
 * Base class for the plugin's editors, giving each editor instance its own form toolkit built with
 * the plugin's form colours for the default display. The toolkit is disposed before the base
 * editor disposal runs.
 */
package com.zalsania.netproxy.ui.editors;

import com.zalsania.netproxy.ui.NetProxyPlugin;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.EditorPart;

public abstract class NetProxyEditor extends EditorPart{

	protected final FormToolkit formToolkit = new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));

	@Override
	public void dispose() {
		formToolkit.dispose();
		super.dispose();
	}
}
