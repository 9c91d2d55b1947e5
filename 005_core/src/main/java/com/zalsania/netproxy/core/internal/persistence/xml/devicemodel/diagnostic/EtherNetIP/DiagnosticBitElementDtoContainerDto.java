package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Only annotated members are bound, so the whole bit list is one XML attribute string rather than
 * nested elements.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class DiagnosticBitElementDtoContainerDto implements Dto<DiagnosticBitElementDtoContainer> {

	/** The stored bits as String */
	@XmlAttribute
	private String bits;

	
	/**
	 * Getter method bits.
	 * 
	 * @return bits
	 */
	public String getBits() {
		return bits;
	}

	
	/**
	 * Setter method for string bits.
	 * 
	 * @param bits
	 *            string values
	 */
	public void setBits(String bits) {
		this.bits = bits;
	}

}
