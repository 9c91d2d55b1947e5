/*
 * Groups the per-area storages of one project. Constructing it makes each of the five load its
 * file and start saving on change, and dispose disposes all five after the base disposal.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.projects.INetIcProject;

public class ProjectStorage extends Storage {

  /**
   * One storage per persisted area; each is created in the constructor and never replaced.
   */
  private PinAssignmentStorage pinAssignmentStorage;
  private MappingStorage mappingStorage;
  private CanStorage canStorage;
  private SsioStorage ssioStorage;
  private UartStorage uartStorage;

  public ProjectStorage(INetIcProject project, PersistenceManager persistanceManager) {
    super(project, persistanceManager);
    pinAssignmentStorage = new PinAssignmentStorage(project, persistanceManager);
    mappingStorage = new MappingStorage(project, persistanceManager);
    canStorage = new CanStorage(project, persistanceManager);
    ssioStorage = new SsioStorage(project, persistanceManager);
    uartStorage = new UartStorage(project, persistanceManager);
  }

	@Override
	public void dispose() {
		super.dispose();
		pinAssignmentStorage.dispose();
		mappingStorage.dispose();
		canStorage.dispose();
	    ssioStorage.dispose();
	    uartStorage.dispose();
	}
}
