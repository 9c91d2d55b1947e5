/*
 * Turns an error marker on a navigator element into a quick fix. The constructor reads the tree
 * element and the message stored as marker attributes, getLabel picks the file or folder wording
 * from the element's resource type, and run removes the element through the project's resources
 * manager. The project manager is injected from the bundle's Eclipse context during construction,
 * before the attributes are read.
 */
package com.zalsania.webbuilder.ui.navigator.markers;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IMarkerResolution2;

/**
 * Resolution for an error marker in the navigator: removes the missing file or
 * folder from the structure tree.
 *
 */
public class ErrorMarkerResolution implements IMarkerResolution2 {

	@Inject
	private IWebBuilderProjectManager webBuilderProjectManager;

	private String message;
	private IProjectTreeElement element;
	private Logger logger;

	public ErrorMarkerResolution(IMarker aMarker) {
		logger = Logger.getLogger(this.getClass().getName());
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		try {
			// Each attribute is kept only if it has the expected type; otherwise its field stays
			// null. If reading fails, the error is logged and the object is still built, with
			// either field possibly unset.
			Object objElement = aMarker.getAttribute("IProjectTreeElement");
			if ((objElement != null) && (objElement instanceof IProjectTreeElement)) {
				element = (IProjectTreeElement) objElement;
			}

			Object objMessage = aMarker.getAttribute("message");
			if ((objMessage != null) && (objMessage instanceof String)) {
				message = (String) objMessage;
			}
		} catch (CoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IMarkerResolution2#getLabel()
	 */
	@Override
	public String getLabel() {
		if (element.getResource() instanceof IFile) {
			return WebBuilderMessages.REMOVE_MISSING_FILE;
		} else {
			return WebBuilderMessages.REMOVE_MISSING_FOLDER;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.IMarkerResolution#run(org.eclipse.core.resources.IMarker)
	 */
	@Override
	public void run(IMarker aMarker) {
		// re-read the element from the given marker
		if (aMarker != null) {
			// A marker passed to run replaces the element from construction, so the resolution
			// acts on the marker actually chosen. With a null marker or a failed read, the element
			// from construction is removed.
			try {
				Object objElement = aMarker.getAttribute("IProjectTreeElement");
				if ((objElement != null) && (objElement instanceof IProjectTreeElement)) {
					element = (IProjectTreeElement) objElement;
				}
			} catch (CoreException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}

		webBuilderProjectManager.getProject().getResourcesManager().removeResource(element);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IMarkerResolution2#getDescription()
	 */
	@Override
	public String getDescription() {
		return message;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IMarkerResolution2#getImage()
	 */
	@Override
	public Image getImage() {
		return null;
	}

}
