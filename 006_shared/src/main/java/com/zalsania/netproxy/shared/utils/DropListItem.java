/*
 * Item model for CheckedDropListViewer: a label, optional attached data, and a list position that
 * stays -1 until the viewer indexes it.
 */
package com.zalsania.netproxy.shared.utils;

public class DropListItem {
    public DropListItem(String itemLabel){
        this.itemLabel = itemLabel;
        index = -1;
    }

    public DropListItem(String itemLabel, Object itemData){
        this.itemLabel = itemLabel;
        this.itemData = itemData;
        index = -1;
    }

    /**
     * The default JFace LabelProvider shows this text in the table.
     */
    @Override
    public String toString(){
        return itemLabel;
    }

    public String getItemLabel(){
        return itemLabel;
    }

    public Object getItemData(){
        return itemData;
    }

    public void setItemIndex(int idx){
        index = idx;
    }

    String itemLabel;
    Object itemData;
    int index;
}
