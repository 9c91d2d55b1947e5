package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.StandardCategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.UserCategoryTreeElement;

import java.text.Collator;
import java.util.Arrays;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorting of library explorer elements based on ascending order.
 * 
 * This is the basic sorting algorithm for all library explorer based sorters.
 */
public class LibraryExplorerSorter extends ViewerSorter {

	/**
	 * Constructor
	 */
	public LibraryExplorerSorter() {
		super();
	}
	
	public LibraryExplorerSorter(Collator collator) {
		super(collator);
	}
	
    /** 
     * Returns the category of the given element. 
     * The return value does not have to mean anything, it just has to be used consistently.
     * Object elements are ranked by their position within their object definition.
     *
     * @param element an element in the viewer
     * @return the category number
     */
    public int category(Object element) {
    	// ViewerSorter compares these numbers first and lower ones sort first, so plain categories
    	// (0) precede the user category and root (1), then the standard category and objects node
    	// (2); the first matching branch wins.
    	if(element instanceof UserCategoryTreeElement) {
			return 1;
		} else if(element instanceof StandardCategoryTreeElement) {
			return 2;
		} else if(element instanceof CategoryTreeElement) {
		return 0;
		} else if(element instanceof ObjectElementTreeElement) {
    		// Object elements rank by their index in the definition's elements array, keeping
    		// definition order; the third element gets 2. The parent must be an
    		// ObjectDefinitionTreeElement, and an element not in the array gets -1 and sorts
    		// first.
    		ObjectDefinitionTreeElement objDefElem = (ObjectDefinitionTreeElement) ((ObjectElementTreeElement)element).getParent();
    		IObjectDefinition obj = objDefElem.getDefinition();
    		IObjectElement objElem = ((ObjectElementTreeElement)element).getElement();
    		return Arrays.asList(obj.getElements()).indexOf(objElem);
    	} else if (element instanceof LibraryExplorerRootTreeElement) {
    		return 1;
    	} else if(element instanceof ObjectsTreeElement) {
    		return 2;
    	}
    	// Any other element type falls into category 1.
    	return 1;
    }
}
