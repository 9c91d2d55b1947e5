/*
 * Supplies validators for vendor information and object definitions.
 */
package com.zalsania.netproxy.core.validation;

public interface IValidatorFactory
{
    IVendorInformationValidator createVendorInformationValidator();

    IObjectDefinitionValidator createObjectDefinitionValidator();
}
