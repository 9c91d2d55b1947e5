/*
 * Fills a parsed HTML template with content built from model objects. fillHTML keeps the document
 * and its first body element in fields, asks the subclass for a map from element id to model
 * objects, and looks up each id inside the body. An id with an empty list has its element removed;
 * otherwise placeHtml runs once per object on that element. getTemplate(String) parses a template
 * from a URL, and addRowToTable lets subclasses append table rows using the same stored document.
 */
package com.zalsania.netproxy.ui.wizards.exportProjectDescription.provider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class HTMLProvider implements IHTMLProvider
{
	/**
	 * Set by fillHTML and read by findHtmlElement and addRowToTable, so those helpers only work
	 * once fillHTML has run.
	 */
	protected Document	doc;
	protected Element	body;
	
	protected Document getTemplate(String urlString) throws ParserConfigurationException, IOException, SAXException
	{
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		URL fileurl = new URL(urlString);
		// Try-with-resources closes the URL stream even when parsing throws.
		try (InputStream stream = fileurl.openStream())
		{
			return docBuilder.parse(stream);
		}
	}

	@Override
	public final void fillHTML(Document doc, Object[] treeElements)
	{
		// A null document is a no-op that leaves the fields unchanged.
		if (doc == null)
			return;
		this.doc = doc;
		this.body = (Element) doc.getElementsByTagName("body").item(0);
		Map<String, List<Object>> map = getnerateModelObjectsMap(treeElements);

		for (String htmlElementId : map.keySet())
		{
			Element htmlElement = findHtmlElement(htmlElementId);
			// Ids in the map with no matching element in the body are skipped.
			if (htmlElement == null)
				continue;

			List<Object> modelElements = map.get(htmlElementId);
			if (modelElements.isEmpty())
			{
				// An empty list means there is nothing to show, so the placeholder element is
				// removed from its parent.
				htmlElement.getParentNode().removeChild(htmlElement);
			}
			else
			{
				for (Object modelObject : map.get(htmlElementId))
				{
					placeHtml(modelObject, htmlElement);
				}
			}
		}
	}

	private Element findHtmlElement(String id)
	{
		// The wildcard returns all descendants of the body in document order, so with duplicate
		// ids the first one wins; every lookup rescans the whole body.
		NodeList allChildren = body.getElementsByTagName("*");
		for (int i = 0; i < allChildren.getLength(); i++)
		{
			Node child = allChildren.item(i);
			if (child.hasAttributes())
			{
				Node idAttr = child.getAttributes().getNamedItem("id");
				if (idAttr instanceof Attr && ((Attr) idAttr).getValue().equals(id))
					return (Element) child;
			}
		}
		return null;
	}

	/**
	 * Appends one tr to the table with one td per string, in array order, each holding a text
	 * node.
	 */
	protected void addRowToTable(Element table, String[] strings)
	{
		Element tr = doc.createElement("tr");
		table.appendChild(tr);
		for (String string : strings)
		{
			Element td = doc.createElement("td");
			tr.appendChild(td);
			td.appendChild(doc.createTextNode(string));
		}
	}

	protected abstract Map<String, List<Object>> getnerateModelObjectsMap(Object[] treeElements);

	protected abstract void placeHtml(Object modelObject, Element htmlElement);
}
