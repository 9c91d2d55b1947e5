/*
 * Generation step that writes configuration files from whatever builder
 * NetPROXYConfigFileBuilderFactory returns into the "Products" subfolder of the project output
 * folder.
 */
package com.zalsania.netproxy.core.build.steps;

import com.zalsania.netproxy.core.build.builders.IProjectBuilder;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.NetPROXYConfigFileBuilderFactory;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.core.resources.IFolder;

public class GenerateNetPROXYConfigStep extends GenerateOutputStepBase {

    public GenerateNetPROXYConfigStep(final INetProxyProject project, final IFolder projectOutputFolder) {
        super(project, projectOutputFolder);
    }

    @Override
    protected IFolder getOutputFolder() {
        return projectOutputFolder.getFolder(OUTPUT_FOLDER);
    }

    /**
     * The builder comes from the factory on every call rather than being held in a field;
     * GenerateOutputStepBase calls getBuilder once per execute.
     */
    @Override protected IProjectBuilder getBuilder() {
        return NetPROXYConfigFileBuilderFactory.getBuilder();
    }

    public static final String OUTPUT_FOLDER = "Products";

}
