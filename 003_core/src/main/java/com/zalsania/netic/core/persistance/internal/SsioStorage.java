/*
 * Mirrors a project's SSIO configuration into an XML file with one SsioConfig root and eight text
 * child elements. They hold the clock rate, three shifting flags, shift cycle time, watchdog time
 * and the two fail-safe settings. The constructor loads the file, or applies defaults when it is
 * absent, and only then attaches a listener that rewrites the file on any change event other than
 * "disposed". Saving writes enum settings as their getValue integers and loading turns them back
 * with the matching from(int), so both directions must use the same encoding.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.model.ssio.ISSIOConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SsioStorage extends Storage {
  
  private Logger logger;
  
  private static final String SSIO_ROOT_ELEMENT = "SsioConfig";
  private static final String SSIO_CLOCK_RATE_ELEMENT = "ClockRate";
  private static final String SSIO_SWAP_INPUT_SHIFTING = "SwapInputShifting";
  private static final String SSIO_SWAP_OUTPUT_SHIFTING = "SwapOutputShifting";
  private static final String SSIO_SHIFT_OUTPUT_ON_1ST_UPDATE_ELEMENT = "ShiftOutputOnFirstUpdate";
  private static final String SSIO_SHIFT_CYCLE_TIME_ELEMENT = "ShiftCycleTime";
  private static final String SSIO_WATCHDOG_TIME_ELEMENT = "Watchdogtime";
  private static final String SSIO_FAIL_SAFE_METHOD_ELEMENT = "FailSafeMethod";
  private static final String SSIO_FAIL_SAFE_RELEASE_ELEMENT = "FailSafeRelease";
  
  private PropertyChangeListener changeListener;
  
  public SsioStorage(INetIcProject project, PersistenceManager persistanceManager) {
    super(project, persistanceManager);
    this.logger = Logger.getLogger(getClass().getName());
    // Each event triggers a full save of every setting, not only the changed one.
    changeListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("disposed"))
          return;
        saveSSIOConfiguration(project.getSSIOConfiguration());
      }
    };
    // Loading precedes listener registration, so the setters and setDefault called while loading
    // do not write the file back. A freshly defaulted configuration therefore reaches disk only on
    // its first later change.
    loadSSIOConfiguration(project.getSSIOConfiguration());
    initListeners();
  }
  
  private void initListeners() {
    project.getSSIOConfiguration().addPropertyChangeListener(changeListener);    
  }
  
  @Override
  public void dispose() {
    super.dispose();
    // Must remove the same listener instance that initListeners added, which is why it is kept in
    // a field.
    project.getSSIOConfiguration().removePropertyChangeListener(changeListener);
  }
  
  /**
   * Rebuilds the whole document on each call and overwrites the file. A
   * ParserConfigurationException is logged as SEVERE and nothing is written; other exceptions
   * propagate.
   */
  public void saveSSIOConfiguration(ISSIOConfiguration ssioConfiguration) {
    IFile ssioConfigurationFile = ssioConfiguration.getProject().getSSIOConfigurationFile();
    DocumentBuilderFactory dbFactory;
    DocumentBuilder dBuilder;
    dbFactory = DocumentBuilderFactory.newInstance();
    dBuilder = null;
    try
    {
      dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.newDocument();
	  Element ssioConfigElem = doc.createElement(SSIO_ROOT_ELEMENT);
	  doc.appendChild(ssioConfigElem);     
      setSSIOConfigurationFileContents(ssioConfiguration, doc, ssioConfigElem);
      persistenceManager.writeDocToFile(doc, ssioConfigurationFile);
    }
    catch (ParserConfigurationException e)
    {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }
  
  private void setSSIOConfigurationFileContents(ISSIOConfiguration ssioConfiguration, Document doc, Element ssioConfigElement) {
	Element clockRateElement = doc.createElement(SSIO_CLOCK_RATE_ELEMENT);
	// The clock rate is stored as its integer value and restored through ClockRate.from on load.
	clockRateElement.setTextContent(Integer.toString(ssioConfiguration.getClockRate().getValue()));
	ssioConfigElement.appendChild(clockRateElement); 

	Element swapInputShiftingElem = doc.createElement(SSIO_SWAP_INPUT_SHIFTING);
	// Booleans are written as "true" or "false". Boolean.valueOf on load yields true only for
	// "true" in any letter case, so any other text reads as false.
	swapInputShiftingElem.setTextContent(Boolean.toString(ssioConfiguration.isSwapInputShifting()));
	ssioConfigElement.appendChild(swapInputShiftingElem);

	Element swapOutputShiftingElem = doc.createElement(SSIO_SWAP_OUTPUT_SHIFTING);
	swapOutputShiftingElem.setTextContent(Boolean.toString(ssioConfiguration.isSwapOutputShifting()));
	ssioConfigElement.appendChild(swapOutputShiftingElem);
	
	Element shiftOutputOnFirstUpdateElement = doc.createElement(SSIO_SHIFT_OUTPUT_ON_1ST_UPDATE_ELEMENT);
	shiftOutputOnFirstUpdateElement.setTextContent(Boolean.toString(ssioConfiguration.isShiftOutputOnFirstUpdate()));
	ssioConfigElement.appendChild(shiftOutputOnFirstUpdateElement);	 

	Element shiftCycleTimeElement = doc.createElement(SSIO_SHIFT_CYCLE_TIME_ELEMENT);
	// Times are stored as plain integers, with no unit or range check on either side.
	shiftCycleTimeElement.setTextContent(Integer.toString(ssioConfiguration.getShiftCycleTime()));
	ssioConfigElement.appendChild(shiftCycleTimeElement);	 

	Element watchdogTimeElement = doc.createElement(SSIO_WATCHDOG_TIME_ELEMENT);
	watchdogTimeElement.setTextContent(Integer.toString(ssioConfiguration.getWatchdogTime()));
	ssioConfigElement.appendChild(watchdogTimeElement);	
	
	Element failSafeMethodElement = doc.createElement(SSIO_FAIL_SAFE_METHOD_ELEMENT);
	failSafeMethodElement.setTextContent(Integer.toString(ssioConfiguration.getFailSafeMethod().getValue()));
	ssioConfigElement.appendChild(failSafeMethodElement);	  
	
    Element failSafeReleaseElement = doc.createElement(SSIO_FAIL_SAFE_RELEASE_ELEMENT);
	failSafeReleaseElement.setTextContent(Integer.toString(ssioConfiguration.getFailSafeRelease().getValue()));
	ssioConfigElement.appendChild(failSafeReleaseElement);	
  }
  
  public void loadSSIOConfiguration(ISSIOConfiguration ssioConfiguration) {
    IFile ssioConfigFile = ssioConfiguration.getProject().getSSIOConfigurationFile();
    // When the file is missing, the configuration is reset to defaults rather than kept, and
    // nothing is written at this point.
    if (!ssioConfigFile.exists()) {
      ssioConfiguration.setDefault();
      return;
    }
    Document doc = persistenceManager.loadDoc(ssioConfigFile);
    // An unreadable file is logged and reported by loadDoc; the configuration keeps its values.
    if (doc == null)
      return;
    loadSSIOElementsFromFile(ssioConfiguration, doc);
  }

  private void loadSSIOElementsFromFile(ISSIOConfiguration ssioConfiguration, Document doc) {
    // Each element is looked up anywhere below the document element, and only the first match is
    // used. All eight must be present: a missing one gives a null element, and the getTextContent
    // call below then throws NullPointerException.
    Element elemClockRate = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_CLOCK_RATE_ELEMENT).item(0));
    Element elemSwapInputShifting = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_SWAP_INPUT_SHIFTING).item(0));
    Element elemSwapOutputShifting = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_SWAP_OUTPUT_SHIFTING).item(0));
    Element elemShitOutputOnFirstUpdate = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_SHIFT_OUTPUT_ON_1ST_UPDATE_ELEMENT).item(0));
    Element elemShiftCycleTime = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_SHIFT_CYCLE_TIME_ELEMENT).item(0));
    Element elemWatchdogTime = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_WATCHDOG_TIME_ELEMENT).item(0));
    Element elemFailSafeMethod = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_FAIL_SAFE_METHOD_ELEMENT).item(0));    
    Element elemFailSafeRelease = (Element) (doc.getDocumentElement().getElementsByTagName(SSIO_FAIL_SAFE_RELEASE_ELEMENT).item(0));
       
    // parseInt throws NumberFormatException on non-numeric text. That stops loading midway, with
    // the settings applied before it already in place.
    ssioConfiguration.setClockRate(ISSIOConfiguration.ClockRate.from(Integer.parseInt(elemClockRate.getTextContent()))); 
    ssioConfiguration.setSwapInputShifting(Boolean.valueOf(elemSwapInputShifting.getTextContent())); 
    ssioConfiguration.setSwapOutputShifting(Boolean.valueOf(elemSwapOutputShifting.getTextContent()));
    ssioConfiguration.setShiftOutputOnFirstUpdate(Boolean.valueOf(elemShitOutputOnFirstUpdate.getTextContent()));
    ssioConfiguration.setShiftCycleTime(Integer.parseInt(elemShiftCycleTime.getTextContent()));
    ssioConfiguration.setWatchdogTime(Integer.parseInt(elemWatchdogTime.getTextContent()));
    ssioConfiguration.setFailSafeMethod(ISSIOConfiguration.FailSafeMethod.from(Integer.parseInt(elemFailSafeMethod.getTextContent())));
    ssioConfiguration.setFailSafeRelease(ISSIOConfiguration.FailSafeRelease.from(Integer.parseInt(elemFailSafeRelease.getTextContent())));
	 
  }
}
