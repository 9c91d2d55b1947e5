/*
 * Pairs an integer predicate with the message to show when a value fails it; toString returns that
 * same message.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.editingSupport;

import java.util.function.Predicate;

public class CIPRange {

	private Predicate<Integer> range;
	private String errorStirng;
	
	public CIPRange(Predicate< Integer> range, String errorStirng)
	{
		this.range =range;
		this.errorStirng = errorStirng;
	}
	
	/**
	 * Delegates to the predicate. The predicate decides what a null argument means.
	 */
	public boolean inRange(Integer value)
	{
		return range.test(value);
	}
	
	public String getErrorStirng()
	{
		return errorStirng;
	}
	
	@Override
	public String toString()
	{
		return errorStirng;
	}
}
