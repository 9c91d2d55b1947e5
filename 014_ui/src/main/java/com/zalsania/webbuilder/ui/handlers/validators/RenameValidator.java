/*
 * Checks a proposed file or folder name for the rename dialog and returns an error message, or
 * null to accept the name. The typed text is trimmed and then rejected if it is empty, if it
 * contains a forbidden character, or if a member of the parent folder already has exactly that
 * name.
 */
package com.zalsania.webbuilder.ui.handlers.validators;

import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IInputValidator;

public class RenameValidator implements IInputValidator {

	/**
	 * Matches any text that contains, anywhere, at least one of these characters: backslash,
	 * slash, colon, asterisk, question mark, double quote, less-than, greater-than or vertical
	 * bar.
	 */
	private static final String INVALID_CATEGORY_NAME_PATTERN = ".*[\\\\/:\\*\\?\"<>\\|].*"; //$NON-NLS-1$
	private IResource parent;

	public RenameValidator(IResource parent) {
		this.parent = parent;
	}

	@Override
	public String isValid(String newText) {
		// Because of the trimming, "   " counts as empty, and " a " is checked as "a".
		newText = newText.trim();
		if (newText.isEmpty()) {
			return WebBuilderMessages.FOLDER_NAME_EMPTY;
		}

		if (newText.matches(INVALID_CATEGORY_NAME_PATTERN)) {
			return WebBuilderMessages.INVALID_FILE_FOLDER_NAME_PATTERN;
		}

		// Names are compared only when the parent is a folder, and the comparison is exact and
		// case-sensitive. The element being renamed is itself a member, so keeping its current
		// name returns NAME_EXISTS_ERROR.
		if (this.parent instanceof IFolder) {

			try {
				IResource[] members = ((IFolder) this.parent).members();
				for (IResource member : members) {
					if (member.getName().equals(newText)) {
						return WebBuilderMessages.NAME_EXISTS_ERROR;
					}
				}
			} catch (CoreException e) {
				// If the folder's members cannot be read, the error is logged and the name is
				// accepted.
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}

		return null;
	}

}
