/*
 * Tree leaf for one element of an object definition, labelled with the element's name. It listens
 * only to the element's "name" property and relabels itself through update.
 * ObjectDefinitionTreeElement creates these nodes and tears them down through dipsose when
 * elements vanish.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.graphics.Image;

public class ObjectElementTreeElement extends ProjectTreeElement  {

	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/Element.png").createImage();
	private IObjectElement element;
	private PropertyChangeListener elementListener;

	public ObjectElementTreeElement(ObjectDefinitionTreeElement parent, IObjectElement element) {
		super(parent.getViewer(), parent);
		this.element = element;
		
		// Any event this listener receives is a name change, because it is registered only for
		// "name".
		elementListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				update(ObjectElementTreeElement.this);
				
			}
		};
		this.element.addPropertyChangeListener("name", elementListener);
	}
	
	@Override
	public String getLabel() {
		return element.getName();
	}

	@Override
	public Image getImage() {
		return image;
	}

	public IObjectElement getElement() {
		return element;
	}
	
	/**
	 * Runs the base dispose and detaches the name listener; the parent definition node calls this
	 * directly when pruning removed elements.
	 */
	protected void dipsose() {
		super.dispose();
		element.removePropertyChangeListener("name", elementListener);
	}
	@Override
	public void dispose() {
		// Delegates so both teardown paths detach the same listener.
		dipsose();
	}
	@Override
	protected IErrorableObject getErrorableObject() {
		// Returns null when the element does not implement IErrorableObject.
		if(element instanceof IErrorableObject)
			return (IErrorableObject)element;
		return null;
	}
	@Override
	public Object getModelObject() {
		return element;
	}
}
