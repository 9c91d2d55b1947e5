package com.zalsania.solutionmanager.projects;

/**
 * Interface for contributing dialogs or objects or whatever to possible
 * solution config.
 */
public interface ISolutionCreationContributer {

	/**
	 * Contribute the solution project.
	 * 
	 * @param solution
	 *            The solution
	 * @return <b>true</b> when success during creating the contribution and
	 *         <b>false</b> otherwise.
	 */
	boolean contribute(ISolutionProject solution);

}
