/*
 * Turns an array of instances into an array of details-page tree items. Only instances whose index
 * is zero get an item. One item per instance is cached, so repeated conversions hand back the same
 * item objects. Each call first drops cached entries for instances missing from the new input,
 * then reuses or creates an item for each kept instance in input order. New items are instance
 * items whose child converter builds details element items that point back to the shared parent
 * bean.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;

public class IInstaceArrayToDetailsBeanTreeItemArrayConverter extends Converter{
    
    private DetailsPageBean parentBean;
    
    /**
     * Builds one details element item per instance element, giving it the page's parent bean and,
     * as its tree parent, the instance item passed in at construction.
     */
    private class InstanceTreeItemModelToTarget extends Converter{

        private TreeItem treeItem;
        public InstanceTreeItemModelToTarget(TreeItem treeItem) {
            super(IInstanceElement.class, TreeItem.class);  
            this.treeItem = treeItem;
        }
        
        @Override
        public Object convert(Object fromObject) {
            DetailsElementTreeItem item = new DetailsElementTreeItem(parentBean); 
            item.setElement((IInstanceElement) fromObject);
            item.setParent(treeItem);
            return item;
        }
        
    }
    
    /**
     * Cache from instance to its item, kept across calls. As a HashMap it finds entries through
     * the instances' equals and hashCode.
     */
    private Map<IInstance, InstanceTreeItem> map = new HashMap<>();

    /**
     * Returns null for any input that is not an instance, so callers must expect null.
     */
    private Converter elementConverter = new Converter(IInstance.class, InstanceTreeItem.class) {
        @Override
        public Object convert(Object fromObject) {        
            if (!(fromObject instanceof IInstance)){
                return null;
            }
            DetailsInstanceTreeItem newItem = new DetailsInstanceTreeItem();
            // The child converter is installed before setInstance because setInstance binds the
            // children list with whichever converter is current at that moment. If the order were
            // swapped, children would be built as plain element items.
            newItem.setConverter(new InstanceTreeItemModelToTarget(newItem));           
            newItem.setInstance((IInstance) fromObject);
            return newItem;    
        }
    };
    
    public IInstaceArrayToDetailsBeanTreeItemArrayConverter(DetailsPageBean parentBean) {
        super(IInstance[].class, InstanceTreeItem[].class);
        this.parentBean = parentBean;
    }
   
    @Override
    public Object convert(Object fromObject) {
        List<IInstance> fromList = Arrays.asList((IInstance[]) fromObject);       
        List<InstanceTreeItem> toList = new ArrayList<>();
        
        // Prunes the cache first, so an instance that drops out and later returns gets a fresh
        // item rather than its old one.
        List<IInstance> unused = new ArrayList<>(map.keySet());
        unused.removeAll(fromList);
        for (IInstance uIstance: unused){
            map.remove(uIstance);
        }
                
        for (IInstance instance: fromList){
            // Instances with any other index are skipped entirely. For inputs with indexes 0, 1,
            // 0, two items come back.
            if (instance.getIndex() != 0){
                continue;
            }
            InstanceTreeItem item = map.get(instance);
            if (item == null){
                item = (InstanceTreeItem) elementConverter.convert(instance);
                map.put(instance, item);
            }
            toList.add(item);
        }
        // The result follows input order, with skipped instances left out; an empty input gives an
        // empty array and empties the cache.
        return toList.toArray(new InstanceTreeItem[0]);
    }

}
