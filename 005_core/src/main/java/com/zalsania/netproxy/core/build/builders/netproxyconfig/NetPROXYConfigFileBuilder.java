package com.zalsania.netproxy.core.build.builders.netproxyconfig;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.output.BinFileContents;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * Builder for the netPROXY Configuration file Generation (Binary configuration file called config.nxd - *.nxd)
 * 
 * 
 */
public class NetPROXYConfigFileBuilder implements IProjectBuilder {

	/**
	 * Logger
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	private IOSizeValidator ioSizeValidator;

	/**
	 * Constructor
	 */
	public NetPROXYConfigFileBuilder() {
		// The validator has only fixed limits and no per-run state, so one instance serves every
		// run of this builder.
		this.ioSizeValidator = new IOSizeValidator();
	}

	/**
	 * Generates the whole binary netPROXY Configuration file
	 *
	 * @param project
	 *            The corresponding project object Can be null. Sanity check is performed here.
	 * @return The list of file contents.
	 * @throws BuildException
	 * 			The build exception.
	 * @see IProjectBuilder#run(INetProxyProject)
	 */
	@Override
	public List<FileContents> run(INetProxyProject project) throws BuildException {
		List<FileContents> contentsList = new ArrayList<FileContents>();

		// A missing project, product manager or product list yields an empty result instead of an
		// error.
		if ((project == null) || (project.getProductManager() == null) || (project.getProductManager().getProducts() == null)
				|| (project.getProductManager().getProducts().length == 0)) {
			return contentsList;
		}

		for (IProduct product : project.getProductManager().getProducts()) {

			// Null entries in the product array are skipped silently.
			if (product != null) {

				String startMsg = String.format("[Product: %s] Building NXD file start.", product.getID());
				doLog(startMsg, LOG_LEVEL.DEBUG, false);

				/* Check IO size */
				IStatus status = this.ioSizeValidator.checkProduct(product);
				// A size violation aborts the whole build. Products after this one are not built,
				// and contents already collected are not returned. The marker is added first so
				// the failure shows in the Problems view. If creating the marker fails, that is
				// only logged and the exception is still thrown.
				if (!status.isOK()) {
					// Add a build marker to indicate the build failure on Eclipse Problems View.
					try {
						IMarker marker = project.getWorkspaceProject().createMarker("org.eclipse.core.resources.problemmarker");
						marker.setAttribute("message", "The project build did not finish correctly.");
						marker.setAttribute("severity", IMarker.SEVERITY_ERROR);
					} catch (CoreException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
					}

					throw new BuildException(status.getMessage());
				}

				/* Do the binary file generation */
				NetPROXYConfigFileGenerator gen = new NetPROXYConfigFileGenerator(product);
				BinFileContents fileContents = gen.generateNetPROXYConfigFile();
				// A null result means the generator lacked its injected services. This is logged
				// as a failure, but the build continues with the next product.
				if (fileContents != null) {
					contentsList.add(fileContents);
					
					String msg = String.format("[Product: %s] Building NXD file succeeded.", product.getID());
					doLog(msg, LOG_LEVEL.DEBUG, true);
				} else {
					String msg = String.format("[Product: %s] Building NXD file failed.", product.getID());
					doLog(msg, LOG_LEVEL.ERROR, true);
				}
			}
		}

		return contentsList;
	}
	
	/**
	 * Simple enum for log levels.
	 */
	private enum LOG_LEVEL {
		ERROR, WARNING, DEBUG;
	}

	private void doLog(String message, LOG_LEVEL logLevel, boolean logIntoConsole) {
		switch(logLevel) {
			case ERROR:
				// Logger.log(Level, String, Object) attaches the flag as a record parameter. The
				// message has no placeholder, so its text is unchanged. DEBUG maps to INFO below.
				logger.log(Level.SEVERE, message, logIntoConsole);
				break;
			case WARNING:
				logger.log(Level.WARNING, message, logIntoConsole);
				break;
			case DEBUG:
				logger.log(Level.INFO, message, logIntoConsole);
				break;
		}
	}
	
}
