package com.zalsania.netproxy.core.validation;

/**
 * Default implementation of {@link IValidationError}
 * 
 */
public class ValidationError implements IValidationError
{
	// validation error id
    private final String errorId;
    // is this validation error warning or validation error
    private final boolean isWarning;


    /**
     * Defaults to an error; use the two-argument constructor to create a warning.
     */
    public ValidationError(String errorId)
    {
        this.errorId = errorId;
        this.isWarning = false;
    }


    public ValidationError(String errorId, boolean isWarning)
    {
        this.errorId = errorId;
        this.isWarning = isWarning;
    }


    /**
     * The id is returned as given; null is not rejected.
     */
    @Override
    public String getErrorId() {
        return errorId;
    }


    /**
     * @return true if this is a warning, false otherwise
     */
    @Override
    public boolean isWarning() {
        return isWarning;
    }
}
