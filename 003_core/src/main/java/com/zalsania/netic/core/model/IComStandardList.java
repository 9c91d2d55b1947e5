/*
 * Declares the fixed ids of the communication standards and the lookups over them. ComStandardList
 * implements it with one shared standard object per id, and its selectable set leaves out GENERIC.
 */
package com.zalsania.netic.core.model;

public interface IComStandardList {

	public static int GENERIC_ID = 1;
	public static int RS232_ID = 2;
	public static int UART_ID = 3;
	public static int SPM_ID = 4;
	public static int CAN_ID = 5;
	public static int LED_ID = 6;
	public static int SSIO_ID = 7;
	public static int I2C_ID = 8;
	public static int SPI_ID = 9;
	public static int SYNC_ID = 10;
	public static int DIGITAL_INPUT_ID = 11;
	public static int DIGITAL_OUTPUT_ID = 12;
	public static int UART_SPM_ID = 13;

	public abstract IComStandard[] getAllStandards();

	public abstract IComStandard[] getSelectableStandards();

	public abstract IComStandard getByName(String uart2);

	public abstract IComStandard getById(int standardId);

}
