package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * 
 * DiagnosticConfigurationManagerDto is a XML data transfer object in order to process JAXB transfer operations.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DiagnosticConfigurationManagerDto implements Dto<IEtherNetIPDiagnosticConfigurationManager> {
	/**
	 * The object elements
	 */
	@XmlElement(name = "Element", nillable = true)
	private List<DiagnosticConfigurationDto> elementList;

	/**
	 * Gets the list of diagnostic configurations.
	 * 
	 * @return List of diagnositc configurations
	 */
	public List<DiagnosticConfigurationDto> getElementList() {
		// Null when the XML has no Element entries. nillable lets null entries appear as nil
		// elements instead of being dropped.
		return elementList;
	}

	/**
	 * Sets the list of diagnostic configurations.
	 * 
	 * @param elementList
	 *            List of diagnositc configurations as value
	 */
	public void setElementList(List<DiagnosticConfigurationDto> elementList) {
		this.elementList = elementList;
	}

}
