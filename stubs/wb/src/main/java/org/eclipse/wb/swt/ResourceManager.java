/*
 * Stand-in for WindowBuilder's generated ResourceManager: no registry serves it.
 * Adds cached images read from a bundle's files to SWTResourceManager.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class ResourceManager extends SWTResourceManager {

	/** An image from the bundle {@code symbolicName}; a blank one when the file is missing. */
	public static Image getPluginImage(String symbolicName, String path) {
		return images.computeIfAbsent(symbolicName + ':' + path, key -> {
			Bundle bundle = Platform.getBundle(symbolicName);
			URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
			if (url == null) return missingImage();
			try (InputStream in = url.openStream()) {
				return new Image(Display.getCurrent(), new ImageData(in));
			} catch (Exception e) {
				return missingImage();
			}
		});
	}
}
