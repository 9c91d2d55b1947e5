/*
 * Wraps an Eclipse workspace project and resolves fixed paths under it: every configuration file
 * and the mapping folder sit under the Configuration folder, while the output folder sits at the
 * project root. Each model object is created lazily on its first get, built with this project as
 * argument, and cached in a field; dispose releases whichever were created. The peripheral mapping
 * also gets injection from the active context and an init call before it is cached. The
 * constructor injects this instance from the bundle's Eclipse context before it stores the
 * workspace project.
 */
package com.zalsania.netic.core.projects.internal;

import com.zalsania.netic.core.model.IPinAssignment;
import com.zalsania.netic.core.model.can.ICANConfiguration;
import com.zalsania.netic.core.model.can.internal.CANConfiguration;
import com.zalsania.netic.core.model.internal.PinAssignment;
import com.zalsania.netic.core.model.peripherals.IPeripheralMapping;
import com.zalsania.netic.core.model.peripherals.internal.PeripheralMapping;
import com.zalsania.netic.core.model.ssio.ISSIOConfiguration;
import com.zalsania.netic.core.model.ssio.internal.SSIOConfiguration;
import com.zalsania.netic.core.model.uart.IUARTConfiguration;
import com.zalsania.netic.core.model.uart.internal.UARTConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.DI.DIUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class NetIcProject implements INetIcProject {

	/**
	 * Not final, but the paths below are concatenated once during class initialization, so
	 * reassigning this later leaves them unchanged.
	 */
	public static String MAIN_FOLDER = "Configuration";
	public static String PIN_ASSIGNMENT_CONFIGURATION_FILE_PATH = MAIN_FOLDER + "/PinAssignment.xml";
	public static String SSIO_CONFIGURATION_FILE_PATH = MAIN_FOLDER + "/SsioConfiguration.xml";
	public static String UART_CONFIGURATION_FILE_PATH = MAIN_FOLDER + "/UartConfiguration.xml";
	public static String CAN_CONFIGURATION_FILE_PATH = MAIN_FOLDER + "/CanConfiguration.xml";
	public static String STARTUP_SCRIPT_FILE_PATH = MAIN_FOLDER + "/script.lua";
	public static String MAPPING_FOLDER = MAIN_FOLDER + "/Mapping";
	/**
	 * The manager's createProject creates each entry in order: Configuration, then
	 * Configuration/Mapping.
	 */
	public static String[] FOLDER_STRUCTURE = new String[] {
			MAIN_FOLDER,
			MAPPING_FOLDER
	};
	
	protected IProject workspaceProject;
	
	/**
	 * Held as the concrete type, unlike the other models; each model field stays null until its
	 * getter first runs.
	 */
	protected PinAssignment pinAssignment;
	protected ISSIOConfiguration ssioConfiguration;
	protected IPeripheralMapping peripheralMapping;
	protected IUARTConfiguration uartConfiguration;
	protected ICANConfiguration canConfiguration;
	
	public NetIcProject(IProject workspacepProject) {
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		this.workspaceProject = workspacepProject;
	}
	
	@Override
	public IProject getWorkspaceProject() {
		return workspaceProject;
	}
	
	@Override
	public IPinAssignment getPinAssignment() {
		if (pinAssignment == null) {
			pinAssignment = new PinAssignment(this);
		}
		return pinAssignment;
	}

	@Override
	public IFile getPinAssignmentFile() {
		return workspaceProject.getFile(PIN_ASSIGNMENT_CONFIGURATION_FILE_PATH);
	}
	
	@Override
	public IPeripheralMapping getPeripheralMapping() {
		if (peripheralMapping == null) {
			PeripheralMapping mapping = new PeripheralMapping(this);
        	// The mapping is injected from the active context, not the bundle context the
        	// constructor uses, and init runs before the field is assigned, so if init throws the
        	// field stays null and the next call builds a new mapping.
        	ContextInjectionFactory.inject(mapping, DIUtils.getActiveContext());
			mapping.init();
			peripheralMapping = mapping;
		}
		return peripheralMapping;
	}
	
	@Override
	public ISSIOConfiguration getSSIOConfiguration() {
		if (ssioConfiguration == null) {
			ssioConfiguration = new SSIOConfiguration(this);
			// setDefault runs only on first creation; later calls return the same instance with
			// whatever state it has since gained.
			ssioConfiguration.setDefault();
		}
		return ssioConfiguration;
	}
	
	@Override
	public IFile getSSIOConfigurationFile() {
		return workspaceProject.getFile(SSIO_CONFIGURATION_FILE_PATH);
	}
	
	@Override
	public IFile getStartupScriptFile() {
		return workspaceProject.getFile(STARTUP_SCRIPT_FILE_PATH);
	}
	
	@Override
	public IUARTConfiguration getUARTConfiguration() {
		if (uartConfiguration == null) {
			uartConfiguration = new UARTConfiguration(this);
		}
		return uartConfiguration;
	}
	
	@Override
	public IFile getUARTConfigurationFile() {
		return workspaceProject.getFile(UART_CONFIGURATION_FILE_PATH);
	}
	
	@Override
	public ICANConfiguration getCANConfiguration() {
		if (canConfiguration == null) {
			canConfiguration = new CANConfiguration(this);
		}
		return canConfiguration;
	}
	
	@Override
	public IFile getCANConfigurationFile() {
		return workspaceProject.getFile(CAN_CONFIGURATION_FILE_PATH);
	}
	
	@Override
	public IFolder getPeripheralMappingFolder() {
		// The two-segment path is wrapped in a Path so it resolves to Configuration/Mapping under
		// the project root.
		return workspaceProject.getFolder(new Path(MAPPING_FOLDER));
	}
	
	@Override
	public IFolder getOutputFolder() {
		return workspaceProject.getFolder(OUTPUT_FOLDER_NAME);
	}
	
	@Override
	public IFolder getMainFolder() {
		return workspaceProject.getFolder(MAIN_FOLDER);
	}
	
	@Override
	public void dispose() {
		// the models are created lazily, so some of them may not exist yet
		if (pinAssignment != null) {
			pinAssignment.dispose();
		}
		if (peripheralMapping != null) {
			peripheralMapping.dispose();
		}
		if (uartConfiguration != null) {
			uartConfiguration.dispose();
		}
		if (canConfiguration != null) {
			canConfiguration.dispose();
		}
		if (ssioConfiguration != null) {
			ssioConfiguration.dispose();
		}
	}
}
