/*
 * Declares what an HTML export provider offers: a template document, checks on which elements it
 * handles or has HTML for, filling a document from tree elements, and an order number.
 */
package com.zalsania.netproxy.ui.wizards.exportProjectDescription.provider;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public interface IHTMLProvider
{
	public Document getTemplate() throws ParserConfigurationException, SAXException, IOException;
	public boolean shouldUseProviderForElement(Object element);
	public boolean hasHTML(Object element);
	
	public void fillHTML(Document doc, Object[] treeElements);
	public int getOrderNumber();
}
