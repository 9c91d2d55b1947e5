package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A host file placed in a folder of the flash image; a leaf. Two elements are equal when their
 * names and parents are, so a new element finds the one it stands for.
 */
public class FileTreeElement implements ITreeElement {

	private String name;
	private ITreeElement parent;
	private File file;

	public FileTreeElement(String name, ITreeElement parent, File file) {
		super();
		this.name = name;
		this.parent = parent;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	@Override
	public List<ITreeElement> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public void setParent(ITreeElement parent) {
		this.parent = parent;
	}

	@Override
	public ITreeElement getParent() {
		return this.parent;
	}

	@Override
	public void addChild(ITreeElement childNode) {
	}

	@Override
	public void deleteChild(ITreeElement childNode) {
	}

	@Override
	public void rename(String newName) {
		this.name = newName;
	}

	@Override
	public boolean contains(ITreeElement file) {
		return false;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/** The path in the image, e.g. "PORT_0/config.nxd". */
	public String getPath() {
		String path = "";
		ITreeElement treeParent = this;
		while (treeParent != null) {
			path = String.format("/%s%s", treeParent.toString(), path);
			treeParent = treeParent.getParent();
		}
		return path.substring(1);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (getClass() != obj.getClass())) {
			return false;
		}
		FileTreeElement other = (FileTreeElement) obj;
		return this.name.equals(other.name) && Objects.equals(this.parent, other.parent);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode() + Objects.hashCode(this.parent);
	}
}
