/*
 * Root tree node for one port. It has no parent, is never removable, and is named from its number,
 * so port 2 gives "PORT_2".
 */
package com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class PortTreeElement extends TreeElement
{
	private final int portNumber;
	private final String name;

	public PortTreeElement(int portNumber)
	{
		super(null);

		this.portNumber = portNumber;
		this.name = String.format("PORT_%d", this.portNumber);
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

	public int getPortNumber()
	{
		return portNumber;
	}

	@Override
	public Image getImage()
	{
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}
}
