/*
 * Detects macros entries whose macros value is shared with another entry in the same manager.
 * isValid and validate fetch the manager through the entry's product and reduce the outcome to a
 * boolean or to an error map. validateMacros also rewrites the error of every other entry, so
 * checking one entry refreshes the whole manager.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.IWebContentMacrosManager;
import com.zalsania.netproxy.core.validation.IWebContentMacrosValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.util.HashMap;
import java.util.Map;

public class WebContentMacrosValidator implements IWebContentMacrosValidator {

	@Override
	public boolean isValid(final IWebContentMacros object) {
		return validateMacros(object, object.getProduct()
				.getWebContentsMacrosManager()).isOk();
	}

	@Override
	public ValidationResult validateMacros(IWebContentMacros webContentMacros,
			IWebContentMacrosManager manager) {
		ValidationResult result = ValidationResult.OK;
		for (IWebContentMacros macroOut : manager.getMacross()) {
			ValidationResult tempResult = ValidationResult.OK;
			for (IWebContentMacros macroIn : manager.getMacross()) {
				// Identity, not equality, skips the entry itself, so two distinct entries with
				// equal macros still mark each other as duplicates.
				if (macroIn == macroOut) {
					continue;
				}
				if (macroIn.getMacros().equals(macroOut.getMacros())) {
					tempResult = new ValidationResult(
							MacrosError.MACROS_DUPLICATE);
				}
			}
			// The checked entry's result is returned instead of stored. If that entry is not in
			// the manager, OK comes back.
			if (macroOut == webContentMacros) {
				result = tempResult;
			} else {
				macroOut.setMacrosError(tempResult);
			}
		}
		return result;
	}

	@Override
	public Map<String, IWebContentMacrosError> validate(
			final IWebContentMacros webContentMacros) {
		ValidationResult validationResult = null;
		final Map<String, IWebContentMacrosError> errors = new HashMap<String, IWebContentMacrosError>();

		if ((validationResult = validateMacros(webContentMacros,
				webContentMacros.getProduct().getWebContentsMacrosManager()))
				.hasError()) {
			errors.put("macros",
					(IWebContentMacrosError) validationResult.getError());
		}
		return errors;
	}

}
