/*
 * Tree node for a file that exists on the device: it carries the name it was created with under
 * its parent node, shows the workbench's shared file icon, and reports itself as not removable.
 */
package com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A file found on the device; it has no local file.
 */
public class DeviceFileTreeElement extends TreeElement
{
	private final String name;

	public DeviceFileTreeElement(TreeElement parent, String name)
	{
		super(parent);

		this.name = name;
	}

	@Override
	public boolean isRemovable()
	{
		return false;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Image getImage()
	{
		// The image comes from the workbench's shared images, which the platform owns, so a caller
		// must not dispose it.
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	}
}
