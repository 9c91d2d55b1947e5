package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure;

import java.util.List;

/**
 * Base interface for element present in a tree structure
 * 
 *
 */
public interface ITreeElement {
    /**
     * 
     * @return The list of children of this node
     */
    public List<ITreeElement> getChildren();

    /**
     * 
     * @return True if the node has children, false otherwise.
     */
    public boolean hasChildren();

    /**
     * Sets the parent
     * 
     * @param parent The parent
     */
    public void setParent(ITreeElement parent);

    /**
     * 
     * @return The parent of this node
     */
    public ITreeElement getParent();

    /**
     * Adds a child node to this node
     * 
     * @param childNode The child to add
     */
    public void addChild(ITreeElement childNode);

    /**
     * Deletes a child node
     * 
     * @param childNode The child to delete
     */
    public void deleteChild(ITreeElement childNode);

    /**
     * Renames the node
     * 
     * @param newName The new name for this node
     */
    public void rename(String newName);

    /**
     * Verifies if the tree structure contains the file
     * 
     * @param file The tree file element
     * @return true if the tree contains the element, false otherwise
     */
    public boolean contains(ITreeElement file);
}
