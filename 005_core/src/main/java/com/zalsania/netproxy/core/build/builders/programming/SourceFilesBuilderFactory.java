/*
 * Hands every caller the same SourceFilesBuilder, created once when the class initializes, with a
 * new header file generator.
 */
package com.zalsania.netproxy.core.build.builders.programming;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;

public class SourceFilesBuilderFactory {
	private static SourceFilesBuilder builder = new SourceFilesBuilder(new ObjectDefinitionHeaderFileGenerator());

	public static IProjectBuilder getBuilder() {
		return builder;
	}
}
