/*
 * Checks a product name for an input dialog and returns the message of the first rule that fails,
 * in this order: empty, illegal characters, already taken, too long.
 */
package com.zalsania.netproxy.ui.validator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

public class ProductNameValidator implements IInputValidator {

    public static final int MAX_LEN = 50;
    private Set<String> taken;

    public ProductNameValidator(String[] taken) {
        // Duplicates in the array merge into one set entry, and lookups match the exact case.
        this.taken = new HashSet<String>(Arrays.asList(taken));
    }

    @Override
    public String isValid(String newText) {
        if (newText.isEmpty()) {
            return ValidationMessages.PRODUCT_NAME_EMPTY;
        }
        // Only word characters, digits, space and the listed punctuation are allowed, and one
        // other character, such as a slash, rejects the whole name.
        String allowedChars = "^[\\w\\d\\.\\-\\ \\_\\(\\)\\=\\+\\~\\!\\@\\#\\$\\%\\^\\&\\;\\'\\,\\.\\[\\]\\{\\}]+$";
        if (!Pattern.matches(allowedChars, newText)) {
            return ValidationMessages.PRODUCT_NAME_ILLEGAL_CHARACTERS;
        }
        if (taken.contains(newText)) {
            return ValidationMessages.PRODUCT_NAME_TAKEN;
        }
        // Length is checked last, so a 60-character name that also holds a slash reports the
        // character error.
        if (newText.length() > MAX_LEN) {
            return ValidationMessages.PRODUCT_NEW_NAME_TOO_LONG;
        }
        return null;
    }
}
