package com.zalsania.netproxy.core.vendordetails;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

/**
 * A vendor id value for one fieldbus protocol, plus the validation result of that value. The PROP_
 * constants are the property names sent with change events when these fields change.
 */
public interface IVendorId extends IDisposableItem, IErrorableObject {

	/** name of property <code>protocol</code> */
	public static final String PROP_PROTOCOL = "protocol";

	/** name of property <code>value</code> */
	public static final String PROP_VALUE = "value";

	/** name of property <code>valueError</code> */
	public static final String PROP_VALUE_ERROR = "valueError";

	/**
	 * @return the protocol
	 */
	public FieldbusProtocol getProtocol();

	/**
	 * @param protocol
	 *            the protocol to set
	 */
	public void setProtocol(FieldbusProtocol protocol);

	/**
	 * @return the value
	 */
	public String getValue();

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value);

	/**
	 * @return the valueError
	 */
	public ValidationResult getValueError();

	/**
	 * @param valueError
	 *            the valueError to set
	 */
	public void setValueError(ValidationResult valueError);

}
