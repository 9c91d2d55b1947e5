/*
 * Keeps a project's pin assignment in step with its XML file. The constructor reads the file into
 * the model, then registers one listener that rewrites the whole file on any change event other
 * than "disposed". The file has a PinAssignment root with an activeConfig attribute and one
 * PinConfig per configuration. Each PinConfig wraps Pins/Pin elements carrying number, type,
 * standart and signal attributes. Saving and loading both map the NIC, SPM and custom
 * configurations to the numeric ids below, so the two directions must stay symmetric.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.NetIcCore;
import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.model.IPinAssignment;
import com.zalsania.netic.core.model.IPinConfiguration;
import com.zalsania.netic.core.model.internal.ComStandardList;
import com.zalsania.netic.core.projects.INetIcProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PinAssignmentStorage extends Storage {
  
  /**
   * These ids are written to and parsed from the file, so changing them makes previously saved
   * files load into the wrong configuration.
   */
  private static final int NIC_CONFIG_ID = 1;
  private static final int SPM_CONFIG_ID = 2;
  private static final int CUSTOM_CONFIG_ID = 3;
  
  private static final String PIN_ASSIGNMENT_ROOT_NODE_NAME = "PinAssignment";
  private static final String PIN_ASSIGNMENT_NODE_ATTRIBUTE_ACTIVE = "activeConfig";

  private static final String PIN_CONFIG_NODE_NAME = "PinConfig";
  private static final String PIN_CONFIG_NODE_ATTRIBUTE_NUMBER = "number";

  private static final String PINS_NODE_NAME = "Pins";

  private static final String PIN_NODE_NAME = "Pin";
  private static final String PIN_NODE_ATTRIBUTE_NUMBER = "number";
  private static final String PIN_NODE_ATTRIBUTE_TYPE = "type";
  private static final String PIN_NODE_ATTRIBUTE_STANDART = "standart";
  private static final String PIN_NODE_ATTRIBUTE_SIGNAL = "signal";


  /**
   * Held as the concrete list type; loading resolves saved standard ids through its getById.
   */
  private ComStandardList standardList;
  
  private Logger logger;

  private PropertyChangeListener changeListener;
  
  public PinAssignmentStorage(INetIcProject project, PersistenceManager persistenceManager) {
    super(project, persistenceManager);
    standardList = (ComStandardList) NetIcCore.getDefault().getComStandardList();
    logger = Logger.getLogger(getClass().getName());
    // The listener saves the full assignment, not just the changed property, so every event except
    // "disposed" costs one complete file write.
    changeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("disposed"))
          return;
        savePinAssignment(project.getPinAssignment());
      }
    };
		
    // Loading runs before the listener is registered, so setters called while reading the file do
    // not trigger saves back into that same file.
    loadPinAssignment(project.getPinAssignment());
    initListeners();
  }
  
  private void initListeners() {
    // Only the assignment itself and the pins of the custom configuration are observed directly;
    // NIC and SPM pins get no listener here.
    project.getPinAssignment().addPropertyChangeListener(changeListener);
    for (IPin pin : project.getPinAssignment().getPinConfigCustom().getPins())
      pin.addPropertyChangeListener(changeListener);
  }

  @Override
  public void dispose() {
    super.dispose();
    // Removes from the pins present now, so this mirrors initListeners only while the custom
    // configuration returns the same pin objects.
    project.getPinAssignment().removePropertyChangeListener(changeListener);
    for (IPin pin : project.getPinAssignment().getPinConfigCustom().getPins())
      pin.removePropertyChangeListener(changeListener);
  }
  
  public void loadPinAssignment(IPinAssignment assignment) {
    IFile pinAssignmentFile = assignment.getProject().getPinAssignmentFile();
    if (!pinAssignmentFile.exists())
      return;
    Document doc = persistenceManager.loadDoc(pinAssignmentFile);
    // Takes the first PinAssignment element; the PinConfig search below matches such elements at
    // any depth beneath it.
    Element elemPinAssignment = (Element) (doc.getElementsByTagName(PIN_ASSIGNMENT_ROOT_NODE_NAME).item(0));
    NodeList list = elemPinAssignment.getElementsByTagName(PIN_CONFIG_NODE_NAME);
    for (int iConfig = 0; iConfig < list.getLength(); iConfig++) {
      Element elemConfig = (Element) list.item(iConfig);
      // Configs whose number is not one of the three ids are skipped; a missing or non-numeric
      // number attribute makes parseInt throw.
      int number = Integer.parseInt(elemConfig.getAttribute(PIN_CONFIG_NODE_ATTRIBUTE_NUMBER));
      if (number == NIC_CONFIG_ID)
        loadPinConfiguration(assignment.getPinConfigNIC(), elemConfig);
      else if (number == SPM_CONFIG_ID)
        loadPinConfiguration(assignment.getPinConfigSPM(), elemConfig);
      else if (number == CUSTOM_CONFIG_ID)
        loadPinConfiguration(assignment.getPinConfigCustom(), elemConfig);
    }
    // Any active value other than the SPM or custom id selects NIC. This also covers the 0 that
    // savePinAssignment writes when the active configuration matched none of the three, so "0" and
    // "1" both activate NIC.
    int active = Integer.parseInt(elemPinAssignment.getAttribute(PIN_ASSIGNMENT_NODE_ATTRIBUTE_ACTIVE));
    if (active == SPM_CONFIG_ID)
      assignment.setActiveConfiguration(assignment.getPinConfigSPM());
    else if (active == CUSTOM_CONFIG_ID)
      assignment.setActiveConfiguration(assignment.getPinConfigCustom());
    else
      assignment.setActiveConfiguration(assignment.getPinConfigNIC());
  }

  /**
   * Builds a fresh DOM each call and overwrites the file with all three configurations. Only
   * parser or transformer factory configuration failures are caught and logged; anything else
   * propagates to the caller.
   */
  public void savePinAssignment(IPinAssignment assignment) {
    IFile pinAssignmentFile = assignment.getProject().getPinAssignmentFile();
    DocumentBuilderFactory dbFactory;
    DocumentBuilder dBuilder;
    dbFactory = DocumentBuilderFactory.newInstance();
    dBuilder = null;
    try
    {
      dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.newDocument();
      Element pinAssignmentElem = doc.createElement(PIN_ASSIGNMENT_ROOT_NODE_NAME);
      doc.appendChild(pinAssignmentElem);
      int activeNumber = 0;
      // Comparison is by identity, so the active configuration must be one of the three instances
      // the assignment returns.
      if (assignment.getActiveConfiguration() == assignment.getPinConfigNIC())
        activeNumber = NIC_CONFIG_ID;
      else if (assignment.getActiveConfiguration() == assignment.getPinConfigSPM())
        activeNumber = SPM_CONFIG_ID;
      else if (assignment.getActiveConfiguration() == assignment.getPinConfigCustom())
        activeNumber = CUSTOM_CONFIG_ID;
      pinAssignmentElem.setAttribute(PIN_ASSIGNMENT_NODE_ATTRIBUTE_ACTIVE, Integer.toString(activeNumber));
      // Configs are written in id order 1, 2, 3, but load dispatches on the number attribute, so
      // reading does not depend on this order.
      savePinConfiguration(assignment.getPinConfigNIC(), pinAssignmentElem, doc, NIC_CONFIG_ID);
      savePinConfiguration(assignment.getPinConfigSPM(), pinAssignmentElem, doc, SPM_CONFIG_ID);
      savePinConfiguration(assignment.getPinConfigCustom(), pinAssignmentElem, doc, CUSTOM_CONFIG_ID);
      persistenceManager.writeDocToFile(doc, pinAssignmentFile);
    }
    catch (TransformerFactoryConfigurationError | ParserConfigurationException e)
    {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  private void loadPinConfiguration(IPinConfiguration config, Element elem)
  {
    // getElementsByTagName searches all descendants, so Pin elements inside the Pins wrapper are
    // found without naming it.
    NodeList pinNodes = elem.getElementsByTagName(PIN_NODE_NAME);
    for (int i = 0; i < pinNodes.getLength(); i++) {
      Element pinElem = (Element) pinNodes.item(i);
      int pinNumber = Integer.parseInt(pinElem.getAttribute(PIN_NODE_ATTRIBUTE_NUMBER));
      // Pin numbers are 1-based as written by savePinConfiguration (i + 1). A stored number of 0
      // or above the pin count throws ArrayIndexOutOfBoundsException.
      IPin pin = config.getPins()[pinNumber - 1];
      // Non-editable pins keep their current signal; their stored standard and signal are ignored.
      if (!pin.isEditable()) 
        continue;
      int standartId = Integer.parseInt(pinElem.getAttribute(PIN_NODE_ATTRIBUTE_STANDART));
      int signalId = Integer.parseInt(pinElem.getAttribute(PIN_NODE_ATTRIBUTE_SIGNAL));
      IComStandard standart = standardList.getById(standartId);
      // savePinConfiguration writes -1 for pins without a signal. Whenever the standard id
      // resolves to null, the pin is cleared rather than left unchanged.
      if (standart == null)
        config.getPins()[pinNumber - 1].clearSignal();
      else {
        IComSignal signal = standart.getSignalById(signalId);      
        config.getPins()[pinNumber - 1].setSignal(signal);
      }
    }
  }

  private void savePinConfiguration(IPinConfiguration config, Element elem, Document doc, int number) {
    Element pinConfigElem = doc.createElement(PIN_CONFIG_NODE_NAME);
    elem.appendChild(pinConfigElem);
    pinConfigElem.setAttribute(PIN_CONFIG_NODE_ATTRIBUTE_NUMBER, Integer.toString(number));
    Element pinsElement = doc.createElement(PINS_NODE_NAME);
    pinConfigElem.appendChild(pinsElement);
    IPin[] pins = config.getPins();
    for (int i = 0; i < pins.length; i++) {
      Element pinElement = doc.createElement(PIN_NODE_NAME);
      pinElement.setAttribute(PIN_NODE_ATTRIBUTE_NUMBER, Integer.toString(i + 1));
      // The type attribute is written for each pin, but loadPinConfiguration never reads it.
      pinElement.setAttribute(PIN_NODE_ATTRIBUTE_TYPE, Integer.toString(pins[i].getType().getId()));
      IComSignal signal = pins[i].getSignal();
      // -1 in both the standart and signal attributes marks a pin with no signal.
      pinElement.setAttribute(PIN_NODE_ATTRIBUTE_STANDART, signal != null ? Integer.toString(pins[i].getSignal().getStandart().getId()) : "-1");
      pinElement.setAttribute(PIN_NODE_ATTRIBUTE_SIGNAL, signal != null ? Integer.toString(signal.getId()) : "-1");
      pinsElement.appendChild(pinElement);
    }
  }
}
