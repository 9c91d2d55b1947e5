/*
 * Rebuilds an ObjectEditorInput from a saved memento. It reads the id written by
 * ObjectEditorInput.saveState and returns an input for the first definition in the current
 * project's library that has that id. The project manager is injected from the bundle's Eclipse
 * context in the constructor and is optional, so createElement returns null when it is absent,
 * when no project is open, or when no definition matches.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class ObjectEditorInputFactory implements IElementFactory {

	@Inject
	@Optional
	private INetProxyProjectManager projectManger;

	public ObjectEditorInputFactory() {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}
	
	@Override
	public IAdaptable createElement(IMemento memento) {

		long id = Long.parseLong(memento.getString(ObjectEditorInput.OBJECT_ID_KEY));

		if (this.projectManger == null || this.projectManger.getProject() == null) {
			return null;
		}

		for (IObjectDefinition definition : this.projectManger.getProject().getLibrary().getObjects()) {
			if (definition.getId() == id) {
				return new ObjectEditorInput(definition);
			}
		}

		return null;
	}
}
