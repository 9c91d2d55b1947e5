/*
 * Builds a flash image for the selected module by running a bundled FAT tool as an external
 * process. init() creates the shared BuildFirmwareImageBean from the open solution, and the pages
 * fill it in. load() must run before finishing, because performFinish() saves dialog settings per
 * solution through the object it creates. performFinish() resolves the bootloader, base firmware
 * and tool inside the plugin, then assembles one command string from the chosen memory size and
 * the external files under each port. It splits that string into arguments and waits for the tool;
 * on failure the wizard stays open with a message on the output page, which handlePageChanging()
 * clears on the next visit.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage;

import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.BuildFirmwareImageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.PersistDialogSettings;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectExternalFilesPageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.ITreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.PortTreeElement;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class BuildFirmwareImageWizard extends Wizard implements IExportWizard, IWorkbenchWizard, IPageChangingListener {

  public static final String helpContextId = "com.zalsania.netic.solutiontemplate.buildFirmwareImageWizardHelp";
  
  /**
   * Created in init() and handed to each page built in addPages() and to PersistDialogSettings, so
   * init() must run before addPages() and load().
   */
  private BuildFirmwareImageBean bean;
  private SelectOutputDirectoryPage outputPage;
  private PersistDialogSettings persistDialogSettings;
  private Image defaultPageImage = null;
  
  /**
   * Paired sizes for the two memory variants: each block count times BLOCK_SIZE equals its FAT
   * size, e.g. 0x2D0 × 0x1000 = 0x2D0000 and 0x670 × 0x1000 = 0x670000, so changing one value of a
   * pair needs the other changed too.
   */
  private final int FAT_OFFSET = 0x100000;
  private final int FAT_SIZE_4MB = 0x2D0000;
  private final int FAT_SIZE_8MB = 0x670000;
  private final int BLOCK_SIZE = 0x1000;
  private final int BLOCK_COUNT_4MB = 0x2D0;
  private final int BLOCK_COUNT_8MB = 0x670;
  private final int BASE_FW_AREA_OFFSET = 0x40000;
  
  protected final int NO_ERROR                = 0;
  protected final int ERROR_LOADING_LIBRARY   = 1;
  protected final int ERROR_FILE_ARGS         = 2;
  protected final int ERROR_FILE_PATH         = 3;
  protected final int ERROR_DEVICE_PATH       = 4;
  protected final int ERROR_FILE_NOT_FOUND    = 5;
  protected final int ERROR_FILE_NAME         = 6;
  protected final int ERROR_MAKE_DIR          = 7;
  protected final int ERROR_ADD_FILE          = 8;
  protected final int ERROR_OUTPUT_FILE_PATH  = 9;
  protected final int ERROR_CREATE_IMAGE_FILE = 10;
  
  private static final String SETTINGS_SECTION = "BuildFirmwareImageWizard";
  
  private static final String FAT_TOOL = "/Resources/fat_tool.exe";
  private static final String BOOTLOADER_4MB = "/Resources/NICIOT_4MB.bin";
  private static final String BOOTLOADER_8MB = "/Resources/NICIOT_8MB.bin";
  private static final String BASE_FW = "/Resources/N0700000.NXF";
  
  private Logger logger = Logger.getLogger(getClass().getName());
  
  /**
   * Reuses or creates this wizard's own section in the plugin's dialog settings; load() nests a
   * per-solution section inside it.
   */
  public BuildFirmwareImageWizard() {
    IDialogSettings favoritesSettings = NetIcSolutionTemplatePlugin.getDefault().getDialogSettings();
    IDialogSettings wizardSettings = favoritesSettings.getSection(SETTINGS_SECTION);
    if(wizardSettings == null) {
      wizardSettings = favoritesSettings.addNewSection(SETTINGS_SECTION);
    }
    setDialogSettings(wizardSettings);
    setNeedsProgressMonitor(true);
  }
  
  /**
   * Must be called after init() and before performFinish(), which calls save() on the object
   * created here. Sections are keyed by the solution's raw file-system location, so solutions at
   * different locations keep separate values. It needs a non-null solution in the bean.
   */
  public void load() {
    String solutionPath = bean.getSolution().getWorkspaceProject().getRawLocation().toOSString();
    IDialogSettings solutionSettings = getDialogSettings().getSection(solutionPath);
    if (solutionSettings == null) {
      solutionSettings = getDialogSettings().addNewSection(solutionPath);
    }
    persistDialogSettings = new PersistDialogSettings(this, bean, solutionSettings);
  }
  
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // A solution whose workspace project is closed is treated like no solution, so the bean
    // receives null in both cases.
    ISolutionProject project = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
    if(project != null) { // check if solution is open on workspace
    	if(!project.getWorkspaceProject().isOpen()) {
    		project = null;
    	}
    }
    bean = new BuildFirmwareImageBean(project);
    setWindowTitle(BuildFirmwareImageWizardMessages.PAGE_TITLE);
  }
  
  /**
   * Lazily creates a 1×1 image on the calling thread's display and returns the same instance
   * afterwards; dispose() releases it.
   */
  public Image getDefaultPageImage() {
    if (defaultPageImage == null) {
        defaultPageImage = new Image(Display.getCurrent(), 1, 1);
    }
    return defaultPageImage;
  }
  
  @Override
  public void addPages() {
    addPage(new SelectProductPage(BuildFirmwareImageWizardMessages.SELECT_PRODUCT_PAGE_NAME, bean));
    addPage(new SelectFirmwarePage(BuildFirmwareImageWizardMessages.SELECT_FIRMWARE_PAGE_NAME, bean));
    addPage(outputPage = new SelectOutputDirectoryPage(BuildFirmwareImageWizardMessages.SELECT_OUTPUT_DIR_PAGE_NAME, bean));
  }
  
  @Override
  public boolean performFinish() {
    // Saved before any check, so the settings persist even when the user declines the overwrite or
    // the build fails.
    persistDialogSettings.save();

    String outputFilePath = bean.getSelectOutputDirectoryPageBean().getSelectedOutputDirectory();
    File outputFile = new File(outputFilePath);
    if(outputFile.exists()) {
      MessageDialog dialog = new MessageDialog(getShell(), 
                               BuildFirmwareImageWizardMessages.WARNING_TEXT,
                               null, 
                               String.format(BuildFirmwareImageWizardMessages.WARNING_MSG_OUTPUT, outputFile.getAbsolutePath()),
                               MessageDialog.WARNING, 
                               new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
                               0);
      int buttonID = dialog.open();
      // Keep the wizard open if the user does not want to overwrite the file
      if (buttonID == 1){
        return false; 
      }
    }
    
    // Each bundled resource is addressed by a platform:/plugin URL and resolved by FileLocator to
    // a URL whose path becomes a local File; the 4MB/8MB choice changes only which bootloader is
    // picked.
    String bootloaderPath = new StringBuilder("platform:/plugin/com.zalsania.netic.solutiontemplate")
    				.append(bean.getSelectOutputDirectoryPageBean().is4MB() ? BOOTLOADER_4MB : BOOTLOADER_8MB)
    				.toString();
    File bootloaderFile = null, baseFWFile = null, fatToolFile = null;
    String baseFWPath = "platform:/plugin/com.zalsania.netic.solutiontemplate" + BASE_FW;
    String fatToolPath = "platform:/plugin/com.zalsania.netic.solutiontemplate" + FAT_TOOL;
    
    try {
	    URL bootloaderURL = new URL(bootloaderPath);
	    URL fileUrl = FileLocator.resolve(bootloaderURL);
	    bootloaderFile = new File(fileUrl.getFile());
    } catch(IOException e) {
      outputPage.setErrorMessage(BuildFirmwareImageWizardMessages.ERROR_BOOTLOADER_NOT_FOUND);
      return false;
    }
    
    try {
	    URL baseFWURL = new URL(baseFWPath);
	    URL fileUrl = FileLocator.resolve(baseFWURL);
	    baseFWFile = new File(fileUrl.getFile());
    } catch(IOException e) {
      outputPage.setErrorMessage(BuildFirmwareImageWizardMessages.ERROR_BOOTLOADER_NOT_FOUND);
      return false;
    }
    
    try {
	    URL fatToolURL = new URL(fatToolPath);
	    URL fileUrl = FileLocator.resolve(fatToolURL);
	    fatToolFile = new File(fileUrl.getFile());
    } catch(IOException e) {
      outputPage.setErrorMessage(BuildFirmwareImageWizardMessages.ERROR_BOOTLOADER_NOT_FOUND);
      return false;
    }

    // Worked example: for 4MB, blockCount is 0x2D0 (720) and fatSize is 0x100000 + 0x2D0000 =
    // 0x3D0000; for 8MB, blockCount is 0x670 (1648) and fatSize is 0x770000.
    int blockCount = bean.getSelectOutputDirectoryPageBean().is4MB() ? BLOCK_COUNT_4MB : BLOCK_COUNT_8MB;
    int fatSize = FAT_OFFSET + (bean.getSelectOutputDirectoryPageBean().is4MB() ? FAT_SIZE_4MB : FAT_SIZE_8MB);
    
    StringBuilder sb = new StringBuilder();
    // Host paths are quoted, so that paths with spaces stay one argument when the command is split
    // below. The argument order after -create is block size, block count, image size, FAT offset.
    String commandStart = String.format("\"%s\" -create %d %d 0x%X 0x%X -writeraw \"%s\" 0 -writeraw \"%s\" %d -mkdir SYSTEM -mkdir PORT_0 -mkdir PORT_1 -mkdir PORT_2 -mkdir PORT_3 -mkdir PORT_4 -mkdir PORT_5 -mkdir PRIVATE -mkdir PUBLIC -mkdir DOWNLOAD ", 
                        fatToolFile.getAbsolutePath(), 
                        BLOCK_SIZE, 
                        blockCount,
                        fatSize, 
                        FAT_OFFSET, 
                        bootloaderFile.getAbsolutePath(),
                        baseFWFile.getAbsolutePath(),
                        BASE_FW_AREA_OFFSET);
    // The raw writes put the bootloader at offset 0 and the base firmware at BASE_FW_AREA_OFFSET
    // (0x40000), and the fixed directories are created before any file is written into them.
    sb.append(commandStart);

    // Port types are visited in enum order, and each one's string form names its top-level image
    // directory; file names are upper-cased, so a host file a.txt under a port lands at
    // <PORT>/A.TXT.
    for(SelectExternalFilesPageBean.PortType portType: SelectExternalFilesPageBean.PortType.values()) {
      PortTreeElement portElem = bean.getSelectExternalFilesPageBean().getPort(portType);
      for(ITreeElement elem: portElem.getChildren()) {
        if(elem instanceof FileTreeElement) {
          File file = ((FileTreeElement) elem).getFile();
          sb.append(String.format("-writefile \"%s\" \"%s/%s\" ", file.getAbsolutePath(), portType, file.getName().toUpperCase()));
        } else if(elem instanceof FolderTreeElement) {
          addFolder(sb, (FolderTreeElement) elem);
        }
      }
    }

    sb.append(String.format("-saveimage \"%s\"", outputFile.getAbsolutePath()));
    // Putting a newline before each hyphen shows each option on its own log line; only the logged
    // text changes, not sb.
    logger.info("[Build Firmware Image Wizard] fat tool parameters: " + sb.toString().replaceAll("-", "\n -"));
    try{
      logger.info("[Build Firmware Image Wizard] Image creation start.");
      // Blocks until the tool exits. On a non-zero exit or an exception, the wizard stays open
      // with the error on the output page.
      // The command runs as separate arguments: split at the spaces outside the quoted host paths.
      String[] command = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(sb).results()
          .map(m -> m.group(1) != null ? m.group(1) : m.group(2)).toArray(String[]::new);
      // Tool output is merged into one stream and discarded, so only the exit code reports
      // success, and the child cannot block on a full output pipe.
      Process p = new ProcessBuilder(command).redirectErrorStream(true)
          .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      p.waitFor();
      if(p.exitValue() != 0){
        logger.log(Level.SEVERE, "[Build Firmware Image Wizard] Image creation failed error code: " + p.exitValue() + ".", false);
        outputPage.setErrorMessage(BuildFirmwareImageWizardMessages.ERROR_CREATING_FAT_IMAGE);
        return false;
      }
    } catch(IOException | InterruptedException e) {
      logger.log(Level.SEVERE, "[Build Firmware Image Wizard] Image creation failed.", false);
      logger.log(Level.SEVERE, e.getMessage(), e);
      outputPage.setErrorMessage(BuildFirmwareImageWizardMessages.ERROR_CREATING_FAT_IMAGE);
      return false;
    }
    logger.info("[Build Firmware Image Wizard] Image creation succeeded.");
    return true;
  }
  
  /**
   * Recursively appends a mkdir for the folder's upper-cased path, then a writefile for each file
   * child and a nested call for every other child, which is cast to FolderTreeElement. Because the
   * mkdir is appended before the children loop, a parent directory always precedes its contents in
   * the command.
   */
  private void addFolder(StringBuilder sb, FolderTreeElement folder) {
    String path = folder.getPath().toUpperCase();
    sb.append(String.format("-mkdir \"%s\" ", path));
    for(ITreeElement elem: folder.getChildren()) {
      if(elem instanceof FileTreeElement) {
        File file = ((FileTreeElement) elem).getFile();
        sb.append(String.format("-writefile \"%s\" \"%s/%s\" ", file.getAbsolutePath(), path, file.getName().toUpperCase()));
      } else {
        addFolder(sb, (FolderTreeElement) elem);
      }
    }
  }
  
  @Override
  public void handlePageChanging(PageChangingEvent event) {
    // Entering SelectExternalFilesPage resets its status to OK. Entering the output page clears
    // any error left by a failed finish, so an old message does not show after the user goes back
    // and returns.
    if(event.getTargetPage() instanceof SelectExternalFilesPage) {
      bean.getSelectExternalFilesPageBean().setSelectExternalFilesStatus(Status.OK_STATUS);
    }
    
    if(event.getTargetPage() == outputPage) {
      outputPage.setErrorMessage(null);
    }
  }
  
  @Override
  public void dispose() {
    // getContainer() is null when the wizard was never placed in a dialog, hence the check; bean
    // is dereferenced unconditionally, so init() must have run.
    WizardDialog dialog = (WizardDialog) getContainer();
    
    if(dialog != null) {
      dialog.removePageChangingListener(this);
    }
    
    if(persistDialogSettings != null){
      persistDialogSettings.dispose();  
    }
    
    bean.dispose();
    
    if (defaultPageImage != null) {
        defaultPageImage.dispose();
    }
    
    super.dispose();
  }
  
  /**
   * Must be called once the wizard sits in a WizardDialog whose shell exists; it registers
   * handlePageChanging() and makes the shell's current size its minimum.
   */
  public void addPageChangingListener() {
    WizardDialog dialog = (WizardDialog) getContainer();
    dialog.addPageChangingListener(this);
    getShell().setMinimumSize(getShell().getSize());
  }
}
