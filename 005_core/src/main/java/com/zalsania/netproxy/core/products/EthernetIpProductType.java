/*
 * Maps EtherNet/IP device type codes to enum constants and human-readable labels. getString turns
 * a constant into its label, getProductTypes lists every label in declaration order, and
 * fromString turns a label back into a constant. Labels, not constant names, are therefore what
 * round-trips through text. The outer class holds no state, and all of its methods are static.
 */
package com.zalsania.netproxy.core.products;

import java.util.ArrayList;
import java.util.List;

public class EthernetIpProductType {
	/**
	 * Each constant carries its numeric type code. The codes are not contiguous (0x08 and 0x0A are
	 * absent, for example), so ordinal() cannot stand in for the code.
	 */
	public enum EthernetIpProductTypeEnum {
		AC_Drive(0x02), 
		Motor_Overload(0x03),
		Limit_Switch(0x04),
		Inductive_Proximity_Switch(0x05),
		Photoelectric_Sensor(0x06),
		General_Purpose_Discrete_IO(0x07),
		Resolver(0x09),
		Communications_Adapter(0x0C),
		Programmable_Logic_Controller(0x0E),
		Position_Controller(0x10),
		DC_Drive(0x13),
		Contactor(0x15),
		Motor_Starter(0x16), 
		Soft_Start(0x17),
		Human_Machine_Interface(0x18),
		Mass_Flow_Controller(0x1A),
		Pneumatic_Valve(0x1B),
		Vacuum_Pressure_Gauge(0x1C),
		Process_Control_Value(0x1D),
		Residual_Gas_Analyzer(0x1E),
		DC_Power_Generator(0x1F),
		RF_Power_Generator(0x20),
		Turbomolecular_Vacuum_Pump(0x21),
		Encoder(0x22),
		Safety_Discrete_IO_Device(0x23),
		Fluid_Flow_Controller(0x24),
		CIP_Motion_Drive(0x25),
		CompoNet_Repeater(0x26),
		Mass_Flow_Controller_Enhanced(0x27),
		CIP_Modbus_Device(0x28),
		CIP_Modbus_Translator(0x29),
		Safety_Analog_IO_Device(0x2A),
		Generic_Device_keyable(0x2B),
		Managed_Switch(0x2C),
		ControlNet_Physical_Layer_Component(0x3B);
		
		private final int value;
		
		private EthernetIpProductTypeEnum(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
		
		/**
		 * Scans values() linearly comparing codes and returns null when no constant carries the
		 * code, e.g. 0x08. Because it is an instance method, it is reached through any existing
		 * constant.
		 */
		public EthernetIpProductTypeEnum fromValue(int value){
			for (EthernetIpProductTypeEnum productTypeEnum : EthernetIpProductTypeEnum.values()){
				if (productTypeEnum.getValue() == value) return productTypeEnum;
			}
			return null;
		}
	}
	
	/**
	 * Calls getString on each constant in values() order, so index i of the result matches
	 * values()[i]. With the 35 constants above, the array has 35 entries.
	 */
	public static String[] getProductTypes(){
		List<String> productTypes = new ArrayList<String>();
		for (EthernetIpProductTypeEnum productType : EthernetIpProductTypeEnum.values()){			
			productTypes.add(getString(productType));
		}
		
		return productTypes.toArray(new String[productTypes.size()]);
	}
	
	/**
	 * A null argument makes the switch throw NullPointerException before any case is tested.
	 * Labels differ from constant names; for example, Generic_Device_keyable gives "Generic Device
	 * (keyable)" and Process_Control_Value gives "Process Control Valve".
	 */
	public static String getString(EthernetIpProductTypeEnum productType){
		switch (productType){
		case AC_Drive:
			return "AC Drive"; 
		case Motor_Overload:
			return "Motor Overload";
		case Limit_Switch:
			return "Limit Switch";
		case Inductive_Proximity_Switch:	
			return "Inductive Proximity Switch";
		case Photoelectric_Sensor:
			return "Photoelectric Sensor";
		case General_Purpose_Discrete_IO:
			return "General Purpose Discrete I/O";
		case Resolver:
			return "Resolver";
		case Communications_Adapter:
			return "Communications Adapter";
		case Programmable_Logic_Controller:
			return "Programmable Logic Controller";
		case Position_Controller:
			return "Position Controller";
		case DC_Drive:
			return "DC Drive";
		case Contactor:
			return "Contactor"; 
		case Motor_Starter:
			return "Motor Starter";
		case Soft_Start:
			return "Soft Start";
		case Human_Machine_Interface:
			return "Human Machine Interface";
		case Mass_Flow_Controller:
			return "Mass Flow Controller";
		case Pneumatic_Valve:
			return "Pneumatic Valve";
		case Vacuum_Pressure_Gauge:
			return "Vacuum Pressure Gauge";
		case Process_Control_Value:
			return "Process Control Valve";
		case Residual_Gas_Analyzer:
			return "Residual Gas Analyzer";
		case DC_Power_Generator:
			return "DC Power Generator";
		case RF_Power_Generator:
			return "RF Power Generator";
		case Turbomolecular_Vacuum_Pump:
			return "Turbomolecular Vacuum Pump";
		case Encoder:
			return "Encoder";
		case Safety_Discrete_IO_Device:
			return "Safety Discrete I/O Device";
		case Fluid_Flow_Controller:
			return "Fluid Flow Controller";
		case CIP_Motion_Drive:
			return "CIP Motion Drive";
		case CompoNet_Repeater:
			return "CompoNet Repeater";
		case Mass_Flow_Controller_Enhanced:
			return "Mass Flow Controller Enhanced";
		case CIP_Modbus_Device:
			return "CIP Modbus Device";
		case CIP_Modbus_Translator:
			return "CIP Modbus Translator";
		case Safety_Analog_IO_Device:
			return "Safety Analog I/O Device";
		case Generic_Device_keyable:
			return "Generic Device (keyable)";
		case Managed_Switch:
			return "Managed Switch";
		case ControlNet_Physical_Layer_Component:
			return "ControlNet Physical Layer Component";
		// Every current constant has a case, so this empty label is reached only by a constant
		// added without its own case.
		default:
			return "";
		
		}
	}
	
	/**
	 * Exact, case-sensitive comparison with the getString labels, plus the earlier "Contractor"
	 * label; returns null for null or unmatched text.
	 */
	public static EthernetIpProductTypeEnum fromString(String productType){
		if ("Contractor".equals(productType)) return EthernetIpProductTypeEnum.Contactor;
		for (EthernetIpProductTypeEnum productTypeEnum : EthernetIpProductTypeEnum.values()){
			// getString never returns null for a constant, so calling equals on its result lets a
			// null argument fail every comparison and fall through to the final null.
			if (getString(productTypeEnum).equals(productType)) return productTypeEnum;
		}
		return null;
	}
}
