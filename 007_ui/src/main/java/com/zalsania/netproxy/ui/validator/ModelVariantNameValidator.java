/*
 * Checks a new model variant name against the names of the variants already in the application
 * model, then checks that it is not empty and not too long.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;

public class ModelVariantNameValidator implements IInputValidator {

    public static final int MAX_LEN = 50;
    /**
     * The names are read once, in the constructor, so variants added later are not seen by this
     * instance.
     */
    List<String> names = new ArrayList<String>();

    public ModelVariantNameValidator(IApplicationModel appModel) {
        for (IModelVariant variant : appModel.getModelVariants()) {
            names.add(variant.getName());
        }
    }

    @Override
    public String isValid(String newText) {
        // Runs first and compares exactly, with no trimming or case folding, so "A" and "a " both
        // count as new when "a" exists.
        if (names.contains(newText)) {
            return ValidationMessages.MODEL_VARIANT_NAME_EXIST_ERROR;
        }
        if (newText.isEmpty()) {
            return ValidationMessages.MODEL_VARIANT_NAME_EMPTY_ERROR;
        }
        // A 51-character name fails, while one of exactly 50 characters is accepted.
        if (newText.length() > MAX_LEN) {
            return ValidationMessages.MODEL_VARIANT_NAME_TOO_LONG;
        }
        return null;
    }
}
