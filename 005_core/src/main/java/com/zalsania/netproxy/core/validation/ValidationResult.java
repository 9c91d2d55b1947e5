package com.zalsania.netproxy.core.validation;

/**
 * Outcome of a validation: {@link #OK}, or a result that carries the {@link IValidationError} found.
 */
public class ValidationResult {

	public static final ValidationResult OK = new ValidationResult(null);

	private final IValidationError error;

	public ValidationResult(final IValidationError error) {
		this.error = error;
	}

	public boolean isOk() {
		return error == null;
	}

	public boolean hasError() {
		return error != null;
	}

	public IValidationError getError() {
		return error;
	}
}
