package com.zalsania.netproxy.core.build.builders;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.util.List;

/**
 * The builder interface offers one method to start a builder process.
 * 
 *
 */
public interface IProjectBuilder {

  /**
   * Runs the builder.
   *
   * @param project
   *          input project as netPROXY project
   * @return builder output file list
   */
  List<FileContents> run(INetProxyProject project) throws BuildException;
}
