package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.internal.Instance;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Description: DTO for the {@link Instance}.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class InstanceDto implements Dto<Instance> {
	
	/**
	 * With XmlAccessType.NONE only annotated fields are bound.
	 */
	@XmlAttribute
	private String name;
	
	@XmlAttribute
	private long objectId;
	
	/**
	 * If this attribute is absent, isEditable keeps its default of false.
	 */
	@XmlAttribute(required = false)
	private boolean isEditable;
	
	/**
	 * This list can be null, and InstanceDtoBuilder.buildDomainObject handles that case.
	 */
	@XmlElement(name = "InstanceElement")
	private List<InstanceElementDto> elements;
	
	/**
	 * Not annotated, so it is never written or read. The caller must set it before
	 * buildDomainObject, which builds the Instance from it.
	 */
	private IObjectDefinition object;
	
	/**
	 * @return ID of the instantiated object.
	 */
	public long getObjectId() {
		return objectId;
	}
	/**
	 * Sets ID of the instantiated object.
	 * @param objectId associated object ID.
	 */
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	/**
	 * @return name of the Instance.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets name of the Instance.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return list of DTOs of the {@link InstanceElement}s.
	 */
	public List<InstanceElementDto> getElements() {
		return elements;
	}
	/**
	 * Sets list of DTOs.
	 * @param elements
	 */
	public void setElements(List<InstanceElementDto> elements) {
		this.elements = elements;
	}
	/**
	 * @return associated {@link IObjectDefinition}.
	 */
	public IObjectDefinition getObject() {
		return object;
	}
	/**
	 * Sets {@link IObjectDefinition}.
	 */
	public void setObject(IObjectDefinition object) {
		this.object = object;
	}
	
	/**
	 * @return true when the Instance is editable.
	 */
	public boolean isEditable() {
		return isEditable;
	}
	/**
	 * Sets that the instance is editable
	 * @param isEditable true to allow to change values and special properties.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
}
