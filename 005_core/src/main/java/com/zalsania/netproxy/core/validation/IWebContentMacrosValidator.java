package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;

import java.util.Map;

/**
 * {@link IWebContentMacros} validator
 *
 */
public interface IWebContentMacrosValidator extends IValidator<IWebContentMacros>
{
    /**
     * Errors identified when validating {@link IWebContentMacros}. 
     */
    public interface IWebContentMacrosError extends IValidationError
    {
    }

    /**
     * Duplicate is the only error, which is why validateMacros needs the owning manager to compare
     * against the rest of the collection.
     */
    public enum MacrosError implements IWebContentMacrosError
    {
        MACROS_DUPLICATE;

        /**
         * The id is the constant name and serves as the key in the map returned by validate.
         */
        @Override
        public String getErrorId() {
            return name();
        }

        /**
         * A duplicate is always an error, never a warning.
         */
        @Override
        public boolean isWarning() {
            return false;
        }
    }

    /**
     * Validate the {@link IWebContentMacros}
     * @param macros the object to validate
     * @param manager the reference to the owning collection
     * @return {@link ValidationResult}, check {@link ValidationResult#OK} and {@link MacrosError} for details
     */
    ValidationResult validateMacros(IWebContentMacros macros, IWebContentMacrosManager manager);

    /**
     * Validates {@link IWebContentMacros}
     * 
     * @param macros {@link IWebContentMacros} to be validated
     * 
     * @return {@link Map} of errors by error id see {@link IWebContentMacrosError#getErrorId()}; if no errors an empty {@link Map} is returned
     */
    Map<String, IWebContentMacrosError> validate(IWebContentMacros macros);
}
