package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.convertion.IInstanceElementConvertable;

/**
 * Plain holder for an instance's object, name and element values. The undo/redo operations fill
 * it before handing it to the instance converter.
 */
public class InstanceConvertable implements IInstanceConvertable {
	private IObjectDefinition object;
	private String name;
	private IInstanceElementConvertable[] elements;

	@Override
	public IObjectDefinition getObject() {
		return this.object;
	}

	public void setObject(IObjectDefinition object) {
		this.object = object;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IInstanceElementConvertable[] getElements() {
		return this.elements;
	}

	public void setElements(IInstanceElementConvertable[] elements) {
		this.elements = elements;
	}

}
