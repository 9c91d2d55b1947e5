/*
 * Stores a solution's membership in an XML file inside its workspace project and rebuilds the
 * solution from that file. save writes the solution's locked flag and type, and for each member
 * project its deletable, renamable and type flags and its location relative to the solution
 * folder, as an indented XML document. load reads the same layout back, resolves each location
 * against the solution folder, and imports or reuses the project found there. Both methods log
 * failures instead of throwing them, so callers get no signal that a write or read did not happen.
 */
package com.zalsania.solutionmanager.projects.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SolutionProjectPersistance
{
  /**
   * Name of the solution file at the top of the solution's workspace project; save and load both
   * look for it there.
   */
  public static String MAIN_FILE = ".solproject";

  private static String ROOT_NODE = "solutionProject";

  private static String SOLUTION_LOCKED_ATTRIBUTE = "locked";
  private static String SOLUTION_TYPE_ATTRIBUTE = "type";
  private static String PROJECT_LIST_NODE = "projects";
  private static String PROJECT_NODE = "project";
  private static String PROJECT_DELETABLE_ATTRIBUTE = "deletable";
  private static String PROJECT_RENAMABLE_ATTRIBUTE = "renamable";
  private static String PROJECT_TYPE_ATTRIBUTE = "type";
  private static String PROJECT_LOCATION_ATTRIBUTE = "location";

  private static Logger logger = Logger.getLogger(SolutionProjectPersistance.class.getName());

  public static void save(SolutionProject solutionProject)
  {
    IFile mainFile = solutionProject.getWorkspaceProject().getFile(MAIN_FILE);
    URI solutionURI = solutionProject.getWorkspaceProject().getLocationURI();

    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder dBuilder = null;

    try
    {
      dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.newDocument();

      // root element
      Element root = doc.createElement(ROOT_NODE);
      doc.appendChild(root);

      Element projectListElem = doc.createElement(PROJECT_LIST_NODE);
      root.appendChild(projectListElem);

      // save attributes.
      root.setAttribute(SOLUTION_LOCKED_ATTRIBUTE, Boolean.toString(solutionProject.isLocked()));
      root.setAttribute(SOLUTION_TYPE_ATTRIBUTE, solutionProject.getType());

      for (IProject project : solutionProject.getProjectsInSolution())
      {
        Element projectElem = doc.createElement(PROJECT_NODE);
        projectListElem.appendChild(projectElem);

        // save attributes.
        projectElem.setAttribute(PROJECT_DELETABLE_ATTRIBUTE, Boolean.toString(solutionProject.isChildProjectDeletable(project)));
        projectElem.setAttribute(PROJECT_RENAMABLE_ATTRIBUTE, Boolean.toString(solutionProject.isChildProjectRenamable(project)));
        projectElem.setAttribute(PROJECT_TYPE_ATTRIBUTE, solutionProject.getChildProjectType(project));

        // write relative location of the project to the solution file.
        URI relativeURI = URIUtil.makeRelative(project.getLocationURI(), solutionURI);
        projectElem.setAttribute(PROJECT_LOCATION_ATTRIBUTE, relativeURI.getPath());
      }

      doc.normalize();

      // The XML is rendered into memory first because the workspace file API takes new contents as
      // an input stream.
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      // Use a Transformer for output
      Source xmlSource = new DOMSource(doc);
      Result outputTarget = new StreamResult(outputStream);
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(xmlSource, outputTarget);

      InputStream is = new ByteArrayInputStream(outputStream.toByteArray());

      // create fails on a file that already exists, so an existing file is overwritten with
      // setContents instead, which keeps the old contents in local history. Both calls pass force,
      // so the write goes ahead even if the workspace is out of sync with the file system.
      if (!mainFile.exists())
      {
        mainFile.create(is, true, null);
      }
      else
      {
        mainFile.setContents(is, true, true, null);
      }
    }
    catch (CoreException | TransformerException | TransformerFactoryConfigurationError | ParserConfigurationException e)
    {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  public static void load(SolutionProject solutionProject)
  {
    IFile mainFile = solutionProject.getWorkspaceProject().getFile(MAIN_FILE);

    // With no solution file the method returns before touching the solution, so its current
    // projects and flags stay as they were.
    if (!mainFile.exists())
    {
      return;
    }

    // The list is cleared before parsing, so a file that fails to parse leaves the solution with
    // no member projects.
    solutionProject.solutionProjects.clear();

    URI solutionURI = solutionProject.getWorkspaceProject().getLocationURI();
    InputStream is = null;
    try
    {
      is = mainFile.getContents();

      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // the solution file never contains a DOCTYPE; reject it to keep external entities out
      dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(is);

      doc.getDocumentElement().normalize();

      // getAttribute returns an empty string for a missing attribute, and parseBoolean is true
      // only for a case-insensitive "true". An absent or malformed flag therefore reads as false.
      solutionProject.setLocked(Boolean.parseBoolean(doc.getDocumentElement().getAttribute(SOLUTION_LOCKED_ATTRIBUTE)));
      solutionProject.setType(doc.getDocumentElement().getAttribute(SOLUTION_TYPE_ATTRIBUTE));

      // Only the first projects element is used; getElementsByTagName searches all descendants in
      // document order.
      Element elemProjects = (Element) doc.getDocumentElement().getElementsByTagName(PROJECT_LIST_NODE).item(0);
      NodeList list = elemProjects.getElementsByTagName(PROJECT_NODE);

      for (int iProject = 0; iProject < list.getLength(); iProject++)
      {
        Element elemProject = (Element) list.item(iProject);
        boolean deletable = Boolean.parseBoolean(elemProject.getAttribute(PROJECT_DELETABLE_ATTRIBUTE));
        boolean renamable = Boolean.parseBoolean(elemProject.getAttribute(PROJECT_RENAMABLE_ATTRIBUTE));
        String type = elemProject.getAttribute(PROJECT_TYPE_ATTRIBUTE);

        String relativePath = elemProject.getAttribute(PROJECT_LOCATION_ATTRIBUTE);
        // Reverses the relative location written by save. The stored path is resolved against the
        // solution folder, and the project description file inside that folder is then loaded.
        URI relativeURI = URIUtil.fromString(relativePath);
        URI absoluteURI = URIUtil.makeAbsolute(relativeURI, solutionURI);

        File projectFile = URIUtil.toFile(URIUtil.append(absoluteURI, IProjectDescription.DESCRIPTION_FILE_NAME));
        // Each project is loaded in its own try block, so a missing or unreadable project is
        // logged and skipped while the rest are still added.
        try
        {
          solutionProject.addToSolution(loadProject(projectFile), deletable, renamable, type);
        }
        catch (CoreException e)
        {
          logger.log(Level.SEVERE, e.getMessage(), e);
        }
      }

    }
    catch (CoreException | ParserConfigurationException | SAXException | IOException | URISyntaxException e)
    {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
    finally
    {
      // The contents stream is closed here whether parsing succeeded or failed.
      try
      {
        if (is != null)
        {
          is.close();
        }
      }
      catch (IOException e1)
      {
        logger.log(Level.SEVERE, e1.getMessage(), e1);
      }
    }
  }

  /**
   * The workspace name comes from the name inside the description file, not from the folder name.
   * If no project has that name, one is created from the description and opened. A project that
   * already exists under that name is returned as is, without being opened.
   */
  private static IProject loadProject(File file) throws CoreException
  {
    IProjectDescription desc = ResourcesPlugin.getWorkspace().loadProjectDescription(new Path(file.toString()));
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(desc.getName());

    if (!project.exists())
    {
      project.create(desc, null);
      project.open(null);
    }

    return project;
  }
}
