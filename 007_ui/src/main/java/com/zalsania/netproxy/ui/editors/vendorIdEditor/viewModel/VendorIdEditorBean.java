package com.zalsania.netproxy.ui.editors.vendorIdEditor.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;

/**
 * This class represents Bean model for VendorIdEditor. 
 * It maintains two sets of VendorId elements:
 * 'thisElements' - the elements currently available and operator with them.
 * 'objectElements' - the corresponding elements of NetProxy core model 
 * binded to 'elements' list - one-to-one map in order indexes in both lists.
 * Both lists are binded through DataBind context.
 */
public class VendorIdEditorBean extends AbstractBean{

	/**
	 * A property value is corresponded to saved elements array of VendorIds
	 */
	public static final String PROP_ELEMENTS = "elements";
	
	private IVendorIdManager vendorIdManager;	
	/**
	 * Starts as an empty array, not null, so the first setElements has a previous list to compare
	 * against.
	 */
	private VendorIdElementBean [] elements = new VendorIdElementBean[0];

    private DataBindingContext m_bindingContext;

	/**
	 * Binds the list of beans to the VendorId elements of the manager.
	 * @param vendorIdManager
	 */
    public VendorIdEditorBean(IVendorIdManager vendorIdManager) {
		// This must be assigned before initDataBinding, which observes the manager's "vendorIds"
		// list.
		this.vendorIdManager = vendorIdManager;
		
		// Init bindings
		m_bindingContext = initDataBinding();
    }
    
    public void dispose() {
		// Runs the disposal synchronously inside the context's validation realm.
		m_bindingContext.getValidationRealm().exec(()->{m_bindingContext.dispose();});		
		for (VendorIdElementBean bean : elements) {
			bean.dispose();
		}
	}

	/**
	 * @return the core model manager of the VendorIds
	 */
	public IVendorIdManager getVendorIdManager() {
		return vendorIdManager;
	}

	public VendorIdElementBean[] getElements() {
		return elements;
	}

	public void setElements(VendorIdElementBean[] newElements) {
		VendorIdElementBean[] before = this.elements;
		VendorIdElementBean[] oldElements = this.elements;
		this.elements = newElements;
		// The event goes out before removed beans are disposed, so the list binding already sees
		// the new array.
		firePropertyChange(PROP_ELEMENTS, oldElements, this.elements);
		
		// Release only removed beans
		for (Object removedElem : ArrayComparer.getRemoved(before, this.elements))
		{
			VendorIdElementBean bean = (VendorIdElementBean)removedElem;
			bean.dispose();
		}
	}

	/**
	 * Keeps elements and the manager's vendorIds the same length and order, so index i in one list
	 * matches index i in the other. With default bindList behaviour, the initial sync fills
	 * elements from vendorIds.
	 */
	private DataBindingContext initDataBinding() {
		DataBindingContext bindingContext = new DataBindingContext();
		//
		// thisElements - the binding list for the current set of VendorId elements
		//
		IObservableList thisElements = BeanProperties.list(PROP_ELEMENTS).observe(this);
		//
		// objectElements - the binding list for saved set of VendorId elements
		//
		IObservableList objectElements = BeanProperties.list("vendorIds").observe(vendorIdManager);
		
		// From elements to vendorIds, each bean is converted into a new core IVendorId.
		UpdateListStrategy targetToModelListStrategy = new UpdateListStrategy(UpdateListStrategy.POLICY_UPDATE);
		targetToModelListStrategy.setConverter(new BeanToVendorIdConverter());

		UpdateListStrategy modelToTargetListStrategy = new UpdateListStrategy(UpdateListStrategy.POLICY_UPDATE);
		// From vendorIds to elements, each core IVendorId is wrapped in a new VendorIdElementBean.
		modelToTargetListStrategy.setConverter(new VendorIdToBeanConverter());
		
		//
		// Set two-sided binding for two lists
		//
		bindingContext.bindList(
				thisElements, objectElements, 
				targetToModelListStrategy, 
				modelToTargetListStrategy);
		return bindingContext;
	}
}
