/*
 * Editable view of one EtherNet/IP explicit message mapping. It extends MappingElementBean with a
 * CIP class ID, instance, attribute and messaging service. A new bean starts with class ID 100,
 * instance "0", attribute "100" and the Get_Attribute_Single service. initBinding adds bindings
 * for these four properties, matched by property name, between this bean and its core mapping, on
 * top of the base bindings. Through IEIPExplicitMappingConvertable the bean also serves as the
 * input to the core mapping converter.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.convertion.IEIPExplicitMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.MappingElementBean;

public class ExplicitMessageMappingBean extends MappingElementBean implements IEIPExplicitMappingConvertable {

	public static final String PROP_CIP_CLASS_ID = "cipClassID"; //$NON-NLS-1$
	public static final String PROP_CIP_INSTANCE = "cipInstance"; //$NON-NLS-1$
	public static final String PROP_ATTRIBUTE = "attribute"; //$NON-NLS-1$
	public static final String PROP_SERVICE = "service"; //$NON-NLS-1$

	public ExplicitMessageMappingBean()
	{
		// The field initializer below runs before this constructor body, so cipClassID already
		// holds a one-element WORD value whose first entry is set in place.
		cipClassID.getValue()[0] = 100; 
		cipInstance = "0"; //$NON-NLS-1$
		attribute = "100"; //$NON-NLS-1$
		service =  EtherNetIPExplicitMessagingService.Get_Attribute_Single;
	}
	
	@Override
	public IEtherNetIPExplicitMessageMapping getCoreMapping() {
		// Narrows the inherited coreMapping, which is null until a core mapping has been set.
		return (IEtherNetIPExplicitMessageMapping)coreMapping;
	}
	
	private ElementValue cipClassID = new ElementValue(DataType.TYPE_WORD, 1);
	private String cipInstance;
	private String attribute;
	private EtherNetIPExplicitMessagingService service;
	
	/**
	 * @return the cipClassID
	 */
	public ElementValue getCipClassID() {
		return cipClassID;
	}

	/**
	 * @param cipClassID the cipClassID to set
	 */
	public void setCipClassID(ElementValue cipClassID) {
		// Replacing the whole ElementValue fires a change. Editing its array in place, as the
		// constructor does, fires none.
		ElementValue oldCipClassID = this.cipClassID;
		this.cipClassID = cipClassID;
		
		 firePropertyChange(PROP_CIP_CLASS_ID, oldCipClassID, cipClassID);
	}

	/**
	 * @return the cipInstance
	 */
	public String getCipInstance() {
		return cipInstance;
	}

	/**
	 * @param cipInstance the cipInstance to set
	 */
	public void setCipInstance(String cipInstance) {
		String oldCipInstance = this.cipInstance;
		this.cipInstance = cipInstance;
		firePropertyChange(PROP_CIP_INSTANCE, oldCipInstance, cipInstance);
	}

	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		String oldAttribute = this.attribute;
		this.attribute = attribute;
		firePropertyChange(PROP_ATTRIBUTE, oldAttribute, attribute);
	}

	/**
	 * @return the service
	 */
	public EtherNetIPExplicitMessagingService getService() {
		return service;
	}

	/**
	 * @param service the service to set
	 */
	public void setService(EtherNetIPExplicitMessagingService service) {
		EtherNetIPExplicitMessagingService oldService = this.service;
		this.service = service;
		firePropertyChange(PROP_SERVICE, oldService, service);
	}

	@Override
	protected void initBinding() {
		// The base bindings are set up first, then the four CIP properties are bound by the same
		// name on both sides.
		super.initBinding();
		
		bind(bindingContext,this, coreMapping, PROP_CIP_CLASS_ID, PROP_CIP_CLASS_ID);
		bind(bindingContext, this, coreMapping, PROP_CIP_INSTANCE, PROP_CIP_INSTANCE);
		bind(bindingContext, this, coreMapping, PROP_ATTRIBUTE, PROP_ATTRIBUTE);
		bind(bindingContext, this, coreMapping, PROP_SERVICE, PROP_SERVICE);
	}
	
	
	
}
