package com.zalsania.webbuilder.ui.navigator;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.text.Collator;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 *
 * @category Sorter
 *
 *           This is a ProjectExplorer sorter, which sort the elements of the
 *           ProjectExplorer depending on its category. Sorted categories: -
 *           Folder - File
 *
 */
public class ProjectExplorerSorter extends ViewerSorter {
	/**
	 * Creates a new ProjectExplorerSorter using the default collator.
	 */
	public ProjectExplorerSorter() {
		super();
	}

	/**
	 * Creates a new ProjectExplorerSorter using the given collator.
	 *
	 * @param aCollator collator which should be used.
	 */
	public ProjectExplorerSorter(Collator aCollator) {
		super(aCollator);
	}

	@Override
	public int category(Object element) {
		if (element instanceof IProjectTreeElement) {
			if (((IProjectTreeElement) element).getResource() instanceof IFolder) {
				// A lower category sorts first, so folders come before files. Within a category
				// the collator orders by label.
				return 0;
			} else {
				return 1;
			}
		}
		// Other elements keep the default category 0, so they sort together with folders.
		return super.category(element);
	}

}
