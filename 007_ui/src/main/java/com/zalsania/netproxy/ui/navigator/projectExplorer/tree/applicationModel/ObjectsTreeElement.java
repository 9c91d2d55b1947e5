/*
 * Fixed "Object Instances" category node under the application model. It holds one
 * ModelVariantTreeElement per model variant. A listener on the model's "modelVariants" property
 * compares the old and new arrays. It disposes nodes of variants that disappeared and appends
 * nodes for new ones, then refreshes this node in the viewer.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IFixedTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ObjectsTreeElement extends ProjectTreeElement implements IFixedTreeElement {
	
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();

	private IApplicationModel appModel;
	private PropertyChangeListener variantsListener;
	
	public ObjectsTreeElement(ApplicationModelTreeElement parent, IApplicationModel applicationModel) {
		super(parent.getViewer(), parent);
		appModel = applicationModel;
		initChildren();
		addVariantsListener();
	}

	private void initChildren() {
		// Children start in the order getModelVariants returns them.
		for(IModelVariant variant : appModel.getModelVariants()) 
			children.add(new ModelVariantTreeElement(getViewer(), this, variant));
	}
	
	private void addVariantsListener() {
		variantsListener = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Both event values are cast to IModelVariant arrays, so the model must fire this
				// property with arrays of that type.
				IModelVariant[] oldArray = (IModelVariant[])evt.getOldValue();
				IModelVariant[] newArray = (IModelVariant[])evt.getNewValue();

				Object[] added = ArrayComparer.getAdded(oldArray, newArray);
				Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
				List<ProjectTreeElement> forRemoval = new ArrayList<ProjectTreeElement>();
				for(Object removedObject : removed) {
					IModelVariant removedVariant = (IModelVariant)removedObject;
					
					// Each removed variant is matched by identity against every
					// ModelVariantTreeElement child; children of any other type are left in place.
					for(ProjectTreeElement child: children)
						if(child instanceof ModelVariantTreeElement &&
								((ModelVariantTreeElement)child).getModelVariant() == removedVariant)
							forRemoval.add(child);
				}

				// Dropped nodes are taken out of the child list first and disposed afterwards, so
				// the child list never holds a disposed node.
				children.removeAll(forRemoval);
				
				for(ProjectTreeElement elem : forRemoval)
					elem.dispose();

				// Nodes for added variants go after the existing children, whatever their position
				// in the new array.
				for(Object addedObject : added)
					children.add(new ModelVariantTreeElement(getViewer(), ObjectsTreeElement.this, (IModelVariant)addedObject));

				// A single refresh of this node covers both removals and additions.
				refresh(ObjectsTreeElement.this);
			}
		};
		
		appModel.addPropertyChangeListener("modelVariants", variantsListener);
		
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public String getLabel() {
		return "Object Instances";
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Detaching the listener stops further variant events from rebuilding the children of a
		// disposed node.
		appModel.removePropertyChangeListener("modelVariants", variantsListener);
	}

	@Override
	public Object getModelObject() {
		return appModel;
	}

}
