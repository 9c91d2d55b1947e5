/*
 * Abstract base for the download file tree, where each node fires bean property changes for its
 * children, parent, and full path. addChild and removeChild never change a children list in place;
 * they build a copy and swap it in, so listeners receive distinct old and new lists, and they keep
 * each child's parent link in step through setParent. getFullPath walks up to the root and joins
 * names with backslashes.
 */
package com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree;

import com.zalsania.common.util.AbstractBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class TreeElement extends AbstractBean
{
	protected TreeElement parent;
	protected List<TreeElement> children;

	public TreeElement(TreeElement parent)
	{
		this.children = new ArrayList<TreeElement>();

		// Registers through the parent's overridable addChild before any subclass field is set, so
		// getName may still see unset fields while the events fire.
		if (parent != null)
		{
			parent.addChild(this);
		}
	}

	public List<TreeElement> getChildren()
	{
		return this.children;
	}

	public TreeElement getParent()
	{
		return this.parent;
	}

	public boolean getHasChildren()
	{
		return !this.children.isEmpty();
	}

	public boolean addChild(TreeElement element)
	{
		// Copy-on-write: the current list is left untouched so it can be passed as the old value
		// of the change event.
		List<TreeElement> list = new ArrayList<TreeElement>(this.children);

		// ArrayList.add always returns true, so adding the same element twice stores it twice.
		if (!list.add(element))
		{
			return false;
		}

		element.setParent(this);

		List<TreeElement> oldChildren = this.children;
		this.children = list;
		firePropertyChange("children", oldChildren, list);

		return true;
	}

	public boolean removeChild(TreeElement element)
	{
		List<TreeElement> list = new ArrayList<TreeElement>(this.children);

		// Removes only the first occurrence; an absent element returns false and fires no event.
		if (!list.remove(element))
		{
			return false;
		}

		element.setParent(null);

		List<TreeElement> oldChildren = this.children;
		this.children = list;
		firePropertyChange("children", oldChildren, list);

		return true;
	}

	public abstract String getName();

	public abstract boolean isRemovable();

	public void setParent(TreeElement element)
	{
		// Changes only this node's link, never a children list; the old path is taken first so the
		// fullPath event has both values.
		String oldFullPath = getFullPath();
		TreeElement oldParent = this.parent;
		this.parent = element;
		firePropertyChange("parent", oldParent, element);
		firePropertyChange("fullPath", oldFullPath, getFullPath());
	}

	public String getFullPath()
	{
		StringBuilder sb = new StringBuilder();

		getParentName(this, sb);

		return sb.toString();
	}

	public abstract Image getImage();

	/**
	 * Recurses to the root first, then appends a backslash and the name at each level on the way
	 * back, so PORT_1, folder bin and file fw.bin give "\PORT_1\bin\FW.BIN".
	 */
	private void getParentName(TreeElement element, StringBuilder sb)
	{
		if (element.getParent() != null)
		{
			getParentName(element.getParent(), sb);
		}

		sb.append("\\");
		sb.append(element.getName());
	}
}
