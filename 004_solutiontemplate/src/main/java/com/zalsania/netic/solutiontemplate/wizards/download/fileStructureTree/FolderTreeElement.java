/*
 * Tree node with a settable name that shows the workbench folder icon; it is removable unless the
 * three-argument constructor says otherwise.
 */
package com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class FolderTreeElement extends TreeElement
{
	private String name;
	private boolean removable;

	public FolderTreeElement(TreeElement parent, String name)
	{
		super(parent);

		// Defaults to removable; the three-argument constructor overrides this after chaining
		// here.
		this.removable = true;
		// Parent registration in super ran before the name was set, so the parent's fullPath event
		// for this node ends in "null".
		setName(name);
	}

	public FolderTreeElement(TreeElement parent, String name, boolean removable)
	{
		this(parent, name);

		this.removable = removable;
	}

	@Override
	public boolean isRemovable()
	{
		return this.removable;
	}

	/*
	 * Getters/Setters
	 */

	@Override
	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		String oldName = this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);
	}

	@Override
	public Image getImage()
	{
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
}
