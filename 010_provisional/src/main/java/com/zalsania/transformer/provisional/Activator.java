package com.zalsania.transformer.provisional;

import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Hands ReplaceTransformer to the Equinox transforms hook: the transformer as a service with the
 * property equinox.transformerType, and the URL of its rule list (transform.csv, one
 * "bundle regex,path regex,replacement resource" line a rule) under the same type.
 */
public class Activator implements BundleActivator {

	static final String TRANSFORMER_TYPE = "replace";

	@Override
	public void start(BundleContext context) throws Exception {
		Dictionary<String, Object> properties = new Hashtable<>();
		properties.put("equinox.transformerType", TRANSFORMER_TYPE);
		context.registerService(Object.class, new ReplaceTransformer(), properties);
		context.registerService(URL.class, context.getBundle().getEntry("/transform.csv"), properties);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// the framework unregisters the services
	}
}
