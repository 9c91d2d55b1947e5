/*
 * Enumerates the directions an element's data can travel, and derives boolean flags from each one
 * for network input, network output, peripheral input, peripheral output and diagnostics.
 */
package com.zalsania.netproxy.core.application.library;

public enum ElementAttributes {
	
	None,
	ApplicationToNetwork,
	NetworkToApplication,
	PeripheralToNetwork,
	NetworkToPeripheral,
	ApplicationToPeripheral,
	PeripheralToApplication,
	Diagnostics;

	/**
	 * Only the two directions that end at the network count as input. The application–peripheral
	 * directions and None are false here and in getOutput.
	 */
	public boolean getInput(){
		if((this == PeripheralToNetwork) || (this == ApplicationToNetwork)){
			return true;
		}
		else return false;
	}

	public boolean getOutput(){
		if((this == NetworkToPeripheral) || (this == NetworkToApplication)){
			return true;
		}
		else return false;
	}

	public boolean getPeripheralIn(){
		if((this == PeripheralToNetwork) || (this == PeripheralToApplication)){
			return true;
		}
		else return false;
	}

	public boolean getPeripheralOut(){
		if((this == NetworkToPeripheral) || (this == ApplicationToPeripheral)){
			return true;
		}
		else return false;
	}

	public boolean getDiagnostic(){
		if(this == Diagnostics){
			return true;
		}
		else return false;
	}
	
}
