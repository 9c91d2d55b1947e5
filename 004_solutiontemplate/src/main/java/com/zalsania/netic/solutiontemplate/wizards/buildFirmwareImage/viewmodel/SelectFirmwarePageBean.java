/*
 * Holds the firmware chosen on the firmware page together with its path text, the list of
 * candidate firmware files and the file dialog's start folder, and fires a property change for
 * each. Other page beans listen for SELECTED_FIRMWARE to update their trees and labels. Setting
 * the firmware therefore runs those listeners before the path events fire.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.utils.NxfFile;

public class SelectFirmwarePageBean extends AbstractBean {

    public static final String SELECTED_FIRMWARE = "selectedFirmware";

    public static final String SELECTED_FIRMWARE_PATH = "selectedFirmwarePath";

    public static final String FILE_LIST = "fileList";

    public static final String FIRMWARE_FILE_FILTER_PATH = "firmwarePageFileFilterPath";

    public static final String UPDATE_FIRMWARE_PATH = "updateFirmwarePath";

    private BuildFirmwareImageBean wizardBean;

    private NxfFile selectedFirmware;

    /**
     * Starts as an empty array rather than null, so readers can iterate it before any list has
     * been set.
     */
    private NxfFile[] fileList = new NxfFile[0];

    private String selectedFirmwarePath;

    /**
     * Starting folder for the firmware file dialog.
     */
    private String firmwarePageFileFilterPath = BuildFirmwareImageBean.FIRMWARE_FOLDER;

    public SelectFirmwarePageBean(BuildFirmwareImageBean wizardBean) {
        this.wizardBean = wizardBean;
    }

    public BuildFirmwareImageBean getWizardBean() {
        return this.wizardBean;
    }

    public NxfFile getSelectedFirmware() {
        return this.selectedFirmware;
    }

    /**
     * Fires SELECTED_FIRMWARE first and then derives the path: null gives an empty string,
     * otherwise the firmware file's path. Listeners of the firmware event therefore see the old
     * path still stored.
     */
    public void setSelectedFirmware(NxfFile selectedFirmware) {
        NxfFile selectedFirmware1 = this.selectedFirmware;
        this.selectedFirmware = selectedFirmware;
        this.firePropertyChange(SELECTED_FIRMWARE,
                selectedFirmware1,
                this.selectedFirmware
                );
        this.setSelectedFirmwarePath((this.selectedFirmware == null) ? "" : this.selectedFirmware.getFile().getPath());
    }

    public NxfFile[] getFileList() {
        return this.fileList;
    }

    public void setFileList(NxfFile[] fileList) {
        NxfFile[] fileList1 = this.fileList;
        this.fileList = fileList;
        this.firePropertyChange(FILE_LIST, fileList1, this.fileList);
    }

    public String getSelectedFirmwarePath() {
        return this.selectedFirmwarePath;
    }

    public void setSelectedFirmwarePath(String selectedFirmwarePath) {
        String selectedFirmwarePath1 = this.selectedFirmwarePath;
        this.selectedFirmwarePath = selectedFirmwarePath;
        this.firePropertyChange(SELECTED_FIRMWARE_PATH,
                selectedFirmwarePath1,
                this.selectedFirmwarePath
                );
        // Fired with false and true on every call, even when the path is unchanged, so it always
        // works as a refresh signal; each call to setSelectedFirmware reaches this line.
        this.firePropertyChange(UPDATE_FIRMWARE_PATH, false, true);
    }

    public String getFirmwarePageFileFilterPath() {
        return this.firmwarePageFileFilterPath;
    }

    public void setFirmwarePageFileFilterPath(String firmwarePageFileFilterPath) {
        String firmwarePageFileFilterPath1 = this.firmwarePageFileFilterPath;
        this.firmwarePageFileFilterPath = firmwarePageFileFilterPath;
        this.firePropertyChange(FIRMWARE_FILE_FILTER_PATH,
                firmwarePageFileFilterPath1,
                this.firmwarePageFileFilterPath
                );
    }

}
