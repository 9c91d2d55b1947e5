/*
 * Locates a file inside an installed plugin through a platform:/plugin URL built from the plugin
 * id and a path. The resource can then be opened as a stream or resolved to a File.
 */
package com.zalsania.netproxy.core.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.FileLocator;

public class PluginResource {
    private final URL resourceLocation;

    public PluginResource(String pluginId, String resourcePath) {
        // Backslashes become forward slashes first, so "\icons\a.png" becomes "/icons/a.png" and
        // passes the leading-slash check.
        resourcePath = FilenameUtils.separatorsToUnix(resourcePath);
        if (!resourcePath.startsWith("/")) {
            throw new IllegalArgumentException("Resource path must start with a slash.");
        }
        final String resourceUrl =
                "platform:/plugin/" + pluginId + resourcePath;
        URL location = null;
        try {
            location = new URL(resourceUrl);

        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        resourceLocation = location;
    }

    public InputStream toInputStream() throws IOException {
        return resourceLocation.openConnection().getInputStream();
    }

    public File toFile() throws IOException {
        // resolve turns the platform URL into a directly reachable URL, and only its path part
        // becomes the File.
        URL fileUrl = FileLocator.resolve(resourceLocation);
        return new File(fileUrl.getFile());
    }
}
