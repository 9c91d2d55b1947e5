/*
 * Filters the model variant tree by a case-insensitive substring. An object row stays visible if
 * its name or any descendant matches. An instance row stays if its name, any descendant or any
 * ancestor matches. An element row stays if its label or anything up its parent chain matches. A
 * null or empty search string keeps every row.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ApplicationMultiEditorFilter extends ViewerFilter 
{
	private String searchString;
	
	public ApplicationMultiEditorFilter(String s) 
	{
		searchString = s;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) 
	{
		if (searchString == null || searchString.length() == 0) 
		{
			return true;
		}
		
		if(element instanceof ObjectTreeItem)
		{
			// Searching downward keeps a parent visible when only something below it matches, so
			// the match stays reachable in the tree.
			if(checkChildrens((TreeItem) element)) //Children
			{
				return true;
			}

			if (StringUtils.containsIgnoreCase(((ObjectTreeItem) element).getName(), searchString)) //Object
			{
				return true;
			}
		}
		else if(element instanceof InstanceTreeItem)
		{
			if(checkChildrens((TreeItem) element)) //Children
			{
				return true;
			}
			
			if(checkParents((TreeItem) element)) //Parent
			{
				return true;
			}
			
			if (StringUtils.containsIgnoreCase(((InstanceTreeItem) element).getName(), searchString)) //Instance
			{
				return true;
			}
		}
		else if(element instanceof ElementTreeItem)
		{
			// The upward search starts at parentElement as given by the viewer; the element's own
			// label is tested separately below.
			if(checkParents((TreeItem) parentElement)) //Parent
			{
				return true;
			}
			
			if (StringUtils.containsIgnoreCase(((ElementTreeItem) element).getElementNameLabel(), searchString)) //Element
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * The check starts with the item passed in and then walks getParent until it reaches null. For
	 * an instance, this tests its own name again before its ancestors.
	 */
	private boolean checkParents(TreeItem parent)
	{
		if(parent == null) {return false;}
		
		String name = null;
		if(parent instanceof ObjectTreeItem)
		{
			name = ((ObjectTreeItem) parent).getName();
		}
		
		if(parent instanceof InstanceTreeItem)
		{
			name = ((InstanceTreeItem) parent).getName();
		}
		
		if(parent instanceof ElementTreeItem)
		{
			name = ((ElementTreeItem) parent).getElementNameLabel();
		}
		
		// containsIgnoreCase returns false for a null name, so a TreeItem of another subtype never
		// matches itself but its parents are still checked.
		if(StringUtils.containsIgnoreCase(name, searchString))
		{
			return true;
		}
		
		return checkParents(parent.getParent());
	}
	
	/**
	 * A depth-first search that returns true as soon as any descendant matches. For example, with
	 * object, then instance "Pump", then element "speed", the search "spe" recurses through Pump
	 * into speed, matches, and so keeps the object.
	 */
	private boolean checkChildrens(TreeItem item)
	{
		boolean result = false;
		
		for(TreeItem child : item.getChildren())
		{	
			result = checkChildrens(child);
			if(result)
			{
				break;
			}
			
			String name = null;
			if(child instanceof ObjectTreeItem)
			{
				name = ((ObjectTreeItem) child).getName();
			}
			
			if(child instanceof InstanceTreeItem)
			{
				name = ((InstanceTreeItem) child).getName();
			}
			
			if(child instanceof ElementTreeItem)
			{
				name = ((ElementTreeItem) child).getElementNameLabel();
			}
			
			if(StringUtils.containsIgnoreCase(name, searchString))
			{
				return true;
			}
		}
		
		return result;
	}
}
