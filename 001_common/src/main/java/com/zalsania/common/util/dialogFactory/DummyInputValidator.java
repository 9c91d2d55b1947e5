/*
 * Accepts every input, because a null result tells JFace the text is valid.
 */
package com.zalsania.common.util.dialogFactory;

import org.eclipse.jface.dialogs.IInputValidator;

public class DummyInputValidator implements IInputValidator {

	@Override
	public String isValid(String newText) {
		return null;
	}
}
