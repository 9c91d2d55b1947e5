package com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Root of the tree of one device volume (PORT_0 ... DOWNLOAD); it cannot be removed.
 */
public class VolumeTreeElement extends TreeElement
{
	private final String name;

	public VolumeTreeElement(String volumeName)
	{
		super(null);

		this.name = volumeName;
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
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}
}
