package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.EtherNetIP;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * The DiagnosticBitElementDtoContainerDtoBuilder class is able to create a DiagnosticBitElementDtoContainer out of a DiagnosticBitElementDtoContainerDto or vice versa.
 *
 */
public class DiagnosticBitElementDtoContainerDtoBuilder extends
		DtoBuilder<DiagnosticBitElementDtoContainer, DiagnosticBitElementDtoContainerDto> {

	/**
	 * Gets the class of the created data transfer object.
	 *
	 * @return Class&lt;DiagnosticBitElementDtoContainerDto&gt;
	 */
	@Override
	public Class<DiagnosticBitElementDtoContainerDto> getDtoClass() {
		return DiagnosticBitElementDtoContainerDto.class;
	}

	/**
	 * Builds a data transfer object from the given domain object.
	 *
	 * @param domainObject
	 *            {@link DiagnosticBitElementDtoContainer} to build the data transfer object from
	 * @return top level data transfer object.
	 */
	@Override
	public DiagnosticBitElementDtoContainerDto buildDto(DiagnosticBitElementDtoContainer domainObject) {
		DiagnosticBitElementDtoContainerDto dto = new DiagnosticBitElementDtoContainerDto();
		// Each element's toString output is joined with ", ". The parser below splits on exactly
		// this separator, so both must change together.
		dto.setBits(StringUtils.join(domainObject.getDtoElements(), ", "));

		return dto;
	}

	/**
	 * Builds a DiagnosticBitElementDtoContainer out of a DiagnosticBitElementDtoContainerDto.
	 * 
	 * @param dto
	 *            DiagnositcBitElementDtoContainerDto stores the data
	 * @param context
	 *            domain object context
	 * 
	 * @return DiagnosticBitElementDto Container
	 */
	@Override
	public DiagnosticBitElementDtoContainer buildDomainObject(DiagnosticBitElementDtoContainerDto dto,
			DomainObjectContext context) {
		DiagnosticBitElementDtoContainer container = new DiagnosticBitElementDtoContainer();
		container.setDtoElements(createBitDtoList(dto.getBits()));

		return container;
	}

	/**
	 * The method createBitDtoList takes a string that was created through the .toString method of DiagnosticBitElementDto Arrays and reconstructs it to dto elements again.
	 * 
	 * @param elements
	 *            String with DiagnosticBitElements
	 * 
	 * @return array of DiagnosticBitElementDtos created from elements
	 */
	private DiagnosticBitElementDto[] createBitDtoList(String elements) {
		List<DiagnosticBitElementDto> result = new ArrayList<>();

		// An empty string gives an empty array rather than one element parsed from nothing.
		if (elements.equals("")) {
			return result.toArray(new DiagnosticBitElementDto[0]);
		}

		try {
			Properties props = new Properties();
			// Each part must look like "index=3 value=x", key=value pairs separated by single
			// spaces. A value that itself contains a space or ", " would be split apart.
			for (String element : elements.split(", ")) {
				// Spaces become line breaks so Properties.load reads each pair as its own property
				// line.
				StringReader reader = new StringReader(element.replace(" ", "\n"));
				props.load(reader);

				DiagnosticBitElementDto dto = new DiagnosticBitElementDto();

				// If the part has no index key, parseInt gets null and throws
				// NumberFormatException, which is not caught here.
				dto.setIndex(Integer.parseInt(props.getProperty("index")));
				dto.setValue(props.getProperty("value"));

				result.add(dto);
				// One Properties object is reused for every part; clearing it stops a value from
				// the previous part being read when the next part has none.
				props.clear();
				reader.close();
			}
		} catch (IOException e) {
			// Read errors are only logged, and the parts parsed before the error are still
			// returned.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}

		return result.toArray(new DiagnosticBitElementDto[0]);
	}

}
