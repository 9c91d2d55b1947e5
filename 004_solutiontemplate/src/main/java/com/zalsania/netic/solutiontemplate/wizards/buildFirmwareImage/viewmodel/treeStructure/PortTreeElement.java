/*
 * Models a mount-point node that always sits at the top of the tree. It reports no parent, ignores
 * setParent and rename, and its name and port type are fixed at construction. Children are kept in
 * insertion order, and two ports are equal when both name and type match, whatever their children.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectExternalFilesPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeNode-Interface implementation for a port element 
 *
 */
public class PortTreeElement implements ITreeElement {

	private String name;
	/**
	 * Must be non-null, because equals and hashCode call methods on it directly.
	 */
	private SelectExternalFilesPageBean.PortType type;
	private List<ITreeElement> childrenList = new ArrayList<ITreeElement>();
	
	/**
	 * Constructor
	 * 
	 * @param name the mountpoint name (last part of path)
	 * @param type the type of the port
	 */
	public PortTreeElement(String name, SelectExternalFilesPageBean.PortType type) {
		super();
		this.name = name;
		this.type = type;
	}
	
	/**
	 * @return the name of the mountpoint
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * @return the current type of the port
	 */
	public SelectExternalFilesPageBean.PortType getType(){
		return type;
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
	}

	@Override
	public ITreeElement getParent() {
		// Returning null ends FolderTreeElement.getPath's upward walk at this port, whose name
		// then becomes the first path segment.
		return null;
	}

	@Override
	public void addChild(ITreeElement childNode) {
		childrenList.add(childNode);
	}
	
	@Override
	public void deleteChild(ITreeElement nodeToDelete) {
		childrenList.remove(nodeToDelete);
	}
	
	@Override
	public void rename(String newName) {
	}

	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public boolean contains(ITreeElement file) {
        return childrenList.contains(file);
    }
	
	@Override
	public boolean equals(Object obj) {
	    if (this == obj) {
	        return true;
	    }
	    if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
	    PortTreeElement other = (PortTreeElement)obj;
	    // Children are not compared, so two ports with the same name and type but different
	    // contents count as equal.
	    if (this.name.equals(other.name) && this.type.equals(other.type)) {
            return true;
        }
        return false;
	}
	
	@Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal ports share a hash code.
        return this.name.hashCode() + this.type.hashCode();
    }
}
