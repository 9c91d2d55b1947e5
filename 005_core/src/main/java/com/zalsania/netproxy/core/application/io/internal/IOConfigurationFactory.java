/*
 * Builds IO configurations by passing its arguments straight to the concrete constructors: the
 * predicates go to AutoIOConfiguration and the element arrays to ManualIOConfiguration.
 */
package com.zalsania.netproxy.core.application.io.internal;

import com.zalsania.netproxy.core.application.io.IAutoIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationFactory;
import com.zalsania.netproxy.core.application.io.IManualIOConfiguration;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;

import java.util.function.Predicate;

/**
 * Implementation of {@link IIOConfigurationFactory}.
 *
 *
 * @see IIOConfigurationFactory
 * @see AutoIOConfiguration
 * @see ManualIOConfiguration
 *
 */
public class IOConfigurationFactory implements IIOConfigurationFactory {

	public IOConfigurationFactory() {
	}

	@Override
	public IAutoIOConfiguration createAutoConfig(Predicate<IInstanceElement> inputPredicate,
			Predicate<IInstanceElement> outputPredicate) {
		// AutoIOConfiguration asserts that both predicates are non-null, so a null fails here; the
		// result has no container and empty element arrays until setContainer is called.
		return new AutoIOConfiguration(inputPredicate, outputPredicate);
	}

	@Override
	public IManualIOConfiguration createManualConfig(IInstanceElement[] inputs, IInstanceElement[] outputs) {
		// If either array is null, both are ignored and the configuration keeps empty arrays;
		// otherwise the given arrays are kept as passed.
		return new ManualIOConfiguration(inputs, outputs);
	}
}
