package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.ui.dialogs.UiMessages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validate the user input from {@link InputDialog} for the name of category. It is checked whether
 * the chosen name is already used by another category with the same parent or whether it contains
 * invalid characters.
 * 
 * 
 */
public class CategoryNameValidator implements IInputValidator {
    /**
     * Rejects any name containing a backslash, slash, colon, asterisk, question mark, double
     * quote, angle bracket or vertical bar.
     */
    private static final String INVALID_CATEGORY_NAME_PATTERN = ".*[\\\\/:\\*\\?\"<>\\|].*";
    private ICategory parent;

    public CategoryNameValidator(ICategory parent) {
        this.parent = parent;
    }

    @Override
    public String isValid(String newText) {
        // Trimming first means a name of only spaces counts as empty, and surrounding spaces never
        // make a name differ from an existing one.
        newText = newText.trim();
        if (newText.isEmpty()) {
            return UiMessages.NEW_CATEGORY_EMPTY_NAME_ERROR;
        }

        if (newText.matches(INVALID_CATEGORY_NAME_PATTERN)) {
            return UiMessages.NEW_CATEGORY_INVALID_NAME_ERROR;
        }

        // Only sibling categories under the same parent are compared, exactly and
        // case-sensitively; other library items may share the name.
        for (ILibraryItem item : parent.getChildren()) {
            if (item instanceof ICategory) {
                if (((ICategory) item).getName().equals(newText)) {
                    return UiMessages.CATEGORY_NAME_EXISTS_ERROR;
                }
            }
        }
        return null;
    }
}
