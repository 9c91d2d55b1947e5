package com.zalsania.netproxy.ui.UndoRedo;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.products.IProduct;

import java.util.Arrays;

/**
 * Class containing the utility methods helping with to find an object(s) in the NetProxyProject after undo delete or
 * redo add operation.
 */
public class UndoRedoSearchUtils {
    
    /**
     * Supplies the current project for every search except searchProduct.
     */
    private UndoRedoListeners undoRedoListeners;
    
    /**
     * 
     * @param undoRedoListeners
     *            Class containing the undo/redo methods.
     */
    public UndoRedoSearchUtils(UndoRedoListeners undoRedoListeners) {
        this.undoRedoListeners = undoRedoListeners;
    }
    
    /**
     * Searches the category in the library with the given attributes.
     * 
     * @param path
     *            of the searched category.
     * @param size
     *            Number of the category children.
     * @return
     */
    public ICategory searchCategory(String path, int size) {
        // Searches only the descendants of the user category. The user category itself is never
        // compared.
        return searchCategory(path, size, undoRedoListeners.getNetProxyProject().getLibrary().getUserCategory());
    }
    
    /**
     * After a delete is undone or an add is redone, the connection is a new object, so it is found
     * by unique id instead of by identity.
     */
    public IMQTTConnection searchMQTTConnection(IDeviceModel deviceModel, IMQTTConnection oldConnection) {
        
        // A recreated model can have no MQTT manager, and then there is nothing to match.
        if (deviceModel.getMqttManager() == null) {
            // In case the model with MQTT protocol was recreated.
            return null;
        }
        // search for the MQTT connection which have the same ID as it was given ID of the old element
        for (IMQTTConnection connection : deviceModel.getMqttManager().getConnections()) {
            if (mqttConnectionEquals(connection, oldConnection))
                return connection;
        }
        
        return null;
    }
    
    /**
     * Searches for the device model with the same ID, variant name and protocol as the old device model.
     * 
     * @param oldDeviceModel
     *            Old device model.
     * @return
     */
    public IDeviceModel searchDeviceModel(IDeviceModel oldDeviceModel) {
        
        // The first model whose ID, variant name and protocol all match is returned.
        for (IDeviceModel deviceModel : undoRedoListeners.getNetProxyProject().getDeviceModelManager()
                .getDeviceModels()) {
            // In case of deleting / creating a device model the old and new device models as a objects are different but they have the same ID.
            if (deviceModelEquals(deviceModel, oldDeviceModel))
                return deviceModel;
        }
        
        return null;
    }
    
    /**
     * Searches the model variant with the given name.
     * 
     * @param modelVariant
     * @return
     */
    public IModelVariant searchModelVariant(IModelVariant modelVariant) {
        // Only the name is used. Two variants with the same name cannot be told apart.
        return searchModelVariant(modelVariant.getName());
    }
    
    /**
     * Searches for the Model Variant with the specified name in the application model.
     * 
     * @param modelVariantName
     *            Name of the searched variant.
     * @return
     */
    public IModelVariant searchModelVariant(String modelVariantName) {
        
        for (IModelVariant modelVariant : undoRedoListeners.getNetProxyProject().getAppModel().getModelVariants()) {
            if (modelVariantEquals(modelVariant.getName(), modelVariantName)) {
                return modelVariant;
            }
        }
        
        return null;
    }
    
    /**
     * Searches for the instance element in the given Model Variant.
     * 
     * @param modelVariant
     *            The Instance Element will be searched in this Model Variant.
     * @param instanceElement
     *            Instance Element the instance element which will be searched.
     * @return
     */
    public IInstanceElement searchInstanceElement(IModelVariant modelVariant, IInstanceElement instanceElement) {
        // Passes the object definition of the old instance as the place to look up the element.
        return searchInstanceElement(modelVariant, instanceElement, instanceElement.getInstance().getObject());
    }
    
    /**
     * Searches for the instance element in the given Model Variant.
     * 
     * @param modelVariant
     *            The Instance Element will be searched in this Model Variant.
     * @param instanceElement
     *            Instance Element the instance element which will be searched.
     * @param objDef
     *            Object definition on which was the searched element created.
     * @return
     */
    public IInstanceElement searchInstanceElement(IModelVariant modelVariant, IInstanceElement instanceElement,
            IObjectDefinition objDef) {
        // The position is -1 when the old instance no longer lists this element, which sends the
        // search to the element-matching branch.
        int positionInArray = Arrays.asList(instanceElement.getInstance().getElements()).indexOf(instanceElement);
        // The instance is matched by object definition id and index, not by identity.
        IInstance instance = searchInstance(modelVariant, instanceElement.getInstance());
        
        if (instance == null) {
            return null;
        }
        
        // First try to find the instance element on the exactly same place in elements array.
        if (positionInArray == -1 || positionInArray >= instance.getElements().length) {
            // The new instance elements array is smaller then it was the old one.
            
            IObjectElement searchedObjElement = searchElement(objDef, instanceElement.getObjectElement());
            
            // Returns null when objDef holds no element whose fields all match.
            if (searchedObjElement == null)
                return null;
            
            // Element was not found on the expected place in elements array name was search for the instance element which have same object element as the element found previously.
            for (IInstanceElement instElem : instance.getElements()) {
                // The first instance element whose object element equals the found one wins.
                if (instElem.getObjectElement().equals(searchedObjElement))
                    return instElem;
            }
        } else {
            // Returned by position only. The element at this index is not checked against the old
            // one's object element.
            return instance.getElements()[positionInArray];
        }
        
        return null;
    }
    
    /**
     * Searches for the instance in the given Model Variant.
     * 
     * @param modelVariant
     *            Model Variant in which the instance will be searched.
     * @param instance
     *            Instance which will be searched.
     * @return
     */
    public IInstance searchInstance(IModelVariant modelVariant, IInstance instance) {
        
        for (IInstance inst : modelVariant.getInstances()) {
            if (instanceEquals(inst, instance)) {
                return inst;
            }
        }
        
        return null;
    }
    
    /**
     * Searches for the object element in the given Object Definition.
     * 
     * @param objDef
     *            Object definition in which will be searched for the element.
     * @param element
     *            Searched element.
     * @return
     */
    public IObjectElement searchElement(IObjectDefinition objDef, IObjectElement element) {
        
        for (IObjectElement objElem : objDef.getElements()) {
            if (elementEquals(objElem, element))
                return objElem;
        }
        
        return null;
    }
    
    /**
     * Searches for the object definition in the library.
     * 
     * @param objDef
     *            Searched object definition.
     * @return
     */
    public IObjectDefinition searchObjectDefinition(IObjectDefinition objDef) {
        return searchObjectDefinition(undoRedoListeners.getNetProxyProject().getLibrary().getUserCategory(), objDef);
    }
    
    /**
     * Searches for the object definition in the given category.
     * 
     * @param category In which will be searched for the object definition.
     * @param objDef
     *            Searched object definition.
     * @return
     */
    public IObjectDefinition searchObjectDefinition(ICategory category, IObjectDefinition objDef) {
        
        // Depth-first search in child order, so the first match found in a nested category is
        // returned before later siblings are checked.
        for (ILibraryItem item : category.getChildren()) {
            
            if (item instanceof IObjectDefinition) {
                if (objectDefinitionEquals((IObjectDefinition) item, objDef)) {
                    return (IObjectDefinition) item;
                }
            } else if (item instanceof ICategory) {
                IObjectDefinition childObjDef = searchObjectDefinition((ICategory) item, objDef);
                
                if (childObjDef != null)
                    return childObjDef;
            }
        }
        return null;
    }
    
    /**
     * Depth-first search. A category only matches when both its path and its child count match, so
     * the same path with a different count keeps the search going.
     */
    private ICategory searchCategory(String category, int size, ICategory parent) {
        ICategory searchedCategory = null;
        
        for (ILibraryItem item : parent.getChildren()) {
            
            if (item instanceof ICategory) {
                if (categoryEquals((ICategory) item, category, size)) {
                    return (ICategory) item;
                } else if (((ICategory) item).getChildren().length > 0) {
                    searchedCategory = searchCategory(category, size, ((ICategory) item));
                    if (searchedCategory != null) {
                        return searchedCategory;
                    }
                }
            }
        }
        
        return searchedCategory;
    }
    
    private boolean categoryEquals(ICategory category1, String category2, int size) {
        // Example: a category at the requested path that has 3 children does not match a size of
        // 2.
        if (category1.getPath().equals(category2) && category1.getChildren().length == size)
            return true;
        return false;
    }
    
    private boolean objectDefinitionEquals(IObjectDefinition obj1, IObjectDefinition obj2) {
        if (obj1.getId() == obj2.getId())
            return true;
        return false;
    }
    
    private boolean elementEquals(IObjectElement elem1, IObjectElement elem2) {
        // Every listed field must match. A null name, variable name, description, type, attributes
        // or default value on elem1 throws NullPointerException.
        if (elem1.getName().equals(elem2.getName()) && elem1.getVariableName().equals(elem2.getVariableName())
                && elem1.getObjectDefinition().getId() == elem2.getObjectDefinition().getId()
                && elem1.getCount() == elem2.getCount() && elem1.getDescription().equals(elem2.getDescription())
                && elem1.getType().equals(elem2.getType()) && elem1.getAttributes().equals(elem2.getAttributes())
                && elem1.getDefaultValue().equals(elem2.getDefaultValue()))
            return true;
        return false;
    }
    
    private boolean modelVariantEquals(String modelVariant1, String modelVariant2) {
        return modelVariant1.equals(modelVariant2);
    }
    
    private boolean instanceEquals(IInstance instance1, IInstance instance2) {
        // An instance is identified by the id of its object definition together with its index.
        if (instance1.getObject().getId() == instance2.getObject().getId()
                && instance1.getIndex() == instance2.getIndex())
            return true;
        return false;
    }
    
    private boolean deviceModelEquals(IDeviceModel deviceModel1, IDeviceModel deviceModel2) {
        // A null ID, variant name or protocol on deviceModel1 throws NullPointerException.
        if (deviceModel1.getID().equals(deviceModel2.getID())
                && deviceModel1.getVariantName().equals(deviceModel2.getVariantName())
                && deviceModel1.getProtocol().equals(deviceModel2.getProtocol()))
            return true;
        return false;
    }
    
    private boolean mqttConnectionEquals(IMQTTConnection connection1, IMQTTConnection connection2) {
        if (connection1.getUniqueId() == connection2.getUniqueId())
            return true;
        return false;
    }
    
    /**
     * Searches for the device model in the application model. The device model will be found by its id. Should be used
     * to search for the recreated device model with same id which was removed.
     * 
     * @param deviceModelID
     * @return
     */
    public IDeviceModel searchDeviceModel(String deviceModelID) {
        
        for (IDeviceModel deviceModel : undoRedoListeners.getNetProxyProject().getDeviceModelManager()
                .getDeviceModels()) {
            // Matches on ID alone, ignoring variant name and protocol, and the first model with
            // that ID wins.
            if (deviceModel.getID().equals(deviceModelID)) {
                return deviceModel;
            }
        }
        
        return null;
    }
    
    /**
     * Searches for the acyclic message mapping in the given device model.
     * 
     * @param deviceModel
     *            In device model will be searched for acyclic message mapping.
     * @param acyclicMessageMapping
     * @return
     */
    public IAcyclicMapping searchAcyclicMapping(IDeviceModel deviceModel, IAcyclicMapping acyclicMessageMapping) {
        // A model without acyclic messaging yields null.
        if (deviceModel.getAcyclicMessaging() != null) {
            for (IAcyclicMapping mapping : deviceModel.getAcyclicMessaging().getMappings()) {
                if (acyclicMappingEquals(mapping, acyclicMessageMapping)) {
                    return mapping;
                }
            }
        } else
            return null;
        
        return null;
    }
    
    private boolean acyclicMappingEquals(IAcyclicMapping mapping1, IAcyclicMapping mapping2) {
        // A mapping is identified by object id, instance index and element index, where the
        // element index is compared with equals.
        if (mapping1.getObjectId() == mapping2.getObjectId()
                && mapping1.getInstanceIndex() == mapping2.getInstanceIndex()
                && mapping1.getElementIndex().equals(mapping2.getElementIndex())) {
            return true;
        }
        return false;
    }
    
    /**
     * Searches for the Product in the project.
     * 
     * @param product
     * @return
     */
    public IProduct searchProduct(IProduct product) {
        // Gets the project through the static UndoRedoListeners instance, not through the
        // listeners passed to the constructor.
        for (IProduct prodElem : UndoRedoListeners.getInstance().getNetProxyProject().getProductManager().getProducts()) {
            if (prodElem.getUuid().equals(product.getUuid()))
                return prodElem;
        }
        
        return null;
    }
    
}
