package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.LibraryRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Root element of the library explorer.
 */
public class LibraryExplorerRootTreeElement extends LibraryRootTreeElement {

	/**
	 * Each watched category or definition maps to the one listener added to it, so dispose and
	 * "disposed" events can remove exactly that instance.
	 */
	private Map<ICategory, PropertyChangeListener> categoryListenersMap = new HashMap<ICategory, PropertyChangeListener>();
	Map<IObjectDefinition, PropertyChangeListener> objectDefinitionListenersMap = 
														new HashMap<IObjectDefinition, PropertyChangeListener>();

	/**
	 * Constructor
	 * 
	 * @param viewer the viewer for the tree element
	 * @param project the project to modify
	 */
	public LibraryExplorerRootTreeElement(ColumnViewer viewer, INetProxyProject project) {
		// Both listener helpers read project.getLibrary(), so the super constructor must leave
		// project set.
		super(viewer, project);
		this.addCategoriesListener();
		this.addObjectDefinitionsListener();
	}

	/**
	 * Constructor
	 * 
	 * @param parent the parent element of the project tree
	 * @param library the library the tree represents
	 */
	public LibraryExplorerRootTreeElement(ProjectTreeElement parent, INetProxyLibrary library) {
		super(parent, library);
		this.addCategoriesListener();
		this.addObjectDefinitionsListener(); 
	}
 
	/** 
	 * Returns an array containing the children of this element. 
	 * The result is never <code>null</code>.
	 * Return the special flat view if it is active.
	 * in which the objects are listed not ordered by their category (only objects are listed, no categories)
	 * 
	 * @return an array of children (possibly empty)
	 *
	 * @see ProjectTreeElement#getChildren()
	 * @see ProjectTreeElement#getParent()
	 */
	@Override
	public ProjectTreeElement[] getChildren() {
		// The flat view applies only when the viewer is a CommonViewer whose navigator is a
		// LibraryExplorer with flat view active; otherwise children are returned unchanged.
		if(viewer instanceof CommonViewer && ((CommonViewer)viewer).getCommonNavigator() instanceof LibraryExplorer
					&& ((LibraryExplorer)((CommonViewer)viewer).getCommonNavigator()).isFlatViewActive()) {
			List<ProjectTreeElement> flatViewChildren = new ArrayList<ProjectTreeElement>();
			// Top-level categories are replaced by every object definition beneath them at any
			// depth; the categories themselves are not listed, and other top-level children stay
			// in place.
			for(ProjectTreeElement child : children) {
				if(child instanceof CategoryTreeElement) {
					flatViewChildren = getFlatViewObjects((CategoryTreeElement)child, flatViewChildren);
				} else {
					flatViewChildren.add(child);
				}
			}
			return flatViewChildren.toArray(new ProjectTreeElement[flatViewChildren.size()]);
		}
		return children.toArray(new ProjectTreeElement[children.size()]);
	}
	
	/**
	 * Depth-first walk in child order that appends to and returns the same list; a category
	 * holding definition X and then subcategory B with Y adds [X, Y].
	 */
	private List<ProjectTreeElement> getFlatViewObjects(CategoryTreeElement categoryElement, List<ProjectTreeElement> flatViewChildren) {
		for(ProjectTreeElement categoryChildItem : categoryElement.getChildren()) {
			if(categoryChildItem instanceof CategoryTreeElement) {
				flatViewChildren = getFlatViewObjects((CategoryTreeElement)categoryChildItem, flatViewChildren);
			} else if(categoryChildItem instanceof ObjectDefinitionTreeElement) {
				flatViewChildren.add(categoryChildItem);
			}
		}
		return flatViewChildren;
	}
	
	@Override
	public void dispose() {
		// Detaches every listener still in the maps; entries removed on "disposed" events are no
		// longer touched here.
		if(this.categoryListenersMap != null) {
			for(ICategory category : this.categoryListenersMap.keySet()) {
				category.removePropertyChangeListener(this.categoryListenersMap.get(category));
			}
		}
		if(this.objectDefinitionListenersMap != null) {
			for(IObjectDefinition objDefinition : this.objectDefinitionListenersMap.keySet()) {
				objDefinition.removePropertyChangeListener(this.objectDefinitionListenersMap.get(objDefinition));
			}
		}
		super.dispose();
	}
	
	/**
	 * Add a listener to all object definitions of the project library
	 * 
	 */
	private void addObjectDefinitionsListener() {
		// The containsKey check keeps a definition from getting a second listener.
		for(IObjectDefinition objectDefinition : project.getLibrary().getObjects()) {
			if(!this.objectDefinitionListenersMap.containsKey(objectDefinition)) {
				PropertyChangeListener objectDefinitionListener = createObjectDefinitionListener();
				this.objectDefinitionListenersMap.put(objectDefinition, objectDefinitionListener);
				objectDefinition.addPropertyChangeListener(objectDefinitionListener);
			}
		}
	}

	/**
	 * Creates a listener where name changes of the defintions are reflected instantly.
	 * 
	 * @return a new property change listener of type object definition
	 */
	private PropertyChangeListener createObjectDefinitionListener() {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Name and element changes both refresh the whole tree from this root.
				if(evt.getPropertyName().equals("name")) {
					LibraryExplorerRootTreeElement.this.refresh(LibraryExplorerRootTreeElement.this);
				} else if(evt.getPropertyName().equals("elements")) {
					LibraryExplorerRootTreeElement.this.refresh(LibraryExplorerRootTreeElement.this);
				} else if(evt.getPropertyName().equals("disposed") && evt.getSource() instanceof IObjectDefinition) {
					IObjectDefinition objDefinition = (IObjectDefinition) evt.getSource();
					PropertyChangeListener listener = objectDefinitionListenersMap.get(objDefinition);
					if(listener != null) {
						objDefinition.removePropertyChangeListener(listener);
						objectDefinitionListenersMap.remove(objDefinition);
					}
				}
			}
		};
	}

	/**
	 * Add the listener to the categories
	 */
	private void addCategoriesListener() {
		PropertyChangeListener userCategoryListener = createCategoryListener();
		// The user and standard categories are watched, plus every nested category below the user
		// category; categories under the standard category get no listener of their own here.
		this.categoryListenersMap.put(project.getLibrary().getUserCategory(), userCategoryListener);

		project.getLibrary().getUserCategory().addPropertyChangeListener(userCategoryListener);
		PropertyChangeListener standardCategoryListener = createCategoryListener();
		this.categoryListenersMap.put(project.getLibrary().getStandardCategory(), standardCategoryListener);

		project.getLibrary().getStandardCategory().addPropertyChangeListener(standardCategoryListener);
		List<ICategory> currentUserCategories = findCurrentUserCategories();
		for(ICategory userCategory : currentUserCategories) {
			PropertyChangeListener categoryListener = createCategoryListener();
			userCategory.addPropertyChangeListener(categoryListener);
			this.categoryListenersMap.put(userCategory, categoryListener);
		}
	}
	
	/**
	 * Gets all the categories in user category
	 *   
	 * @return a list of categories in the user category
	 */
	private List<ICategory> findCurrentUserCategories() {
		// Only categories are collected; object definitions found while walking are ignored.
		ICategory userCategory = project.getLibrary().getUserCategory();
		List<ICategory> result = new ArrayList<ICategory>();
		for(ILibraryItem libraryItem : userCategory.getChildren()) {
			if(libraryItem instanceof ICategory) {
				ICategory categoryItem = (ICategory)libraryItem;
				result.add(categoryItem);
				result.addAll(findUserCategoriesRecursive(categoryItem));
			}
		}
		return result;
	}

	/**
	 * Gets all child categories of the give category in a recursive way
	 * 
	 * @param parentCategory the parent category to check for children
	 * @return a list of of category children, also the children of the children are returned
	 */
	private List<ICategory> findUserCategoriesRecursive(ICategory parentCategory) {
		List<ICategory> result = new ArrayList<ICategory>();
		for(ILibraryItem libraryItem : parentCategory.getChildren()) {
			if(libraryItem instanceof ICategory) {
				ICategory categoryItem = (ICategory)libraryItem;
				result.add(categoryItem);
				result.addAll(findUserCategoriesRecursive(categoryItem));
			}
		}
		return result;
	}

	/**
	 * Create the property change listener for the categories
	 * 
	 * @return a new instance of a property change listener
	 */
	private PropertyChangeListener createCategoryListener() {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getPropertyName().equals("name")) {
					LibraryExplorerRootTreeElement.this.refresh(LibraryExplorerRootTreeElement.this);
				}else if(evt.getPropertyName().equals("children")) {
					// Old and new values are expected to be arrays of children; only added items
					// are handled, while removed items keep their listeners until they report
					// "disposed" or dispose() runs.
					Object[] oldValues = (Object[])evt.getOldValue();
					Object[] newValues = (Object[])evt.getNewValue();
					
					for(Object modelItem : ArrayComparer.getAdded(oldValues, newValues)) {
						if(modelItem instanceof IObjectDefinition && !objectDefinitionListenersMap.containsKey(modelItem)) {
							IObjectDefinition objectDefinition = (IObjectDefinition) modelItem;
							PropertyChangeListener listener = createObjectDefinitionListener();
							objectDefinitionListenersMap.put(objectDefinition, listener);
							objectDefinition.addPropertyChangeListener(listener);
						} else if (modelItem instanceof ICategory && !categoryListenersMap.containsKey(modelItem)) {
							ICategory category = (ICategory) modelItem;
							PropertyChangeListener categoryListener = createCategoryListener();
							category.addPropertyChangeListener(categoryListener);
							categoryListenersMap.put(category, categoryListener);
						}
					}
					// The refresh comes after new listeners are attached, so newly added items are
					// already watched when shown.
					LibraryExplorerRootTreeElement.this.refresh(LibraryExplorerRootTreeElement.this);
				} else if(evt.getPropertyName().equals("disposed") && evt.getSource() instanceof ICategory) {
					ICategory category = (ICategory) evt.getSource();
					PropertyChangeListener categoryListener = categoryListenersMap.get(category);
					if(categoryListener != null) {
						category.removePropertyChangeListener(categoryListener);
						categoryListenersMap.remove(category);
					}
				}
			}
		};
	}

}
