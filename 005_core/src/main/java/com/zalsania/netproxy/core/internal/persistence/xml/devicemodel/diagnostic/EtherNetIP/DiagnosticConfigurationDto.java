package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * 
 * DiagnosticConfigurationDto is a DiagnosticConfiguation data transfer object for JAXB.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DiagnosticConfigurationDto implements Dto<IEtherNetIPDiagnosticConfiguration> {
	/** Stores the objectID */
	@XmlAttribute
	private long objectId;

	/** Stores the instanceIndex */
	@XmlAttribute
	private int instanceIndex;

	/** Stores the element index */
	@XmlAttribute
	private int elementIndex;

	/** Stores the data of the dto */
	@XmlElement(name = "Bits")
	private DiagnosticBitElementDtoContainerDto elements;

	/**
	 * Gets the objectID.
	 * 
	 * @return objectID
	 */
	public long getObjectId() {
		// Object id, instance index and element index together form the key that identifies the
		// configuration again when the file is loaded.
		return objectId;
	}

	/**
	 * Sets the objectID as value.
	 * 
	 * @param objectId
	 *            as long
	 */
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	/**
	 * Gets the instance index.
	 * 
	 * @return instance index
	 */
	public int getInstanceIndex() {
		return instanceIndex;
	}

	/**
	 * Sets the instance index as value.
	 * 
	 * @param instanceIndex
	 *            Index
	 */
	public void setInstanceIndex(int instanceIndex) {
		this.instanceIndex = instanceIndex;
	}

	/**
	 * Gets the element index.
	 * 
	 * @return element index
	 */
	public int getElementIndex() {
		// This is the position of the instance element within its instance's element array; it is
		// -1 when the element is not in that array.
		return elementIndex;
	}

	/**
	 * Sets the element index as value.
	 * 
	 * @param elementIndex
	 *            Index
	 */
	public void setElementIndex(int elementIndex) {
		this.elementIndex = elementIndex;
	}

	/**
	 * Gets DiagnosticBitElementDtoContainerDto that stores the Array of DiagnosticBitElementDto.
	 * 
	 * @return DiagnosticBitElementDtoContainerDTO
	 */
	public DiagnosticBitElementDtoContainerDto getElements() {
		// Null when the XML has no Bits element.
		return elements;
	}

	/**
	 * Sets DiagnosticBitElementDtoContainerDto as value.
	 * 
	 * @param elements
	 *            DiagnosticBitElementDtoContainerDto
	 */
	public void setElements(DiagnosticBitElementDtoContainerDto elements) {
		this.elements = elements;
	}



}
