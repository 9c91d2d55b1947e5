package com.zalsania.netproxy.ui.UndoRedo;

import java.util.ArrayList;
import java.util.List;

/**
 * Class represents the items used for objects saving during the setting up the data for undo/redo operations.
 */
public class UndoRedoSaveItem {
    
    /**
     * Only addChild sets this parent. A child taken out with removeChild keeps pointing at its
     * former parent.
     */
    private UndoRedoSaveItem parent;
    private Object object;
    /**
     * Children form a tree that mirrors the saved objects. Their order is insertion order, and the
     * same child can be added twice.
     */
    private List<UndoRedoSaveItem> childrens;
    
    public UndoRedoSaveItem(Object object) {
        childrens = new ArrayList<UndoRedoSaveItem>();
        this.object = object;
    }
    
    /**
     * Adds the new children item to the children lists. Also sets the parent of the added item.
     * 
     * @param child
     */
    public void addChild(UndoRedoSaveItem child) {
        child.setParent(this);
        childrens.add(child);
    }
    
    /**
     * Removes the child from the children list.
     * 
     * @param child
     */
    public void removeChild(UndoRedoSaveItem child) {
        childrens.remove(child);
    }
    
    /**
     * Returns list containing all the children of this item.
     * 
     * @return
     */
    public List<UndoRedoSaveItem> getChildrens() {
        // Returns the live list, so callers that add or remove entries change this item directly.
        return childrens;
    }
    
    /**
     * Returns the object contained in this item.
     * 
     * @return
     */
    public Object getObject() {
        return object;
    }
    
    public void setObject(Object object) {
        this.object = object;
    }
    
    /**
     * Sets the parent of this item.
     * 
     * @param parent
     */
    public void setParent(UndoRedoSaveItem parent) {
        this.parent = parent;
    }
    
    /**
     * Returns the parent of this item
     * 
     * @return
     */
    public UndoRedoSaveItem getParent() {
        return parent;
    }
    
    /**
     * Returns the direct child item holding the given object, or null if no child holds it.
     * 
     * @param object
     * @return
     */
    public UndoRedoSaveItem containsObject(Object object) {
        for (UndoRedoSaveItem item : childrens) {
            // Returns the first child whose object equals the argument. A child holding a null
            // object throws NullPointerException here.
            if (item.getObject().equals(object))
                return item;
        }
        
        return null;
    }
    
}
