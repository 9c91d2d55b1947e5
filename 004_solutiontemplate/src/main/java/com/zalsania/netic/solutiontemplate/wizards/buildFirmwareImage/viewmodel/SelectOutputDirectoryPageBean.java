/*
 * Keeps the output page's state: the target image path, the image size choice, the file dialog
 * folder, and display strings for the chosen product, protocol and firmware. The page does not set
 * the three display strings itself. They are mirrored from the product page bean and the firmware
 * page bean through listeners that the constructor registers and dispose removes. Each setter
 * stores its value and fires its own property name.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizardMessages;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.NxfFile;

import java.beans.PropertyChangeListener;
import java.io.File;

public class SelectOutputDirectoryPageBean extends AbstractBean {

    public static final String OUTPUT_FILTER_PATH = "outputPageFileFilterPath";

    public static final String SELECTED_OUTPUT_DIR = "selectedOutputDirectory";

    public static final String SIZE_NAME = "sizeName";

    public static final String SELECTED_PRODUCT = "selectedProductName";

    public static final String SELECTED_PROTOCOL = "selectedProtocol";

    public static final String SELECTED_FIRMWARE_NAME = "selectedFirmwareName";

    private BuildFirmwareImageBean wizardBean;

    /**
     * Starting folder for the output file dialog, initially the user directory.
     */
    private String outputPageFileFilterPath = BuildFirmwareImageBean.USER_DIR_PATH;

    /**
     * Holds a full file path, by default image.bin inside USER_DIR_PATH.
     */
    private String selectedOutputDirectory = BuildFirmwareImageBean.USER_DIR_PATH + File.separator + "image.bin";

    /**
     * Starts at the 4MB label, so is4MB returns true until another label is set.
     */
    private String sizeName = BuildFirmwareImageWizardMessages.RADIO_BTN_4MB;

    private String selectedProductName;

    private String selectedProtocol;

    private String selectedFirmwareName;

    /**
     * Listeners are registered at once, so the product and firmware page beans must already exist
     * on wizardBean. Values set on them before this point are not mirrored, because only later
     * events reach the listeners.
     */
    public SelectOutputDirectoryPageBean(BuildFirmwareImageBean wizardBean) {
        this.wizardBean = wizardBean;
        this.addListeners();
    }

    /**
     * Must be called when the page is discarded, so the other page beans drop their references to
     * this bean.
     */
    public void dispose() {
        this.removeListeners();
    }

    public BuildFirmwareImageBean getWizardBean() {
        return this.wizardBean;
    }

    /**
     * Compares against the radio button label text, so any other string gives false. sizeName must
     * not be null, or equals throws a NullPointerException.
     */
    public boolean is4MB() {
        return this.sizeName.equals(BuildFirmwareImageWizardMessages.RADIO_BTN_4MB);
    }

    public String getOutputPageFileFilterPath() {
        return this.outputPageFileFilterPath;
    }

    public void setOutputPageFileFilterPath(String outputPageFileFilterPath) {
        String outputPageFileFilterPath1 = this.outputPageFileFilterPath;
        this.outputPageFileFilterPath = outputPageFileFilterPath;
        this.firePropertyChange(OUTPUT_FILTER_PATH,
                outputPageFileFilterPath1,
                this.outputPageFileFilterPath
                );
    }

    public String getSelectedOutputDirectory() {
        return this.selectedOutputDirectory;
    }

    public void setSelectedOutputDirectory(String selectedOutputDirectory) {
        String selectedOutputDirectory1 = this.selectedOutputDirectory;
        this.selectedOutputDirectory = selectedOutputDirectory;
        this.firePropertyChange(SELECTED_OUTPUT_DIR,
                selectedOutputDirectory1,
                this.selectedOutputDirectory
                );
    }

    public String getSizeName() {
        return this.sizeName;
    }

    public void setSizeName(String sizeName) {
        String sizeName1 = this.sizeName;
        this.sizeName = sizeName;
        this.firePropertyChange(SIZE_NAME, sizeName1, this.sizeName);
    }

    public String getSelectedProductName() {
        return this.selectedProductName;
    }

    public void setSelectedProductName(String selectedProductName) {
        String selectedProductName1 = this.selectedProductName;
        this.selectedProductName = selectedProductName;
        this.firePropertyChange(SELECTED_PRODUCT,
                selectedProductName1,
                this.selectedProductName
                );
    }

    public String getSelectedProtocol() {
        return this.selectedProtocol;
    }

    public void setSelectedProtocol(String selectedProtocol) {
        String selectedProtocol1 = this.selectedProtocol;
        this.selectedProtocol = selectedProtocol;
        this.firePropertyChange(SELECTED_PROTOCOL,
                selectedProtocol1,
                this.selectedProtocol
                );
    }

    public String getSelectedFirmwareName() {
        return this.selectedFirmwareName;
    }

    public void setSelectedFirmwareName(String selectedFirmwareName) {
        String selectedFirmwareName1 = this.selectedFirmwareName;
        this.selectedFirmwareName = selectedFirmwareName;
        this.firePropertyChange(SELECTED_FIRMWARE_NAME,
                selectedFirmwareName1,
                this.selectedFirmwareName
                );
    }

    /**
     * Casts the new value without a null check, so the product page must never fire
     * "selectedProduct" with null; only the product's name is kept.
     */
    private PropertyChangeListener productListener = evt -> setSelectedProductName(((IProduct)evt.getNewValue()).getName());

    /**
     * Keeps the protocol's toString text; the same rule holds, a null new value would throw here.
     */
    private PropertyChangeListener protocolListener = evt -> setSelectedProtocol(((FieldbusProtocol)evt.getNewValue()).toString());

    /**
     * Unlike the other two listeners, this one ignores a null firmware, so the last name stays
     * displayed after the selection is cleared; the text comes from getNameAndVersion.
     */
    private PropertyChangeListener firmwareListener = evt -> {
        if (evt.getNewValue() != null) {
            SelectOutputDirectoryPageBean.this.setSelectedFirmwareName(((NxfFile)evt.getNewValue()).getNameAndVersion());
        }
    };

    /**
     * The product page property names are literal strings here and must match the names that bean
     * fires; the firmware listener uses the shared constant.
     */
    private void addListeners() {
        this.wizardBean.getSelectProductPageBean().addPropertyChangeListener("selectedProduct",
                this.productListener
                );
        this.wizardBean.getSelectProductPageBean().addPropertyChangeListener("protocol",
                this.protocolListener
                );
        this.wizardBean.getSelectFirmwarePageBean().addPropertyChangeListener(SelectFirmwarePageBean.SELECTED_FIRMWARE,
                this.firmwareListener
                );
    }

    /**
     * Removes the same listener instances that addListeners registered; dispose is its only
     * caller.
     */
    private void removeListeners() {
        this.wizardBean.getSelectProductPageBean().removePropertyChangeListener("selectedProduct",
                this.productListener
                );
        this.wizardBean.getSelectProductPageBean().removePropertyChangeListener("protocol",
                this.protocolListener
                );
        this.wizardBean.getSelectFirmwarePageBean().removePropertyChangeListener(SelectFirmwarePageBean.SELECTED_FIRMWARE,
                this.firmwareListener
                );
    }

}
