/*
 * Holds the fields of an EtherNet/IP explicit message mapping: instance, element, CIP class id,
 * CIP instance, attribute and service. It exposes them through plain getters and setters that do
 * no checks.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.convertion.IEIPExplicitMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;

/**
 * Implementation of {@link IEIPExplicitMappingConvertable}
 *
 */
public class EIPExplicitMappingConvertable implements IEIPExplicitMappingConvertable {

	/**
	 * The instance
	 */
	private IInstance instance;

	/**
	 * The instance element
	 */
	private IInstanceElement element;

	/**
	 * The CIP class id
	 */
	private ElementValue cipClassID;

	/**
	 * The CIP instance
	 */
	private String cipInstance;

	/**
	 * The attribute
	 */
	private String attribute;

	/**
	 * The explicit messaging service
	 */
	private EtherNetIPExplicitMessagingService service;

	/**
	 * Constructor
	 */
	public EIPExplicitMappingConvertable() {
		// Only instance and element are set here; the other fields are null by Java default until
		// their setters run.
		instance = null;
		element = null;
	}

	@Override
	public IInstance getInstance() {
		return instance;
	}

	@Override
	public void setInstance(IInstance instance) {
		// The reference is stored as given. Instance and element are independent fields, so both
		// can be set at once.
		this.instance = instance;
	}

	@Override
	public IInstanceElement getElement() {
		return element;
	}

	@Override
	public void setElement(IInstanceElement element) {
		this.element = element;
	}

	@Override
	public ElementValue getCipClassID() {
		// The class id is held as an ElementValue, while the CIP instance and attribute are kept
		// as unparsed strings.
		return cipClassID;
	}

	@Override
	public void setCipClassID(ElementValue cipClassID) {
		this.cipClassID = cipClassID;
	}

	@Override
	public String getCipInstance() {
		return cipInstance;
	}

	@Override
	public void setCipInstance(String cipInstance) {
		this.cipInstance = cipInstance;		
	}

	@Override
	public String getAttribute() {
		return attribute;
	}

	@Override
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	@Override
	public EtherNetIPExplicitMessagingService getService() {
		return service;
	}

	@Override
	public void setService(EtherNetIPExplicitMessagingService service) {
		// Any service, null included, is accepted.
		this.service = service;
	}
}
