/*
 * Models the page that lays out which files go into the firmware image: a fixed set of port tree
 * roots, one per PortType, with generated resource files and the chosen firmware hung beneath
 * them. setResources swaps the map of generated files and rebuilds their tree nodes, and a
 * listener on the firmware page bean moves the selected firmware's node under PORT_0. The current
 * tree selection drives the add, delete and new-folder flags, and files that are generated
 * resources or the selected firmware can never be deleted by the user. dispose must be called to
 * detach the listener and delete the device description archive from disk.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.ITreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.PortTreeElement;
import com.zalsania.netproxy.shared.utils.NxfFile;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public class SelectExternalFilesPageBean extends AbstractBean {

    /**
     * Property names passed to firePropertyChange; a listener registers for one of these strings,
     * so renaming one changes the event it must subscribe to.
     */
    public static final String PORT_TREE_SELECTION = "portTreeSelection";

    public static final String PORT_ELEMENTS = "portElements";

    public static final String PORTS = "ports";

    public static final String ADD_ENABLED = "addEnabled";

    public static final String DEL_ENABLED = "deleteEnabled";

    public static final String NEW_FOLDER_ENABLED = "newFolderEnabled";

    public static final String STATUS = "selectExternalFilesStatus";

    public static final String EXTERNAL_FILES_FILTER_PATH = "externalFilesPageFileFilterPath";

    /**
     * Keys into the resources map; addOutputFilesInTree, deleteOutputFilesInTree and dispose look
     * generated files up by these strings.
     */
    public static final String MMIOMAP = "MMIOMAP.bin";

    public static final String TLV = "config.dat";

    public static final String NXF = "nxf";

    public static final String SECURITY = "security.cfg";

    public static final String JSN = "npxmeta.jsn";

    public static final String UNIT = "npxunits.jsn";

    public static final String TAR = "content.tar";

    public static final String LUA = "lua";

    public static final String WEBSERVER = "webSrv.jsn";

    public static final String DEVICE_DESCRIPTION_ZIP = "device.zip";

    /**
     * One tree root per constant; EnumMap iterates in declaration order, so this order is also the
     * order of portElements.
     */
    public enum PortType {
        PORT_0, PORT_1, PORT_2, PORT_3, PORT_4, PRIVATE, PUBLIC, DOWNLOAD
    };

    private BuildFirmwareImageBean wizardBean;

    /**
     * Generated files keyed by the constants above; replaced as a whole by setResources, and every
     * file in it is refused deletion by checkFileDeletePermissions.
     */
    private Map<String, File> resources = new HashMap<>();

    /**
     * Filled once in the constructor with one PortTreeElement per PortType; these roots live as
     * long as the bean, and only their children are added and removed.
     */
    private Map<PortType, PortTreeElement> ports = new EnumMap<PortType, PortTreeElement>(PortType.class);

    private PortTreeElement[] portElements;

    /**
     * May be null when nothing is selected; instanceof is false for null, so all three enabled
     * flags then compute to false.
     */
    private ITreeElement portTreeSelection;

    private boolean addEnabled;

    private boolean deleteEnabled;

    private boolean newFolderEnabled;

    private IStatus selectExternalFilesStatus;

    /**
     * Starting folder for the file dialog of this page, initially the user directory.
     */
    private String externalFilesPageFileFilterPath = BuildFirmwareImageBean.USER_DIR_PATH;

    public SelectExternalFilesPageBean(BuildFirmwareImageBean wizardBean) {
        this.wizardBean = wizardBean;
        this.ports.put(PortType.PORT_0, new PortTreeElement("PORT_0", PortType.PORT_0));
        this.ports.put(PortType.PORT_1, new PortTreeElement("PORT_1", PortType.PORT_1));
        this.ports.put(PortType.PORT_2, new PortTreeElement("PORT_2", PortType.PORT_2));
        this.ports.put(PortType.PORT_3, new PortTreeElement("PORT_3", PortType.PORT_3));
        this.ports.put(PortType.PORT_4, new PortTreeElement("PORT_4", PortType.PORT_4));
        this.ports.put(PortType.PRIVATE, new PortTreeElement("PRIVATE", PortType.PRIVATE));
        this.ports.put(PortType.PUBLIC, new PortTreeElement("PUBLIC", PortType.PUBLIC));
        this.ports.put(PortType.DOWNLOAD, new PortTreeElement("DOWNLOAD", PortType.DOWNLOAD));

        // EnumMap values come back in ordinal order, so the array runs PORT_0 through DOWNLOAD,
        // eight elements.
        this.setPortElements(this.ports.values().toArray(new PortTreeElement[this.ports.values().size()]));

        // addFirmwareListener is declared further down, but instance field initializers run before
        // the constructor body, so it is non-null here; dispose must pass this same instance to
        // remove it.
        this.wizardBean.getSelectFirmwarePageBean().addPropertyChangeListener(
                SelectFirmwarePageBean.SELECTED_FIRMWARE,
                this.addFirmwareListener
                );
    }

    /**
     * Without this call the firmware page bean keeps a reference to this bean, and its listener
     * keeps editing the PORT_0 node.
     */
    public void dispose() {
        this.wizardBean.getSelectFirmwarePageBean().removePropertyChangeListener(
                SelectFirmwarePageBean.SELECTED_FIRMWARE,
                this.addFirmwareListener
                );

        // remove the device description archive together with its containing folder
        File devDescFile = this.resources.get(DEVICE_DESCRIPTION_ZIP);
        // The parent folder is removed only if it is empty once the archive is gone; neither
        // return value of delete is checked.
        if (devDescFile != null && devDescFile.exists()) {
            devDescFile.delete();
            devDescFile.getParentFile().delete();
        }
    }

    public BuildFirmwareImageBean getWizardBean() {
        return this.wizardBean;
    }

    /**
     * Returns the live map, so changes made through it alter the tree roots this bean uses.
     */
    public Map<PortType, PortTreeElement> getPorts() {
        return this.ports;
    }

    public PortTreeElement getPort(PortType type) {
        return this.ports.get(type);
    }

    public Map<String, File> getResources() {
        return this.resources;
    }

    /**
     * Order matters: deleteOutputFilesInTree reads the old map to find the nodes to remove, so it
     * must run before the field is replaced, and addOutputFilesInTree then reads the new map. The
     * new map must contain MMIOMAP, TLV, LUA, SECURITY, TAR and DEVICE_DESCRIPTION_ZIP, because
     * addOutputFilesInTree dereferences those without a null check.
     */
    public void setResources(Map<String, File> resources) {
        this.deleteOutputFilesInTree();
        this.resources = resources;
        this.addOutputFilesInTree();
    }

    public PortTreeElement[] getPortElements() {
        return this.portElements;
    }

    public void setPortElements(PortTreeElement[] portElements) {
        PortTreeElement[] portElements1 = this.portElements;
        this.portElements = portElements;
        this.firePropertyChange(PORT_ELEMENTS, portElements1, this.portElements);
    }

    /**
     * Fires with false as old and true as new so the two values always differ; listeners use it as
     * a signal to refresh the tree, not as stored state.
     */
    public void portTreeChange() {
        this.firePropertyChange(SelectExternalFilesPageBean.PORTS, false, true);
    }

    public ITreeElement getPortTreeSelection() {
        return this.portTreeSelection;
    }

    /**
     * The selection is stored and announced before the button flags are recomputed, so listeners
     * to the flag events already find the new selection in place.
     */
    public void setPortTreeSelection(ITreeElement portTreeSelection) {
        ITreeElement portTreeSelection1 = this.portTreeSelection;
        this.portTreeSelection = portTreeSelection;
        this.firePropertyChange(PORT_TREE_SELECTION, portTreeSelection1, this.portTreeSelection);

        this.updateSelectionBasedProperties();
    }

    public boolean isAddEnabled() {
        return this.addEnabled;
    }

    public void setAddEnabled(boolean addEnabled) {
        Boolean b = this.addEnabled;
        this.addEnabled = addEnabled;
        this.firePropertyChange(ADD_ENABLED, b, this.addEnabled);
    }

    public boolean isDeleteEnabled() {
        return this.deleteEnabled;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        Boolean b = this.deleteEnabled;
        this.deleteEnabled = deleteEnabled;
        this.firePropertyChange(DEL_ENABLED, b, this.deleteEnabled);
    }

    public boolean isNewFolderEnabled() {
        return this.newFolderEnabled;
    }

    public void setNewFolderEnabled(boolean newFolderEnabled) {
        Boolean b = this.newFolderEnabled;
        this.newFolderEnabled = newFolderEnabled;
        this.firePropertyChange(NEW_FOLDER_ENABLED, b, this.newFolderEnabled);
    }

    public IStatus getSelectExternalFilesStatus() {
        return this.selectExternalFilesStatus;
    }

    public void setSelectExternalFilesStatus(IStatus selectExternalFilesStatus) {
        IStatus selectExternalFilesStatus1 = this.selectExternalFilesStatus;
        this.selectExternalFilesStatus = selectExternalFilesStatus;
        this.firePropertyChange(STATUS, selectExternalFilesStatus1, this.selectExternalFilesStatus);
    }

    public String getExternalFilesPageFileFilterPath() {
        return this.externalFilesPageFileFilterPath;
    }

    public void setExternalFilesPageFileFilterPath(String externalFilesPageFileFilterPath) {
        String externalFilesPageFileFilterPath1 = this.externalFilesPageFileFilterPath;
        this.externalFilesPageFileFilterPath = externalFilesPageFileFilterPath;
        this.firePropertyChange(EXTERNAL_FILES_FILTER_PATH,
                externalFilesPageFileFilterPath1,
                this.externalFilesPageFileFilterPath
                );
    }

    /**
     * Runs after every selection change; each setter fires only its own property.
     */
    private void updateSelectionBasedProperties() {
        this.setAddEnabled(this.canAddFile());
        this.setDeleteEnabled(this.canDelFile());
        this.setNewFolderEnabled(this.canNewFolder());
    }

    /**
     * Only ports and folders accept new files; a selected file disables adding.
     */
    private boolean canAddFile() {
        return this.portTreeSelection instanceof PortTreeElement || this.portTreeSelection instanceof FolderTreeElement;
    }

    /**
     * Ports can never be deleted, folders always can, and a file can only when
     * checkFileDeletePermissions allows it.
     */
    private boolean canDelFile() {
        return this.portTreeSelection instanceof FolderTreeElement ||
               (this.portTreeSelection instanceof FileTreeElement &&
                this.checkFileDeletePermissions((FileTreeElement)this.portTreeSelection));
    }

    /**
     * Same rule as canAddFile: a new folder can be created only under a port or a folder.
     */
    private boolean canNewFolder() {
        return this.portTreeSelection instanceof PortTreeElement || this.portTreeSelection instanceof FolderTreeElement;
    }

    /**
     * Compares with File.equals, that is by abstract path, against every value in resources and
     * against the selected firmware's file. It returns true only when neither matches, which
     * includes the case where no firmware is selected. For example, a file the user added passes,
     * while the node for the selected firmware or for a generated resource fails.
     */
    public boolean checkFileDeletePermissions(FileTreeElement fileEmelent) {
        final NxfFile selectedFirmware = this.wizardBean.getSelectFirmwarePageBean().getSelectedFirmware();

        // generated resources and the selected firmware must not be removed by the user
        return (!this.resources.values().contains(fileEmelent.getFile()) &&
                (selectedFirmware == null || !selectedFirmware.getFile().equals(fileEmelent.getFile())));
    }

    /**
     * Reacts to SELECTED_FIRMWARE: the old firmware's node is removed from PORT_0 and the new one
     * is added, each named after its file name. A null old value (first selection) or a null new
     * value (cleared selection) skips that half. deleteChild is given a newly built element, not
     * the stored one.
     */
    private PropertyChangeListener addFirmwareListener = evt -> {
        PortTreeElement port0 = SelectExternalFilesPageBean.this.ports.get(PortType.PORT_0);
        if (evt.getOldValue() != null) {
            NxfFile oldFirmware = (NxfFile)evt.getOldValue();
            port0.deleteChild(new FileTreeElement(oldFirmware.getFile().getName(), port0, oldFirmware.getFile()));
        }
        if (evt.getNewValue() != null) {
            NxfFile newFirmware = (NxfFile)evt.getNewValue();
            port0.addChild(new FileTreeElement(newFirmware.getFile().getName(), port0, newFirmware.getFile()));
        }
        // Fired once after both the removal and the addition, so the view refreshes a single time
        // per firmware change.
        SelectExternalFilesPageBean.this.portTreeChange();
    };

    /**
     * Places generated files under fixed ports: MMIOMAP, TLV, the optional JSN and UNIT, then LUA
     * under PORT_0; SECURITY and the optional WEBSERVER under PRIVATE; TAR under PUBLIC;
     * DEVICE_DESCRIPTION_ZIP under DOWNLOAD. Only JSN, UNIT and WEBSERVER may be missing from the
     * map.
     */
    private void addOutputFilesInTree() {
        final File mmioFile = this.resources.get(MMIOMAP);
        final File config = this.resources.get(TLV);
        final File security = this.resources.get(SECURITY);
        final File webServerFile = this.resources.get(WEBSERVER);
        final File devDescFile = this.resources.get(DEVICE_DESCRIPTION_ZIP);
        final File jsnFile = this.resources.get(JSN);
        final File unitFile = this.resources.get(UNIT);
        final File tarFile = this.resources.get(TAR);
        final File luaFile = this.resources.get(LUA);

        PortTreeElement port0 = this.ports.get(PortType.PORT_0);
        port0.addChild(new FileTreeElement(mmioFile.getName(), port0, mmioFile));
        port0.addChild(new FileTreeElement(config.getName(), port0, config));
        if (jsnFile != null) {
            port0.addChild(new FileTreeElement(jsnFile.getName(), port0, jsnFile));
        }
        if (unitFile != null) {
            port0.addChild(new FileTreeElement(unitFile.getName(), port0, unitFile));
        }
        port0.addChild(new FileTreeElement(luaFile.getName(), port0, luaFile));

        PortTreeElement privatePort = this.ports.get(PortType.PRIVATE);
        privatePort.addChild(new FileTreeElement(security.getName(), privatePort, security));
        if (webServerFile != null) {
            privatePort.addChild(new FileTreeElement(webServerFile.getName(), privatePort, webServerFile));
        }

        PortTreeElement publicPort = this.ports.get(PortType.PUBLIC);
        publicPort.addChild(new FileTreeElement(tarFile.getName(), publicPort, tarFile));

        PortTreeElement downloadPort = this.ports.get(PortType.DOWNLOAD);
        downloadPort.addChild(new FileTreeElement(devDescFile.getName(), downloadPort, devDescFile));

        this.portTreeChange();
    }

    /**
     * Mirror of addOutputFilesInTree, except that every entry is null-checked. On the initial
     * empty map it therefore removes nothing and only fires portTreeChange.
     */
    private void deleteOutputFilesInTree() {
        final File mmioFile = this.resources.get(MMIOMAP);
        final File config = this.resources.get(TLV);
        final File security = this.resources.get(SECURITY);
        final File webServerFile = this.resources.get(WEBSERVER);
        final File jsnFile = this.resources.get(JSN);
        final File unitFile = this.resources.get(UNIT);
        final File tarFile = this.resources.get(TAR);
        final File luaFile = this.resources.get(LUA);
        final File devDescFile = this.resources.get(DEVICE_DESCRIPTION_ZIP);

        PortTreeElement port0 = this.ports.get(PortType.PORT_0);
        if (mmioFile != null) port0.deleteChild(new FileTreeElement(mmioFile.getName(), port0, mmioFile));
        if (config != null) port0.deleteChild(new FileTreeElement(config.getName(), port0, config));
        if (jsnFile != null) port0.deleteChild(new FileTreeElement(jsnFile.getName(), port0, jsnFile));
        if (unitFile != null) port0.deleteChild(new FileTreeElement(unitFile.getName(), port0, unitFile));
        if (luaFile != null) port0.deleteChild(new FileTreeElement(luaFile.getName(), port0 , luaFile));

        PortTreeElement privatePort = this.ports.get(PortType.PRIVATE);
        if (security != null) privatePort.deleteChild(new FileTreeElement(security.getName(), privatePort, security));
        if (webServerFile != null) privatePort.deleteChild(new FileTreeElement(webServerFile.getName(), privatePort, webServerFile));

        PortTreeElement publicPort = this.ports.get(PortType.PUBLIC);
        if (tarFile != null) publicPort.deleteChild(new FileTreeElement(tarFile.getName(), publicPort, tarFile));

        PortTreeElement downloadPort = this.ports.get(PortType.DOWNLOAD);
        // Besides the tree node, the old archive and its folder are deleted from disk, so
        // replacing the resources does not leave the previous archive behind; the folder goes only
        // if it is empty.
        if (devDescFile != null) {
            downloadPort.deleteChild(new FileTreeElement(devDescFile.getName(), downloadPort, devDescFile));

            if (devDescFile.exists()) {
                devDescFile.delete();
                devDescFile.getParentFile().delete();
            }
        }

        // Fires after the removals; setResources fires again after the additions, so one swap
        // produces two refresh events.
        this.portTreeChange();
    }
}
