/*
 * Lazily creates and caches five sub-models, returning the same instance on every later call to
 * the same getter. The project passed to the constructor is handed only to the firmware protocol
 * model. The file structure model is seeded with a script file from this plugin's resources when
 * that file can be located, and is built without it otherwise.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class DownloadWizardBean extends AbstractBean{

	private FirmwareProtocolBean firmwareProtocolBean;
	private DeviceBean deviceBean;
	private FileStructureBean fileStructureBean;
	private ChangesBean changesBean;
	private FirmwareShowBean firmwareShowBean;
	private INetProxyProject project;
	private Logger logger =  Logger.getLogger(getClass().getName());
	
	public DownloadWizardBean(INetProxyProject project) {
		// Field injection from the active context runs before project is assigned, so nothing
		// injected can rely on project being set yet.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
		this.project = project;
	}
	
	public FirmwareProtocolBean getFirmwareProtocolBean() {
		if(firmwareProtocolBean == null){
			firmwareProtocolBean = new FirmwareProtocolBean(project);
		}
		return firmwareProtocolBean;
	}
	
	public DeviceBean getDeviceBean() {
		if(deviceBean == null){
			deviceBean = new DeviceBean();
		}
		return deviceBean;
	}
	
	public FileStructureBean getFileStructurBean() {
		if(fileStructureBean == null){
			File file = null;
			try {
				URL url = new URL("platform:/plugin/com.zalsania.netic.solutiontemplate/" + "Resources/script.lua");
				URL urlResolved = FileLocator.resolve(url);
				file = new File(urlResolved.getPath());
			} catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
			// If resolving the resource URL throws (the IOException is logged), or the resolved
			// path does not exist, the structure is built without a startup file.
			if(file != null && file.exists()){
				fileStructureBean = new FileStructureBean(file);
			} else {
				fileStructureBean = new FileStructureBean();
			}
		}
		return fileStructureBean;
	}
	
	public ChangesBean getChangesBean() {
		if(changesBean == null){
			changesBean = new ChangesBean();
		}
		return changesBean;
	}
	
	public FirmwareShowBean getFirmwareShowBean() {
		if(firmwareShowBean == null){
			firmwareShowBean = new FirmwareShowBean();
		}
		return firmwareShowBean;
	}
}
