package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.products.IWebContentMacros;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents {@link IWebContentMacros} in xml.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class WebContentMacrosDto implements Dto<IWebContentMacros>
{
    /**
     * The name of the macros element.
     */
    @XmlAttribute
    private String macros;
    /**
     * The replacable text of the macros element.
     */
    @XmlAttribute
    private String expandsTo;

    /**
     * @return the macros
     */
    public String getMacros()
    {
        // Unlike ObjectElementDto, null is returned unchanged when the attribute is missing.
        return macros;
    }

    /**
     * @param macros
     *            the macros name to set
     */
    public void setMacros(String macros)
    {
        this.macros = macros;
    }

    /**
     * @return the expandsTo.
     */
    public String getExpandsTo()
    {
        return expandsTo;
    }

    /**
     * @param expandsTo
     *            the replacable text to set
     */
    public void setExpandsTo(String expandsTo)
    {
        this.expandsTo = expandsTo;
    }
}
