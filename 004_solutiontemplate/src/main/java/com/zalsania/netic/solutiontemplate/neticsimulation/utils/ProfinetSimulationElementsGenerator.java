package com.zalsania.netic.solutiontemplate.neticsimulation.utils;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.Configuration;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.HostElement;
import com.zalsania.netproxy.shared.utils.GSDMLParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A PROFINET IO device has a single configuration: all host input and output elements that the
 * product maps to the fieldbus, as described by its parsed GSDML.
 */
public class ProfinetSimulationElementsGenerator {

	public static List<Configuration> generateSimulationConfigurations(GSDMLParser gsdmlParser,
			List<HostElement> inputs, List<HostElement> outputs) {
		Configuration configuration = new Configuration("PROFINET IO");
		configuration.setOutputElements(toSimulationElements(outputs));
		configuration.setInputElements(toSimulationElements(inputs));
		List<Configuration> configurations = new ArrayList<Configuration>();
		configurations.add(configuration);
		return configurations;
	}

	private static List<SimulationElement> toSimulationElements(List<HostElement> hostElements) {
		List<SimulationElement> elements = new ArrayList<SimulationElement>();
		for (HostElement hostElement : hostElements) {
			elements.add(EthernetIpSimulationElementsGenerator.toSimulationElement(hostElement));
		}
		return elements;
	}
}
