/*
 * Lets the user pick a connected device and factory-reset it from a background job, reporting
 * progress in a status label and a progress bar. The device list drives the restore button and the
 * selected-device label through selectedDeviceChanged. A click schedules a job that disables the
 * dialog in restoreStarted, works through the device driver and communicator, and re-enables the
 * dialog in restoreEnded from its finally block. Each UI change made by the job goes through
 * Display.syncExec, and the shared running flag tells a second job whether to reveal the progress
 * bar.
 */
package com.zalsania.netic.solutiontemplate.factoryRestore;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.CommunicatorException;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.DriverManager;
import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.IDeviceDriver;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;

/**
 * In this dialog, the user can do a factory reset <b>without</b> flashing the
 * entire device.
 * <p>
 * If the device does not run the base firmware, the .NXF files are deleted
 * and the device is reset first (TCP devices without the base firmware are
 * not restored). Then a restore of the <b>sys</b> vol is sent.
 */
public class FactoryResetDialog extends TitleAreaDialog {

	private Image titleImage;
	private ConnectedDevicesControl control;
	private Button restoreButton;
	private Composite restoreSection;
	private Label labelSelected;
	private ProgressBar bar;
	private CLabel labelStatus;
	/**
	 * Written by the restore job and read by the progress job on other threads, hence volatile;
	 * true only between restoreStarted and restoreEnded.
	 */
	private volatile boolean running = false;
	
	private Logger logger = Logger.getLogger(getClass().getName());

	
	/* #############################################################################
	 * Ctor
	 */

	public FactoryResetDialog(Shell parentShell) {
		super(parentShell);
		
		setHelpAvailable(false);
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	
	/* #############################################################################
	 * Override methods
	 */

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		// A 1x1 image replaces the default title image; the dialog owns it and disposes it in
		// close().
		titleImage = new Image(Display.getCurrent(), 1, 1); // just get rid of the title image that would otherwise be displayed
		setTitleImage(titleImage);
		
		setTitle(FactoryResetDialogMessages.TITLE);
		setMessage(FactoryResetDialogMessages.MESSAGE, IMessageProvider.WARNING);
		getShell().setText(FactoryResetDialogMessages.TITLE);
		
		//--- Drawing the UI
		
		//Device list
		control = new ConnectedDevicesControl(dialogArea, DriverSettings.getInstance(), getShell(), false);
		// Queued on the UI thread, so the scan and focus run after createDialogArea has returned
		// and the list exists in the finished dialog.
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				//focus is needed for the list to have the selected border
				control.forceScan();
				control.getFolder().setFocus();
			}
		});
		
		//lower part of GUI is for restore
		restoreSection = new Composite(dialogArea, SWT.NONE);
		restoreSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 14;
		restoreSection.setLayout(layout);
		
		labelSelected = new Label(restoreSection, SWT.NONE);
		labelSelected.setLayoutData((new GridData(SWT.FILL, SWT.CENTER, true, false)));
		
		restoreButton = new Button(restoreSection,SWT.PUSH);
		restoreButton.setText(FactoryResetDialogMessages.BTN_RESTORE);
		restoreButton.setEnabled(false);
		// Starts disabled; selectedDeviceChanged enables it only while a device is selected.
		restoreButton.setLayoutData(new GridData(90, SWT.DEFAULT));
		restoreButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				restoreSelectedDevice();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		bar = new ProgressBar(restoreSection,SWT.HORIZONTAL);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		bar.setVisible(false);

		labelStatus = new CLabel(restoreSection, SWT.NONE);
		labelStatus.setLayoutData((new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1)));
		
		// The listener keeps the button and label in step with the selection, and the direct call
		// sets their first state before any event arrives.
		control.addSelectedDeviceListener(evt -> selectedDeviceChanged());
		selectedDeviceChanged();
		
		return dialogArea;
	}
	
	
	@Override
	public boolean close() {
		if(titleImage != null) {
			titleImage.dispose();
		}
		
		control.dispose();
		return super.close();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
	
	
	/* #############################################################################
	 * Class methods
	 */

	private void selectedDeviceChanged() {
		AvailableDevice device = control.getSelectedDevice();
		restoreButton.setEnabled(device != null);
		
		if ( device==null ) {
			labelSelected.setText(FactoryResetDialogMessages.NONE_SELECTED_DEVICE);
		} else {
			labelSelected.setText(String.format(FactoryResetDialogMessages.SELECTED_DEVICE, device.getDeviceName(), device.getDeviceNumber()));
		}
		
		// Any change of selection clears a previous restore result from the status label.
		labelStatus.setText(null);
		labelStatus.setImage(null);
	}
	
	/**
	 * Returns at once: the restore runs in a job, and a second job reveals the progress bar only
	 * if the restore is still running after a delay.
	 */
	private void restoreSelectedDevice() {
		Job job = new Job(FactoryResetDialogMessages.TITLE) {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				//5 ticks to do
				restoreStarted(5);
				// restoreStarted has already disabled the device list on the UI thread, so this
				// selection cannot change while the job runs.
				AvailableDevice device = control.getSelectedDevice();
				setStatus(FactoryResetDialogMessages.START_RESTORE + device.getDeviceName());
				
				IDeviceCommunicator communicator = null;
				try {
					worked(1);
					
					//creating the communicator for the device
					communicator = getDriver().getCommunicator(device, true);
					String name = communicator.getFirmwareName();
					
					LinkedHashMap<String, Short> files;
					
					// A device whose name starts with TCP in any case and lacks base firmware is
					// refused; the early return still runs the finally block, which closes the
					// communicator and re-enables the dialog, and OK_STATUS leaves the status
					// label as the only report.
					if ( device.getDeviceName().toUpperCase().startsWith("TCP") && !isBaseFirmware(name) ) {
						setErrorStatus(FactoryResetDialogMessages.TCP_NONBASE_ERROR);
						return Status.OK_STATUS;
					}
					
					if (!isBaseFirmware(name)) {
						String rootFolder = "\\PORT_0\\";
						// Only keys ending in .NXF, case-sensitive, are deleted, each addressed as
						// root folder plus key, e.g. \PORT_0\ and X.NXF give \PORT_0\X.NXF.
						files = communicator.getFilesAndFoldres(rootFolder);
						Iterator<String> it = files.keySet().iterator();
						
						while(it.hasNext()) {
							String file = it.next();
							if (file.endsWith(".NXF")) {
								String location = rootFolder + file;
								setStatus(FactoryResetDialogMessages.DELETING + location);
								
								communicator.deleteFromDevice(location,null);
							}
						}
						
						// The connection is closed before the reset, and the restore request then
						// goes through the fresh communicator opened below.
						communicator.close();
						worked(1);
						
						setStatus(FactoryResetDialogMessages.RESETTING);
						getDriver().reset(device, 10000);
						worked(2);
						
						//setting communicator so it can be used to restore
						communicator = DriverManager.getDriver().getCommunicator(device, true);
					} else {
						worked(3);
					}
					
					setStatus(FactoryResetDialogMessages.SEND_RESTORE_REQUEST);
					communicator.restoreSysVol();
					worked(1);
					
					setSuccessStatus(FactoryResetDialogMessages.SUCCESS);
					
				} catch (DeviceDriverException | CommunicatorException | DeviceConnectionException e) {
					// Driver and connection failures show the error text; InterruptedException
					// shows the unexpected-error text instead. Both fall through to the finally
					// block.
					e.printStackTrace();
					setErrorStatus(FactoryResetDialogMessages.ERROR);
					logger.log(Level.SEVERE, e.getMessage(), true);
				} catch (InterruptedException e) {
					e.printStackTrace();
					setErrorStatus(FactoryResetDialogMessages.UNEXPECTED_ERROR);
					logger.log(Level.SEVERE, e.getMessage(), true);
				} finally {
					// Closes whichever communicator is current, the reopened one on the non-base
					// path; a close failure is only printed so that restoreEnded still runs.
					if ( communicator != null ) {
						try {
							communicator.close();
						} catch (DeviceDriverException e) {
							e.printStackTrace();
						}
					}
					restoreEnded();
				}
				
				return Status.OK_STATUS;
			}
		};
		// System jobs stay out of the workbench progress views; the dialog's own bar shows
		// progress.
		job.setSystem(true);
		job.schedule();
		
		/*
		 * The progress bar is a bit ugly to use. If the execution of the wrapped code is small, 
		 *  you cannot see anything, but that's much better than the progress bar flickering 
		 *  every time you press the restore button
		 */
		Job showProgress = new Job("Show progress") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
				
				if ( running ) {
					Display.getDefault().syncExec( () -> bar.setVisible(true) );
				}
				return Status.OK_STATUS;
			}
		};
		showProgress.setSystem(true);
		// Scheduled 100 ms after the click and sleeping 500 ms, so the bar appears only if the
		// restore is still running about 600 ms in.
		showProgress.schedule(100);
	}
	
	/**
	 * Returning false blocks the window close button and ESC while the Close button is disabled,
	 * which is during a restore.
	 */
	@Override
	protected boolean canHandleShellCloseEvent() {
		// Disable X button on the dialog, if the "Close" button is  disabled
		// ( this also affects the ESC key)
		return getButton(IDialogConstants.OK_ID).isEnabled();
	}
	
	/**
	 * running is set before the UI update so the progress job sees it; the bar is reset to 0 of
	 * ticks and hidden, and the list and both buttons are disabled.
	 */
	private void restoreStarted(int ticks) {
		running = true;
		
		Display.getDefault().syncExec(() -> {
			bar.setVisible(false);
			bar.setSelection(0);
			bar.setMaximum(ticks);
			
			restoreButton.setEnabled(false);
			control.setEnabled(false);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		});
	}
	
	private void restoreEnded() {
		running = false;
		
		Display.getDefault().syncExec(() -> {
			bar.setVisible(false);
			control.setEnabled(true);
			restoreButton.setEnabled(true);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		});
	}
	
	/**
	 * syncExec blocks the job thread until the label shows the text; plain and success texts are
	 * logged, error texts are only shown.
	 */
	private void setStatus(String status) {
		Display.getDefault().syncExec(() -> {
			labelStatus.setImage(null);
			labelStatus.setText(status);
			logger.log(Level.INFO, "[Factory Reset] " + status);
		});
	}
	
	private void setErrorStatus(String status) {
		Display.getDefault().syncExec(() -> {
			labelStatus.setImage(getErrorImage());
			labelStatus.setText(status);
		});
	}
	
	private void setSuccessStatus(String status) {
		Display.getDefault().syncExec(() -> {
			labelStatus.setImage(getOKImage());
			labelStatus.setText(status);
			logger.log(Level.INFO, "[Factory Reset] " + status);
		});
	}
	
	/**
	 * Reads and writes the selection on the UI thread, so calls accumulate, e.g. worked(1) then
	 * worked(3) from 0 gives 4 of 5.
	 */
	private void worked(int amount) {
		Display.getDefault().syncExec(() -> 
				bar.setSelection( bar.getSelection() + amount )
		);
	}

	
	/* #############################################################################
	 * Only helper methods follow...
	 */
	private IDeviceDriver getDriver() {
		return DriverManager.getDriver();
	}
	
	/**
	 * Exact, case-sensitive match against a single firmware name; a null name throws
	 * NullPointerException.
	 */
	private boolean isBaseFirmware(String name) {
		//TODO - find out what method to call instead of this to figure this out
		return name.equals("NIC52-IOT-BF"); //TODO - add this to labels
	}
	
	private Image getErrorImage() {
		return ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/delete.gif");
	}
	
	private Image getOKImage() {
		return ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/ok.gif");
	}
}
