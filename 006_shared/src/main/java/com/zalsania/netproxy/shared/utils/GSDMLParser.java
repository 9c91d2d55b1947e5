package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.common.PNSlotBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads a PROFINET GSDML device description and answers the slot, module and submodule idents of
 * its module items.
 */
public class GSDMLParser {

	private final XPath xpath = XPathFactory.newInstance().newXPath();
	private Document document;

	/** Parses the GSDML at {@code url}; true when it holds a ProfileBody. */
	public boolean parse(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return parse(in);
		}
	}

	/** Parses the GSDML file; true when it holds a ProfileBody. */
	public boolean parse(File file) throws XPathExpressionException, ParserConfigurationException, SAXException {
		try (InputStream in = file.toURI().toURL().openStream()) {
			return parse(in);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	private boolean parse(InputStream in) throws XPathExpressionException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		try {
			document = factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw new SAXException(e);
		}
		return (Boolean) xpath.evaluate("boolean(//*[local-name()='ProfileBody'])", document, XPathConstants.BOOLEAN); //$NON-NLS-1$
	}

	/**
	 * The module item with the ID {@code moduleId}: its ModuleIdentNumber, the SubmoduleIdentNumber
	 * of its first virtual submodule, its slot (the first fixed slot a device access point gives it,
	 * else the first allowed one) and its name text. Null when there is no such module.
	 */
	public PNSlotBase getModuleInfo(String moduleId) {
		try {
			Element module = (Element) xpath.evaluate(
					"//*[local-name()='ModuleItem'][@ID='" + moduleId + "']", document, XPathConstants.NODE); //$NON-NLS-1$ //$NON-NLS-2$
			if (module == null) {
				return null;
			}
			long moduleIdent = Long.decode(module.getAttribute("ModuleIdentNumber")); //$NON-NLS-1$
			String submodule = xpath.evaluate(
					".//*[local-name()='VirtualSubmoduleItem'][1]/@SubmoduleIdentNumber", module); //$NON-NLS-1$
			long submoduleIdent = submodule.isEmpty() ? 0 : Long.decode(submodule);
			Element ref = (Element) xpath.evaluate(
					"//*[local-name()='ModuleItemRef'][@ModuleItemTarget='" + moduleId + "'][1]", document, //$NON-NLS-1$ //$NON-NLS-2$
					XPathConstants.NODE);
			int slot = 0;
			if (ref != null) {
				String slots = ref.getAttribute("FixedInSlots").isEmpty() ? ref.getAttribute("AllowedInSlots") //$NON-NLS-1$ //$NON-NLS-2$
						: ref.getAttribute("FixedInSlots"); //$NON-NLS-1$
				String first = slots.trim().split("[ .]")[0]; //$NON-NLS-1$
				slot = first.isEmpty() ? 0 : Integer.parseInt(first);
			}
			String textId = xpath.evaluate("*[local-name()='ModuleInfo']/*[local-name()='Name']/@TextId", module); //$NON-NLS-1$
			String name = xpath.evaluate("//*[local-name()='PrimaryLanguage']/*[local-name()='Text'][@TextId='" //$NON-NLS-1$
					+ textId + "']/@Value", document); //$NON-NLS-1$
			return new PNSlotBase(slot, moduleIdent, submoduleIdent, name, 0);
		} catch (XPathExpressionException e) {
			throw new IllegalStateException(e);
		}
	}
}
