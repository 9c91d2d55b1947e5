/*
 * Base for the per-area storages, holding the project they persist and the persistence manager
 * that reads and writes their XML documents.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class Storage extends DisposableItem {

  protected INetIcProject project;
  protected PersistenceManager persistenceManager;

  public Storage(INetIcProject project, PersistenceManager persistanceManager) {
    this.project = project;
    this.persistenceManager = persistanceManager;
  }
  
}
