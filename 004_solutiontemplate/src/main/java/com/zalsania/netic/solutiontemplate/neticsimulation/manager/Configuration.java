package com.zalsania.netic.solutiontemplate.neticsimulation.manager;

import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can store input and output elements simultaneously. Via methods
 * for outputs and inputs you can always access the opposite, instead of a call
 * to other list or filtering.
 * 
 */
public class Configuration {

	private List<SimulationElement> outputElements;
	private List<SimulationElement> intputElements;

	/** list of peripheral input elements of both lists */
	private List<SimulationElement> peripheralInputs = new ArrayList<SimulationElement>();
	/** list of peripheral output elements of both lists */
	private List<SimulationElement> peripheralOutputs = new ArrayList<SimulationElement>();

	private String name;

	public Configuration(String name) {
		super();
		outputElements = new ArrayList<SimulationElement>();
		intputElements = new ArrayList<SimulationElement>();
		this.name = name;
	}

	/**
	 * The caller's list is copied. Peripheral lists are rebuilt from the input list and the new
	 * output list.
	 */
	public void setOutputElements(List<SimulationElement> elements) {
		outputElements = new ArrayList<SimulationElement>(elements);
		resetPeripherals(intputElements);
		for (SimulationElement element : elements) {
			if (element.isPeripheralOut()) {
				peripheralOutputs.add(element);
			}
			if (element.isPeripheralIn()) {
				peripheralInputs.add(element);
			}
		}
	}

	/**
	 * Peripheral lists are rebuilt from the output list and the new input list.
	 */
	public void setInputElements(List<SimulationElement> elements) {
		intputElements = new ArrayList<SimulationElement>(elements);
		resetPeripherals(outputElements);
		for (SimulationElement element : elements) {
			if (element.isPeripheralIn()) {
				peripheralInputs.add(element);
			}
			if (element.isPeripheralOut()) {
				peripheralOutputs.add(element);
			}
		}
	}

	private void resetPeripherals(List<SimulationElement> others) {
		peripheralInputs.clear();
		peripheralOutputs.clear();
		for (SimulationElement element : others) {
			if (element.isPeripheralIn()) {
				peripheralInputs.add(element);
			}
			if (element.isPeripheralOut()) {
				peripheralOutputs.add(element);
			}
		}
	}

	/**
	 * The getters return the internal lists, so changes made by callers affect this configuration.
	 */
	public List<SimulationElement> getOutputElements() {
		return outputElements;
	}

	public List<SimulationElement> getInputElements() {
		return intputElements;
	}

	public List<SimulationElement> getPeripheralOutputs() {
		return peripheralOutputs;
	}

	public List<SimulationElement> getPeripheralInputs() {
		return peripheralInputs;
	}

	public String getName() {
		return name;
	}

}
