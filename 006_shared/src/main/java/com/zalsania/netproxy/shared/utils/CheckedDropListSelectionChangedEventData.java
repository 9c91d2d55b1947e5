package com.zalsania.netproxy.shared.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Event data delivered by {@link CheckedDropListViewer} when selection changes.
 */
public class CheckedDropListSelectionChangedEventData{

    /** The old selected elements */
    private List<DropListItem> oldSelectedItems;
    /** The new selected elements */
    private List<DropListItem> newSelectedItems;

    /**
     * The lists are stored as given, not copied. The viewer passes its live currentlySelected list
     * and clears and refills it after notifying, so the old selection has to be read during the
     * notification.
     */
    public CheckedDropListSelectionChangedEventData(List<DropListItem> oldSelectedItems, List<DropListItem> newSelectedItems){
        this.oldSelectedItems = oldSelectedItems;
        this.newSelectedItems = newSelectedItems;
    }

    /**
     * Returns the raw old selected items data.
     *
     * @return List of {@link DropListItem}
     *
     */
    public List<DropListItem> getOldSelectedItemsData(){
        return oldSelectedItems;
    }

    /**
     * Returns the raw new selected items data.
     *
     * @return List of {@link DropListItem}
     *
     */
    public List<DropListItem> getNewSelectedItemsData(){
        return newSelectedItems;
    }

    /**
     * Returns the old selected items as String list.
     * The Strings are the caption strings which were used during
     * the call of <code>add(caption)</code>
     *
     * @return List<String> the caption strings of all selected items
     *                      before selection change
     */
    public List<String> getOldSelectedItemsLabels(){
        return getLabels(oldSelectedItems);
    }

    /**
     * Returns the new selected items as String list.
     * The Strings are the caption strings which were used during
     * the call of <code>add(caption)</code>
     *
     * @return List<String> the caption strings of all selected items
     *                      after selection change
     */
    public List<String> getNewSelectedItemsLabels(){
        return getLabels(newSelectedItems);
    }

    /**
     * A null list yields an empty list, never null. An item whose label is null adds a null entry.
     */
    private List<String> getLabels(List<DropListItem> array){
        List<String> result = new ArrayList<String>();

        if (array != null){
            for (DropListItem item: array){
                result.add(item.getItemLabel());
            }

            return result;
        }else{
            return result;
        }
    }
}
