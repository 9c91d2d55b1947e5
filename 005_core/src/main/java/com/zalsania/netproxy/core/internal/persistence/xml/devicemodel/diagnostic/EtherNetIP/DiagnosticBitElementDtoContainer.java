package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

/**
 * 
 * DiagnosticBitElementDtoContainer is a container class for DiagnosticBitElementDtos in order to create the DiagnosticBitElementsDto with JAXB.
 *
 */
public class DiagnosticBitElementDtoContainer {

	/**
	 * The array order is the order the bits are written to the string and later matched, by
	 * position, to the configuration's elements.
	 */
	private DiagnosticBitElementDto[] dtoElements;

	/**
	 * Gets an array of DiagnosticBitElementDtos.
	 * 
	 * @return an array of DiagnosticBitElementDto
	 */
	public DiagnosticBitElementDto[] getDtoElements() {
		return dtoElements;
	}

	/**
	 * Sets an array of DiagnosticBitElementDto as value.
	 * 
	 * @param dtoElements
	 *            Array with dtoElements
	 */
	public void setDtoElements(DiagnosticBitElementDto[] dtoElements) {
		this.dtoElements = dtoElements;
	}
}
