/*
 * Lists the pin types, addressed by the fixed ids below, with a selectable subset and a dispose
 * step.
 */
package com.zalsania.netic.core.model;

public interface IPinTypeList {
	
	public static final int PREDEFINED_ID = 1;

	public static final int DIAG_ID = 2;

	public static final int HOST_ID = 3;

	public static final int GPIO_ID = 4;
	
	public abstract IPinType[] getSelectableTypes();

	public abstract IPinType[] getAllTypes();

	public abstract IPinType getById(int id);
	
	public abstract void dispose();

}
