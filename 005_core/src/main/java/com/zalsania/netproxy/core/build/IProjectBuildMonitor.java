/*
 * Progress callbacks for a build: start, each completed step, then finish.
 */
package com.zalsania.netproxy.core.build;

public interface IProjectBuildMonitor {

	public void onBuildStarted();
	
	public void onBuildStepComplete();
	
	public void onBuildFinished();
	
}
