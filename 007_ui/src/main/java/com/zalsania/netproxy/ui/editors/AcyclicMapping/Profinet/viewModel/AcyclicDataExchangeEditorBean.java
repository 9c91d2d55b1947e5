/*
 * View model for the acyclic data exchange table of one PROFINET device that keeps an array of
 * mapping beans in sync with the core model's mappings property. A two-way binding built in
 * initDataBinding converts bean arrays to core mapping arrays and back. Every edit therefore
 * replaces the whole array through setMappings, which fires the change the binding reacts to.
 * addMappings, removeMappings and the move methods each work on a copy of the array and finish
 * with setMappings. The selection set through setCurrentSelections drives checkButtons, which
 * derives the canRemove, canMoveUp and canMoveDown flags that also gate the move methods.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Класс сушности для конфигурации AcyclicDataExchange
 * 
 * Чтобы поддерживать в актуальном состоянии конфигурацию AcyclicDataExchange, нужно: 
 * при каких-нибудь изменениях в GUI, обновлять информацию в {@link #coreModel}
 * при каких-нибудь изменениях в {@link #coreModel}, обновлять информацию в GUI  
 */
public class AcyclicDataExchangeEditorBean extends DisposableItem 
{
	/**
	 * These names are used as bean property names and must match the getter and setter names.
	 * PROP_MAPPINGS must also match the core model's property, because initDataBinding observes
	 * both objects under it.
	 */
	public final static String PROP_MAPPINGS = "mappings"; //$NON-NLS-N$
	public final static String PROP_CURRENT_SELECTIONS = "currentSelections"; //$NON-NLS-N$
	public final static String PROP_CAN_REMOVE = "canRemove"; //$NON-NLS-N$
	public final static String PROP_CAN_MOVE_UP = "canMoveUp"; //$NON-NLS-N$
	public final static String PROP_CAN_MOVE_DOWN = "canMoveDown"; //$NON-NLS-N$
	
	/**
	 * Created in the constructor; disposing it stops updates between this bean and the core model.
	 */
	private DataBindingContext m_bindingContext;
	
	/**
	 * Core модель, для которой делается бин
	 */
	private IProfinetAcyclicMessaging coreModel;
	
	/**
	 * Список бинов с маппингами для таблицы
	 */
	private AcyclicDataExchangeMappingBean[] mappings = new AcyclicDataExchangeMappingBean[0];
	
	/**
	 * Null until setCurrentSelections is first called, and removeMappings and the move methods
	 * read it, so a selection must be set before they are used.
	 */
	private List<AcyclicDataExchangeMappingBean> currentSelections;
	
	private boolean canRemove = false;
	private boolean canMoveDown = false;
	private boolean canMoveUp = false;

	public AcyclicDataExchangeEditorBean(IProfinetAcyclicMessaging profinetAcyclicMessaging)
	{
		coreModel = profinetAcyclicMessaging;
		// coreModel is assigned first because initDataBinding observes it. The binding also fills
		// mappings from the core model immediately, because a value binding updates the target
		// from the model when it is created.
		m_bindingContext = initDataBinding();
	}
	
	@Override
	public void dispose()
	{
		// The binding context is disposed inside its validation realm, where data binding objects
		// are meant to be accessed.
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());
		for(AcyclicDataExchangeMappingBean mapping :mappings)
		{
			mapping.dispose();
		}
		super.dispose();
	}
	
	/**
	 * Возвращаем core модель, для которой атакже сустчествует бин
	 * @return core модель
	 */
	public IProfinetAcyclicMessaging getCoreModel() {
		return coreModel;
	}
	
	public AcyclicDataExchangeMappingBean[] getMappings() {
		return mappings;
	}

	public void setMappings(AcyclicDataExchangeMappingBean[] mappings) 
	{
		AcyclicDataExchangeMappingBean[] oldElements = this.mappings;
		AcyclicDataExchangeMappingBean[] oldMappings = this.mappings;
		this.mappings = mappings;
		// The change is fired before the removed beans are disposed, so the binding pushes the new
		// array to the core model while those beans are still intact.
		firePropertyChange(PROP_MAPPINGS, oldMappings, mappings);
		
		// Удаляем лишние бины
		for(Object elementItem : ArrayComparer.getRemoved(oldElements, this.mappings))
		{
			((AcyclicDataExchangeMappingBean)elementItem).dispose();
		}
	}
	
	public List<AcyclicDataExchangeMappingBean> getCurrentSelections() 
	{
		return currentSelections;
	}

	public void setCurrentSelections(List<AcyclicDataExchangeMappingBean> currentSelections) 
	{
		List<AcyclicDataExchangeMappingBean> oldSelections = this.currentSelections;
		this.currentSelections = currentSelections;
		firePropertyChange(PROP_CURRENT_SELECTIONS, oldSelections, currentSelections);
		checkButtons();
	}

	public boolean isCanRemove() 
	{
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) 
	{
		Boolean oldValue = this.canRemove;
		this.canRemove = canRemove;
		firePropertyChange(PROP_CAN_REMOVE, oldValue, canRemove);
	}
	
	public boolean isCanMoveUp() 
	{
		return canMoveUp;
	}
	
	public void setCanMoveUp(boolean canMoveUp) 
	{
		Boolean oldValue = this.canMoveUp;
		this.canMoveUp = canMoveUp;
		firePropertyChange(PROP_CAN_MOVE_UP, oldValue, canMoveUp);
	}

	public boolean isCanMoveDown() 
	{
		return canMoveDown;
	}
	
	public void setCanMoveDown(boolean canMoveDown) 
	{
		Boolean oldValue = this.canMoveDown;
		this.canMoveDown = canMoveDown;
		firePropertyChange(PROP_CAN_MOVE_DOWN, oldValue, canMoveDown);
	}
	
	
	public void addMappings(Long module, String index, ProfinetAcyclicMappingAccess[] access, Object[] objects) 
	{
		// An empty objects array leaves mappings untouched and fires no change.
		if(objects.length == 0)
			return;
		//копируем имеющиеся маппинги в ArrayList
		List<AcyclicDataExchangeMappingBean> newMappings = new ArrayList<AcyclicDataExchangeMappingBean>(Arrays.asList(mappings));
		// New beans are appended after the existing ones in the order of objects. With 2 existing
		// mappings and 3 objects, the result has 5, and the new ones are at positions 2 to 4.
		for(Object object : objects)
		{
			// создаем новый маппинг и помещаем его в список
			AcyclicDataExchangeMappingBean newElement = new AcyclicDataExchangeMappingBean();
			// An object that is neither an IInstance nor an IInstanceElement still produces a
			// bean, with neither set. Every new bean gets the same module, index and access array
			// reference.
			if(object instanceof IInstance) 
			{
				newElement.setInstance((IInstance)object);
			}
			else if(object instanceof IInstanceElement)
			{
				newElement.setElement((IInstanceElement)object);
			}
			newElement.setModule(module);
			newElement.setIndex(index);
			newElement.setAccess(access);
			newMappings.add(newElement);			
		}
		// возвращаем список в бин
		setMappings(newMappings.toArray(new AcyclicDataExchangeMappingBean[0]));
	}
	
	public void removeMappings() 
	{
		if(currentSelections.isEmpty())
			return;
		
		List<AcyclicDataExchangeMappingBean> mappingList = new ArrayList<AcyclicDataExchangeMappingBean>(Arrays.asList(mappings));
								
		// removeAll drops every mapping equal to a selected bean; the selection list itself is not
		// changed.
		mappingList.removeAll(currentSelections);				
		setMappings(mappingList.toArray(new AcyclicDataExchangeMappingBean[mappingList.size()]));
	}
	
	public void moveUpCurrentSelections()
	{
		// A true canMoveUp, computed by checkButtons, means the selection is non-empty and fully
		// editable and its first item is not at the top.
		if(!canMoveUp)
			return;
		
		List<AcyclicDataExchangeMappingBean> mappingList = new ArrayList<AcyclicDataExchangeMappingBean>(Arrays.asList(mappings));
		// Each selected bean is swapped with the item above, in selection order. For [A, B, C, D]
		// with selection [B, C], B swaps with A giving [B, A, C, D], then C swaps with A giving
		// [B, C, A, D].
		for (int i = 0; i < currentSelections.size(); i++)
		{				
			int index = mappingList.indexOf(currentSelections.get(i));
			AcyclicDataExchangeMappingBean previousMapping = mappingList.get(index);
			AcyclicDataExchangeMappingBean upMapping = mappingList.get(index - 1);
			swapElements(mappingList, previousMapping, upMapping);
		}
		setMappings(mappingList.toArray(new AcyclicDataExchangeMappingBean[mappingList.size()]));
		// Positions have changed, so the flags are recomputed for the same selection.
		checkButtons();
	}
	
	public void moveDownCurrentSelections() 
	{
		if(!canMoveDown)
			return;
		
		// Walking the selection from its end mirrors the up case. For [A, B, C, D] with selection
		// [B, C], C swaps with D giving [A, B, D, C], then B swaps with D giving [A, D, B, C].
		List<AcyclicDataExchangeMappingBean> mappingList = new ArrayList<AcyclicDataExchangeMappingBean>(Arrays.asList(mappings));
		// с конца списка выбранных маппингов
		for (int i = currentSelections.size() - 1; i >= 0; i--)
		{				
			int index = mappingList.indexOf(currentSelections.get(i));
			AcyclicDataExchangeMappingBean currentMapping = mappingList.get(index);
			AcyclicDataExchangeMappingBean downMapping = mappingList.get(index + 1);
			swapElements(mappingList, currentMapping, downMapping);
		}
		setMappings(mappingList.toArray(new AcyclicDataExchangeMappingBean[mappingList.size()]));
		checkButtons();
	}
	
	/**
	 * Меняем в mappingList мапинги местами
	 * @param mappingList
	 * @param mapping1
	 * @param mapping2
	 */
	private void swapElements(List<AcyclicDataExchangeMappingBean> mappingList, AcyclicDataExchangeMappingBean mapping1, AcyclicDataExchangeMappingBean mapping2)
	{
		// Both positions are found with indexOf, which returns the first equal occurrence of each
		// bean.
		int pos1 = mappingList.indexOf(mapping1);
		int pos2 = mappingList.indexOf(mapping2);
		mappingList.set(pos1, mapping2);
		mappingList.set(pos2, mapping1);
	}
	
	/**
	 * Проверяем доступные кнопки
	 */
	private void checkButtons()
	{
		// canRemove is set first because the other two flags read it through isCanRemove. Its
		// short-circuit also keeps checkUp and checkDown, which call get on the selection, from
		// running on an empty list.
		setCanRemove(currentSelections.size() > 0 && checkEditableList(currentSelections).isEmpty());
		setCanMoveUp(isCanRemove() && checkUp() && checkEditableList(currentSelections).isEmpty());
		setCanMoveDown(isCanRemove() && checkDown() && checkEditableList(currentSelections).isEmpty());
	}
	
	/**
	 * Возвращает нередактируемые маппинги из выбранного списка
	 * @param currentSelections
	 * @return список нередактируемых маппингов
	 */
	public List<AcyclicDataExchangeMappingBean> checkEditableList(List<AcyclicDataExchangeMappingBean> currentSelections)
	{
		// Returns a new list of the given beans whose editable flag is false, in their given
		// order. An empty result is what checkButtons requires before it enables removing and
		// moving.
		List<AcyclicDataExchangeMappingBean> result = new ArrayList<AcyclicDataExchangeMappingBean>();
		for (AcyclicDataExchangeMappingBean item : currentSelections) 
		{
			if(!item.isEditable()) result.add(item);
		}
		return result;
	}
	
	/**
	 * Проверяет возможно ли переместить на уровень выбранное урпавление данными вверх.
	 * @return
	 */
	private boolean checkUp()
	{
		// The first selected bean must sit below the top row. A bean that is not in mappings gives
		// indexOf -1 and so false.
		if(Arrays.asList(mappings).indexOf(currentSelections.get(0))>0) return true;
		else return false;
	}
	
	/**
	 * Проверяет возможно ли переместить на уровень выбранное урпавление данными вниз.
	 * @return
	 */
	private boolean checkDown()
	{
		// The last selected bean must sit above the bottom row, so its index must be less than
		// mappings.length - 1.
		if(Arrays.asList(mappings).indexOf(currentSelections.get(currentSelections.size()-1))<mappings.length-1) return true;
		else return false;
	}
	
	private DataBindingContext initDataBinding() 
	{
		DataBindingContext context = new DataBindingContext();
		
		// Observ.
		IObservableValue listThis = BeanProperties.value(PROP_MAPPINGS).observe(this);
		// Both observables use the same property name; this bean is the binding target and the
		// core model is the model side.
		IObservableValue listDatabase = BeanProperties.value(PROP_MAPPINGS).observe(coreModel);
		
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();

		// Bean arrays reach the core model through BeanArrayToPNMappingArray, which reuses each
		// bean's existing core mapping. Core arrays come back as beans through
		// PNMappingArrayToBeanArray.
		targetToModel.setConverter(new BeanArrayToPNMappingArray());
		modelToTarget.setConverter(new PNMappingArrayToBeanArray());
		
		context.bindValue(listThis, listDatabase, targetToModel, modelToTarget);
		
		return context;
	}
}
