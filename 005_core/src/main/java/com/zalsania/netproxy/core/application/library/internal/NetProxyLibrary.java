/*
 * Keeps a map of object definitions, indexed by id, in sync with a tree of categories rooted at a
 * User and a Standard category. Each watched category reports changes to its children array to one
 * shared listener. That listener compares the old and new arrays; for added or removed
 * subcategories it walks the subtree to attach or detach itself and to index or drop object
 * definitions. The create and remove methods only edit the tree through ICategory, and the map
 * follows through these events, so it holds only items reached from a watched category. dispose
 * detaches everything before disposing both trees.
 */
package com.zalsania.netproxy.core.application.library.internal;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.internal.ObjectDefinitionValidator;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class NetProxyLibrary implements INetProxyLibrary {

    /**
     * Both roots are created and watched in the constructor and are never replaced.
     */
    private Category rootUser;
    private Category rootStandard;
    /**
     * These labels always come first in getObjectsLabels, ahead of labels taken from definitions.
     */
    private String[] standardLabels = {
        "www.",
        "OPC UA",
        "MQTT"
    };

    /**
     * Keyed by object id; a second definition with the same id replaces the first, and removing
     * either one drops the entry.
     */
    private Map<Long, IObjectDefinition> mapObjects = new HashMap<Long, IObjectDefinition>();

    private PropertyChangeListener categoryListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The event carries the category's children as arrays from before and after the
            // change; these are compared to find the items that came and went.
            Object[] added = ArrayComparer.getAdded((Object[]) evt.getOldValue(), (Object[]) evt.getNewValue());
            Object[] removed = ArrayComparer.getRemoved((Object[]) evt.getOldValue(), (Object[]) evt.getNewValue());
            for (Object o : added) {
                if (o instanceof ICategory) {
                    categoryChanged((ICategory) o, false);
                } else if (o instanceof IObjectDefinition) {
                    IObjectDefinition addedObject = (IObjectDefinition) o;
                    addObject(addedObject);
                }
            }
            for (Object o : removed) {
                if (o instanceof ICategory) {
                    categoryChanged((ICategory) o, true);
                } else if (o instanceof IObjectDefinition) {
                    IObjectDefinition removedObject = (IObjectDefinition) o;
                    removeObject(removedObject);
                }
            }
        }
    };

    public NetProxyLibrary() {
        rootUser = new Category();
        rootUser.setName("User");
        rootStandard = new Category();
        rootStandard.setName("Standard");
        rootUser.addPropertyChangeListener("children", categoryListener);
        rootStandard.addPropertyChangeListener("children", categoryListener);
    }

    private void addObject(IObjectDefinition object) {
        mapObjects.put(object.getId(), object);
    }

    private void removeObject(IObjectDefinition object) {
        mapObjects.remove(object.getId());
    }

    /**
     * Walks a subtree that joined or left the tree: with removed false it listens to each category
     * in it and indexes each definition, and with removed true it undoes both.
     */
    private void categoryChanged(ICategory category, boolean removed) {
        if (removed) {
            category.removePropertyChangeListener("children", categoryListener);
        } else {
            category.addPropertyChangeListener("children", categoryListener);
        }
        for (ILibraryItem item : category.getChildren()) {
            if (item instanceof ICategory) {
                if (removed) {
                    item.removePropertyChangeListener("children", categoryListener);
                } else {
                    item.addPropertyChangeListener("children", categoryListener);
                }
                categoryChanged((ICategory) item, removed);
            } else if (item instanceof IObjectDefinition) {
                IObjectDefinition object = (IObjectDefinition) item;
                if (removed) {
                    removeObject(object);
                } else {
                    addObject(object);
                }
            }
        }
    }

    @Override
    public IObjectDefinition[] getObjects() {
        // The order follows the HashMap, so it is unspecified.
        return mapObjects.values().toArray(new IObjectDefinition[mapObjects.size()]);
    }

    @Override
    public IObjectDefinition getObject(long id) {
        return mapObjects.get(id);
    }


    @Override
    public Long[] getObjectIds() {
        return mapObjects.keySet().toArray(new Long[mapObjects.size()]);
    }

    @Override
    public ICategory createCategory(String name, ICategory parent) {
        Category newCategory = new Category();
        newCategory.setName(name);
        newCategory.setParent(parent);
        // The parent is set before addChild, because addChild fires the children event that makes
        // the listener watch the new category when the parent is watched.
        parent.addChild(newCategory);
        return newCategory;
    }

    @Override
    public IObjectDefinition createObject(long id, String name, ICategory category) {
        ObjectDefinitionValidator validator = ContextInjectionFactory.make(ObjectDefinitionValidator.class,
                DIUtils.getActiveContext());
        ObjectDefinition newObject = new ObjectDefinition(id, validator);
        newObject.setName(name);
        // The type name is upper case, gets a leading '_' if it starts with a digit, has each char
        // other than a letter, digit or '_' turned into '_', and then has '__' collapsed. For
        // example, "3d-Sensor x" becomes "_3D_SENSOR_X", and "A--B" becomes "A__B" and then "A_B".
        // The name needs at least one char, since its first char is read.
        String typeName = name.toUpperCase();
        if (Character.isDigit(typeName.toCharArray()[0])) {
            typeName = "_" + typeName;
        }
        for (char c : typeName.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && !(c == '_')) {
                typeName = typeName.replace(c, '_');
            }
        }
        typeName = typeName.replaceAll("__", "_");
        newObject.setTypename(typeName);
        newObject.setParent(category);
        // addChild fires the children event through which the listener puts the new object into
        // the map.
        category.addChild(newObject);
        return newObject;
    }

    @Override
    public void removeItem(ILibraryItem item) {
        // Items without a parent, such as the two roots, are left alone; otherwise removeChild
        // fires the event that unindexes the item and then disposes it.
        ICategory parent = item.getParent();
        if (parent != null) {
            parent.removeChild(item);
        }
    }

    @Override
    public String[] getObjectsLabels() {
        // A LinkedHashSet keeps first-seen order and drops repeats, so the standard labels come
        // first and each label appears once.
        Set<String> labels = new LinkedHashSet<>();
        labels.addAll(Arrays.asList(standardLabels));
        for (IObjectDefinition definition : getObjects()) {
            labels.addAll(Arrays.asList(definition.getLabels()));
        }

        return labels.toArray(new String[labels.size()]);
    }

    public void dispose() {
        // Walking with removed true detaches the listener from each root and subcategory and drops
        // their indexed objects before the items are disposed.
        categoryChanged(rootUser, true);
        categoryChanged(rootStandard, true);
        rootUser.dispose();
        rootStandard.dispose();
    }

    @Override
    public ICategory getUserCategory() {
        return rootUser;
    }

    @Override
    public ICategory getStandardCategory() {
        return rootStandard;
    }

}
