/*
 * Declares the simulation UI's message texts as public static String fields of an NLS subclass, so
 * callers read them as constants such as NetIcSimulationMessages.MASTER_TITLE. No field is
 * assigned in this class itself; the static block hands the class to LocalizationUtil when the
 * class is first loaded, and that is the only place where the values can come from here.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;

import org.eclipse.osgi.util.NLS;

/**
 * This class represents the Netic simulation messages.
 * 
 */
public class NetIcSimulationMessages extends NLS
	{

	/**
	 * Under the NLS convention the field name doubles as the message key, so renaming a field
	 * changes the key it is looked up under.
	 */
	public static String CONFIG_XML_PARSE_FAILED;
	public static String CANNOT_FIND_DESCRIPTION_FILE;
	public static String AUTO_SCROLL;
	public static String MASTER_TITLE;
	public static String INPUT_TABLE_TITLE;
	public static String OUTPUT_TABLE_TITLE;
	public static String SET_IO_CONFIGURATION_LINK;
	public static String SSIO_OBJECT_NAME;
	public static String CONNECTION_SELECTION_TITLE;
	public static String CONNECTION_SELECTION_MESSAGE;
	public static String NO_CONNECTIONS_MESSAGE;
	public static String SELECT_CONNECTION_MESSAGE;
	public static String COLORS_LEGEND_ACTIVE_MESSAGE;
	public static String COLORS_LEGEND_HOVER_MESSAGE;
	public static String COLORS_LEGEND_MARKED_MESSAGE;
	public static String MASTER_SELECT_IOCONFIGURATION_TOOLTIP;
	public static String SIMULATION_PROJECT_SELECT_TOOLTIP;
	public static String HOST_ADD_ELEMENT_TOOLTIP;
	public static String HOST_REMOVE_ELEMENT_TOOLTIP;
	public static String SIMULATION_SET_PROJECT_LINK;
	public static String VALUE_DISPLAY_MODE;
	public static String NETIC_SIMULATION_PROJECT_SELECTION_TITLE;
	public static String NETIC_SIMULATION_PROJECT_SELECTION_MESSAGE;
	public static String NETIC_SIMULATION_PROJECT_SELECTION_NO_PROJECT;
	public static String NETIC_SIMULATION_TITLE;
	public static String NETIC_SIMULATION_SELECT_FIELDBUS;
	public static String NETIC_SIMULATION_FAILED_SET_PROJECT;
	public static String NETIC_SIMULATION_SOLUTIN_FAILED_BUILD;
	public static String HOST_ADD_ELEMENT_TITLE;
	public static String HOST_ADD_ELEMENT_MESSAGE;
		
	/**
	 * Runs once during class initialization, before any field can be read through this class, so
	 * every access sees whatever the initialization call produced.
	 */
	static
		{
		LocalizationUtil.initializeMessages(NetIcSimulationMessages.class);
		}

	}
