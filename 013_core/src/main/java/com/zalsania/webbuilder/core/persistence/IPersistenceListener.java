/*
 * Callback that receives a destination file which already exists before a copy.
 */
package com.zalsania.webbuilder.core.persistence;

import org.eclipse.core.resources.IFile;

public interface IPersistenceListener {
  public void fileExist(IFile newFile);
}
