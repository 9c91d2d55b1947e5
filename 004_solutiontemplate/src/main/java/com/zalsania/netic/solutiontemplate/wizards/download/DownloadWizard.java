/*
 * Downloads the files planned in a solution project to a connected device through a five-page
 * JFace wizard. addPages builds one DownloadWizardBean shared by all pages, binds the
 * firmware/protocol page's file properties one way into the file structure and firmware show
 * beans, and registers log and page-change listeners. Entering a page triggers device work: the
 * firmware show page reads firmware info and protocol, the file structure page scans the device's
 * volumes (cached per device), and the changes page compares the planned tree with the device tree
 * and then drops replacements whose MD5 hashes match. performFinish runs the checked changes in a
 * background thread: deletions first, then the NXF firmware, then the other files, then a device
 * reset. One communicator is cached across pages and is closed on dispose or when the device page
 * is shown again.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.DeviceFileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.TreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.VolumeTreeElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.CommunicatorException;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.IDeviceDriver;
import com.zalsania.netproxy.shared.nxAPI.RCX_DIR_LIST_CNF_DATA;
import com.zalsania.netproxy.shared.utils.MD5HashGenerator;
import com.zalsania.netproxy.shared.utils.NxfFile;
import com.zalsania.netproxy.shared.utils.NxfParser;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Download wizard for {@link ISolutionProject}.
 * It consist from five pages:
 * <ul>
 * <li> Device select page
 * <li> Firmware select/protocol page
 * <li> Firmware show page
 * <li> File structure page
 * <li> Changes page
 * </ul>
 * <p>{@link DownloadWizardBean} used on all pages to keep data needed for download.
 * 
 * @see DevicePage
 * @see FirmwareProtocolPage
 * @see FirmwareShowPage
 * @see FileStructurePage
 * @see ChangesPage
 *   
 */
public class DownloadWizard extends Wizard implements IWorkbenchWizard {
  
  /**
   * Page names are used with getPage to recognise pages in canFinish, getNextPage and the
   * page-change listener, so each must match the name given to its page in the add methods below.
   */
  private static String FIRMWARE_PROTOCOL_PAGE_NAME = "firmware_protocol_page";
  private static String DEVICE_PAGE_NAME = "device_page";
  private static String FILE_STRUCTUE_PAGE_NAME = "file_structure_page";
  private static String CHANGES_PAGE_NAME = "changes_page";
  private static String FIRMWARE_SHOW_PAGE_NAME = "firmware_show_page";

  /*
   * Default image
   */
  private Image defaultPageImage = null;
  
  /**
   * Read from the solution manager in init and passed only to the firmware/protocol page.
   */
  private ISolutionProject solution;

  /**
   * Created in addPages and shared by every page; performFinish, canFinish, dispose and the
   * listeners read it without a null check, so they rely on addPages having built it.
   */
  private DownloadWizardBean theBean;
  
  /**
   * Filled by the context injection in the constructor; addPages reads the current project from
   * it.
   */
  @Inject private INetProxyProjectManager projectManager;
  
  /*
   * Java logger
   */
  private Logger logger = Logger.getLogger(getClass().getName());
  
  /*
   * Device file structure scanned on the device.
   */
  private Map<AvailableDevice, List<TreeElement>> mapDeviceStructure = new HashMap<>();
  
  /**
   * Stays null unless the first selected element is a ProductTreeElement; it is handed to the
   * firmware/protocol page as its preselection.
   */
  private IProduct defaultProductSelection;
  
  /**
   * Injection has to happen here, before addPages, because addPages dereferences projectManager.
   */
  public DownloadWizard() {
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    
    // Only the first element of the selection is inspected; any other element type leaves the
    // default product unset.
    if(selection.getFirstElement() instanceof ProductTreeElement){
      defaultProductSelection = ((ProductTreeElement)selection.getFirstElement()).getProduct();
    }
    solution = SolutionManagerPlugin.getDefault().getProjectManager().getSolution();
    
    setWindowTitle("Device Download");
  }

  @Override
  public Image getDefaultPageImage(){
    // A 1 x 1 image is created lazily on the current display and reused for every page; dispose
    // releases it.
    if (defaultPageImage == null) {
      defaultPageImage = new Image(Display.getCurrent(), 1, 1);
    }
    return defaultPageImage;
  }
  
  /**
   * The changes page is normally where the change list is built, but with full download
   * getNextPage stops at the file structure page, so the list has to be rebuilt here before
   * anything runs.
   */
  @Override
  public boolean performFinish() {
    
    /*
     * If full download is checked, collect all changes.
     */
    if(theBean.getFirmwareShowBean().isFullDownload()){
      // addAllChanges plans every planned file as ADD or REPLACE and every device entry not in the
      // plan as DELETE, and checks all of them.
      addAllChanges();
    }
    
    // run(true, false, ...) forks a non-UI thread, offers no cancel button and blocks this method
    // until executeChanges returns or throws.
    try {
      /*
       * Run changes in separate  thread. 
       */
      getContainer().run(true, false, new IRunnableWithProgress() {
        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          executeChanges(theBean.getChangesBean().getChecked(), monitor);
        }
      });
    } catch (InvocationTargetException e) {
      // executeChanges reports failures as InvocationTargetException; its target's message, when
      // present, replaces the generic text shown to the user.
      logger.log(Level.SEVERE, e.getMessage(), e);
      /*
       * If timeout occured ignore it for Ethernet.
       */
      String message = "There was an unexpected error during download.";
      Throwable targetException = e.getTargetException();
      if (targetException != null && targetException.getMessage() != null)
        message = targetException.getMessage();
      if(targetException instanceof DeviceDriverException){
        DeviceDriverException ddException = (DeviceDriverException)targetException;
        // Only a DeviceDriverException that is itself the target and carries this return code
        // takes this branch; the device name prefix then decides between finishing silently and
        // showing a reset-timeout message.
        if(ddException.getReturnCode() == 0x800C0020L){ // Timeout. 
          if(theBean.getDeviceBean().getSelectedDevice().getDeviceName().startsWith("TCP")){
            return true;
          }else{
            message = "The reset command timed out.";
          }
        }
      }
      MessageDialog.openError(getShell(), "Download error", message);
      logger.log(Level.SEVERE, "[Download Wizard] " + message, true);
    } catch (InterruptedException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      MessageDialog.openError(getShell(), "Download error", "The download was interrupted.");
      logger.log(Level.SEVERE, "[Download Wizard] The download was interrupted.", true);
    }
    // Every path through this method returns true, so the dialog closes after an error dialog as
    // well as after success.
    return true;
  }

  /**
   * @return {@link AvailableDevice} selected on {@link DevicePage}
   */
  private AvailableDevice getSelectedDevice() {
    // Assumes an AvailableDeviceBean is selected on the device page; the call chain dereferences
    // it directly.
    return theBean.getDeviceBean().getSelectedDevice().getAvailableDevice();
  }

  /**
   * Cached connection shared by the UI thread and the background runnables;
   * closeSelectedDeviceCommunicator, onPageChangeDevice and a failed reset set it back to null so
   * the next request opens a fresh one.
   */
  private IDeviceCommunicator selectedDeviceCommunicator = null;

  /**
   * Reuse the communicator of the selected device to avoid reopening it when changing pages.
   *
   * @return {@link IDeviceCommunicator} for {@link AvailableDevice} selected on {@link DevicePage}
   * @throws CommunicatorException 
   * @throws InterruptedException 
   * @throws DeviceConnectionException 
   * @throws DeviceDriverException 
   */
  private IDeviceCommunicator getSelectedDeviceCommunicator() throws DeviceDriverException, DeviceConnectionException, InterruptedException, CommunicatorException{
    // Three cases: no selected device closes any cached communicator and returns null; a cached
    // communicator for another device name is closed and replaced; otherwise the cached one is
    // reused. For example, with a communicator open for a device named A and device B now
    // selected, the first is closed and a new one is obtained from the driver for B.
    AvailableDevice selectedDevice = getSelectedDevice();
    if(selectedDevice == null && selectedDeviceCommunicator != null){
      closeSelectedDeviceCommunicator();
      return null;
    }
    if(selectedDeviceCommunicator != null && !selectedDeviceCommunicator.getDeviceName().equals(selectedDevice.getDeviceName())){
      closeSelectedDeviceCommunicator();
    }
    if(selectedDeviceCommunicator == null)
      selectedDeviceCommunicator = getDeviceDriver().getCommunicator(selectedDevice, true);
    return selectedDeviceCommunicator;
  }

  /**
   * Close {@link IDeviceCommunicator} for {@link AvailableDevice} selected on {@link DevicePage}.
   * Do not close driver.
   * 
   *@see {@link IDeviceDriver#close()}
   * @throws DeviceDriverException 
   */
  private void closeSelectedDeviceCommunicator() throws DeviceDriverException {
    // Safe to call repeatedly; it does nothing when no communicator is open.
    if(selectedDeviceCommunicator == null){
      return;
    }
    // Nulling the field after close makes the next getSelectedDeviceCommunicator call open a new
    // communicator instead of reusing a closed one.
    selectedDeviceCommunicator.close();
    selectedDeviceCommunicator = null;
  }

  /**
   * @return the device driver
   */
  IDeviceDriver getDeviceDriver() {
    // The driver comes from the global DriverManager on each call, so every method here works
    // against the same driver instance the manager holds.
    return DriverManager.getDriver();
  }


  /**
   * Close driver and communicator when wizard disposed.
   */
  @Override
  public void dispose() {
    // The communicator is closed before the driver; the driver is closed only if DriverManager
    // reports it initialised. A DeviceDriverException from either close skips the bean disposal
    // and listener removal that follow, while the image disposal and super.dispose below still
    // run.
    try {
      closeSelectedDeviceCommunicator();
      if(DriverManager.isDriverInitialize())
        getDeviceDriver().close();
      /*
       * Dispose firmware protocol bean
       */
      theBean.getFirmwareProtocolBean().dispose();
      
      // Must mirror initLogListeners exactly so no listener keeps a reference to this wizard.
      removeLogListeners();
    } catch (DeviceDriverException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    if(defaultPageImage != null)
      defaultPageImage.dispose();

    super.dispose();
  }
  
  @Override
  public void addPages() {
    try {
      // The bean has to exist before any page is created, because each page receives its sub-bean
      // at construction.
      theBean = new DownloadWizardBean(projectManager.getProject());
      
      // The order of these calls is the page order of the wizard; canFinish relies on the changes
      // page being last.
      addDevicePage();
      addFirmwareProtocolPage();
      addFirmwareShowPage();
      addFileStructurePage();
      addChangesPage();
      
      // Bindings and listeners run after the pages so that every sub-bean they observe has already
      // been populated by the add methods.
      initDataBindings();
      
      initLogListeners();
      
      /*
       * Handler for custom operation when change page.
       */
      hookPageChangeListener();
    } catch (CoreException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    super.addPages();
  }
  
  @Override
  public boolean canFinish() {
    /*
     * Without full download the default behaviour is used.
     */
    if(!theBean.getFirmwareShowBean().isFullDownload())        
      return super.canFinish(); 
    /*
     * With full download finish is possible only on file structure page;
     * the last page is not checked.
     */
    if(getContainer().getCurrentPage() == getPage(FILE_STRUCTUE_PAGE_NAME)){
      // With five pages the loop checks indexes 0 to 3 (device, firmware/protocol, firmware show,
      // file structure) and ignores the changes page, which full download never visits.
      IWizardPage[] pages = getPages();
      for (int i = 0; i < pages.length - 1; i++) {
        if(!pages[i].isPageComplete())
          return false;
      }
      return true;
    }
    return false;
  }
  
  @Override
  public IWizardPage getNextPage(IWizardPage page) {
    // Returning null disables Next on the file structure page in full-download mode, leaving
    // Finish as the only way forward.
    if(page == getPage(FILE_STRUCTUE_PAGE_NAME) && theBean.getFirmwareShowBean().isFullDownload())
      return null;
    return super.getNextPage(page);
  }
  
  @Override
  public void createPageControls(Composite pageContainer) {
    super.createPageControls(pageContainer);
    /*
     * Expand minimum size of dialog.
     */
    // Set before the dialog opens, so it opens at least 566 x 618 pixels large. Raised on the open
    // dialog, GTK grew the window itself while the later pages were hidden, and their tables and
    // trees showed 0 pixel wide columns (no rows) until the next resize.
    getShell().setMinimumSize(new Point(566, 618));
  }

  private void addFirmwareProtocolPage() throws CoreException {
    INetProxyProject npProject = projectManager.getProject();
    // Without a project neither the product list nor the standard firmware is set, and the
    // firmware/protocol page is not added at all.
    if(npProject == null)
      return;
    theBean.getFirmwareProtocolBean().setProducts(npProject.getProductManager().getProducts());
    
    /*
     * Get standard firmware list of the project.
     */
    try {
      List<NxfFile> nxfList = new ArrayList<>();
      // FileLocator.resolve turns the platform URL into a local URL whose path is opened as a
      // folder; each file in that folder is parsed as NXF firmware.
      String firmwarePath = "platform:/plugin/com.zalsania.netic.solutiontemplate/Firmware/";
      URL folderUrl = FileLocator.resolve(new URL(firmwarePath));
      File nxfFolder = new File(folderUrl.getFile());
      
      for(File file: nxfFolder.listFiles()){
        NxfFile nxfFile = NxfParser.parseFirmware(file);
        // Files that fail to parse or report themselves invalid are skipped rather than offered as
        // standard firmware.
        if(nxfFile != null && nxfFile.isValid())
          nxfList.add(nxfFile);
      }
      // An IOException while resolving or reading the folder leaves the standard files unset, but
      // the page is still added below.
      theBean.getFirmwareProtocolBean().setStandardFiles(nxfList.toArray(new NxfFile[nxfList.size()]));
    } catch (IOException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    
    addPage(new FirmwareProtocolPage(FIRMWARE_PROTOCOL_PAGE_NAME,theBean.getFirmwareProtocolBean(), solution, defaultProductSelection));
  }

  private void addFirmwareShowPage() {
    addPage(new FirmwareShowPage(FIRMWARE_SHOW_PAGE_NAME,theBean.getFirmwareShowBean()));
  }

  private void addDevicePage() {
    addPage(new DevicePage(DEVICE_PAGE_NAME, theBean.getDeviceBean()));
  }

  private void addFileStructurePage() {
    addPage(new FileStructurePage(FILE_STRUCTUE_PAGE_NAME, theBean.getFileStructurBean()));
  }

  private void addChangesPage() {
    addPage(new ChangesPage(CHANGES_PAGE_NAME, theBean.getChangesBean()));
  }

  /**
   *  Bind selected firmware and configuration files to the data structure on {@link FileStructurePage}
   *  and the selected firmware to {@link FirmwareShowPage}.
   *  
   * @return the data binding context
   */
  protected DataBindingContext initDataBindings() {
    // Each block binds a firmwareProtocolBean property (target) to a property of another sub-bean
    // (model). The target-to-model strategy is the default and model-to-target is POLICY_NEVER, so
    // a choice made on the firmware/protocol page flows into the file structure or firmware show
    // bean and never back.
    DataBindingContext bindingContext = new DataBindingContext();
    {
      IObservableValue observeFirmwareFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.firmwareFile").observe(theBean);
      IObservableValue nxfFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_NXF_FILE).observe(theBean);
      bindingContext.bindValue(observeFirmwareFileBeanFirmwareProtocol, nxfFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeConfigFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.tlvFile").observe(theBean);
      IObservableValue configFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_TLV_FILE).observe(theBean);
      bindingContext.bindValue(observeConfigFileBeanFirmwareProtocol, configFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeTarFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.tarFile").observe(theBean);
      IObservableValue tarFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_TAR_FILE).observe(theBean);
      bindingContext.bindValue(observeTarFileBeanFirmwareProtocol, tarFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeMmioFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.mmioFile").observe(theBean);
      IObservableValue mmioFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_MMIO_FILE).observe(theBean);
      bindingContext.bindValue(observeMmioFileBeanFirmwareProtocol, mmioFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeSecurityFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.securityFile").observe(theBean);
      IObservableValue securityFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_SECURITY_FILE).observe(theBean);
      bindingContext.bindValue(observeSecurityFileBeanFirmwareProtocol, securityFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeWebServerFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.webServerFile").observe(theBean);
      IObservableValue securityWebServerBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_WEBSERVER_FILE).observe(theBean);
      bindingContext.bindValue(observeWebServerFileBeanFirmwareProtocol, securityWebServerBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeDeviceDescriptionFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.deviceDescriptionFile").observe(theBean);
      IObservableValue deviceDescriptionBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_DEVICE_DESCRIPTION_FILE).observe(theBean);
      bindingContext.bindValue(observeDeviceDescriptionFileBeanFirmwareProtocol, deviceDescriptionBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    {
      IObservableValue observeFirmwareNxfBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.firmwareNxf").observe(theBean);
      // Unlike the other bindings, the selected NXF feeds the firmware show bean rather than the
      // file structure bean.
      IObservableValue firmwareShowBeanObserveValue = BeanProperties.value("firmwareShowBean.selectedNxf").observe(theBean);
      bindingContext.bindValue(observeFirmwareNxfBeanFirmwareProtocol, firmwareShowBeanObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    
    {
      IObservableValue observeJsnFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.jsnFile").observe(theBean);
      IObservableValue jsnFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_JSN_FILE).observe(theBean);
      bindingContext.bindValue(observeJsnFileBeanFirmwareProtocol, jsnFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    
    {
      IObservableValue observeUnitsFileBeanFirmwareProtocol = BeanProperties.value("firmwareProtocolBean.unitsFile").observe(theBean);
      IObservableValue unitsFileBeanFileStructureObserveValue = BeanProperties.value("fileStructurBean."+ FileStructureBean.PROP_NAME_UNITS_FILE).observe(theBean);
      bindingContext.bindValue(observeUnitsFileBeanFirmwareProtocol, unitsFileBeanFileStructureObserveValue, 
          null,
          new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));      
    }
    
 
    return bindingContext;
  }

  protected void hookPageChangeListener() {
    // The listener is registered only when the container is a WizardDialog; in any other container
    // the device queries tied to page changes never run.
    if (getContainer() instanceof WizardDialog) {
      ((WizardDialog)getContainer()).addPageChangedListener(new IPageChangedListener() {
        @Override
        public void pageChanged(PageChangedEvent event) {
          
          // The device page check is a separate if, while the other three pages are mutually
          // exclusive; each event therefore runs at most one of the handlers below.
          if(event.getSelectedPage() == getPage(DEVICE_PAGE_NAME)){
            onPageChangeDevice();
          }
          
          if(event.getSelectedPage() == getPage(FILE_STRUCTUE_PAGE_NAME)){
            onPageChangeFileStructure();
          }else if(event.getSelectedPage() == getPage(CHANGES_PAGE_NAME)){
            onPageChangeChanges();
          }else if(event.getSelectedPage() == getPage(FIRMWARE_SHOW_PAGE_NAME))
            onFirmwareShowPage();
        }

      });

    }
  }

  private void onPageChangeDevice() {
     /*
      * Close open communicator when reach device page again.
      * Can be reached when use back button.
      */
    try {
      // Unlike closeSelectedDeviceCommunicator, this also closes the driver, but only when a
      // communicator was open; the next page that needs the device obtains the driver and a new
      // communicator again.
      if(selectedDeviceCommunicator != null){
        selectedDeviceCommunicator.close();
        selectedDeviceCommunicator = null;
        getDeviceDriver().close();
      }
    } catch (DeviceDriverException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Retrieve device firmware and protocol if not yet known for the device selected on {@link DevicePage}
   */
  protected void onFirmwareShowPage() {
    // Assumes a device is selected; the firmware info and protocol are cached on this device bean,
    // so revisiting the page for the same device issues no new queries unless an earlier query
    // returned null.
    DeviceBean.AvailableDeviceBean deviceBean = theBean.getDeviceBean().getSelectedDevice();
    if (deviceBean.getFirmwareInfo() == null) {
      getSelectedDeviceFirmwareInfo(); 
    }
    if(deviceBean.getProtocol() == null){
      getSelectedDeviceProtocol();
    }
    
    // Without a selected product the page protocol stays null, so a device whose protocol is also
    // unknown compares as the same protocol.
    FieldbusProtocol firmawarePageProtocol = null;
    if(theBean.getFirmwareProtocolBean().getSelectedProduct() != null)
      firmawarePageProtocol = theBean.getFirmwareProtocolBean().getSelectedProduct().getDeviceModel().getProtocol();
    boolean sameProtocol = deviceBean.getProtocol() == firmawarePageProtocol;
    theBean.getFirmwareShowBean().setUpdateEnabled(sameProtocol);
    // A protocol mismatch forces full download, which makes getNextPage stop at the file structure
    // page and performFinish plan every file.
    if(!theBean.getFirmwareShowBean().isUpdateEnabled())
      theBean.getFirmwareShowBean().setFullDownload(true);
    String deviceFirmwareInfo = null;
    if(deviceBean.getProtocol() == null)
      deviceFirmwareInfo = "-";
    else{
      // For example a protocol printing as P with no firmware info gives "P, null", which is shown
      // as "P, -".
      deviceFirmwareInfo = String.format("%s, %s", deviceBean.getProtocol(), deviceBean.getFirmwareInfo());
      deviceFirmwareInfo = deviceFirmwareInfo.replaceAll("null", "-");
    }
    theBean.getFirmwareShowBean().setDeviceFirmwareInfo(deviceFirmwareInfo);
  }

  /**
   * Get device firmware information.
   */
  protected void getSelectedDeviceFirmwareInfo() {
    try {
      // Runs in a forked thread without cancel and blocks the UI caller until done; on a device
      // error the stored firmware info is null, so the next visit asks again.
      getContainer().run(true, false, new IRunnableWithProgress() {
        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          monitor.beginTask("Getting device firmware information...", 1);
          String firmwareInfo = getFirmwareInfoFromDevice();
          theBean.getDeviceBean().getSelectedDevice().setFirmwareInfo(firmwareInfo);
          monitor.worked(1);
          monitor.done();
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * 
   * @return Firmware information from device, or null on error
   * @throws InterruptedException 
   */
  protected String getFirmwareInfoFromDevice() throws InterruptedException {
    try {
      // Errors from the device are logged and reported as null, which onFirmwareShowPage shows as
      // "-".
      return getSelectedDeviceCommunicator().getFirmwareInfo();
    } catch (DeviceDriverException | CommunicatorException | DeviceConnectionException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      return null;
    }
  }

  protected void onPageChangeFileStructure() {
    // The device tree must be filled and its folders merged into the plan before the page redraws
    // from the bean.
    fillSelectedDeviceFolderStructure();
    ((FileStructurePage)getPage(FILE_STRUCTUE_PAGE_NAME)).pageChanged();
  }
 
  /**
   * Copy folders of the structure on device to the structure for download
   * 
   * @return the structure for download
   */
  private List<TreeElement> copyFolders() {
    // The planned and device structures are matched by list position, one entry per volume, so the
    // planned list must have at least as many volumes as the device list. The return value is not
    // used by the callers.
    List<TreeElement> structure = theBean.getFileStructurBean().getStructure();
    List<TreeElement> strcutureOnDevice = theBean.getFileStructurBean().getStructureOnDevice();
    if (strcutureOnDevice == null)
      return structure;
    for (int port = 0; port < strcutureOnDevice.size(); port++) {
      copyFolders(strcutureOnDevice.get(port), structure.get(port));
    }
    return structure;
  }

  /**
   * Makes the folders under to mirror the folders under from by name: device folders missing from
   * the plan are created with their whole folder subtree, and planned folders absent on the device
   * are removed when removable. Files are ignored, and a folder present on both sides is not
   * descended into. Example: device folders A and B against planned folders B and removable C
   * leaves A and B.
   */
  private void copyFolders(TreeElement from, TreeElement to) {

    // The removal candidates start as every child of to, files included; the check before removal
    // lets only folders go.
    List<TreeElement> forRemoval = new ArrayList<>(to.getChildren());
    /* Add missing folders */
    for (TreeElement elemFrom : from.getChildren()) {
      if (!(elemFrom instanceof FolderTreeElement))
        continue;

      boolean found = false;
      for (TreeElement elemTo : to.getChildren()) {
        if (!(elemTo instanceof FolderTreeElement))
          continue;
        // Names are compared case-sensitively here, while the change comparison later lowercases
        // paths.
        if (elemFrom.getName().equals(elemTo.getName())) {
          found = true;
          forRemoval.remove(elemTo);
          break;
        }
      }
      if (found)
        continue;

      // The new folder is created under to and filled recursively from the device folder before
      // the outer loop moves on.
      TreeElement newFolder = new FolderTreeElement(to, elemFrom.getName());
      copyFolders(elemFrom, newFolder);
    }

    /* remove redundant folders */
    for (TreeElement remove : forRemoval) {
      // Planned folders that are not removable are kept even when the device lacks them.
      if (remove instanceof FolderTreeElement && ((FolderTreeElement)remove).isRemovable())
        to.removeChild(remove);
    }
  }

  /**
   * Get device protocol and set it to data structure.
   */
  protected void getSelectedDeviceProtocol() {
    // Same pattern as getSelectedDeviceFirmwareInfo: a forked, non-cancelable run whose result,
    // possibly null, is stored on the selected device bean.
    try {
      getContainer().run(true, false, new IRunnableWithProgress() {
        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          monitor.beginTask("Getting protocol information...", 1);
          FieldbusProtocol protocol = getProtocolFromDevice();
          theBean.getDeviceBean().getSelectedDevice().setProtocol(protocol);  
          monitor.worked(1);
          monitor.done();
        }    
      });
    } catch (InvocationTargetException | InterruptedException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * @return Device protocol, can be null.
   * @throws InterruptedException
   */
  protected FieldbusProtocol getProtocolFromDevice() throws InterruptedException {
    try {
      // Connection and driver errors are logged and mapped to null, so onFirmwareShowPage treats
      // the protocol as unknown.
      return getSelectedDeviceCommunicator().getProtocol();
    } catch (DeviceDriverException | CommunicatorException | DeviceConnectionException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      return null;
    }
  }

  /**
   * Scan device file system (if not cached) and set it to data structure.
   * Also sync device folder structure with data structure.
   */
  private void fillSelectedDeviceFolderStructure() {
    // The scan cache is keyed by the AvailableDevice itself, so a hit relies on that type's equals
    // and hashCode; a cached device skips all device I/O.
    final AvailableDevice device = getSelectedDevice();
    List<TreeElement> structure = mapDeviceStructure.get(device);
    if (structure != null) {
      theBean.getFileStructurBean().setStructureOnDevice(mapDeviceStructure.get(device));
      copyFolders();
      return;
    }
    try {
      getContainer().run(true, false, new IRunnableWithProgress() {
        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          try {
            // The put happens on the forked thread, but run blocks this method until the thread
            // ends, so the read after the try sees the result.
            mapDeviceStructure.put(device, getDeviceFolderStructure(monitor));
          } catch (CommunicatorException | DeviceDriverException | DeviceConnectionException e) {
            // The checked device exceptions are wrapped because IRunnableWithProgress.run may only
            // throw InvocationTargetException or InterruptedException.
            throw new InvocationTargetException(e);
          }
        }
      });
    } catch (InvocationTargetException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      // A failed scan stores nothing in the cache, so below the device structure is set to null,
      // copyFolders leaves the plan untouched, and the next visit scans again.
      if (e.getTargetException() != null && e.getTargetException().getMessage() != null)
        logger.log(Level.SEVERE, e.getTargetException().getMessage(), true);
      else
        logger.log(Level.SEVERE, "[Download Wizard] There was an enexpected error while getting the device file structure.", true);
      
    } catch (InterruptedException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    /* refresh after compleat progress */
    theBean.getFileStructurBean().setStructureOnDevice(mapDeviceStructure.get(device));
    copyFolders();
  }

  /**
   * Scan selected device file system and return structure.
   * 
   * @return the list with for all volumes.
   * 
   * @throws CommunicatorException
   * @throws DeviceDriverException
   * @throws DeviceConnectionException
   * @throws InterruptedException
   */
  private List<TreeElement> getDeviceFolderStructure(IProgressMonitor monitor) throws CommunicatorException, DeviceDriverException, DeviceConnectionException,
  InterruptedException {
    // One VolumeTreeElement per DeviceVolumes.VOLUMES entry, each scanned from a
    // backslash-delimited root; a volume named V is listed from "\V\". Progress advances one unit
    // per volume.
    List<TreeElement> list = new ArrayList<>();
    monitor.beginTask("Scanning device file structure...", DeviceVolumes.VOLUMES.length);
    IDeviceCommunicator communicator = getSelectedDeviceCommunicator();
    for (int index = 0; index < DeviceVolumes.VOLUMES.length; index++) {
      TreeElement portElement = new VolumeTreeElement(DeviceVolumes.VOLUMES[index]);
      list.add(portElement);
      addItemsForFolder(communicator, portElement, String.format("\\%s\\", DeviceVolumes.VOLUMES[index]));
      monitor.worked(1);
    }
    monitor.done();
    return list;
  }

  /**
   * Scan device folder and collect all inner folders and files
   *
   * @param communicator
   *          device communicator (connection)
   * @param parent
   * @param folder
   * @throws CommunicatorException
   * @throws DeviceConnectionException
   */
  private void addItemsForFolder(IDeviceCommunicator communicator, TreeElement parent, String folder) throws CommunicatorException, DeviceConnectionException {
    try {
      // The LinkedHashMap keeps the device's listing order, which becomes the child order in the
      // tree.
      LinkedHashMap<String, Short> map = communicator.getFilesAndFoldres(folder);
      for (String name : map.keySet()) {
        short type = map.get(name);
        // Entries of TYPE_FILE become leaf elements; every other type is handled as a folder and
        // scanned recursively.
        if (type == RCX_DIR_LIST_CNF_DATA.TYPE_FILE) {
          new DeviceFileTreeElement(parent, name);
          continue;
        }
        /* folder treelement */
        if (name.equals(".") || name.equals(".."))
          continue;
        // Skipping "." and ".." above prevents endless recursion; the child path is built by
        // appending, e.g. "\V\" plus "sub" gives "\V\sub\".
        TreeElement elem = new FolderTreeElement(parent, name);
        addItemsForFolder(communicator, elem, folder + name + "\\");
      }
    } catch (InterruptedException e) {
      // An interruption abandons only the rest of this folder's listing; the caller continues with
      // its remaining entries.
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }
  
  /**
   * Compare selected device structure with structure from solution template.
   * Structure on changes page will contain changes for download (add, delete, overwrite)  to the device.
   */
  private void onPageChangeChanges() {
    // The full change list is built on the UI thread first, then the MD5 comparison prunes it in a
    // forked thread; if that fails, the unpruned list stays on the changes page.
    addAllChanges();
    try {
      getContainer().run(true, false, new IRunnableWithProgress() {
        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          try {
            removeChangesByHash(monitor);
          } catch (DeviceConnectionException | CommunicatorException e) {
            throw new InvocationTargetException(e);
          }
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * The planned tree is indexed by lowercase path; the device tree walk records DELETE for paths
   * not planned and REPLACE for planned files, removing each visited path from the index; files
   * still left in the index become ADD. Example: plan a.txt and b.txt, device a.txt and old.txt
   * gives REPLACE a.txt, DELETE old.txt, ADD b.txt.
   */
  private void addAllChanges() {
    Map<String, TreeElement> map = new HashMap<>();
    List<ChangeBean> changes = new ArrayList<>();
    addItemsForDownload(map);
    fillChanges(map, changes);
    map.forEach((path, elem) -> {
      if (elem instanceof FileTreeElement)
        changes.add(new ChangeBean(elem.getFullPath(), ((FileTreeElement)elem).getFile(), ChangeBean.ActionType.ADD));
    });
    theBean.getChangesBean().setChanges(changes);
    // Every change starts checked, which discards any earlier unchecking on the changes page.
    theBean.getChangesBean().setChecked(new HashSet<>(changes));
  }

  private void addItemsForDownload(Map<String, TreeElement> map) {
    for (TreeElement port : theBean.getFileStructurBean().getStructure()) {
      visitAndAdd(port, map);
    }
  }

  private void visitAndAdd(TreeElement parent, Map<String, TreeElement> map) {
    for (TreeElement elem : parent.getChildren()) {
      // Folders and files that have a source file are indexed; a planned file element without a
      // file counts as absent, so a device file at the same path is planned for deletion.
      if (!(elem instanceof FileTreeElement) || ((FileTreeElement)elem).getFile() != null)
        map.put(elem.getFullPath().toLowerCase(), elem);
      visitAndAdd(elem, map);
    }
  }

  private void fillChanges(Map<String, TreeElement> map, List<ChangeBean> changes) {
    if (theBean.getFileStructurBean().getStructureOnDevice() == null)
      return;
    for (TreeElement port : theBean.getFileStructurBean().getStructureOnDevice()) {
      visitAndAddChanges(port, map, changes);
    }
  }

  private void visitAndAddChanges(TreeElement parent, Map<String, TreeElement> map, List<ChangeBean> changes) {
    for (TreeElement elemOnDevice : parent.getChildren()) {
      // Lookup is by lowercase path, so device and plan entries differing only in case match;
      // DELETE keeps the device's spelling of the path, REPLACE the plan's.
      TreeElement elemToDownload = map.get(elemOnDevice.getFullPath().toLowerCase());
      ChangeBean change = null;
      if (elemToDownload == null) {
        change = new ChangeBean(elemOnDevice.getFullPath(), null, ChangeBean.ActionType.DELETE);
      } else if (elemToDownload instanceof FileTreeElement) {
        change = new ChangeBean(elemToDownload.getFullPath(), ((FileTreeElement)elemToDownload).getFile(), ChangeBean.ActionType.REPLACE);
      }
      // Removing the visited path keeps it from also being reported as ADD by addAllChanges.
      map.remove(elemOnDevice.getFullPath().toLowerCase());
      if (change != null) {
        changes.add(change);
      }
      // Recursion also enters device folders marked for deletion, so each of their children gets
      // its own DELETE entry.
      if (elemOnDevice instanceof FolderTreeElement)
        visitAndAddChanges(elemOnDevice, map, changes);
    }
  }
  
  /**
   * Only REPLACE changes with a local file are hashed; when the device hash equals the local MD5,
   * the change is dropped because the file is already identical.
   */
  private void removeChangesByHash(IProgressMonitor monitor) throws DeviceConnectionException, InterruptedException, CommunicatorException {
    List<ChangeBean> changes = new ArrayList<>(theBean.getChangesBean().getChanges());
    List<ChangeBean> sameFiles = new ArrayList<>();
    try {
      IDeviceCommunicator communicator = getSelectedDeviceCommunicator();
      monitor.beginTask("Comparing md5 hash ...", changes.size());
      for(ChangeBean change: changes){
        if(change.getActionType() == ChangeBean.ActionType.REPLACE && change.getFile() != null){
          try {
            byte[] md5fileOnDevice = null;
            try {
              md5fileOnDevice = communicator.getHashForFileOnDevice(change.getPath());
            } catch (InterruptedException e) {}
            byte[] md5fileForDownload = MD5HashGenerator.getByteForFile(change.getFile());
            if(Arrays.equals(md5fileForDownload, md5fileOnDevice)){
              sameFiles.add(change);
            }
          } catch (CommunicatorException | DeviceConnectionException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
          }
          monitor.worked(1);
        }
      }
      monitor.done();
      // A DeviceDriverException while opening the communicator skips this update, leaving the full
      // list from addAllChanges in place.
      changes.removeAll(sameFiles);
      theBean.getChangesBean().setChanges(changes);
      theBean.getChangesBean().setChecked(new HashSet<>(changes));
    } catch (DeviceDriverException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    } 
  }
  

  private void executeChanges(Set<ChangeBean> changes, IProgressMonitor monitor) throws InterruptedException, InvocationTargetException {
    List<ChangeBean> sorted = new ArrayList<>(changes);
    // sort(null) uses ChangeBean's natural ordering, which fixes the order of deletions and
    // decides which firmware entry is seen last.
    sorted.sort(null);
    List<String> forDeletion = new ArrayList<>();
    Map<String, File> forDownload = new HashMap<>();
    String firmwarePath = null;
    File firmwareFile = null;
    for (ChangeBean change : sorted) {
      if (change.getActionType() == ChangeBean.ActionType.DELETE) {
        forDeletion.add(change.getPath());
      } else if (change.getActionType() == ChangeBean.ActionType.REPLACE) {
        // A replacement is a delete followed by a download of the same path, so the old file is
        // removed before the new one is written.
        forDeletion.add(change.getPath());
        // A path ending in ".NXF" (case-sensitive) is handled as firmware; only one firmware slot
        // exists, so the last such change in sorted order wins.
        if(change.getPath().endsWith(".NXF")){
          firmwarePath = change.getPath();
          firmwareFile = change.getFile();
        } else {
          // The HashMap collapses duplicate paths and gives no defined order for the downloads of
          // the remaining files.
          forDownload.put(change.getPath(), change.getFile());
        }
      } else if (change.getActionType() == ChangeBean.ActionType.ADD) {
        if(change.getPath().endsWith(".NXF")){
          firmwarePath = change.getPath();
          firmwareFile = change.getFile();
        } else {
          forDownload.put(change.getPath(), change.getFile());
        }
      }
    }
    
    // message always holds the step in progress, so the error log in the catch names the step that
    // failed, e.g. "[Download Wizard] Delete file \V\x - ERROR.".
    String addResult = " - %s.";
    String message = "";
    try {
      IDeviceCommunicator communicator = getSelectedDeviceCommunicator();
      for (String path : forDeletion) {
        message = String.format("[Download Wizard] Delete file %s", path);
        communicator.deleteFromDevice(path, monitor);
        logger.log(Level.INFO, String.format(message + addResult, "OK"));
      }
      // Firmware is downloaded after all deletions and before the other files.
      if(firmwareFile != null){
        message = String.format("[Download Wizard] Download file %s to %s", firmwareFile.getName(), firmwarePath);
        communicator.downloadToDevice(firmwareFile, firmwarePath, monitor);
        logger.log(Level.INFO, String.format(message + addResult, "OK"));
      }
      for (String path : forDownload.keySet()) {
        message = String.format("[Download Wizard] Download file %s to %s", forDownload.get(path).getName(), path);
        communicator.downloadToDevice(forDownload.get(path), path, monitor);
        logger.log(Level.INFO, String.format(message + addResult, "OK"));
      }
    } catch (CommunicatorException | DeviceDriverException | DeviceConnectionException | IOException e) {
      logger.log(Level.SEVERE, String.format(message + addResult,"ERROR"), false);
      throw new InvocationTargetException(e);
    }
    
    try{
      // The reset runs only after every transfer succeeded; its failure is wrapped again for
      // performFinish.
      reset(monitor);
      logger.log(Level.INFO, "[Download Wizard] Reset - OK.");
    } catch (InvocationTargetException e){
      logger.log(Level.SEVERE, "[Download Wizard] Reset - ERROR.");
      throw new InvocationTargetException(e);
    }
  }

  private void reset(IProgressMonitor monitor) throws InvocationTargetException {
    // The helper thread advances the monitor once per second while the driver's reset call, given
    // 10000 ms, blocks this thread; the thread is interrupted once the reset returns or fails.
    Thread fakeProgress = new Thread(new Runnable(){
      @Override
      public void run() {
        try {
          fakeProgress(monitor, "Resetting device...", 12, 1000L);
        } catch (InterruptedException e) {
        } 
      }  
    });
    fakeProgress.start();
    try {
      getDeviceDriver().reset(getSelectedDevice(),10000L);
    } catch (DeviceDriverException e) {
      // The reference is dropped without closing, so the next device access requests a new
      // communicator.
      selectedDeviceCommunicator = null;
      fakeProgress.interrupt();
      throw new InvocationTargetException(e);
    }
    if(fakeProgress.isAlive())
        fakeProgress.interrupt();
  }

  private void fakeProgress(IProgressMonitor monitor, String taskName, int work, long interval) throws InterruptedException {
    monitor.beginTask(taskName, work);
    // The loop runs work + 1 times: with 12 it sleeps and reports one unit 13 times, about 13
    // seconds, unless interrupted first.
    for (; work >=  0; work--) {
      Thread.sleep(interval);
      monitor.worked(1);
    }
    monitor.done();
  }
  
  
  /**
   * Log listener for different property change events
   */
  private PropertyChangeListener logListener = (PropertyChangeEvent event) -> {
    // Only the listed property names produce a message; any other property leaves msg empty and
    // nothing is logged. Each branch casts the new value to the type that property carries.
    String msg = "";
    if(event.getPropertyName().equals("devices")){
      String devicesStirng = "null";
      if(event.getNewValue() != null){
        DeviceBean.AvailableDeviceBean[] devices = (DeviceBean.AvailableDeviceBean[]) event.getNewValue();
        StringJoiner joiner = new StringJoiner(", ");
        for(DeviceBean.AvailableDeviceBean availableDevice:devices){
          joiner.add(availableDevice.getDeviceName());
        }
        devicesStirng = joiner.toString();
      }
      msg = "[Download Wizard] devices found: " + devicesStirng;
    }else if(event.getPropertyName().equals("selectedDevice")){
      String deviceName = (event.getNewValue() != null) ? ((DeviceBean.AvailableDeviceBean)event.getNewValue()).getDeviceName() : "null";
      msg = "[Download Wizard] selected device: " + deviceName;
    }else if(event.getPropertyName().equals("selectedProduct")){
      String productName = (event.getNewValue() != null) ? ((IProduct)event.getNewValue()).getID() : "null";
      msg = "[Download Wizard] selected product: " + productName;
    } else if(event.getPropertyName().equals("selectedFirmwareInfo")){
      String firmware = (event.getNewValue() != null) ? ((String)event.getNewValue()) : "null";
      msg = "[Download Wizard] selected firmware: " + firmware;
    } else if(event.getPropertyName().equals("deviceFirmwareInfo")){
      String firmware = (event.getNewValue() != null) ? ((String)event.getNewValue()) : "null";
      msg = "[Download Wizard] device firmware: " + firmware;
    } else if(event.getPropertyName().equals(FileStructureBean.PROP_NAME_STRUCTURE_ON_DEVICE)){
      if(event.getNewValue() != null){
        StringBuilder sb = new StringBuilder();
        List<TreeElement> structure = (List<TreeElement>)event.getNewValue();
        dumbStructure(sb,structure, "");
        msg = "[Download Wizard] device structure: \n" + sb.toString();
      }else{
        msg = "[Download Wizard] device structure: null";
      }
    }
    if(!msg.isEmpty())
      logger.info(msg +".");
  };

  private void initLogListeners() {
    // The device and firmware show beans report all their properties; the firmware/protocol and
    // file structure beans report only one property each.
    theBean.getDeviceBean().addPropertyChangeListener(logListener);
    theBean.getFirmwareProtocolBean().addPropertyChangeListener("selectedProduct",logListener);
    theBean.getFirmwareShowBean().addPropertyChangeListener(logListener);
    theBean.getFileStructurBean().addPropertyChangeListener(FileStructureBean.PROP_NAME_STRUCTURE_ON_DEVICE, logListener);
  }
  
  private void removeLogListeners() {
    theBean.getDeviceBean().removePropertyChangeListener(logListener);
    theBean.getFirmwareProtocolBean().removePropertyChangeListener("selectedProduct",logListener);
    theBean.getFirmwareShowBean().removePropertyChangeListener(logListener);
    theBean.getFileStructurBean().removePropertyChangeListener(FileStructureBean.PROP_NAME_STRUCTURE_ON_DEVICE, logListener);
  }
  
  /**
   * Depth-first dump with one name per line and one more leading space per level; volume V holding
   * folder f holding file a gives "V", " f", "  a".
   */
  private void dumbStructure(StringBuilder sb, List<TreeElement> structure, String subString) {
    for(TreeElement treeElement:structure){
      sb.append(subString + treeElement.getName());
      sb.append("\n");
      dumbStructure(sb,treeElement.getChildren(),subString + " ");
    }
  }
}
