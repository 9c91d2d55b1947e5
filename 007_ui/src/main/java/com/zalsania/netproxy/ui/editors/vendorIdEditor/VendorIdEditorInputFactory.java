/*
 * Rebuilds a VendorIdEditorInput from a saved memento only when the stored name equals the current
 * localized editor name; otherwise it returns null and no editor is restored.
 */
package com.zalsania.netproxy.ui.editors.vendorIdEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Factory used to create the {@link VendorIdEditorInput}
 */
public class VendorIdEditorInputFactory implements IElementFactory {

	/**
	 * Create the {@link VendorIdEditorInput}
	 */
	@Override
	public IAdaptable createElement(IMemento memento) {
		String editorName = memento.getString(VendorIdEditorInput.NAME);
		if(editorName != null && editorName.equals(VendorIdEditorMessages.EDITOR_NAME)){
			return new VendorIdEditorInput();
		}
		
		return null;
	}
}
