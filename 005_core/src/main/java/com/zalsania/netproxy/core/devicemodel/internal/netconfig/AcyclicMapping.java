/*
 * Keeps a mapping bound either to a whole instance or to one element of an instance, and keeps its
 * byte size current; setting one side clears the other. Binding copies the object id, instance
 * index and element index, computes the size and attaches listeners. The size is recomputed when
 * the object's element list changes or when an element's count or type changes. A "disposed" event
 * from the bound instance or element disposes this mapping, and each change to instance, element
 * or size fires a property change.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.Arrays;

public abstract class AcyclicMapping extends DisposableItem implements IAcyclicMapping {
	private long objectId;
	
	private int instanceIndex;
	
	/**
	 * Null while bound to a whole instance; when bound to an element, it holds that element's
	 * position in its instance's element array.
	 */
	private Integer elementIndex = null;
	
	private IInstance instance = null;
	
	private IInstanceElement element = null;
	
	/**
	 * Byte size of what is mapped: type byte size times count, summed over the mapped element or
	 * elements; 0 until a binding is made.
	 */
	private int size = 0;
	
	private PropertyChangeListener disposeListener = event -> dispose();
	
	/**
	 * Attached to the instance's object for "elements". It hands the old and new element arrays to
	 * ListenerHelper for "count" and "type" so the size listener follows the new elements, then
	 * recomputes the size over all of them.
	 */
	private PropertyChangeListener elementsListener = event -> {
		if(event.getPropertyName().equals("elements")) {
			ListenerHelper.refreshListeners(
					(Object[]) event.getOldValue(), 
					(Object[]) event.getNewValue(), 
					this.sizeListener, "count");
			ListenerHelper.refreshListeners(
					(Object[]) event.getOldValue(), 
					(Object[]) event.getNewValue(), 
					this.sizeListener, "type");
			
			setSize(getByteLength(instance.getObject().getElements()));
		}
	};
	
	/**
	 * Measures all of the object's elements when bound to an instance, or only the bound element's
	 * object element when bound to an element.
	 */
	private PropertyChangeListener sizeListener = event -> {
		if(element == null) {
			setSize(getByteLength(instance.getObject().getElements()));
		} else {
			setSize(getByteLength(new IObjectElement[]{element.getObjectElement()}));
		}
	};

	/**
	 * Detaches the disposed listener and the size-tracking listeners.
	 */
	@Override
	public void dispose() {
		if(instance != null) {
			instance.removePropertyChangeListener("disposed", disposeListener);
			removeInstanceListeners();
		}
		
		if(element != null) {
			element.removePropertyChangeListener("disposed", disposeListener);
			removeElementListeners();
		}
		
		super.dispose();
	}

	@Override
	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long value) {
		objectId = value;
	}

	@Override
	public int getInstanceIndex() {
		return instanceIndex;
	}

	public void setInstanceIndex(int value) {
		instanceIndex = value;
	}

	@Override
	public Integer getElementIndex() {
		return elementIndex;
	}

	public void setElementIndex(Integer value) {
		elementIndex = value;
	}

	@Override
	public IInstance getInstance() {
		return instance;
	}

	public void setInstance(IInstance value) {
		IInstance oldValue;
		
		// The previous instance's listeners are dropped first, so its events no longer reach this
		// mapping.
		if(instance != null) {
			instance.removePropertyChangeListener("disposed", disposeListener);
			removeInstanceListeners();
		}
		
		// An instance binding excludes an element binding, so any bound element is cleared before
		// the new instance is wired up.
		if(element != null) {
			setElement(null);
		}
		
		if(value != null) {
			value.addPropertyChangeListener("disposed", disposeListener);
			setObjectId(value.getObject().getId());
			setInstanceIndex(value.getIndex());
			setElementIndex(null);
			// Example: elements with byte size 4 and count 3 plus byte size 1 and count 2 give 12
			// + 2 = 14.
			setSize(getByteLength(value.getObject().getElements()));
			// Element was cleared above, so the guard inside addInstanceListeners passes and the
			// listeners are attached.
			addInstanceListeners(value);
		}
		
		oldValue = this.instance;
		instance = value;
		firePropertyChange("instance", oldValue, value);
	}

	@Override
	public IInstanceElement getElement() {
		return element;
	}

	public void setElement(IInstanceElement value) {
		IInstanceElement oldValue;
		
		if(element != null) {
			element.removePropertyChangeListener("disposed", disposeListener);
			removeElementListeners();
		}
		
		// The reverse rule: an element binding clears any instance binding.
		if(instance != null) {
			setInstance(null);
		}
		
		if(value != null) {
			value.addPropertyChangeListener("disposed", disposeListener);
			// The object id comes from the element's object definition.
			setObjectId(value.getObjectElement().getObjectDefinition().getId());
			setInstanceIndex(value.getInstance().getIndex());
			// Found by an equality search in the instance's element array; List.indexOf returns -1
			// if the element is not in it.
			setElementIndex(Arrays.asList(value.getInstance().getElements()).indexOf(value));
			// Only this one element is counted, e.g. byte size 2 with count 5 gives 10.
			setSize(getByteLength(new IObjectElement[]{value.getObjectElement()}));
			addElementListeners(value);
		}
		
		oldValue = this.element;
		element = value;
		firePropertyChange("element", oldValue, value);
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(int value) {
		Integer oldSize;
		
		oldSize = this.size;
		size = value;
		firePropertyChange("size", oldSize, value);
	}

	/**
	 * An empty array yields 0.
	 */
	private int getByteLength(IObjectElement[] elements) {
		int byteLength;
		
		byteLength = 0;
		
		for(IObjectElement elem : elements) {
			byteLength += elem.getType().getByteSize() * elem.getCount();
		}
		
		return byteLength;
	}
	
	/**
	 * Skipped while an element is bound. Otherwise the object's element list is watched, and each
	 * current element's count and type are watched through ListenerHelper, with an empty array as
	 * the old side.
	 */
	private void addInstanceListeners(IInstance instance) {
		if(element == null) {
			instance.getObject().addPropertyChangeListener("elements", elementsListener);
			ListenerHelper.refreshListeners(new IObjectElement[0], instance.getObject().getElements(), sizeListener, "count");
			ListenerHelper.refreshListeners(new IObjectElement[0], instance.getObject().getElements(), sizeListener, "type");
		}
	}
	
	/**
	 * Mirrors addInstanceListeners with the arrays swapped. It reads the instance field, so it
	 * must run before that field is reassigned.
	 */
	private void removeInstanceListeners() {
		instance.getObject().removePropertyChangeListener("elements", elementsListener);
		ListenerHelper.refreshListeners(instance.getObject().getElements(), new IObjectElement[0], sizeListener, "count");
		ListenerHelper.refreshListeners(instance.getObject().getElements(), new IObjectElement[0], sizeListener, "type");
	}
	
	/**
	 * An element binding watches only count and type of its own object element, not the element
	 * list.
	 */
	private void addElementListeners(IInstanceElement element) {
		element.getObjectElement().addPropertyChangeListener("count", sizeListener);
		element.getObjectElement().addPropertyChangeListener("type", sizeListener);
	}
	
	private void removeElementListeners() {
		element.getObjectElement().removePropertyChangeListener("count", sizeListener);
		element.getObjectElement().removePropertyChangeListener("type", sizeListener);
	}
}
