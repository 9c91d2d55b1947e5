/*
 * View model for the explicit messaging editor. It holds the mapping beans, the user's selection
 * and the flags that enable the remove and move buttons, and fires a bean property change for
 * each. The constructor binds its mappings property two-way to the mappings property of the core
 * messaging model, converting between bean arrays and core arrays. So each setMappings call flows
 * to the model, and model changes replace the array here. Add, remove and move build a new list
 * and pass it to setMappings. Selection changes and moves recompute the button flags through
 * checkButtons.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class ExplicitMessageEditorBean extends DisposableItem{

	public static final String  PROP_MAPPINGS= "mappings"; //$NON-NLS-1$
	public static final String  PROP_CURRENT_SELECTIONS= "currentSelections"; //$NON-NLS-1$
	public static final String  PROP_CAN_REMOVE= "canRemove"; //$NON-NLS-1$
	public static final String  PROP_CAN_MOVE_UP= "canMoveUp"; //$NON-NLS-1$
	public static final String  PROP_CAN_MOVE_DOWN= "canMoveDown"; //$NON-NLS-1$

	/**
	 * Holds the single binding between this bean's mappings and the core model's mappings, and is
	 * disposed in dispose.
	 */
	private DataBindingContext m_bindingContext;
	private IEtherNetIPExplicitMessaging coreModel; 
	private ExplicitMessageMappingBean[] mappings = new ExplicitMessageMappingBean[0];
	/**
	 * Stays null until setCurrentSelections is first called.
	 */
	private List<ExplicitMessageMappingBean> currentSelections;
	private boolean canRemove = false;
	private boolean canMoveDown = false;
	private boolean canMoveUp = false;
	
	
	public ExplicitMessageEditorBean(IEtherNetIPExplicitMessaging coreModel)
	{
		this.coreModel = coreModel;
		m_bindingContext = initDataBinding();
		
	}
	
	public void dispose()
	{
		// The binding context is disposed inside its validation realm. Only after that are the
		// mapping beans disposed.
		m_bindingContext.getValidationRealm().exec(()-> m_bindingContext.dispose());
		for(ExplicitMessageMappingBean mapping: mappings)
		{
			mapping.dispose();
		}
		
		super.dispose();
	}
	
	/**
	 * @return the coreModel
	 */
	public IEtherNetIPExplicitMessaging getCoreModel() {
		return coreModel;
	}

	/**
	 * @return the mappings
	 */
	public ExplicitMessageMappingBean[] getMappings() {
		return mappings;
	}

	/**
	 * @param mappings the mappings to set
	 */
	public void setMappings(ExplicitMessageMappingBean[] mappings) {
		ExplicitMessageMappingBean[] oldMappings = this.mappings;
		this.mappings = mappings;
		firePropertyChange(PROP_MAPPINGS, oldMappings, mappings);
		
	}

	/**
	 * @return the currentSelections
	 */
	public List<ExplicitMessageMappingBean> getCurrentSelections() {
		return currentSelections;
	}

	/**
	 * @param currentSelections the currentSelections to set
	 */
	public void setCurrentSelections(List<ExplicitMessageMappingBean> currentSelections) {
		List<ExplicitMessageMappingBean> oldSelections = this.currentSelections;
		this.currentSelections = currentSelections;
		firePropertyChange(PROP_CURRENT_SELECTIONS, oldSelections, currentSelections);
		
		// The button flags follow every selection change.
		checkButtons();
	}

	public boolean isCanRemove() {
		return canRemove;
	}
	
	public void setCanRemove(boolean canRemove) {
		Boolean oldValue = this.canRemove;
		this.canRemove = canRemove;
		 firePropertyChange(PROP_CAN_REMOVE, oldValue,canRemove);		 
	}
	
	public boolean isCanMoveUp() {
		return canMoveUp;
	}

	public void setCanMoveUp(boolean canMoveUp) {
		Boolean oldValue= this.canMoveUp;
		this.canMoveUp = canMoveUp;
		firePropertyChange(PROP_CAN_MOVE_UP, oldValue, canMoveUp);
	}
	
	public boolean isCanMoveDown() {
		return canMoveDown;
	}
	
	public void setCanMoveDown(boolean canMoveDown) {
		Boolean oldValue = this.canMoveDown;
		this.canMoveDown = canMoveDown;
		firePropertyChange(PROP_CAN_MOVE_DOWN, oldValue ,canMoveDown);
	}

	public void addMappings(Object[] objects)
	{
		// Works on a copy because the array has a fixed length. An object that is neither
		// IInstance nor IInstanceElement still adds a bean with only the default values.
		List<ExplicitMessageMappingBean> newList = new ArrayList<>(Arrays.asList(mappings));
		for(Object object: objects)
		{
			ExplicitMessageMappingBean newElement = new ExplicitMessageMappingBean();
			if(object instanceof IInstance)
			{
				newElement.setInstance((IInstance)object);
			}
			else if(object instanceof IInstanceElement)
			{
				newElement.setElement((IInstanceElement)object);
			}
			
			newList.add(newElement);
		}
		
		setMappings(newList.toArray(new ExplicitMessageMappingBean[0]));
	}
	
	public void removeMappings()
	{
		// With nothing selected, no new array is set, so no change event fires.
		if(currentSelections.isEmpty()) return;
		
		List<ExplicitMessageMappingBean> mappingList = new ArrayList<>(Arrays.asList(mappings));
		
		// Beans are removed by equals, so every selected bean found in the list goes in one call.
		mappingList.removeAll(currentSelections);
		
		setMappings(mappingList.toArray(new ExplicitMessageMappingBean[mappingList.size()]));
	}
	
	public void moveUpCurrentSelections() 
	{
		// canMoveUp is set by checkButtons only when the first selected bean is not already at
		// index 0.
		if(!canMoveUp) return;
		List<ExplicitMessageMappingBean> mappingList = new ArrayList<>(Arrays.asList(mappings));
		
		// Selections are processed in list order, and each is swapped with its predecessor.
		// Example: mappings [A, B, C, D] with selections [B, C]. B swaps with A to give [B, A, C,
		// D], then C swaps with A to give [B, C, A, D].
		for(int i=0;i<currentSelections.size();i++)
		{
			int index = mappingList.indexOf(currentSelections.get(i));
			ExplicitMessageMappingBean previousMapping = mappingList.get(index);
			ExplicitMessageMappingBean upMapping = mappingList.get(index-1);
			swapElements(mappingList, previousMapping, upMapping);
		}
		
		setMappings(mappingList.toArray(new ExplicitMessageMappingBean[mappingList.size()]));
		// Flags are recomputed against the new positions, for example after the block reaches the
		// top.
		checkButtons();
	}
	
	/**
	 * move the current selection down
	 */
	public void moveDownCurrentSelections() 
	{
		if(!canMoveDown) return;
		
		List<ExplicitMessageMappingBean> mappingList = new ArrayList<>(Arrays.asList(mappings));
		// Runs from the last selection back so that a block moves as one. Example: mappings [A, B,
		// C, D] with selections [B, C]. C swaps with D to give [A, B, D, C], then B swaps with D
		// to give [A, D, B, C].
		for(int i=currentSelections.size()-1; i >=0;i--)
		{
			int index = mappingList.indexOf(currentSelections.get(i));
			ExplicitMessageMappingBean currentMapping = mappingList.get(index);
			ExplicitMessageMappingBean downMapping = mappingList.get(index+1);
			swapElements(mappingList, currentMapping, downMapping);
		}
		
		setMappings(mappingList.toArray(new ExplicitMessageMappingBean[mappingList.size()]));
		checkButtons();
	}
	
	
	/**
	 * Positions are found with indexOf, so only the first occurrence of each bean is swapped.
	 */
	private void swapElements(List<ExplicitMessageMappingBean> mappingList, ExplicitMessageMappingBean mapping1, ExplicitMessageMappingBean mapping2) 
	{
		int pos1 = mappingList.indexOf(mapping1);
		int pos2 = mappingList.indexOf(mapping2);
		
		mappingList.set(pos1, mapping2);
		mappingList.set(pos2, mapping1);
	}
	
	private void checkButtons() 
	{
		
		// canRemove doubles as the "something is selected" test for the two move flags below.
		setCanRemove(currentSelections.size() > 0);
		
		// check if we can move up
		setCanMoveUp(isCanRemove() && (Arrays.asList(mappings).indexOf(currentSelections.get(0))>0));
		
		// check if we can move down
		setCanMoveDown(isCanRemove() && (Arrays.asList(mappings).indexOf(currentSelections.get(currentSelections.size()-1))<mappings.length-1));
		
	}
	

	/**
	 * The target is this bean's mappings and the model is the core model's mappings.
	 * Target-to-model conversion uses BeanArrayToEIPMAppingArray, and model-to-target uses
	 * EIPMAppingArrayToBeanArray, which keeps bean identity stable.
	 */
	private DataBindingContext initDataBinding() {
		DataBindingContext context = new DataBindingContext();
		IObservableValue listThis = BeanProperties.value(PROP_MAPPINGS).observe(this);
		IObservableValue listDatabase = BeanProperties.value(PROP_MAPPINGS).observe(coreModel);
		
		UpdateValueStrategy targetToModel= new UpdateValueStrategy();
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
	
		targetToModel.setConverter(new BeanArrayToEIPMAppingArray());
		modelToTarget.setConverter(new EIPMAppingArrayToBeanArray());
		
		context.bindValue(listThis,listDatabase, targetToModel, modelToTarget);
		
		return context;
	
	}
}
