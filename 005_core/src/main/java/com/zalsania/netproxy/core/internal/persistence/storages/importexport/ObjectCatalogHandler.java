/*
 * SAX handler that turns an object catalog XML document into ObjectDefinition instances and, while
 * parsing, prints matching Java source to standard output. Each object tag starts a new definition
 * and appends it to the list. Each element tag that follows builds an ObjectElement and attaches
 * it to that current definition, so element tags must appear inside an object. Summary text is
 * routed by the inObject, inElement and inSummary flags into the description of the innermost open
 * element or object. The counter field numbers the printed element constants within each object.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.importexport;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.application.library.internal.ObjectElement;
import com.zalsania.netproxy.core.validation.internal.ObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.internal.ObjectElementValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ObjectCatalogHandler extends DefaultHandler {
	
	/**
	 * Stays null until the first object tag, so getObjectDefinitions returns null for a document
	 * without objects.
	 */
	private List<ObjectDefinition> objectDefinitions = null;
	private ObjectDefinition currentObject = null;
	private ObjectElement currentElement = null;
	
	public List<ObjectDefinition> getObjectDefinitions() {
		return objectDefinitions;
	}

	boolean inObject = false;
	boolean inElement = false;
	boolean inSummary = false;
	private StringBuilder summaryText = new StringBuilder();
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("object")) {
			inObject = true;
			// The prefix is stripped so the id can be parsed as hexadecimal below; for example
			// "0x1A" becomes "1A", which parses to 26.
			String objectId = attributes.getValue("objectId").replace("0x", "").trim();
			String typeName = attributes.getValue("structName");
			String name = attributes.getValue("name");
						
			// GENERATE JAVA CODE FOR OBJECT DEFINITION (static class)
			counter = 0;
			System.out.println(String.format("\t@ObjectCatalogId(0x%sL)", objectId));
			System.out.println(String.format("\tpublic static class %s implements ObjectCatalogItem", name.replaceAll("[ -]+", "")));
			System.out.println("\t{");
			
			ObjectDefinitionValidator validator = ContextInjectionFactory.make(ObjectDefinitionValidator.class,
	                EclipseContextFactory.getServiceContext(NetProxyCore.getInstance().getBundle().getBundleContext()));
			// Fallback type name, for example "Device Info" becomes "DEVICE_INFO".
			if (typeName == null || typeName.isEmpty()) typeName = formatTypeName(name);
			
			currentObject = new ObjectDefinition(Long.parseLong(objectId, 16), validator);
			currentObject.setName(name);
			currentObject.setTypename(typeName);
			if (objectDefinitions == null) objectDefinitions = new ArrayList<>();
			objectDefinitions.add(currentObject);
		}
		else if (qName.equalsIgnoreCase("element")) {
			inElement = true;
			
			String name = attributes.getValue("name");
			String varName = attributes.getValue("varName");
			String byteSize = attributes.getValue("byteSize");
			String type = attributes.getValue("type");
			
			// byteSize is required; a missing or non-numeric value makes parseInt throw
			// NumberFormatException.
			int dataLength = Integer.parseInt(byteSize);
			
			// GENERATE JAVA CODE FOR ELEMENT DEFINITION (static field)
			System.out.println(String.format("\t\tpublic static int %s = %d;", name.replaceAll("[ -]+", "_").toUpperCase(), counter++));
			
			DataType<?> dataType = getDataType(type);
			// Integer division: byteSize 8 over a type of size 4 gives count 2, and any remainder
			// is dropped.
			int count = dataLength / dataType.getByteSize();
			if (varName == null || varName.isEmpty()) varName = formatVariableName(name, dataType, count);
			
			currentElement = new ObjectElement(currentObject, name, varName, "", dataType, count, ElementAttributes.None, new ObjectElementValidator());
			currentObject.addElement(currentElement);
		}
		else if (qName.equalsIgnoreCase("summary")) {
			inSummary = true;
			// Cleared per summary so text from an earlier summary does not leak into this
			// description.
			summaryText.setLength(0);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("object")) {
			// Closes the generated class and adds two blank lines before the next one.
			System.out.println("\t}");
			System.out.println("");
			System.out.println("");
			
			inObject = false;
		}
		else if (qName.equalsIgnoreCase("element")) {
			inElement = false;
		}
		else if (qName.equalsIgnoreCase("summary")) inSummary = false;
	}
	
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		// Summary text goes to the current element when inside one, otherwise to the current
		// object. SAX may split one text into several calls, so the chunks are collected and
		// the description holds the whole text read so far.
		if (inSummary) {
			summaryText.append(ch, start, length);
			if (inElement) {
				currentElement.setDescription(summaryText.toString());
			}
			else if (inObject) {
				currentObject.setDescription((summaryText.toString()));
			}
		}
	}
	
	/**
	 * Several XML types share TYPE_BYTE or TYPE_DWORD, and any unlisted type also falls back to
	 * TYPE_BYTE.
	 */
	private DataType<?> getDataType(String from) {
		if (from.equals("bool")) return DataType.TYPE_BIT;
		else if (from.equals("binary")) return DataType.TYPE_BYTE;
		else if (from.equals("integer")) return DataType.TYPE_INT32;
		else if (from.equals("unsigned")) return DataType.TYPE_DWORD;
		else if (from.equals("real")) return DataType.TYPE_REAL32;
		else if (from.equals("string")) return DataType.TYPE_CHAR;
		else if (from.equals("objref")) return DataType.TYPE_DWORD;
		else if (from.equals("bitfield")) return DataType.TYPE_BYTE;
		else if (from.equals("enumeration")) return DataType.TYPE_BYTE;
		else if (from.equals("variable binary")) return DataType.TYPE_BYTE;
		return DataType.TYPE_BYTE;
	}
	
	private String formatTypeName(String name){
		return name.replaceAll("[ -]+", "_").toUpperCase();
	}
	
	/**
	 * Builds a prefixed camel-case name, for example "serial number" with TYPE_DWORD and count 1
	 * gives "ulSerialNumber". A name starting with a space or hyphen yields an empty first word,
	 * and charAt(0) then throws.
	 */
	private String formatVariableName(String name, DataType<?> dataType, int count) {
		StringBuilder sb = new StringBuilder();
		sb.append(getVariablePreffix(dataType, count));
		for(String word : name.split("[ -]+")) {
			word = word.toLowerCase();
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		
		return sb.toString();
	}
	
	private String getVariablePreffix(DataType<?> dataType, int count) {
		// Any multi-value element gets "ab", checked before the type.
		if (count > 1) return "ab";
		if (dataType == DataType.TYPE_BIT) return "f";
		if (dataType == DataType.TYPE_BYTE) return "b";
		if (dataType == DataType.TYPE_CHAR) return "ab";
		if (dataType == DataType.TYPE_DWORD) return "ul";
		if (dataType == DataType.TYPE_INT32) return "l";
		if (dataType == DataType.TYPE_REAL32) return "dbl";
		
		return "";
	}
	
	/**
	 * Shared by both branches of startElement: reset at each object and incremented at each
	 * element.
	 */
	private int counter = 0;
}
