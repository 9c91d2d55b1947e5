/*
 * Generation step that runs a WebServerFileBuilder and writes its JSON files into the "Products"
 * subfolder, giving the builder that same folder so it can delete stale files.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.builders.webServer.WebServerFileBuilder;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.core.resources.IFolder;

public class GenerateWebServerFileStep  extends GenerateOutputStepBase {

    public GenerateWebServerFileStep(final INetProxyProject project, final IFolder projectOutputFolder) {
        super(project, projectOutputFolder);
    }

    @Override
    protected IFolder getOutputFolder() {
        return projectOutputFolder.getFolder(OUTPUT_FOLDER);
    }

    @Override
    protected IProjectBuilder getBuilder() {
        return builder;
    }

    public static final String OUTPUT_FOLDER = "Products";
    /**
     * OUTPUT_FOLDER is a compile-time constant, and this initializer runs after super() sets
     * projectOutputFolder, so the builder gets the folder the base step writes into.
     */
    private final WebServerFileBuilder builder = new WebServerFileBuilder(getOutputFolder());
}
