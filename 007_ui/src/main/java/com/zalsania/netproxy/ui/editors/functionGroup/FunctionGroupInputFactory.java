/*
 * Rebuilds a FunctionGroupInput from a saved memento, returning null when the stored name is
 * missing or differs from the current localized EDITOR_NAME, for example after a language change.
 */
package com.zalsania.netproxy.ui.editors.functionGroup;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class FunctionGroupInputFactory implements IElementFactory {

	@Override
	public IAdaptable createElement(IMemento memento) {

		IAdaptable adapter = null;
		String editorName = memento.getString(FunctionGroupInput.NAME);
		if (editorName != null && editorName.equals(FunctionGroupMessages.EDITOR_NAME)) {
			adapter = new FunctionGroupInput();
		}

		return adapter;
	}

}
