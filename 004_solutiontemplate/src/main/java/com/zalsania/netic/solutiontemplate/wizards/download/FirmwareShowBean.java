/*
 * An observable bean holding the firmware file chosen for download, the device's current firmware
 * text and two flags; each setter fires a property change so that bound listeners can update.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.utils.NxfFile;

public class FirmwareShowBean extends AbstractBean {
	private NxfFile selectedNxf;
	private String diviceFirmwareInfo;
	/**
	 * Both flags start true.
	 */
	private boolean fullDownload = true;
	private boolean updateEnabled = true;
	
	/**
	 * The old info text is captured before the assignment, so the derived selectedFirmwareInfo
	 * event carries both old and new text.
	 */
	public void setSelectedNxf(NxfFile value) {
		String oldValue = getSelectedFirmwareInfo();
		NxfFile selectedNxf = this.selectedNxf;
		this.selectedNxf = value;
		firePropertyChange("selectedNxf", selectedNxf, value);
		firePropertyChange("selectedFirmwareInfo", oldValue, getSelectedFirmwareInfo());
	}
	
	public NxfFile getSelectedNxf() {
		return selectedNxf;
	}
	
	/**
	 * Null without a file; otherwise, for protocol name "P", version 2, build 3 and revision 1,
	 * the result is "P, V2.3.1".
	 */
	public String getSelectedFirmwareInfo() {
		if( selectedNxf == null ) return null;
		return String.format("%s, V%s.%s.%s", selectedNxf.getProtocolName(), selectedNxf.getVersion(), selectedNxf.getBuild(), selectedNxf.getRevision());
	}
	
	public void setDeviceFirmwareInfo(String value) {
		String diviceFirmwareInfo = this.diviceFirmwareInfo;
		this.diviceFirmwareInfo = value;
		firePropertyChange("deviceFirmwareInfo", diviceFirmwareInfo, value);
	}
	
	public String getDeviceFirmwareInfo() {
		return diviceFirmwareInfo;
	}
	
	public boolean isFullDownload() {
		return fullDownload;
	}
	
	public void setFullDownload(boolean fullDownload) {
		Boolean b = this.fullDownload;
		this.fullDownload = fullDownload;
		firePropertyChange("fullDownload", b, fullDownload);
	}

	public boolean isUpdateEnabled() {
		return updateEnabled;
	}
	
	public void setUpdateEnabled(boolean updateEnabled) {
		Boolean b = this.updateEnabled;
		this.updateEnabled = updateEnabled;
		firePropertyChange("updateEnabled", b, updateEnabled);
	}
}
