/*
 * Maps the root ManualIOConfiguration XML element to a list of InstanceElementRef child elements.
 * With access type NONE, JAXB binds only the annotated list field, so the getter and setter are
 * plain Java access and not part of the XML mapping.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.io.internal.ManualIOConfiguration;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Description: DTO for {@link ManualIOConfiguration}.
 *
 */

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="ManualIOConfiguration")
public class ManualIOConfigurationDto implements Dto<ManualIOConfiguration> {

	/**
	 * List of {@link ManualIOInstanceElement} to connect.
	 */
	@XmlElement(name = "InstanceElementRef", nillable = true)
	private List<ManualIOInstanceElementDto> manualIOConfigurationElements;

	public List<ManualIOInstanceElementDto> getManualIOConfigurationElements() {
		return manualIOConfigurationElements;
	}

	/**
	 * The list is stored as given, without copying.
	 */
	public void setManualIOConfigurationElements(List<ManualIOInstanceElementDto> manualIOConfigurationElements) {
		this.manualIOConfigurationElements = manualIOConfigurationElements;
	}

}
