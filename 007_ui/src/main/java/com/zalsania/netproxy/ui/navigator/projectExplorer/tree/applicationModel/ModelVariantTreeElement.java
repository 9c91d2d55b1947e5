/*
 * Mirrors a model variant as a node with one child per instance, built in the constructor. Two
 * listeners registered by property name keep it current: "name" relabels the node, and "instances"
 * adds and removes instance nodes by comparing old and new arrays, then refreshes the viewer.
 * dispose removes both listeners under the same names.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Element for a model variant.
 */
public class ModelVariantTreeElement extends ProjectTreeElement {
	
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();

	private IModelVariant modelVariant;
	
	private PropertyChangeListener variantNameListener;
	private PropertyChangeListener variantInstancesListener;
	
	public ModelVariantTreeElement(ColumnViewer viewer, ProjectTreeElement parent, IModelVariant modelVariant) {
		super(viewer, parent);
		this.modelVariant = modelVariant;
		initChildren();
		addVariantListener();
	}
	
	public ModelVariantTreeElement(ColumnViewer viewer, INetProxyProject project, IModelVariant modelVariant) {
		super(viewer, project);
		this.modelVariant = modelVariant;
		initChildren();
		addVariantListener();
	}

	/**
	 * Initializes children
	 */
	private void initChildren() {
		for (IInstance instance : modelVariant.getInstances()) {
			children.add(new ObjectInstanceTreeElement(this, instance));
		}
	}
	
	/**
	 * Adds listeners to modelVariant
	 */
	private void addVariantListener() {
		// Inside these lambdas, this is the tree element, not the listener.
		variantNameListener = evt -> {
			update(this);
		};
		
		variantInstancesListener = evt -> {
			// The event's old and new values must be IInstance arrays, or the cast fails.
			IInstance[] oldArray = (IInstance[])evt.getOldValue();
			IInstance[] newArray = (IInstance[])evt.getNewValue();
			
			Object[] added = ArrayComparer.getAdded(oldArray, newArray);
			Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
			
			List<ObjectInstanceTreeElement> forRemoval = new ArrayList<ObjectInstanceTreeElement>();
			for (Object obj : removed) {
				IInstance removedInstance = (IInstance)obj;
				// Matches by identity and skips children that are not instance nodes.
				for (ProjectTreeElement elem : children) {
					if (!(elem instanceof ObjectInstanceTreeElement)) {
						continue;
					}
					ObjectInstanceTreeElement instanceElem = (ObjectInstanceTreeElement) elem;
					if (instanceElem.getInstance() == removedInstance) {
						forRemoval.add(instanceElem);
					}
				}
			}
			// Here nodes leave the list before being disposed.
			children.removeAll(forRemoval);
			for (ObjectInstanceTreeElement elem : forRemoval) {
				elem.dispose();
			}
			
			for (Object obj : added) {
				IInstance addedInstance = (IInstance)obj;
				// Appended at the end, whatever their place in the new array.
				children.add(new ObjectInstanceTreeElement(this, addedInstance));
			}
			
			refresh(this);
		};
		
		modelVariant.addPropertyChangeListener("name", variantNameListener); //$NON-NLS-1$
		modelVariant.addPropertyChangeListener("instances", variantInstancesListener); //$NON-NLS-1$
	}
	
	public IModelVariant getModelVariant() {
		return modelVariant;
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return modelVariant.getName();
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Property names must match those used at registration, or the listeners stay attached.
		modelVariant.removePropertyChangeListener("name", variantNameListener); //$NON-NLS-1$
		modelVariant.removePropertyChangeListener("instances", variantInstancesListener); //$NON-NLS-1$
	}


	@Override
	public Object getModelObject() {
		return modelVariant;
	}

}
