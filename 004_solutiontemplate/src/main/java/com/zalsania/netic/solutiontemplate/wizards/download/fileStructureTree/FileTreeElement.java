/*
 * Leaf tree node that wraps a File, reports its upper-cased file name, refuses all children, and
 * fires "file" and "name" property changes whenever the file is replaced.
 */
package com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class FileTreeElement extends TreeElement
{

	private File file;
	private boolean removable;

	public FileTreeElement(TreeElement parent, File file, boolean removable)
	{
		super(parent);

		// The TreeElement constructor has already added this node to its parent while file was
		// still null, so the parent's fullPath event for it ends in "NO FILE".
		setFile(file);
		this.removable = removable;
	}

	@Override
	public String getName()
	{
		// A null file reads as "NO FILE"; otherwise a file named fw.bin shows as "FW.BIN".
		return this.file == null ? "NO FILE" : this.file.getName().toUpperCase();
	}

	@Override
	public boolean getHasChildren()
	{
		return false;
	}

	@Override
	public boolean addChild(TreeElement element)
	{
		// Always refuses, so no node created with this one as its parent ever gets linked to it.
		return false;
	}

	@Override
	public boolean removeChild(TreeElement element)
	{
		return false;
	}

	/*
	 * Getters/Setters
	 */

	public void setFile(File file)
	{
		// The old name is captured before the field changes, so the "name" event carries both
		// values.
		String oldName = getName();
		File oldFile = this.file;
		this.file = file;
		firePropertyChange("file", oldFile, file);
		firePropertyChange("name", oldName, getName());
	}

	public File getFile()
	{
		return this.file;
	}

	@Override
	public boolean isRemovable()
	{
		return this.removable;
	}

	@Override
	public Image getImage()
	{
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
	}
}
