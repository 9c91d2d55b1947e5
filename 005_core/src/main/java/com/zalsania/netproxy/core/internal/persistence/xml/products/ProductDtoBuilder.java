/*
 * Converts products between domain and DTO form, including their web content macros and product
 * type information. Macros go through one shared WebContentMacrosDtoBuilder and the list helpers.
 * Type information goes through a ProductTypeInformationDtoBuilder made per call for the product
 * at hand. On load the type information is built as a separate object, and its thirteen values are
 * copied into the instance the product already holds.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.internal.Product;

import java.util.Arrays;

/**
 * Creates instances of {@link Product} based on {@link ProductDto} and vice versa.
 */
public class ProductDtoBuilder extends DtoBuilder<Product, ProductDto>
{
    /**
     * A {@link WebContentMacrosDtoBuilder} instance.
     */
    private static final WebContentMacrosDtoBuilder WEB_CONTENT_MACROS_BUILDER = new WebContentMacrosDtoBuilder();

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<ProductDto> getDtoClass()
    {
        return ProductDto.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductDto buildDto(Product product)
    {
        final ProductDto dto = new ProductDto();
        dto.setUuid(product.getUuid());
        dto.setID(product.getID());
        dto.setName(product.getName());
        dto.setDeviceModelName(product.getDeviceModelName());
        // The macros array from the product's macros manager is wrapped as a list, and each entry
        // becomes a WebContentMacrosDto.
        dto.setWebContentMacros(buildDtoList(Arrays.asList(product.getWebContentsMacrosManager().getMacross()),
                WEB_CONTENT_MACROS_BUILDER));
        // The builder is bound to this product because its buildDomainObject hands the product to
        // each new ProductTypeInformation; buildDto itself does not use it.
        final ProductTypeInformationDtoBuilder productTypeInformationBuilder = new ProductTypeInformationDtoBuilder(
                product);
        dto.setProductTypeInformation(productTypeInformationBuilder.buildDto(product.getProductTypeInformation()));
        return dto;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Product buildDomainObject(ProductDto dto, DomainObjectContext context)
    {
        final Product product = new Product(dto.getName(), dto.getUuid());
        product.setID(dto.getID());
        product.setDeviceModelName(dto.getDeviceModelName());
        final ProductTypeInformationDtoBuilder productTypeInformationBuilder = new ProductTypeInformationDtoBuilder(
                product);
        IProductTypeInformation productTypeInformation = productTypeInformationBuilder
                .buildDomainObject(dto.getProductTypeInformation(), context);
        // The built object only carries values: each one is copied into the product's own type
        // information, so the product keeps returning the instance it already had. A field added
        // to the type information must be added here as well as in both methods of
        // ProductTypeInformationDtoBuilder, or it is lost on load.
        product.getProductTypeInformation().setBootloaderName(productTypeInformation.getBootloaderName());
        product.getProductTypeInformation().setBootloaderVersion(productTypeInformation.getBootloaderVersion());
        product.getProductTypeInformation().setHardwareName(productTypeInformation.getHardwareName());
        product.getProductTypeInformation().setHardwareVersion(productTypeInformation.getHardwareVersion());
        product.getProductTypeInformation().setOrderId(productTypeInformation.getOrderId());
        product.getProductTypeInformation().setProductId(productTypeInformation.getProductId());
        product.getProductTypeInformation().setProductName(productTypeInformation.getProductName());
        product.getProductTypeInformation().setProductRevision(productTypeInformation.getProductRevision());
        product.getProductTypeInformation().setProductType(productTypeInformation.getProductType());
        product.getProductTypeInformation().setProfileId(productTypeInformation.getProfileId());
        product.getProductTypeInformation().setProfileType(productTypeInformation.getProfileType());
        product.getProductTypeInformation().setSoftwareName(productTypeInformation.getSoftwareName());
        product.getProductTypeInformation().setSoftwareVersion(productTypeInformation.getSoftwareVersion());
        // The loaded macros list is turned into an array and handed to the manager's setMacross.
        product.getWebContentsMacrosManager().setMacross(buildDomainObjectList(dto.getWebContentMacros(),
                WEB_CONTENT_MACROS_BUILDER, context).toArray(new IWebContentMacros[0]));
        return product;
    }
}
