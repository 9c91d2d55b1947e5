/*
 * Keeps a project's CAN configuration in step with an XML file in the workspace. Construction
 * reads the stored file, if any, into the model and then listens to the model. After that, every
 * property change rewrites the whole file through the persistence manager, which does the write in
 * a background job. Disposing removes the listener, so no further writes follow.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.model.can.ICANConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CanStorage extends Storage
{

	/**
	 * The file has the form
	 * <CanConfig><Is29BitFrame>true</Is29BitFrame><NodeID>…</NodeID></CanConfig>, written and read
	 * with these names.
	 */
	private static final String CAN_ROOT_ELEMENT = "CanConfig";
	private static final String CAN_NODE_ID_ELEMENT = "NodeID";
	private static final String CAN_IS_29_BIT_ELEMENT = "Is29BitFrame";

	public CanStorage(INetIcProject project, PersistenceManager persistanceManager)
	{
		super(project, persistanceManager);
		// load the stored configuration (if any) into the model
		loadCANConfiguration(project.getCANConfiguration());
		// The listener is added only after loading, so the setters that loading calls do not at
		// once write the same values back to the file.
		initListeners();
	}

	private void initListeners()
	{
		project.getCANConfiguration().addPropertyChangeListener(changeListener);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		project.getCANConfiguration().removePropertyChangeListener(changeListener);
	}

	// Fields
	PropertyChangeListener changeListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(final PropertyChangeEvent evt)
		{
			// A change named "disposed" is skipped, so it never causes a write.
			if (evt.getPropertyName().equals("disposed"))
			{
				return;
			}
			// The whole configuration is saved whatever property changed, so the file always holds
			// a full snapshot.
			saveCANConfiguration(project.getCANConfiguration());
		}
	};

	/**
	 * Builds a new document on each call. The write is handed to a workspace job, so the file may
	 * not have changed yet when this returns.
	 */
	public void saveCANConfiguration(ICANConfiguration canConfiguration)
	{
		/************************************************
		 * Create doc
		 ************************************************/
		Document doc = persistenceManager.createDoc();

		Element root = doc.createElement(CAN_ROOT_ELEMENT);
		doc.appendChild(root);

		Element elemIs29 = doc.createElement(CAN_IS_29_BIT_ELEMENT);
		// Boolean.toString writes "true" or "false", which Boolean.parseBoolean on load reads back
		// unchanged.
		elemIs29.setTextContent(Boolean.toString(canConfiguration.is29BitFrame()));
		root.appendChild(elemIs29);
		Element elemNodeId = doc.createElement(CAN_NODE_ID_ELEMENT);
		elemNodeId.setTextContent(canConfiguration.getNodeId());
		root.appendChild(elemNodeId);

		persistenceManager.writeDocToFile(doc, canConfiguration.getProject().getCANConfigurationFile());
	}

	public void loadCANConfiguration(ICANConfiguration canConfiguration)
	{
		Document doc = persistenceManager.loadDoc(canConfiguration.getProject().getCANConfigurationFile());
		if (doc == null)
		{
			return;
		}

		// The first element with each tag name is taken, wherever it sits in the document.
		Element elemIs29 = (Element) doc.getElementsByTagName(CAN_IS_29_BIT_ELEMENT).item(0);
		Element elemNodeID = (Element) doc.getElementsByTagName(CAN_NODE_ID_ELEMENT).item(0);
		// parseBoolean yields true only for "true" in any letter case, so any other text loads as
		// a 11-bit frame setting of false.
		canConfiguration.set29BitFrame(Boolean.parseBoolean(elemIs29.getTextContent()));
		canConfiguration.setNodeId(elemNodeID.getTextContent());
	}

}
