package com.zalsania.netic.solutiontemplate.neticsimulation.utils;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.Configuration;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.HostElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one simulation configuration per EDS connection: its outputs are the host output elements
 * named by the O->T assembly members, its inputs the host input elements named by the T->O ones.
 */
public class EthernetIpSimulationElementsGenerator {

	public static List<Configuration> generateSimulationConfigurations(EdsParser edsParser,
			List<HostElement> inputs, List<HostElement> outputs) {
		List<Configuration> configurations = new ArrayList<Configuration>();
		for (EdsParser.EdsConnection connection : edsParser.getConnections()) {
			Configuration configuration = new Configuration(connection.getName());
			configuration.setOutputElements(match(connection.getOutputMembers(), outputs));
			configuration.setInputElements(match(connection.getInputMembers(), inputs));
			configurations.add(configuration);
		}
		return configurations;
	}

	/** Takes for each member name the next unused host element of that name, in order. */
	private static List<SimulationElement> match(List<String> memberNames, List<HostElement> hostElements) {
		List<HostElement> unused = new ArrayList<HostElement>(hostElements);
		List<SimulationElement> elements = new ArrayList<SimulationElement>();
		for (String memberName : memberNames) {
			for (HostElement hostElement : unused) {
				if (hostElement.getElementName().equals(memberName)) {
					elements.add(toSimulationElement(hostElement));
					unused.remove(hostElement);
					break;
				}
			}
		}
		return elements;
	}

	static SimulationElement toSimulationElement(HostElement hostElement) {
		SimulationElement element = new SimulationElement(hostElement.getObjectId(), hostElement.getInstanceNumber(),
				hostElement.getElementIndex(), hostElement.getElementName(), hostElement.getElementType(),
				hostElement.getElementCount(), hostElement.getValue());
		element.setPeripheralIn(hostElement.isPeripheralIn());
		element.setPeripheralOut(hostElement.isPeripheralOut());
		return element;
	}
}
