/*
 * Starts an online session between the current project and a device. It first looks for the
 * configured default device in a non-cancelable progress dialog. If none is found, it asks the
 * user with SelectDeviceDialog on the UI thread. After the session starts, products are fetched
 * for the device, and the only one is taken or the user picks one. With a product the online
 * monitor is started asynchronously; without one the session is stopped. A NetProxyException shows
 * an error dialog and, if still online, stops the session and the monitor.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.core.online.DeviceDisconnectException;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.DriverSettings;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.devicecom.IDriverSettings;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.dialogs.ProductsListSelectionDialog;
import com.zalsania.netproxy.ui.dialogs.SelectDeviceDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Named;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NetProxyConnectHandler {
    /**
     * Set at the start of each execute so the runnable in openSelectProductDialog can reach the
     * manager.
     */
    private IOnlineManager onlineManager;
    /**
     * Also used by the inner DefaultAvailableDeviceRunnable to log driver errors.
     */
    private Logger logger = Logger.getLogger(getClass().getName());
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, INetProxyProjectManager projectManager, IOnlineManager onlineManager)
            throws InvocationTargetException, InterruptedException {
        this.onlineManager = onlineManager;
		try {
			INetProxyProject project = projectManager.getProject();
			AvailableDevice availableDevice = null;
			IDriverSettings driverSettings = DriverSettings.getInstance();
			
			// The scan only runs when a default device is configured; the runnable checks this
			// again itself.
			if(!driverSettings.getUseAsDefault().isEmpty()){
				DefaultAvailableDeviceRunnable op = new DefaultAvailableDeviceRunnable();
				ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
				progressDialog.setCancelable(false);
				// Runs op on a separate thread without a cancel button. Driver errors are logged
				// inside op and leave the device null, so the user is asked next.
				progressDialog.run(true, false, op);
				availableDevice = op.getAvailableDevice();
			}
			
			if(availableDevice==null){
				AskToSelectDeviceRunnalbe runable= new AskToSelectDeviceRunnalbe();
				// syncExec blocks until the dialog closes, so the selected device is read only
				// after run has finished.
				PlatformUI.getWorkbench().getDisplay().syncExec(runable);
				availableDevice = runable.getAvailableDevice();
			}
			// Null here means the user chose no device, so nothing is started.
			if(availableDevice==null){
				return;
			}
	        onlineManager.startOnlineSession(availableDevice, project);
	        IDeviceCommunicator deviceCommunicator = onlineManager.getDeviceCommunicator();
	        // Products are only looked up when the manager provides a communicator.
	        if(deviceCommunicator != null) {
		    	List<IProduct> products = onlineManager.getProductsForDevice(deviceCommunicator, project);
		    	// Exactly one product is taken without asking; zero or several products open the
		    	// selection dialog.
		    	if(products.size() == 1) {
		    		onlineManager.setOnlineSessionProduct(products.get(0));
	            } else {
	        		openSelectProductDialog(products);
	        	}
		        // No product, for example after cancelling the dialog, stops the session just
		        // started.
		        if(onlineManager.getOnlineSessionProduct() != null) {
			    	Display display = PlatformUI.getWorkbench().getDisplay();
			    	// The monitor starts later on the UI thread, through asyncExec.
			    	display.asyncExec(new Runnable() {
			    		@Override
			    		public void run() {
			    	    	NetProxyPlugin.getOnlineViewManager().runOnlineMonitor();			    	
			    		}
			    	});
		        } else {
		        	onlineManager.stopOnlineSession();
		        }
	        }

		} catch (NetProxyException e) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					// The cause's message is preferred over the wrapper's, since the cause usually
					// holds the driver or device detail.
					String message = e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage();					
					MessageDialog.openError(shell, "Error", message);
				}
			});
	        // Cleanup runs only if the session got online. A DeviceDisconnectException while
	        // stopping is logged, so the monitor is still stopped.
	        if(onlineManager.isOnline()) {
	        	try {
					onlineManager.stopOnlineSession();
				} catch (DeviceDisconnectException e1) {
					logger.log(Level.SEVERE , e1.getMessage(), e1);
				}
	        	NetProxyPlugin.getOnlineViewManager().stopOnlineMonitor();
	        }
		}		
	}

	/**
	 * Runs on the UI thread through syncExec. It stores the device chosen in SelectDeviceDialog,
	 * or whatever the dialog returns when nothing is chosen. getAvailableDevice is meaningful only
	 * after run.
	 */
	private static class AskToSelectDeviceRunnalbe implements Runnable{

		private AvailableDevice availableDevice=null;
		
		/**
		 * Members are injected manually, because this class is not created by the DI container.
		 */
		public AskToSelectDeviceRunnalbe() {
			ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		}
		
		
		@Override
		public void run() {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			IDriverSettings driverSettings = DriverSettings.getInstance();
			// Uses the display's active shell as parent, since this class does not receive the
			// handler's shell.
			SelectDeviceDialog dialog = new SelectDeviceDialog(display.getActiveShell(), driverSettings);
			dialog.open();
			availableDevice = dialog.getSelectedDevice();
		}
			
			public AvailableDevice getAvailableDevice(){
				return availableDevice;
			}
	}
		/**
		 * Runs in the progress dialog's worker thread. It scans for devices and keeps the
		 * configured default device, or null when none is configured or the driver fails.
		 */
		private class DefaultAvailableDeviceRunnable implements IRunnableWithProgress{

			private AvailableDevice availableDevice = null;

			public AvailableDevice getAvailableDevice(){
				return availableDevice;
			}
			
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				try{
					monitor.beginTask(UiMessages.CONNECTED_DEVICES_DIALOG_SCANNING, IProgressMonitor.UNKNOWN);
					IDriverSettings driverSettings = DriverSettings.getInstance();
					
					try{
						if(driverSettings.getUseAsDefault().isEmpty()){
							availableDevice = null;
						} else{
							driverSettings.scanForDevices();
							availableDevice = driverSettings.getDefaultAvailableDevice();
						}
					} finally {
						// The driver is closed even when scanning throws, before the outer catch
						// logs the error.
						driverSettings.closeDriver();
					}
				}catch (DeviceDriverException e){
					// Driver failures are logged and swallowed, so availableDevice stays null and
					// the caller falls back to asking the user.
					logger.log(Level.SEVERE , e.getMessage(), e);
				} finally {
					monitor.done();
				}
				
			}
		}

    /**
     * Shows the product list synchronously on the UI thread. A product is set on the session only
     * when the dialog is confirmed with exactly one selected item.
     */
    private void openSelectProductDialog(List<IProduct> products){
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
				ProductsListSelectionDialog dialog = new ProductsListSelectionDialog(Display.getDefault().getActiveShell());
				dialog.setElements(products.toArray());
				// 0 is the value JFace dialogs return for OK.
				if(dialog.open() == 0) {
					Object[] dialogResult = dialog.getResult();
					if(dialogResult.length == 1) {
						onlineManager.setOnlineSessionProduct((IProduct)dialog.getResult()[0]);
					}
				}
			}
		});
	}
}
