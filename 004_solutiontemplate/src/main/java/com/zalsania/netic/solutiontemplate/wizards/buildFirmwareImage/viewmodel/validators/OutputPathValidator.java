package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizardMessages;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class OutputPathValidator implements IValidator {

    @Override
    public IStatus validate(Object value) {
        // The value must be a String. A path that already exists only needs to be writable.
        File outputPath = new File((String)value);
        if (outputPath.exists()) {
            return Files.isWritable(outputPath.toPath()) ? Status.OK_STATUS : new Status(IStatus.ERROR,
                    "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.OUTPUT_VALIDATOR_ERROR);
        }
        return isCreatable(outputPath) ? Status.OK_STATUS : new Status(IStatus.ERROR,
                "com.zalsania.netic.solutiontemplate", BuildFirmwareImageWizardMessages.OUTPUT_VALIDATOR_ERROR);
    }

    /**
     * Verifies if the given path can be created, i.e. its nearest existing ancestor is writable
     * 
     * @param file A directory / folder
     * @return true if the folder can be created, false otherwise
     */
    private boolean isCreatable(File file) {
        // Walks up to the nearest existing ancestor. For "/out/a/b" where only "/out" exists,
        // "/out" must be writable. A path with no parent, such as a bare relative name, gives
        // false.
        File parent = file.getParentFile();
        if (parent == null) {
            return false;
        }

        if (parent.exists()) {
            return Files.isWritable(parent.toPath());
        }

        return isCreatable(parent);
    }
}
