package com.zalsania.netproxy.core.application.library.internal;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.shared.common.DisposableItem;

/**
 * The base class for every element in the {@link NetProxyLibrary}. This class
 * supports notification of property change events with
 * {@link java.beans.PropertyChangeListener}.
 *
 */
public class LibraryItem extends DisposableItem implements ILibraryItem {

    /**
     * The parent of this element.
     */
    protected ICategory parent;

    /**
     * The name of the element.
     */
    protected String name;

    @Override
    public ICategory getParent() {
        return parent;
    }

    @Override
    public void setParent(ICategory parent) {
        ICategory previousParent = this.parent;
        this.parent = parent;
        firePropertyChange("parent", previousParent, parent);

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        String previousName = this.name;
        this.name = name;
        firePropertyChange("name", previousName, name);

    }

    @Override
    public String getPath() {
        StringBuilder sb = new StringBuilder();
        // Start point to calculate path depend on whether or not we have a
        // Category (parent should never be another Object),
        // otherwise, we don't want to insert our own name.
        ICategory category = this instanceof ICategory ? (ICategory) this : getParent();

        // Example: an object in category "Sub" under root "User" gives "/User/Sub". A non-category
        // item with no parent gives "".
        while (category != null) {
            sb.insert(0, new StringBuilder("/").append(category.getName()).toString());
            category = category.getParent();
        }
        return sb.toString();
    }
}
