/*
 * Models a named folder node that knows its parent and keeps its children in insertion order.
 * getPath walks the parent chain upward to build a slash-separated path. Equality and hashing use
 * the name plus the whole parent chain, so two folders match only when their names agree at every
 * level up to the root.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TreeNode-Interface implementation for a folder element 
 *
 */
public class FolderTreeElement implements ITreeElement {
  
	private String name;
	private ITreeElement parent;
	/**
	 * Duplicates are allowed, because addChild does not check contains first.
	 */
	private List<ITreeElement> childrenList = new ArrayList<ITreeElement>();
	
	/**
	 * Constructor
	 * 
	 * @param name the folder name (last part of path)
	 * @param parent the parent folder
	 */
	public FolderTreeElement(String name, ITreeElement parent) {
		super();
		this.name = name;
		this.parent = parent;
	}
	
	@Override
	public List<ITreeElement> getChildren() {
		return childrenList;
	}

	@Override
	public boolean hasChildren() {
		if (childrenList.size() > 0) {
			return true;
		}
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
		childrenList.add(childNode);
	}
	
	@Override
	public void deleteChild(ITreeElement childNode) {
		childrenList.remove(childNode);
	}
	
	@Override
	public void rename(String newName) {
		// The name feeds equals and hashCode, so a folder held in a hash-based collection must be
		// removed before renaming and added again afterwards.
		this.name = newName;
	}

	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public boolean contains(ITreeElement file) {
        return childrenList.contains(file);
    }
	
	/**
     * @return the full path of the tree element without leading slash, e.g. folder1/folder2
     */
    public String getPath() {
        String path = "";
        ITreeElement treeParent = this;
        while (treeParent != null) {
            // Prepends each ancestor's toString. For a chain sd → a → b started at b, the path
            // grows "/b", "/a/b", "/sd/a/b", and the leading slash is then stripped to give
            // "sd/a/b".
            path = String.format("/%s%s", treeParent.toString(), path);
            treeParent = treeParent.getParent();
        }
        if (path.startsWith("/")) {
            path = path.substring(1);   // remove leading slash
        }
        return path;
    }
    
	@Override
	public boolean equals(Object obj) {
	    if (this == obj) {
	        return true;
	    }
	    if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
	    FolderTreeElement other = (FolderTreeElement)obj;
	    // The name must be non-null here; the parent comparison recurses up the chain through each
	    // parent's equals.
	    if (!this.name.equals(other.name)) {
            return false;
        }
	    if (!Objects.equals(this.parent, other.parent)) {
            return false;
        }
	    return true;
	}
	
	@Override
	public int hashCode() {
	    // Matches equals: the name hash is added to the parent's hash, which Objects.hashCode
	    // gives as 0 for a root.
	    return this.name.hashCode() + Objects.hashCode(this.parent);
	}

}
