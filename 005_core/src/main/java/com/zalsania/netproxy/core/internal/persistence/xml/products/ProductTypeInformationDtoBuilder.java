/*
 * Copies the thirteen product type information values (bootloader, hardware, order, product,
 * profile and software data) between the domain object and its DTO, one setter per value in each
 * direction. The builder carries the product it was made for and uses it only when loading, as the
 * owner of the new ProductTypeInformation. ProductDtoBuilder creates one builder per product and
 * copies the loaded values on into the product's existing instance.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.products;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.internal.ProductTypeInformation;

/**
 * Creates instances of {@link ProductTypeInformation} based on {@link ProductTypeInformationDto} and vice versa.
 */
public class ProductTypeInformationDtoBuilder
        extends DtoBuilder<IProductTypeInformation, ProductTypeInformationDto>
{
    /**
     * The {@link IProduct}.
     */
    private IProduct product;

    /**
     * Constructor.
     * 
     * @param product
     *            the {@link IProduct}
     *
     */
    ProductTypeInformationDtoBuilder(IProduct product)
    {
        // The constructor is package-private, so only classes in this package create the builder,
        // and the product given here stays the same for every later buildDomainObject call.
        this.product = product;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<ProductTypeInformationDto> getDtoClass()
    {
        return ProductTypeInformationDto.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProductTypeInformationDto buildDto(IProductTypeInformation productTypeInformation)
    {
        // The product field plays no part here; only the given object's values are read. Keep the
        // set of values matching buildDomainObject and the copy list in ProductDtoBuilder, or a
        // value would be lost on the round trip.
        final ProductTypeInformationDto productTypeInformationDto = new ProductTypeInformationDto();
        productTypeInformationDto.setBootloaderName(productTypeInformation.getBootloaderName());
        productTypeInformationDto.setBootloaderVersion(productTypeInformation.getBootloaderVersion());
        productTypeInformationDto.setHardwareName(productTypeInformation.getHardwareName());
        productTypeInformationDto.setHardwareVersion(productTypeInformation.getHardwareVersion());
        productTypeInformationDto.setOrderId(productTypeInformation.getOrderId());
        productTypeInformationDto.setProductId(productTypeInformation.getProductId());
        productTypeInformationDto.setProductName(productTypeInformation.getProductName());
        productTypeInformationDto.setProductRevision(productTypeInformation.getProductRevision());
        productTypeInformationDto.setProductType(productTypeInformation.getProductType());
        productTypeInformationDto.setProfileId(productTypeInformation.getProfileId());
        productTypeInformationDto.setProfileType(productTypeInformation.getProfileType());
        productTypeInformationDto.setSoftwareName(productTypeInformation.getSoftwareName());
        productTypeInformationDto.setSoftwareVersion(productTypeInformation.getSoftwareVersion());
        return productTypeInformationDto;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IProductTypeInformation buildDomainObject(ProductTypeInformationDto dto, DomainObjectContext context)
    {
        // Every object built here belongs to the product given to the constructor, whatever
        // product the DTO was saved from. ProductDtoBuilder reads the values back out of it and
        // keeps only those, not the object itself.
        final ProductTypeInformation productTypeInformation = new ProductTypeInformation(this.product);
        productTypeInformation.setBootloaderName(dto.getBootloaderName());
        productTypeInformation.setBootloaderVersion(dto.getBootloaderVersion());
        productTypeInformation.setHardwareName(dto.getHardwareName());
        productTypeInformation.setHardwareVersion(dto.getHardwareVersion());
        productTypeInformation.setOrderId(dto.getOrderId());
        productTypeInformation.setProductId(dto.getProductId());
        productTypeInformation.setProductName(dto.getProductName());
        productTypeInformation.setProductRevision(dto.getProductRevision());
        productTypeInformation.setProductType(dto.getProductType());
        productTypeInformation.setProfileId(dto.getProfileId());
        productTypeInformation.setProfileType(dto.getProfileType());
        productTypeInformation.setSoftwareName(dto.getSoftwareName());
        productTypeInformation.setSoftwareVersion(dto.getSoftwareVersion());
        return productTypeInformation;
    }
}
