/*
 * Checks the firmware file chosen in the wizard and reports the result as a status, cancelling
 * while nothing usable is chosen. Firmware marked invalid is rejected when its file is missing and
 * only warned about when its protocol is unknown. Otherwise its protocol must equal the protocol
 * derived from the product chosen on the product page.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizardMessages;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectFirmwarePageBean;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.NxfFile;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FirmwareValidator implements IValidator {

    /**
     * Gives access to the wizard model, from which the product page's protocol is read.
     */
    private SelectFirmwarePageBean bean;

    public FirmwareValidator(SelectFirmwarePageBean bean) {

        this.bean = bean;
    }

    @Override
    public IStatus validate(Object value) {
        // A null value also lands here and yields CANCEL with the page prompt rather than an
        // error.
        if (!(value instanceof NxfFile)) {
            return new Status(IStatus.CANCEL, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.SELECT_FIRMWARE_PAGE_MESSAGE);
        }

        NxfFile firmware = (NxfFile)value;

        if (!firmware.isValid()) {
            if (!firmware.getFile().exists()) {
                return Status.CANCEL_STATUS;
            }

            if (firmware.getProtocol() == null) {
                return new Status(IStatus.WARNING, "com.zalsania.netic.solutiontemplate",
                        String.format(BuildFirmwareImageWizardMessages.WARNING_MSG_FIRMWARE,
                                firmware.getFile().getName()));
            }
        }

        // Null when no product is selected; equals then returns false and an ERROR is reported.
        FieldbusProtocol resultProtocol = bean.getWizardBean().getSelectProductPageBean().getProtocol();
        if (!firmware.getProtocol().equals(resultProtocol)) {
            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    String.format(BuildFirmwareImageWizardMessages.ERROR_MSG_PROTOCOL, firmware.getProtocolName(),
                            resultProtocol));
        }

        return Status.OK_STATUS;
    }

}
