package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;

/**
 * Validates the path for the output folder by checking whether the canonical path of the path
 * string can be resolved without errors.
 * 
 */
public class UriValidator implements IValidator {
    ControlDecoration decorator;

    public UriValidator() {
    }

    public UriValidator(ControlDecoration decorator) {
        this.decorator = decorator;
    }

    @Override
    public IStatus validate(Object value) {
        // The decoration, if any, is hidden on success and shown on failure, alongside the error status
        // with the wizard message.
        if (isFilenameValid((String) value)) {
            if (decorator != null) {
                decorator.hide();
            }
            return Status.OK_STATUS;
        }

        if (decorator != null) {
            decorator.show();
        }
        return new Status(IStatus.ERROR, "com.zalsania.netproxy.ui", ProjectWizardMessages.OutputFoldersPage_Error_InvalidPath);
    }

    /**
     * A path passes when getCanonicalPath resolves it without an IOException; this does not check
     * that the file or folder exists.
     */
    public boolean isFilenameValid(String file) {
        File f = new File(file);
        try {
            f.getCanonicalPath();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
