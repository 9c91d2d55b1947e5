/*
 * Answers property tests on a project tree element: whether its resource is a folder or a file,
 * whether it is the project's content folder, whether the element has no marker, and whether the
 * web manager lists any MQTT or OPC UA products. Any other receiver, a null manager or an unknown
 * property name gives false.
 */
package com.zalsania.webbuilder.ui.navigator;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.projects.IWebManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import javax.inject.Inject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class CheckWebContentTester extends PropertyTester {

	@Inject
	private IWebBuilderProjectManager manager;

	public CheckWebContentTester() {
		// Fills the manager field from the bundle's Eclipse context; if it stays null, every query
		// answers false.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		boolean isFolder = false;
		if (receiver instanceof IProjectTreeElement) {
			if (manager != null) {
				if (property.equals("ifFolder")) {
					isFolder = ((IProjectTreeElement) receiver).getResource() instanceof IFolder;
				} else if (property.equals("ifFile")) {
					isFolder = ((IProjectTreeElement) receiver).getResource() instanceof IFile;
				} else if (property.equals("ifContentFolder")) {
					// Compares full workspace paths, so a folder with the same name somewhere else
					// in the tree does not match.
					isFolder = ((IProjectTreeElement) receiver).getResource().getFullPath()
							.equals(manager.getProject().getContentFolder().getFullPath());
				} else if (property.equals("isEnable")) {
					// enabled only while the element carries no marker
					if (((IProjectTreeElement) receiver).getMarker() == null) {
						isFolder = true;
					} else {
						isFolder = false;
					}
				} else if (property.equals("ifThereIsMQTTorOpcProduct")) {
					// check if there is MQTT or OPCUA product
					IWebManager webMan = manager.getProject().getWebManager();
					if (webMan.getMQTTProductIDs().isEmpty() && webMan.getOPCUAProducIDs().isEmpty()) {
						isFolder = false;
					} else {
						isFolder = true;
					}
				}
			}
		}

		return isFolder;
	}

}
