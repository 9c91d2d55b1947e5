/*
 * Checks that the configurations held by a NetworkIOConfigurationManager stay within 64 input
 * elements and 64 output elements in total. Each method sums one kind of element over all
 * configurations and then writes the same result onto every configuration. A breach is therefore
 * flagged on each configuration, not only on the one that caused it.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.validation.INetworkIOConfigurationManagerValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.util.stream.Stream;

/**
 * Default implemenation of the network io config manager validator
 *
 */
public class NetworkIOConfigurationManagerValidator implements INetworkIOConfigurationManagerValidator {

	@Override
	public void validateInputElementsCount(NetworkIOConfigurationManager networkIOConfigurationManager) {
		long inputElementsCount = 0;
		// Array lengths are summed across all configurations, so inputs of 30, 20 and 15 give 65.
		inputElementsCount = Stream.of(networkIOConfigurationManager.getConfigurations())
				.map(networkConfig -> networkConfig.getConfiguration())
				.mapToInt(ioConfig -> ioConfig.getInputElements().length).sum();
		// A total of 64 is allowed and 65 is not; above the limit, every configuration gets the
		// error, even one with few elements.
		if (inputElementsCount > 64) {
			// The cast requires each configuration to be a NetworkIOConfiguration; any other
			// INetworkIOConfiguration implementation throws ClassCastException here.
			for (INetworkIOConfiguration config : networkIOConfigurationManager.getConfigurations()) {
				((NetworkIOConfiguration) config)
						.setInputElementsLenError(new ValidationResult(NumberOfElementsError.TOO_MANY_INPUT_ELEMENTS_ERROR));
			}
		} else {
			// Writing OK explicitly clears an error left by an earlier run once the total drops
			// back to 64 or less.
			for (INetworkIOConfiguration config : networkIOConfigurationManager.getConfigurations()) {
				((NetworkIOConfiguration) config)
						.setInputElementsLenError(ValidationResult.OK);
			}
		}
	}

	@Override
	public void validateOutputElementsCount(NetworkIOConfigurationManager networkIOConfigurationManager) {
		long outputElementsCount = 0;
		// Outputs use the same summing and all-or-nothing marking as inputs, but set their own
		// error field, so input and output results stay independent.
		outputElementsCount = Stream.of(networkIOConfigurationManager.getConfigurations())
				.map(networkConfig -> networkConfig.getConfiguration())
				.mapToInt(ioConfig -> ioConfig.getOutputElements().length).sum();
		if (outputElementsCount > 64) {
			for (INetworkIOConfiguration config : networkIOConfigurationManager.getConfigurations()) {
				((NetworkIOConfiguration) config)
						.setOutputElementsLenError(new ValidationResult(NumberOfElementsError.TOO_MANY_OUTPUT_ELEMENTS_ERROR));
			}
		} else {
			for (INetworkIOConfiguration config : networkIOConfigurationManager.getConfigurations()) {
				((NetworkIOConfiguration) config)
						.setOutputElementsLenError(ValidationResult.OK);
			}
		}
	}
}
