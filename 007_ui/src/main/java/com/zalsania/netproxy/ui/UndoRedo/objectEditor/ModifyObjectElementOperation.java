/*
 * Records a change to one bean property of an object element, plus optional state the change may
 * have overwritten: the prior default value, the prior attributes and a saved tree of instance
 * values. Redo writes only the new property value. Undo writes the old value, restores whichever
 * extras a caller supplied through the setters, then walks the saved tree to put values back on
 * instances. The element is remembered by its position in its definition, so a disposed element
 * can be replaced by the one now at that position.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyObjectElementOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IObjectDefinition objDef;
	private IObjectElement element;
	/**
	 * This is the element's position in its definition's element array at construction, or -1 if
	 * the element was not among them.
	 */
	private int index;
	private String property;
	private Object oldValue;
	private Object newValue;
	
	/**
	 * Null means the value was not captured, and undo restores only the extras that are non-null.
	 */
	private Object elementDefValue = null;
	private Object elementAttributes = null;
	
	/**
	 * Saved tree: its children hold model variants or device models, a model variant's children
	 * hold instances, and an instance's first child holds the ElementValue to restore.
	 */
	private UndoRedoSaveItem oldElements = null;
	
	
	public ModifyObjectElementOperation(final String label, final IUndoContext undoContext, final IUndoRedoListener base, final IObjectElement element, 
			final String property, final Object oldValue, final Object newValue) {
			super(label);			
			addContext(undoContext);		
			this.base = base;
			this.element = element;
			this.objDef = this.element.getObjectDefinition();
			
			final List<IObjectElement> list = Arrays.asList(this.objDef.getElements());
			this.index = list.indexOf(this.element);
			
			this.property = property;
			this.oldValue = oldValue;
			this.newValue = newValue;
	}
	
	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		try {
			if(this.element.isDisposed()) {
				updateElement();
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(this.element, this.property, this.newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
			
		try {
			
			if(this.element.isDisposed()) {
				updateElement();
			}
			
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(this.element, this.property, this.oldValue);		
			
			// These writes come after the property write, so the saved default value and
			// attributes are what remain, whatever the property setter changed.
			if(this.elementDefValue != null) {
				BeanUtils.setProperty(this.element, "defaultValue", this.elementDefValue);	
			
			}
			if(this.elementAttributes != null) {
				BeanUtils.setProperty(this.element, "attributes", this.elementAttributes);	
				
			}
			if(this.oldElements != null) {
				
				// Instance values are restored last, matched against the element as it stands
				// after any updateElement call.
				recovery();
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
	
	public void setElementDefValue(final Object elementDefValue) {
		this.elementDefValue = elementDefValue;
	}


	public void setElementAttributes(final Object elementAttributes) {
		this.elementAttributes = elementAttributes;
	}

	public void setOldElements(final UndoRedoSaveItem oldElements) {
		this.oldElements = oldElements;
	}


	/**
	 * Replaces a disposed element with whatever now sits at the remembered index. If the
	 * definition was disposed too, it is resolved first. An index at or past the array's end
	 * leaves the element unchanged.
	 */
	private void updateElement() {
		
		if( this.objDef.isDisposed() ) {
			
			final IObjectDefinition newObjDef = this.base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(this.objDef);
			if(newObjDef != null ) {
				this.objDef = newObjDef;
			}
		}
		
		// pick the element at the remembered position in the current definition
		if(this.index < this.objDef.getElements().length) {
			this.element = this.objDef.getElements()[this.index];
		}
		
	}
	
	private void recovery() {
		
		// An empty tree means there are no instance values to restore.
		if(this.oldElements.getChildrens().isEmpty()) {
			return;
		}
		
		for(UndoRedoSaveItem child : this.oldElements.getChildrens()) {
			
			// Children of any other type are ignored.
			if(child.getObject() instanceof IModelVariant) {
				
				 recoveryModelVariant(child);
			} else if(child.getObject() instanceof IDeviceModel) {
				
				recoveryDeviceModel(child);
			}
		}
		
		
	}
	
	
	private void recoveryModelVariant(final UndoRedoSaveItem item) {
		
		IModelVariant modelVariant = (IModelVariant) item.getObject();
		
		if( modelVariant.isDisposed() ) {
			
			// A disposed variant is looked up again; if none is found, it was removed and nothing
			// under it is restored.
			modelVariant = this.base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariant);
			if(modelVariant == null) {
				//this model variant is not in list, so this model variant is deleted. We don't need to recover anything in this section
				return;
			}
		}
		
		for(UndoRedoSaveItem instanceItem : item.getChildrens()) {
			
			IInstance instance = (IInstance) instanceItem.getObject();
			
			if( instance.isDisposed() ) {
			
				instance = this.base.getUndoRedoListeners().getSearchUtils().searchInstance(modelVariant,instance);
				if(instance == null) {
					//this instance not exists, so this instance is deleted. We don't need to recover anything in this section
					continue;
				}
			} 
			
			// An instance saved without a value child has nothing to restore and is skipped.
			if(instanceItem.getChildrens().isEmpty()) {
				continue;
			}
			
			final UndoRedoSaveItem instanceElementValueItem = instanceItem.getChildrens().get(0);
			final ElementValue instanceElementValue = (ElementValue) instanceElementValueItem.getObject();
			
			// Only the first instance element whose object element equals this.element receives
			// the saved value.
			for(IInstanceElement instanceElement : instance.getElements()) {
				
				if(instanceElement.getObjectElement().equals(this.element)) {
					
					instanceElement.setValue(instanceElementValue);
					break;
				}
				
			}
			
		}
	}
	
	
	private void recoveryDeviceModel(final UndoRedoSaveItem item) {
		
		IDeviceModel deviceModel = (IDeviceModel) item.getObject();
		
		if(deviceModel.isDisposed()) {
			
			deviceModel = this.base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
			if(deviceModel == null) {
				//this device Model not exists, so this device model is deleted. We don't need to recover anything in this section
				return;
			}
			
		} 
	}
}
