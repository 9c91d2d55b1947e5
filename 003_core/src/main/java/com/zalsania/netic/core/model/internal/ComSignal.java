/*
 * Immutable signal record pairing an id, a name, the owning standard and a function code. It does
 * not override equals or hashCode, so the signal-manager maps match only the very instance that
 * its standard created.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IComStandard;

public class ComSignal implements IComSignal {

	private final int id;
	private final String name;
	private final ComStandard standart;
	private final short function;

	public ComSignal(int id, String name, ComStandard standart) {
		this(id, name, standart, (short) 0xFF);
		
	}
	public ComSignal(int id, String name, ComStandard standart, short function) {
		this.id= id;
		this.name= name;
		this.standart= standart;
		this.function= function;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IComStandard getStandart() {
		return standart;
	}

	@Override
	public short getFunction(){
		return function;
	}
	
	@Override
	public int getId(){
		return id;
	}
}
