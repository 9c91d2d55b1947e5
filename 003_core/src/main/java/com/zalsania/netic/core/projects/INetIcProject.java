/*
 * Describes one configuration project in the workspace: the Eclipse project it wraps, its model
 * objects for pin assignment, SSIO, UART, CAN and peripheral mapping, the files and folders those
 * settings use, and a dispose call that releases the models.
 */
package com.zalsania.netic.core.projects;

import com.zalsania.netic.core.model.IPinAssignment;
import com.zalsania.netic.core.model.can.ICANConfiguration;
import com.zalsania.netic.core.model.peripherals.IPeripheralMapping;
import com.zalsania.netic.core.model.ssio.ISSIOConfiguration;
import com.zalsania.netic.core.model.uart.IUARTConfiguration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public interface INetIcProject {
	
	/**
	 * Single folder name that the implementation resolves directly under the project root, beside
	 * the configuration folder.
	 */
	static final String OUTPUT_FOLDER_NAME = "Product Build";
	
	IProject getWorkspaceProject();
	
	IPinAssignment getPinAssignment();
	IFile getPinAssignmentFile();
	
	ISSIOConfiguration getSSIOConfiguration();
	
	IPeripheralMapping getPeripheralMapping();
	
	IFile getSSIOConfigurationFile();
	IFile getStartupScriptFile();
	
	IUARTConfiguration getUARTConfiguration();
	IFile getUARTConfigurationFile();
	
	ICANConfiguration getCANConfiguration();
	IFile getCANConfigurationFile();
	
	IFolder getPeripheralMappingFolder();
	IFolder getOutputFolder();
	IFolder getMainFolder();
	
	/**
	 * The manager calls this when a different project replaces this one or the active project is
	 * cleared.
	 */
	void dispose();
}
