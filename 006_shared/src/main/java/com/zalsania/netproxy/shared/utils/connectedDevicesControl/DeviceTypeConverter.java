/*
 * Turns a numeric device type into a display name taken from an XML hardware description, read
 * from a folder beside the code's jar or class directory. The first constructor call fills a
 * static map shared by all instances. Its keys are each DeviceClass node's netIdentNumber
 * attribute. convert formats the number as the same hex text and looks it up.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.databinding.conversion.Converter;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeviceTypeConverter extends Converter {
	
	private static String XML = "HWIdentification" + File.separator + "ZalsaniaHWIdentification.xml"; //$NON-NLS-1$ //$NON-NLS-2$
	private static String DEVICE_CLASS_PATH = "HWDescription/DeviceClass";	//$NON-NLS-1$
	private static String DEVICE_TYPE_INT = "netIdentNumber";				//$NON-NLS-1$
	private static String DEVICE_TYPE_DISPLAY_NAME = "displayName";			//$NON-NLS-1$

	/**
	 * Shared by all instances. If loading fails it stays empty, and the next constructor call
	 * tries again.
	 */
	private static Map<String,String> displayNames = new HashMap<String,String>();

	public DeviceTypeConverter() {
		super(long.class, String.class);
		
		if(displayNames.isEmpty()) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
	
				// find XML next to the jar file
				String path = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
				// URLDecoder turns '+' into a blank, so literal plus signs are escaped first; %20
				// becomes a blank again.
				path = new File(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8")).getPath();	// decode URL, otherwise a file is not found if blanks are contained in the path
	
				// remove jar file name
				if (path.toLowerCase().endsWith(".jar")) //$NON-NLS-1$
				{
					File file = new File(path);
					path = file.getParentFile().getPath();								// remove file name
				}
	
				if (!path.endsWith(File.separator))							// append trailing separator
					path += File.separator;
	
				path += File.separator + XML;
	
				Document doc = builder.parse(path);
	
				XPathFactory xPathFactory = XPathFactory.newInstance();
				XPath xpath = xPathFactory.newXPath();
				XPathExpression expr = xpath.compile(DEVICE_CLASS_PATH);
				NodeList nodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
				for (int i = 0; i < nodeList.getLength(); i++) {
					NamedNodeMap attributes = nodeList.item(i).getAttributes();
					Node typeNumber = attributes.getNamedItem(DEVICE_TYPE_INT);
					Node displayName = attributes.getNamedItem(DEVICE_TYPE_DISPLAY_NAME);
					// Keys are stored exactly as the attribute text, so a lookup matches only that
					// exact form.
					displayNames.put(typeNumber.getNodeValue(), displayName.getNodeValue());
				}
				
			} catch (SAXException | IOException | XPathExpressionException | ParserConfigurationException e) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	@Override
	public Object convert(Object fromObject) {
		// Uses eight uppercase hex digits, so 255 becomes 0x000000FF.
		String hexDisplayNumber = String.format("0x%08X", ((Long)fromObject).longValue());
		String displayName = displayNames.get(hexDisplayNumber);
		if(displayName != null) {
			return  displayName;
		}
		// An unknown type comes back as the original Long, not as a String.
		return fromObject;
	}
}
