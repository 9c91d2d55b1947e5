/*
 * Reads and writes a project's XML files through the Eclipse workspace, and tracks writes the
 * workspace has not yet reported back. It keeps one ProjectStorage for the current project and
 * replaces it whenever the project manager reports a "netIcProject" change. Writes, moves and
 * deletes run as workspace jobs. Each one that succeeds raises a counter and registers a one-shot
 * resource listener, which lowers the counter once a POST_CHANGE delta touching the project
 * arrives, and isModifying reports true in between. Failed loads are kept as messages until they
 * are cleared.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.NetIcCore;
import com.zalsania.netic.core.persistance.IPersistenceManager;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netic.core.projects.INetIcProjectManager;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PersistenceManager extends DisposableItem implements IPersistenceManager
{
	/**
	 * loadDoc appends to this list, getLoadErrors returns a copy of it and clearLoadErrors empties
	 * it.
	 */
	private final List<String> loadErrors = new ArrayList<>();

	private INetIcProjectManager projectManager;
	private ProjectStorage projectStorage;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * An AtomicInteger, because the workspace jobs raise it and the resource listeners lower it.
	 */
	private final AtomicInteger changesInProgress = new AtomicInteger();

	private void prepareForModification()
	{
		// The count rises before the listener exists, so it is never lower than the number of
		// listeners still waiting.
		changesInProgress.getAndIncrement();
		IResourceChangeListener listener = new IResourceChangeListener()
		{
			@Override
			public void resourceChanged(IResourceChangeEvent event)
			{
				// We are only interested in POST_CHANGE events
				IResourceDelta rootDelta = event.getDelta();
				// A null member means this change did not touch the project, and the listener
				// stays registered for a later event.
				// With no storage left there is no project to wait for, so the listener finishes.
				ProjectStorage storage = projectStorage;
				IResourceDelta projectDelta = storage == null ? null : rootDelta.findMember(storage.project.getWorkspaceProject().getFullPath());
				// Example: two saves leave the count at 2 with two listeners. One POST_CHANGE
				// touching the project reaches both listeners, and each lowers the count once, so
				// it ends at 0.
				if (projectDelta != null || storage == null)
				{
					changesInProgress.getAndDecrement();
					ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
				}
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
	}

	@Inject
	public PersistenceManager(INetIcProjectManager projectManager)
	{
		this.projectManager = projectManager;
		// With no project yet, no storage is made here, and the "netIcProject" listener creates it
		// later.
		if (projectManager.getProject() != null)
		{
			projectStorage = new ProjectStorage(projectManager.getProject(), this);
		}
		projectManager.addPropertyChangeListener("netIcProject", listener);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		projectManager.removePropertyChangeListener("netIcProject", listener);
	}

	private PropertyChangeListener listener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(final PropertyChangeEvent evt)
		{
			// The old storage is disposed before it is replaced, so its model listeners stop
			// writing files for a project that is no longer current.
			if (projectStorage != null)
			{
				if (!projectStorage.isDisposed())
				{
					projectStorage.dispose();
				}
				projectStorage = null;
			}

			// A null new value leaves projectStorage null, which also lets any waiting
			// modification listener finish.
			if (evt.getNewValue() != null)
			{
				projectStorage = new ProjectStorage((INetIcProject) evt.getNewValue(), PersistenceManager.this);
			}
		}
	};

	/**
	 * Returns null if no document builder can be configured, after logging the cause.
	 */
	public Document createDoc()
	{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		try
		{
			dBuilder = dbFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
		return dBuilder.newDocument();
	}

	public void writeDocToFile(Document doc, IFile file)
	{
		// Serializing and writing run later in a workspace job, so this returns before the file
		// changes. Failures are logged and the job reports them as its error.
		WorkspaceJob job = new WorkspaceJob("Saving")
		{
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					doc.normalize();

					/************************************************
					 * Create byte array
					 ************************************************/
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

					Source xmlSource = new DOMSource(doc);
					Result outputTarget = new StreamResult(outputStream);

					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					// Indented output with two spaces. The indent-amount key is the
					// Apache-specific property that the JDK transformer recognises.
					transformer.setOutputProperty(OutputKeys.INDENT, "yes");
					transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

					transformer.transform(xmlSource, outputTarget);
					// The whole serialized document is held in memory before it is written to the
					// workspace.
					InputStream is = new ByteArrayInputStream(outputStream.toByteArray());

					/************************************************
					 * Write to file
					 ************************************************/
					// check if the parent exists
					if (file.getParent() instanceof IFolder)
					{
						IFolder parent = (IFolder) file.getParent();
						if (!parent.exists())
						{
							// Only the direct parent folder is created here.
							parent.create(true, true, null);
						}
					}

					if (!file.exists())
					{
						file.create(is, true, null);
					}
					else
					{
						// The arguments are force and keep-history, so the previous contents go
						// into local history.
						file.setContents(is, true, true, null);
					}
					// Counted only after the write succeeded, so a failure never raises the count;
					// the change is reported once the job ends.
					prepareForModification();
				}
				catch (TransformerFactoryConfigurationError | TransformerException | CoreException e)
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
					return new Status(IStatus.ERROR, NetIcCore.PLUGIN_ID, e.getMessage(), e);
				}

				return Status.OK_STATUS;
			}
		};

		// prevent multiple tasks from running in parallel
		job.setRule(file.getProject());
		// initiate the operation
		job.schedule();
	}

	/**
	 * Returns null for a missing file without recording an error. For a file that cannot be read
	 * or parsed it also returns null, but first records a message in loadErrors.
	 */
	Document loadDoc(IFile file)
	{
		if (!file.exists())
		{
			return null;
		}
		Document doc = null;
		InputStream is = null;
		try
		{
			is = file.getContents();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// the stored files carry no DTD, so refuse one to keep external entities out
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(is);
			// normalize merges adjacent text nodes, so getTextContent on an element returns its
			// whole value.
			doc.getDocumentElement().normalize();
		}
		catch (CoreException | ParserConfigurationException | SAXException | IOException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			loadErrors.add(createFileLoadError(file));
			return null;
		}
		finally
		{
			try
			{
				// is stays null when getContents failed, so there is nothing to close.
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return doc;
	}

	public void moveFile(final IFile from, final IFile to)
	{
		WorkspaceJob job = new WorkspaceJob("Saving")
		{
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					from.move(to.getFullPath(), true, null);
					// Counted once the move succeeded; the count drops only once a change to the
					// project is seen.
					prepareForModification();
				}
				catch (CoreException e)
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				// A failed move is only logged, and the counter is not raised for it.
				return Status.OK_STATUS;
			}
		};
		// initiate the operation
		job.schedule();
	}

	public void deleteFile(final IFile file)
	{
		WorkspaceJob job = new WorkspaceJob("Saving")
		{
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					file.delete(true, null);
					// Counted once the delete succeeded, under the same rule as a move.
					prepareForModification();
				}
				catch (CoreException e)
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		// initiate the operation
		job.schedule();
	}

	@Override
	public boolean isModifying()
	{
		// True while at least one counted write, move or delete has not yet been matched by a
		// change seen on the project.
		if (changesInProgress.get() == 0)
			return false;
		
		return true;
	}

	public String createFileLoadError(IFile file)
	{
		return "Cannot open file: " + file.getLocation().toString();
	}

	@Override
	public String[] getLoadErrors()
	{
		// Returns a snapshot, so later loads do not change an array already handed out.
		return loadErrors.toArray(new String[0]);
	}
	
	@Override
	public void clearLoadErrors()
	{
		loadErrors.clear();
	}
}
