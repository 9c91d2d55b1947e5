package com.zalsania.netic.solutiontemplate.wizards.download;

/**
 * Names of the device volumes.
 */
public class DeviceVolumes {

  /**
   * ChangesPage treats a path starting with "\PORT_0" as a firmware volume.
   */
  public static final String[] VOLUMES = {"PORT_0", "PORT_1", "PORT_2", "PORT_3", "PORT_4", "PRIVATE", "PUBLIC", "DOWNLOAD"};
}
