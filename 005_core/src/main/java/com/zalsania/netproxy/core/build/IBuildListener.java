/*
 * Callback invoked with the Eclipse project whose build failed.
 */
package com.zalsania.netproxy.core.build;

import org.eclipse.core.resources.IProject;

public interface IBuildListener {

    void buildFailed(IProject prj);
}
