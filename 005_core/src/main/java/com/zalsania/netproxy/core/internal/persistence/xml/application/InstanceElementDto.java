package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.internal.InstanceElement;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Description: DTO for the {@link InstanceElement}.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class InstanceElementDto implements Dto<InstanceElement> {

	/**
	 * The XML attribute names come from the field names ("elementValue", "overriden"), so renaming
	 * a field breaks reading of existing files.
	 */
	@XmlAttribute
	private String elementValue;
	
	/**
	 * The builder restores the value only when this flag is true.
	 */
	@XmlAttribute
	private boolean overriden;
	
	/**
	 * These optional attributes are null when absent. InstanceDtoBuilder treats a null or empty
	 * min or max as unset.
	 */
	@XmlAttribute(required = false)
	private String unit;
	
	@XmlAttribute(required = false)
	private String min;
	
	@XmlAttribute(required = false)
	private String max;
	
	/**
	 * instance and objectElement are not annotated, so they are not persisted.
	 */
	private IInstance instance;
	
	private IObjectElement objectElement;
	
	/**
	 * @return {@link ElementValue} as string.
	 */
	public String getValue() {
		return elementValue;
	}
	/**
	 * Sets value as a {@link ElementValue}.
	 * @param value new value.
	 */
	public void setValue(String value) {
		this.elementValue = value;
	}
	/**
	 * Flag that value differs from default.
	 * @return true when value is overridden, false otherwise
	 */
	public boolean getOverriden() {
		return overriden;
	}
	/**
	 * Sets overridden flag.
	 * @param overriden overridden flag.
	 */
	public void setOverriden(boolean overriden) {
		this.overriden = overriden;
	}
	/**
	 * @return unit of the {@link IObjectElement}.
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * Sets unit of the {@link IObjectElement}.
	 * @param unit of the {@link IObjectElement}.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @return minimal value
	 */
	public String getMin() {
		return min;
	}
	/**
	 * Sets minimal value.
	 * @param min minimal value.
	 */
	public void setMin(String min) {
		this.min = min;
	}
	/**
	 * @return maximal value
	 */
	public String getMax() {
		return max;
	}
	/**
	 * Sets maximal value.
	 * @param max maximal value.
	 */
	public void setMax(String max) {
		this.max = max;
	}
	/**
	 * @return {@link IInstance}.
	 */
	public IInstance getInstance() {
		return instance;
	}
	/**
	 * Sets the {@link IInstance}
	 */
	public void setInstance(IInstance instance) {
		this.instance = instance;
	}
	/**
	 * @return {@link IObjectElement}
	 */
	public IObjectElement getObjectElement() {
		return objectElement;
	}
	/**
	 * Sets the {@link IObjectElement}
	 */
	public void setObjectElement(IObjectElement objectElement) {
		this.objectElement = objectElement;
	}
}
