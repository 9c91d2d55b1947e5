package com.zalsania.webbuilder.core.persistence;

import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.io.File;
import java.io.FileNotFoundException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * {@link IPersistenceManager} persists the resources added to a project to a XML file.
 * In this file is listed the path of each added resource, together with the IoT settings
 * of the project.
 *
 *  {@link #load()} is called when a project is loaded. It loads one by one each resource
 *  previously saved and sets them as the added resources of the project.
 */
public interface IPersistenceManager {

  /**
   * Loads the persisted resources and IoT settings from the XML file.
   */
  void load();

  /**
   * Copies the files into the given folder, unless they are already located there,
   * and adds them as resources to the selected element.
   * @param file   folder which will contain this files
   * @param files  paths of the files to add
   * @param element {@link IProjectTreeElement} selected
   * @throws CoreException if this method fails
   * @throws FileNotFoundException if some file is not found
   */
  void addFiles(IFolder file, final String[] files, final IProjectTreeElement element) throws CoreException, FileNotFoundException;

  /**
   * Copies the external folder into the selected {@link IFolder}, unless it is already located there,
   * and adds it as a resource to the selected element.
   * @param srcDir              external folder to add
   * @param selectedElement      selected {@link IProjectTreeElement}
   * @param progressMonitor     {@link IProgressMonitor} to see the progress when pasting big folders.
   * @throws CoreException       if this method fails
   * @throws FileNotFoundException if some file is not found
   */
  void addFolder(java.io.File srcDir, IProjectTreeElement selectedElement, IProgressMonitor progressMonitor) throws CoreException, FileNotFoundException;

  /**
   * Adds a new {@link IFolder} on the {@link IFolder} selected.
   * @param selectedElement  selected {@link IProjectTreeElement}
   * @param name             name of the new folder
   * @throws CoreException   if this method fails.
   */
  void addNewFolder(IProjectTreeElement selectedElement, String name) throws CoreException;


  /**
   * Renames the selected file or folder and reports the renaming to the resources manager.
   * @param selectedElement {@link IProjectTreeElement} selected
   * @param newName         new name of the selected element
   * @throws CoreException  if this method fails
   */
  void rename(IProjectTreeElement selectedElement, String newName) throws CoreException;

  /**
   * @return  true while resources are being modified by this manager
   */
  boolean isModifying();

  /**
   * Removes a listener added with addPersistenceListener. Removing one that was never added has no
   * effect.
   */
  void removePersistenceListener(IPersistenceListener persistenceListener);

  /**
   * Registers a listener that is told when a file being added already exists in the target folder.
   * A listener added twice is notified twice.
   */
  void addPersistenceListener(IPersistenceListener persistenceListener);

  /**
   * Sets whether an existing file is replaced when a file with the same name is added. False keeps
   * the existing file, but it is still registered as a resource.
   */
  void setOverwrite(boolean selection);

  /**
   * Sets whether listeners are told about existing files. Each addFiles or addFolder call resets
   * it to true, so clearing it lasts only for the rest of that call.
   */
  void setAskForOverwrite(boolean b);

  /**
   * Writes the current OPC UA and MQTT flags into the persisted file. Does nothing when the file
   * does not exist yet.
   */
  void saveIotSettings();
}
