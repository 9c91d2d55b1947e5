package com.zalsania.netproxy.core.internal.persistence.xml.library;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents object elements of a {@link ObjectDefinition definition} in XML.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ObjectElementDto implements Dto<IObjectElement>
{
    /**
     * The name of the element.
     */
    @XmlAttribute
    private String name;
    /**
     * An optional description of this element.
     */
    @XmlAttribute
    private String description;
    /**
     * The variable name of the element.
     */
    @XmlAttribute
    private String variableName;
    /**
     * The data type of the element.
     */
    @XmlAttribute
    private DataType<?> dataType;
    /**
     * The number of elements.
     */
    @XmlAttribute
    private Integer count;
    /**
     * The default value (as string) of the element.
     */
    @XmlAttribute
    private String elementValue;
    /**
     * The attributes of the element.
     */
    @XmlAttribute
    private ElementAttributes elementAttributes;
    /**
     * The parent object definition of this element.
     */
    private IObjectDefinition objectDefinition;

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        // A missing description attribute reads as an empty string, but the setter still stores
        // null as given.
        return (description != null) ? description : "";
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the variableName
     */
    public String getVariableName()
    {
        return variableName;
    }

    /**
     * @param variableName
     *            the variableName to set
     */
    public void setVariableName(String variableName)
    {
        this.variableName = variableName;
    }

    /**
     * @return the dataType
     */
    public DataType<?> getType()
    {
        // The XML attribute is bound through the annotated dataType field, not this accessor, and
        // is converted by the DataTypeAdapter registered for this package.
        return dataType;
    }

    /**
     * @param dataType
     *            the dataType to set
     */
    public void setType(DataType<?> dataType)
    {
        this.dataType = dataType;
    }

    /**
     * @param value
     *            the default value
     */
    public void setDefaultValue(String value)
    {
        // The text is stored unparsed under the elementValue attribute, and the builders convert
        // it to and from a value.
        this.elementValue = value;
    }

    /**
     * @return the elementValue
     */
    public String getDefaultValue()
    {
        return elementValue;
    }

    /**
     * @return the elementAttributes
     */
    public ElementAttributes getAttributes()
    {
        // This is converted through the ElementAttributesAdapter registered for this package. The
        // getter and setter names differ, but only the annotated field is bound.
        return elementAttributes;
    }

    /**
     * @param elementAttributes
     *            the elementAttributes to set
     */
    public void setElementAttributes(ElementAttributes elementAttributes)
    {
        this.elementAttributes = elementAttributes;
    }

    /**
     * @return the count
     */
    public int getCount()
    {
        // This unboxes the Integer field, so the count attribute must be present; an unset count
        // throws NullPointerException.
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public void setCount(int count)
    {
        this.count = count;
    }

    /**
     * @param objectDefinition
     *            the objectDefinition to set
     */
    public void setObjectDefinition(IObjectDefinition objectDefinition)
    {
        // The parent has no XML annotation, so it is never written or read, and code must set it
        // before a domain object is built from this DTO.
        this.objectDefinition = objectDefinition;
    }

    /**
     * @return the objectDefinition
     */
    public IObjectDefinition getObjectDefinition()
    {
        return objectDefinition;
    }
}
