/*
 * Keeps a project's added-resources list and two IoT flags in an XML file, and copies external
 * files and folders into the workspace. The file is rewritten whenever the project's resources
 * manager fires "addedResources", and it is read back by load each time the project manager
 * reports a new project. addFiles, addFolder, addNewFolder, rename and every file write raise a
 * shared counter while they run, and isModifying reports it. When a copy target already exists and
 * askForOverwrite is true, each listener's fileExist runs first. The overwrite flags are read only
 * after those callbacks return, so a listener that calls setOverwrite or setAskForOverwrite
 * changes what happens to that same file.
 */
package com.zalsania.webbuilder.core.persistence.internal;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.webbuilder.core.persistence.IPersistenceListener;
import com.zalsania.webbuilder.core.persistence.IPersistenceManager;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.projects.IWebManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings("restriction")
public class PersistenceManager  implements IPersistenceManager {

  /**
   * The file holds a Resources root with one Resource element per workspace path, plus an optional
   * IotSettings element carrying AddOpcUa and AddMqtt attributes as "true" or "false".
   */
  private static final String ROOT_NODE_NAME = "Resources";
  private static final String RESOURCE_NODE = "Resource";
  private static final String IOT_NODE = "IotSettings";
  private static final String OPCUA_ATTRIBUTE = "AddOpcUa";
  private static final String MQTT_ATTRIBUTE = "AddMqtt";

  /**
   * Filled by the constructor's context injection; the constructor asserts it is non-null before
   * subscribing to it.
   */
  @Inject private IWebBuilderProjectManager projectManager;

  /**
   * The project whose file is read and written; null while no project is open, and replaced by
   * projectEvent.
   */
  private IWebBuilderProject project;
  /**
   * A counter rather than a flag, so overlapping operations each undo only their own increment in
   * their finally block.
   */
  private final AtomicInteger changesInProgress = new AtomicInteger();

  /**
   * Has no duplicate check, so a listener registered twice is notified twice.
   */
  private List<IPersistenceListener> listeners = new ArrayList<IPersistenceListener>();

  private static Logger logger = Logger.getLogger(PersistenceManager.class.getName());

  /**
   * Expects the event's new value to be an Object[], skips non-IResource entries and rewrites the
   * whole file with the rest, so resources absent from the event are dropped from the file.
   */
  private PropertyChangeListener resourcesEvent = (evt) -> {
    Object[] objects = (Object[]) evt.getNewValue();
    List<IResource> newResources = new ArrayList<IResource>();
    for(Object object : objects) {
      if(object instanceof IResource) {
        newResources.add((IResource)object);
      }
    }
    save(newResources);
  };

  /**
   * Detaches from the old project before switching, because save writes through the current
   * project field and would otherwise send the old project's events to the new file. load runs
   * before the listener is attached, so resourcesEvent does not see any event raised while load
   * restores the list.
   */
  private PropertyChangeListener projectEvent = (evt) -> {
    if (project != null) {
      project.getResourcesManager().removePropertyChangeListener("addedResources", resourcesEvent);
      project = null;
    }
    if (evt.getNewValue() != null) {
      project = (IWebBuilderProject)evt.getNewValue();
      load();
      project.getResourcesManager().addPropertyChangeListener("addedResources", resourcesEvent);
    }
  };
  /**
   * Reset to true at the start of addFiles and addFolder; overwriteOnAdd is never reset and keeps
   * its last value across calls.
   */
  private boolean askForOverwrite = true;
  private boolean overwriteOnAdd = true;

  public PersistenceManager() {
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
    Assert.isNotNull(projectManager);
    projectManager.addPropertyChangeListener("project", projectEvent);

    project = projectManager.getProject();
    if (project != null) {
      load();
      project.getResourcesManager().addPropertyChangeListener("addedResources", resourcesEvent);
    }
  }

  /**
   * Builds a fresh document without the IoT element, writes it, then lets saveIotSettings re-read
   * the file and add that element, so one save writes the file twice. Paths are stored as full
   * workspace paths in OS form, e.g. /proj/web/a.html.
   */
  private void save(List<IResource> addedResources) {
    Document doc = createDoc();
    Element root = doc.createElement(ROOT_NODE_NAME);
    doc.appendChild(root);

    for (IResource resource : addedResources) {
      Element resourceDocElement = doc.createElement(RESOURCE_NODE);
      resourceDocElement.setTextContent(resource.getFullPath().toOSString());
      root.appendChild(resourceDocElement);
    }
    writeDocToFile(doc, project.getAddedResourcesFile());
    saveIotSettings();
  }

  @Override
  public void saveIotSettings() {
    // Does nothing when the file is missing or cannot be parsed. When no IotSettings element
    // exists it appends one under the first Resources element and queries again, so item(0) is
    // always present for the two setAttribute calls.
    Document doc = loadDoc(project.getAddedResourcesFile());
    if (doc == null) {
      return;
    }
    IWebManager  webManager = project.getWebManager();
    NodeList iotNodeList = doc.getElementsByTagName(IOT_NODE);
    if (iotNodeList.getLength() == 0) {
      Element root = (Element)doc.getElementsByTagName(ROOT_NODE_NAME).item(0);
      Element iotRoot = doc.createElement(IOT_NODE);
      root.appendChild(iotRoot);
      iotNodeList = doc.getElementsByTagName(IOT_NODE);
    }
    ((Element)iotNodeList.item(0)).setAttribute(OPCUA_ATTRIBUTE, String.valueOf(webManager.addOpcUaDefaultWeb()));
    ((Element)iotNodeList.item(0)).setAttribute(MQTT_ATTRIBUTE, String.valueOf(webManager.addMqttDefaultWeb()));
    writeDocToFile(doc, project.getAddedResourcesFile());
  }

  @Override
  public void load() {
    // If the file is missing or unreadable, the current in-memory list is saved instead, which
    // creates the file. Each stored path is resolved against the workspace root, the parent of the
    // project.
    Document doc =  loadDoc(project.getAddedResourcesFile());
    if (doc == null) {
      save(new ArrayList<IResource>(Arrays.asList(project.getResourcesManager().getAddedResources())));
      return;
    }
    List<IResource> addedResources = new ArrayList<IResource>();

    for (int i = 0; i < doc.getElementsByTagName(RESOURCE_NODE).getLength(); i++) {
      Element element = (Element) doc.getElementsByTagName(RESOURCE_NODE).item(i);
      IResource toAdd = project.getWorkspaceProject().getParent().findMember(element.getTextContent());
      //special case for not yet existing resources inside the content folder
      if (toAdd == null && Path.ROOT.isValidPath(element.getTextContent())
          && (project.getContentFolder().getFullPath().matchingFirstSegments(Path.fromOSString(element.getTextContent())) > 1)) {
        IPath path = Path.fromOSString(element.getTextContent());
        // Only the extension decides the handle type: "img" becomes a folder, while a folder named
        // "v1.2" would become a file handle.
        if (path.getFileExtension() != null) {
          toAdd = project.getWorkspaceProject().getParent().getFile(path);
        } else {
          toAdd = project.getWorkspaceProject().getParent().getFolder(path);
        }
      }
      // Entries that resolve to nothing are silently left out of the restored list.
      if (toAdd != null) {
        addedResources.add(toAdd);
      }
    }
    NodeList iotNodeList = doc.getElementsByTagName(IOT_NODE);
    if (iotNodeList.getLength() > 0) {
      IWebManager  webManager = project.getWebManager();
      // Each attribute is optional; Boolean.valueOf gives false for any text other than "true",
      // ignoring case.
      Node opcua = iotNodeList.item(0).getAttributes().getNamedItem(OPCUA_ATTRIBUTE);
      if (opcua != null) {
        boolean value = Boolean.valueOf(opcua.getTextContent());
        webManager.setAddOpcUaDefaultWeb(value);
      }
      Node mqtt = iotNodeList.item(0).getAttributes().getNamedItem(MQTT_ATTRIBUTE);
      if (mqtt != null) {
        boolean value = Boolean.valueOf(mqtt.getTextContent());
        webManager.setAddMqttDefaultWeb(value);
      }
    }
    // Replaces the resources manager's whole list, including when the file held no Resource
    // elements.
    project.getResourcesManager().setAddedResources(addedResources.toArray(new IResource[addedResources.size()]));
  }

  /**
   * Returns null if no parser can be configured.
   */
  private static Document createDoc() {
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder dBuilder = null;
    try {
      dBuilder = dbFactory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      return null;
    }
    return dBuilder.newDocument();
  }

  /**
   * Serialises to memory first, so the workspace file is touched only after the transform
   * succeeds. Errors are logged, not thrown, so callers cannot tell that a write failed.
   */
  private void writeDocToFile(Document doc, IFile file) {
    try {
      doc.normalize();
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      Source xmlSource = new DOMSource(doc);
      Result outputTarget = new StreamResult(outputStream);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // This Xalan-style key sets a two-space indent; OutputKeys.INDENT alone does not fix the
      // width.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(xmlSource, outputTarget);
      InputStream is = new ByteArrayInputStream(
          outputStream.toByteArray());
      // Counting the workspace change makes isModifying true while the file is being created or
      // replaced.
      changesInProgress.incrementAndGet();
      try {
        if (!file.exists()) {
          file.create(is, true, null);
        } else {
          file.setContents(is, true, true, null);
        }
      } finally {
        changesInProgress.decrementAndGet();
      }
    } catch (TransformerFactoryConfigurationError | TransformerException
        | CoreException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  /**
   * Returns null both for a missing file and for any read or parse failure, and callers treat the
   * two cases alike. The stream is closed in finally on every path.
   */
  private Document loadDoc(IFile file) {
    if (!file.exists()) {
      return null;
    }
    Document doc = null;
    DocumentBuilderFactory dbFactory;
    InputStream is = null;
    try {
      DocumentBuilder dBuilder;
      is = file.getContents();
      dbFactory = DocumentBuilderFactory.newInstance();
      // the persisted file never has a DTD; refuse one to keep external entities out
      dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      dBuilder = dbFactory.newDocumentBuilder();
      doc = dBuilder.parse(is);
      doc.getDocumentElement().normalize();
    } catch (CoreException | ParserConfigurationException | SAXException | IOException e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
      return null;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }
    return doc;
  }

  /**
   * After this call the instance no longer reacts to project switches or resource changes.
   */
  public void dispose() {
    if (project != null) {
      project.getResourcesManager().removePropertyChangeListener("addedResources", resourcesEvent);
    }
    projectManager.removePropertyChangeListener("project", projectEvent);
  }

  @Override
  public void addFiles(final IFolder folder, final String[] filesPaths, final IProjectTreeElement selectedElement) throws CoreException, FileNotFoundException {
    // Each batch starts by asking again; if a listener clears the flag, no further fileExist calls
    // happen for the rest of this batch.
    askForOverwrite = true;
    changesInProgress.incrementAndGet();
    // The resources manager's listener stays paused for the whole batch and is restarted in
    // finally, even when a copy throws.
    projectManager.getProject().getResourcesManager().stopListener();
    try {
      for (String path : filesPaths) {
        File file = new File(path);
        // Paths that do not exist on disk are skipped without an error.
        if (file.exists()) {
          // No copy is made when the source already sits directly in the target folder, e.g.
          // location C:\ws\proj\web with path C:\ws\proj\web\a.css; the file is still added as a
          // resource below.
          if (!file.getAbsolutePath().equals(folder.getLocation().append(file.getName()).toOSString())) {
            IFile newFile = folder.getFile(new Path(file.getName()));
            // Listeners run before the existence check below, so they can change the overwrite
            // flags for this file.
            if (newFile.exists() && askForOverwrite) {
              for (IPersistenceListener listener : listeners) {
                listener.fileExist(newFile);
              }
            }
            if (!newFile.exists()) {
              newFile.create(new FileInputStream(file), true, null);
            } else if (overwriteOnAdd) {
              // An existing file is replaced by deleting it and creating it again; with
              // overwriteOnAdd false it is kept unchanged.
              newFile.delete(true, null);
              newFile.create(new FileInputStream(file), true, null);
            }
          }
          // Runs whether the file was copied, kept or found already in place.
          projectManager.getProject().getResourcesManager().addResource(selectedElement, folder.getFile(file.getName()));
        }
      }
    } finally {
      projectManager.getProject().getResourcesManager().startListener();
      changesInProgress.decrementAndGet();
    }
  }

  @Override
  public void addFolder(java.io.File srcDir, IProjectTreeElement selectedElement, IProgressMonitor progressMonitor) throws CoreException, FileNotFoundException {
    askForOverwrite = true;
    changesInProgress.incrementAndGet();
    projectManager.getProject().getResourcesManager().stopListener();
    try {
      // The selected element must wrap a folder, or this cast fails.
      IFolder folder = (IFolder)selectedElement.getResource();
      // -1 tells the monitor that the total amount of work is unknown.
      progressMonitor.beginTask("Copy files", -1);
      // A source directory that is already a direct child of the target is not copied, only added.
      if (!srcDir.getAbsolutePath().equals(folder.getLocation().append(srcDir.getName()).toOSString())) {
        copyFiles(srcDir, folder, progressMonitor);
      }
      progressMonitor.beginTask("Add Resource", -1);
      projectManager.getProject().getResourcesManager().addResource(selectedElement, folder.getFolder(srcDir.getName()));
    } finally {
      projectManager.getProject().getResourcesManager().startListener();
      changesInProgress.decrementAndGet();
    }
  }

  /**
   * Recurses depth-first. Existing folders are merged rather than replaced, and existing files
   * follow the same ask and overwrite rules as addFiles. The sub-monitor is only passed to folder
   * creation; children report to the parent monitor.
   */
  private void copyFiles(java.io.File srcFolder, IFolder destFolder, IProgressMonitor progressMonitor) throws CoreException, FileNotFoundException {
    if (srcFolder.isDirectory()) {
      java.io.File[] list = srcFolder.listFiles();
      SubProgressMonitor monitor = new SubProgressMonitor(progressMonitor, list.length);
      IFolder newFolder = destFolder.getFolder(new Path(srcFolder.getName()));
      if (!newFolder.exists()) {
        newFolder.create(true, true, monitor);
      }
      for (java.io.File f : list) {
        copyFiles(f, newFolder, progressMonitor);
      }

    } else {
      IFile newFile = destFolder.getFile(new Path(srcFolder.getName()));
      if (newFile.exists() && askForOverwrite) {
        for (IPersistenceListener listener : listeners) {
          listener.fileExist(newFile);
        }
      }
      if (!newFile.exists()) {
        newFile.create(new FileInputStream(srcFolder), true, null);
      } else if (overwriteOnAdd) {
        newFile.delete(true, null);
        newFile.create(new FileInputStream(srcFolder), true, null);
      }
    }
  }

  @Override
  public void addNewFolder(IProjectTreeElement selectedElement, String name) throws CoreException {
    changesInProgress.incrementAndGet();
    try {
      IFolder destFolder = (IFolder)selectedElement.getResource();
      IFolder newFolder = destFolder.getFolder(name);
      if (!newFolder.exists()) {
        newFolder.create(true, true, null);
      }
      projectManager.getProject().getResourcesManager().addResource(selectedElement, newFolder);
    } finally {
      changesInProgress.decrementAndGet();
    }
  }

  @Override
  public void rename(IProjectTreeElement selectedElement, String newName) throws CoreException {
    changesInProgress.incrementAndGet();
    IFolder parent = (IFolder)selectedElement.getResource().getParent();
    projectManager.getProject().getResourcesManager().stopListener();
    try {
      selectedElement.getResource().move(parent.getFullPath().append(newName), true, null);
      IResource newResource = parent.findMember(newName);
      projectManager.getProject().getResourcesManager().renameResource(selectedElement, selectedElement.getResource(), newResource);
    } finally {
      projectManager.getProject().getResourcesManager().startListener();
      changesInProgress.decrementAndGet();
    }
  }

  @Override
  public boolean isModifying() {
    // True while any operation or file write is still inside its counted section.
    if (changesInProgress.get() != 0) {
      return true;
    }
    return false;
  }

  @Override
  public void removePersistenceListener(final IPersistenceListener persistenceListener) {
    listeners.remove(persistenceListener);
  }

  @Override
  public void addPersistenceListener(final IPersistenceListener persistenceListener) {
    listeners.add(persistenceListener);
  }

  @Override
  public void setOverwrite(boolean selection) {
    // Takes effect from the next existing file checked and stays until set again.
    overwriteOnAdd = selection;
  }

  @Override
  public void setAskForOverwrite(boolean askForOverwrite) {
    this.askForOverwrite = askForOverwrite;

  }
}
