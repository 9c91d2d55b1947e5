/*
 * Extends an element tree item with unit, minimum and maximum values for the details page. Each
 * value is kept in sync with a model property of the bound element through the inherited binding
 * context. The extra bindings are added after the parent's bindings and are skipped when no
 * element is set. On the model side a unit is stored as a code; it is turned into a code in one
 * direction and looked up in the parent page bean's code map in the other.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.units.IUnit;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class DetailsElementTreeItem extends ElementTreeItem {
	/**
	 * Bean introspection reads these names as property names, so each one must match a getter and
	 * setter pair below; renaming one without the other breaks its binding.
	 */
	public static final String PROP_ELEM_UNIT = "elementUnit";
	public static final String PROP_ELEM_MIN = "elementMin";
	public static final String PROP_ELEM_MAX = "elementMax";
	
	public static final String PROP_COUNT_MIN_MAX = "countMinMax";
	
	private DetailsPageBean parentBean;
	
	private IUnit elementUnit;
	
	private ElementValue elementMin;
	
	private ElementValue elementMax;
	
    private int countMinMax; 
	
	public DetailsElementTreeItem(DetailsPageBean parentBean) {
		// The min/max count starts at 1 and changes only through setCountMinMax.
		this.countMinMax = 1;
		
		this.parentBean = parentBean;
	}
	
	@Override
	protected void initInstanceElementBinding() {
		super.initInstanceElementBinding();
		
		// With no element there is nothing to bind, so the item keeps its own unit, min and max.
		if (element == null) {
			return;
		}

		// add databinding for element unit
		IObservableValue thisElementUnit = BeanProperties.value(PROP_ELEM_UNIT).observe(this);
		IObservableValue modelElementUnit = BeanProperties.value("unit").observe(element);
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		targetToModel.setConverter(new Converter(IUnit.class, String.class) {
			@Override
			public Object convert(Object fromObject) {
				// Target to model: a unit becomes its code, and no unit becomes the empty string.
				return fromObject == null ? "" : ((IUnit)fromObject).getCode();
			}
		});
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		modelToTarget.setConverter(new Converter(String.class, IUnit.class) {
			@Override
			public Object convert(Object fromObject) {
				// Model to target: the code is looked up in the page bean's unit map. The empty
				// code maps to a null unit there, and an unknown code also gives null.
				return DetailsElementTreeItem.this.parentBean.getUnitCodes().get(fromObject);
			}
		});
		instanceElementContext.bindValue(thisElementUnit, modelElementUnit, targetToModel, modelToTarget);

		// add databinding for element min
		IObservableValue thisElementMin = BeanProperties.value(PROP_ELEM_MIN).observe(this);
		IObservableValue modelElementMin = BeanProperties.value("min").observe(element);
		// Min and max are bound with default update strategies in both directions and no custom
		// converter.
		instanceElementContext.bindValue(thisElementMin, modelElementMin, null, null);
		
		// add databinding for element max
		IObservableValue thisElementMax = BeanProperties.value(PROP_ELEM_MAX).observe(this);
		IObservableValue modelElementMax = BeanProperties.value("max").observe(element);
		instanceElementContext.bindValue(thisElementMax, modelElementMax, null, null);
	}

    public IUnit getElementUnit() {
    	return elementUnit;
    }
    
    public void setElementUnit(IUnit elementUnit) {
		// Each setter keeps the old value before assigning it, so the change event carries both
		// values; the bean observables bound above react to these events.
		IUnit oldElementUnit = this.elementUnit;
		this.elementUnit = elementUnit;
		firePropertyChange(PROP_ELEM_UNIT, oldElementUnit, elementUnit);
    }

    public ElementValue getElementMin() {
    	return elementMin;
    }
    
    public void setElementMin(ElementValue elementMin) {
		ElementValue oldElementMin = this.elementMin;
		this.elementMin = elementMin;
		firePropertyChange(PROP_ELEM_MIN, oldElementMin, elementMin);
    }
    
    public ElementValue getElementMax() {
    	return elementMax;
    }
    
    public void setElementMax(ElementValue elementMax) {
		ElementValue oldElementMax = this.elementMax;
		this.elementMax = elementMax;
		firePropertyChange(PROP_ELEM_MAX, oldElementMax, elementMax);
    }

    public int getCountMinMax() {
		return countMinMax;
	}

	public void setCountMinMax(int countMinMax) {
		Integer oldCountMinMax = this.countMinMax;
		this.countMinMax = countMinMax;
		firePropertyChange(PROP_COUNT_MIN_MAX, oldCountMinMax, countMinMax);
	}
}
