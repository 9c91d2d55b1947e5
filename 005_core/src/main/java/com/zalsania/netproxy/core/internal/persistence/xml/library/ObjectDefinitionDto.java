/*
 * JAXB form of an object definition under the root element ObjectDefinition. id, name, typeName,
 * description, version and labels are attributes, and each object element is a repeated Element
 * child bound to ObjectElementDto. Because the access type is NONE, only the annotated fields take
 * part in the mapping.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.library;

import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents an {@link ObjectDefinition object definition} in XML: the file format of the library
 * and of the object catalog. The labels are written as one attribute through the package's
 * StringArrayToStringAdapter.
 */
@XmlRootElement(name = "ObjectDefinition")
@XmlAccessorType(XmlAccessType.NONE)
public class ObjectDefinitionDto implements Dto<ObjectDefinition>
{
    /**
     * The id is a primitive long, so a missing id attribute reads as 0, not null.
     */
    @XmlAttribute
    private long id;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String typeName;

    @XmlAttribute
    private String description;

    @XmlAttribute
    private String version;

    /**
     * The getter and setter hand over the array itself, so changing it after a set also changes
     * this DTO.
     */
    @XmlAttribute
    private String[] labels;

    /**
     * Each entry of the list is one Element child, written and read in list order.
     */
    @XmlElement(name = "Element")
    private List<ObjectElementDto> elements;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String[] getLabels()
    {
        return labels;
    }

    public void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    public List<ObjectElementDto> getElements()
    {
        return elements;
    }

    public void setElements(List<ObjectElementDto> elements)
    {
        this.elements = elements;
    }
}
