package com.zalsania.netproxy.core.build.builders.netproxyconfig;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;

/**
 * Factory class for the NetPROXY build.
 * 
 * 
 */
public class NetPROXYConfigFileBuilderFactory {

	/**
	 * Builder instance
	 */
	private static NetPROXYConfigFileBuilder builder = new NetPROXYConfigFileBuilder();

	/**
	 * Returns the shared Builder for the netPROXY
	 * 
	 * @return IProjectBuilder The builder.
	 */
	public static IProjectBuilder getBuilder() {
		// Always returns the one instance created at class load, so every caller shares it and its
		// validator.
		return builder;
	}

}
