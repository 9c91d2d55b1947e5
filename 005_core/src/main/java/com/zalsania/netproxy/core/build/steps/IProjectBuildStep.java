/*
 * A single build step, run through execute, that reports failure as BuildException.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.BuildException;

public interface IProjectBuildStep {
	void execute() throws BuildException;
}
