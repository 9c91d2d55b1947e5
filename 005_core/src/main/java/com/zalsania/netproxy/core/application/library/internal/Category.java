package com.zalsania.netproxy.core.application.library.internal;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds a list of nodes and subnodes. It is used to organize the
 * nodes in a hierarchical tree.
 *
 */
public class Category extends LibraryItem implements ICategory {

    /**
     * The list of children. The children can be {@link ObjectDefinition} or
     * {@link Category}.
     */
    private List<ILibraryItem> children = new ArrayList<ILibraryItem>();
    
    /**
     * The id range of objects of this category.
     */
    private ObjectIdRange range;

    @Override
    public ILibraryItem[] getChildren() {
        // Returns a fresh array, so callers cannot change the list, and each call gives a separate
        // snapshot for change events.
        return children.toArray(new ILibraryItem[children.size()]);
    }

    @Override
    public void addChild(ILibraryItem child) {
        // Takes the snapshot before the change so listeners receive distinct old and new arrays to
        // compare.
        ILibraryItem[] old = getChildren();
        children.add(child);
        firePropertyChange("children", old, getChildren());
    }

    @Override
    public void removeChild(ILibraryItem child) {
        ILibraryItem[] old = getChildren();
        children.remove(child);
        firePropertyChange("children", old, getChildren());
        // The child is disposed after the event, so a removed child should not be reused;
        // moveChild avoids this path.
        child.dispose();
    }

    @Override
    public void moveChild(ILibraryItem child, ICategory to) {
        // Moving an item that is not a child of this category does nothing.
        if (!children.contains(child)) {
            return;
        }
        ILibraryItem[] old = getChildren();
        // Removes from the list directly, because removeChild would dispose the child being moved.
        children.remove(child);
        firePropertyChange("children", old, getChildren());
        child.setParent(to);
        to.addChild(child);
    }

    @Override
    public void dispose() {
        for (ILibraryItem child : children) {
            child.dispose();
        }
        super.dispose();
    }

	@Override
	public ObjectIdRange getRange() {
		return this.range;
	}

	@Override
	public void setRange(ObjectIdRange range) {
        ObjectIdRange previousRange = this.range;
		this.range = range;
		firePropertyChange("range", previousRange, range);
	}

}
