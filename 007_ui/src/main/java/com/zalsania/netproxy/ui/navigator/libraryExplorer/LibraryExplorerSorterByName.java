/*
 * Orders library explorer tree elements by name, with the inherited ViewerSorter comparison as the
 * fallback. If either element is a user category, the inherited result is used. Two categories are
 * compared by lower-cased name, and two object definitions by lower-cased name with ties broken by
 * id. Any other pair uses the inherited result. category supplies the rank that the inherited
 * comparison checks before labels.
 */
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

import org.eclipse.jface.viewers.Viewer;

/**
 * Library explorer element sorting by name.
 */
public class LibraryExplorerSorterByName extends LibraryExplorerSorter {

	public LibraryExplorerSorterByName() {
		super();
	}

	public LibraryExplorerSorterByName(Collator collator) {
		super(collator);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int result = super.compare(viewer, e1, e2);
		// A user category on either side keeps the inherited category-then-label result.
		if(e1 instanceof UserCategoryTreeElement || e2 instanceof UserCategoryTreeElement) {
			return result;
		} else if(e1 instanceof CategoryTreeElement && e2 instanceof CategoryTreeElement) {
			CategoryTreeElement categoryElement1 = (CategoryTreeElement) e1;
			CategoryTreeElement categoryElement2 = (CategoryTreeElement) e2;
			// This uses String.compareTo rather than the collator, so the result is a character
			// difference. For example, "alpha" against "delta" gives 97 - 100 = -3, not -1.
			return categoryElement1.getCategory().getName().toLowerCase().compareTo(categoryElement2.getCategory().getName().toLowerCase());
		} else if(e1 instanceof ObjectDefinitionTreeElement && e2 instanceof ObjectDefinitionTreeElement) {
			ObjectDefinitionTreeElement objectDefinitionElement1 = (ObjectDefinitionTreeElement) e1;
			ObjectDefinitionTreeElement objectDefinitionElement2 = (ObjectDefinitionTreeElement) e2;
			int compareStringsResult = objectDefinitionElement1.getDefinition().getName().toLowerCase().
					compareTo(objectDefinitionElement2.getDefinition().getName().toLowerCase());
			// Equal names fall back to ascending id. For example, two definitions named Node with
			// ids 7 and 3 give 1, which puts id 3 first.
			if(compareStringsResult == 0 && objectDefinitionElement1.getDefinition().getId() > objectDefinitionElement2.getDefinition().getId()) {
				return 1;
			}
			if(compareStringsResult == 0 && objectDefinitionElement1.getDefinition().getId() < objectDefinitionElement2.getDefinition().getId()) {
				return -1;
			}
			
			return compareStringsResult;
		}
		// Mixed pairs, such as a category beside an object definition, use the inherited
		// comparison, which ranks by category before label.
		return result;
	}

    /** 
     * Returns the category of the given element. 
     * The return value does not have to mean anything, it just has to be used consistently.
     *
     * @param element an element in the viewer
     * @return the category number
     */
    @Override
    public int category(Object element) {
    	// User categories rank 1, standard categories 2 and other categories 0, so plain
    	// categories come first in the inherited comparison.
    	if(element instanceof UserCategoryTreeElement) {
			return 1;
		} else if(element instanceof StandardCategoryTreeElement) {
			return 2;
		} else if(element instanceof CategoryTreeElement) {
			return 0;
		} else if(element instanceof ObjectElementTreeElement) {
    		// An object element ranks by its index in its parent definition's getElements array.
    		// The cast expects the parent to be an ObjectDefinitionTreeElement, and an element
    		// that is not found ranks -1.
    		ObjectDefinitionTreeElement objDefElem = (ObjectDefinitionTreeElement) ((ObjectElementTreeElement)element).getParent();
    		IObjectDefinition obj = objDefElem.getDefinition();
    		IObjectElement objElem = ((ObjectElementTreeElement)element).getElement();
    		return Arrays.asList(obj.getElements()).indexOf(objElem);
    	} else if(element instanceof CategoryTreeElement) {
			return 0;
    	} else if (element instanceof LibraryExplorerRootTreeElement) {
    		return 1;
    	} else if(element instanceof ObjectsTreeElement) {
    		return 2;
    	}
    	return 1;
    }

}
