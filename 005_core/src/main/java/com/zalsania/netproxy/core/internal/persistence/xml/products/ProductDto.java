package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.Dto;
import com.zalsania.netproxy.core.products.internal.Product;

import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the product in XML.
 */
@XmlRootElement(name = "Product")
@XmlAccessorType(XmlAccessType.NONE)
public class ProductDto implements Dto<Product>
{
    /**
     * The product UUID.
     */
    @XmlAttribute
    private UUID uuid;
    /**
     * The name of this product.
     */
    @XmlAttribute
    private String name;
    /**
     * The ID of this product.
     */
    @XmlAttribute
    private String ID;
    /**
     * The name of the device model.
     */
    @XmlAttribute
    private String deviceModelName;
    /**
     * The list of {@link IWebContentMacros web macros}.
     */
    @XmlElement(name = "WebContentMacros")
    private List<WebContentMacrosDto> webContentMacros;
    /**
     * The {@link IProductTypeInformation}.
     */
    @XmlElement(name = "ProductTypeInformation")
    private ProductTypeInformationDto productTypeInformation;

    /**
     * @return the name
     */
    public String getName()
    {
        // Only the annotated fields are bound to XML, because the access type is NONE, and these
        // accessors exist for the builders.
        return name;
    }

    /**
     * @return the product UUID
     */
    public UUID getUuid()
    {
        // This is written and read as an attribute through the UuidAdapter registered in this
        // package.
        return uuid;
    }

    /**
     * @param uuid
     *            set the product UUID
     *
     */
    public void setUuid(UUID uuid)
    {
        this.uuid = uuid;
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
     * @return the deviceModelName
     */
    public String getDeviceModelName()
    {
        return deviceModelName;
    }

    /**
     * @param deviceModelName
     *            the deviceModelName to set
     */
    public void setDeviceModelName(String deviceModelName)
    {
        this.deviceModelName = deviceModelName;
    }

    /**
     * @return the ID
     */
    public String getID()
    {
        // The attribute is bound through the field named ID, not through this getter or the setter
        // below.
        return ID;
    }

    /**
     * @param iD
     *            the iD to set
     */
    public void setID(String iD)
    {
        ID = iD;
    }

    /**
     * @return the list of {@link IWebContentMacros web macros}
     */
    public List<WebContentMacrosDto> getWebContentMacros()
    {
        // This returns the stored list itself, so changes to it change this DTO.
        return webContentMacros;
    }

    /**
     * @param webContentMacros
     *            the list of {@link IWebContentMacros web macros} to set
     */
    public void setWebContentMacros(List<WebContentMacrosDto> webContentMacros)
    {
        this.webContentMacros = webContentMacros;
    }

    /**
     * @return the {@link IProductTypeInformation}
     */
    public ProductTypeInformationDto getProductTypeInformation()
    {
        // This is bound as the nested ProductTypeInformation element.
        return productTypeInformation;
    }

    /**
     * @param productTypeInformation
     *            the {@link IProductTypeInformation} to set
     */
    public void setProductTypeInformation(ProductTypeInformationDto productTypeInformation)
    {
        this.productTypeInformation = productTypeInformation;
    }
}
