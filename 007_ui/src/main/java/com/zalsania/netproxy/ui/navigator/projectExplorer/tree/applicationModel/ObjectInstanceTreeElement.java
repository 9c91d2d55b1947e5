/*
 * Tree node for one object instance, labelled with its index, its definition's id in hex, and both
 * names. A single listener watches the instance's "name" and "index" and the definition's "name",
 * and relabels the node on any of them. dispose removes that listener from all three
 * registrations.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.graphics.Image;

public class ObjectInstanceTreeElement extends ProjectTreeElement {
	
	private final static Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/object_instance.png")
			.createImage();
	private IInstance instance;
	private PropertyChangeListener instanceListener;

	public ObjectInstanceTreeElement(ProjectTreeElement parent, IInstance instance) {
		super(parent.getViewer(), parent);
		this.instance = instance;
		
		addInstanceListener();
	}

	private void addInstanceListener() {
		// The same listener serves all three registrations, because each change only requires a
		// relabel.
		instanceListener = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				update(ObjectInstanceTreeElement.this);
			}
		};
		instance.addPropertyChangeListener("name", instanceListener);
		instance.addPropertyChangeListener("index", instanceListener);
		// The definition's name appears in this node's label, so the definition is watched too; it
		// is reached through getObject at both registration and removal.
		instance.getObject().addPropertyChangeListener("name", instanceListener);
		
	}

	@Override
	public String getLabel() {
		// The id is printed as eight zero-padded uppercase hex digits; e.g. index 3, id 26,
		// instance "pump" and definition "Motor" give "3: 0x0000001A - pump - Motor".
		return String.format("%d: 0x%08X - %s - %s",instance.getIndex(),
				instance.getObject().getId(), instance.getName(), instance.getObject().getName());
	}

	@Override
	public Image getImage() {
		return image;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		instance.removePropertyChangeListener("name", instanceListener);
		instance.removePropertyChangeListener("index", instanceListener);
		instance.getObject().removePropertyChangeListener("name", instanceListener);
	}
	
	public IInstance getInstance() { return instance; }
	@Override
	public Object getModelObject() {
		return instance;
	}
}
