/*
 * Mirrors a library category as a node, building nodes for its subcategories and object
 * definitions recursively at construction. A listener on the category keeps the node current: name
 * or range changes relabel it, and "children" changes add and remove child nodes by comparing the
 * old and new arrays, then refresh the viewer. dispose detaches the listener after disposing the
 * subtree.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Category tree element
 */
public class CategoryTreeElement extends ProjectTreeElement {
	
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();

	/**
	 * Associated category
	 */
	private ICategory category;
	
	private PropertyChangeListener categoryListener; 
	
	public CategoryTreeElement(ColumnViewer viewer, ProjectTreeElement parent, ICategory category) {
		super(viewer, parent);
		this.category = category;
		// Children are built before the listener is attached, so the first subtree comes from
		// getChildren alone.
		initChildren();
		addCategoryListener();
	}
	
	public CategoryTreeElement(ColumnViewer viewer, INetProxyProject project, ICategory category) {
		super(viewer, project);
		this.category = category;
		initChildren();
		addCategoryListener();
	}
	
	/**
	 * Adds listener to category
	 */
	private void addCategoryListener() {
		categoryListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// a changed name or range only affects the label
				if (evt.getPropertyName().equals("name") || evt.getPropertyName().equals("range")) { //$NON-NLS-1$ //$NON-NLS-2$
					update(CategoryTreeElement.this);
					return;
				}
				// Any other property name is ignored.
				if (evt.getPropertyName().equals("children")) { //$NON-NLS-1$
					Object[] oldValues = (Object[]) evt.getOldValue();
					Object[] newValues = (Object[]) evt.getNewValue();
					
					Object[] added = ArrayComparer.getAdded(oldValues, newValues);
					Object[] removed = ArrayComparer.getRemoved(oldValues, newValues);
					
					List<ProjectTreeElement> forRemoval = new ArrayList<ProjectTreeElement>();
					// Matches by identity, not equals, and only like kinds: categories against
					// category nodes, definitions against definition nodes.
					for (Object modelItem : removed) {
						for (Object treeElement : children) {
							if (modelItem instanceof ICategory && treeElement instanceof CategoryTreeElement) {
								CategoryTreeElement categoryElem = (CategoryTreeElement) treeElement;
								if (categoryElem.getCategory() == modelItem) {
									forRemoval.add(categoryElem);
								}
							} else if (modelItem instanceof IObjectDefinition && treeElement instanceof ObjectDefinitionTreeElement) {
								ObjectDefinitionTreeElement objectElem = (ObjectDefinitionTreeElement) treeElement;
								if (objectElem.getDefinition() == modelItem) {
									forRemoval.add(objectElem);
								}
							}
						}
					}
					// Removed nodes are disposed first, so their own category listeners are
					// detached.
					for (ProjectTreeElement elem : forRemoval) {
						elem.dispose();
					}
					children.removeAll(forRemoval);
					
					// New nodes are appended at the end, whatever their place in the category's
					// new child array.
					for (Object modelItem : added) {
						if (modelItem instanceof ICategory) {
							children.add(new CategoryTreeElement(viewer, CategoryTreeElement.this, (ICategory)modelItem));
						} else if (modelItem instanceof IObjectDefinition) {
							children.add(new ObjectDefinitionTreeElement(CategoryTreeElement.this, (IObjectDefinition)modelItem));
						}
					}
					
					// Synchronous, so the viewer has read the new children list before the
					// listener returns.
					refresh(CategoryTreeElement.this);
				}
			}
		};
		category.addPropertyChangeListener(categoryListener);
	}

	/**
	 * Initializes children
	 */
	private void initChildren() {
		// Items that are neither categories nor object definitions get no node.
		for (ILibraryItem item : category.getChildren()) {
			if (item instanceof ICategory) {
				children.add(new CategoryTreeElement(viewer, this, (ICategory)item));
			} else if (item instanceof IObjectDefinition) {
				children.add(new ObjectDefinitionTreeElement(this, (IObjectDefinition)item));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getLabel()
	 */
	@Override
	public String getLabel() {
		if (category.getRange() == null) {
			return category.getName();
		} else {
			// Bounds print as eight-digit uppercase hex: name Items with 16 and 255 gives "Items
			// [0x00000010 - 0x000000FF]".
			return String.format("%s [0x%08X - 0x%08X]", //$NON-NLS-1$
					category.getName(), category.getRange().getMinId(), category.getRange().getMaxId()
					);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}
	
	public ICategory getCategory() {
		return category;
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#dispose()
	 */
	@Override
	public void dispose() {
		// The subtree is disposed before this node's listener is removed.
		super.dispose();
		category.removePropertyChangeListener(categoryListener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses instanceof rather than the base exact-class test, so subclass nodes with equal
		// categories compare equal; inherited hashCode hashes the same category.
		if (!(obj instanceof CategoryTreeElement)) {
			return false;
		}
		CategoryTreeElement other = (CategoryTreeElement) obj;
		if (category == null) {
			if (other.category != null) {
				return false;
			}
		} else if (!category.equals(other.category)) {
			return false;
		}
		return true;
	}

	@Override
	public Object getModelObject() {
		return category;
	}

}
