package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * 
 * DiagnosticDescriptionManagerDto is a DiagnosticDescritpionManager data transfer object in order to process JAXB transfer operations for the persistence process.
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DiagnosticDescriptionManagerDto implements Dto<IEtherNetIPDiagnosticDescriptionManager> {

	/**
	 * The XML tag for each entry is "Description"; nillable lets null list entries be written as
	 * nil elements instead of being dropped.
	 */
	@XmlElement(name = "Description", nillable = true)
	private List<DiagnosticDescriptionDto> descriptionList;

	/**
	 * Gets the list of DiagnisticeDescriptionDto.
	 * 
	 * @return List of DiagnosticDescriptionDto
	 */
	public List<DiagnosticDescriptionDto> getDescriptionList() {
		return descriptionList;
	}

	/**
	 * Sets the list of diagnostic description dto as value.
	 * 
	 * @param descriptionList
	 *            List of DiagnosticDescritpionDto
	 */
	public void setDescriptionList(List<DiagnosticDescriptionDto> descriptionList) {
		this.descriptionList = descriptionList;
	}

}
