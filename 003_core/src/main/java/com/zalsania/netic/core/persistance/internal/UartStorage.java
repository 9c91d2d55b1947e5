/*
 * Keeps a project's UART settings in an XML file. The constructor loads the file into the
 * configuration, then attaches a listener that saves all three settings on any change event other
 * than "disposed". Baud rate and stop bits are stored as numbers and parity by name, and loading
 * maps each back onto one of the values the configuration offers.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.model.uart.IBaudRate;
import com.zalsania.netic.core.model.uart.IParity;
import com.zalsania.netic.core.model.uart.IStopBits;
import com.zalsania.netic.core.model.uart.IUARTConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IUARTConfiguration-part of the project storage-file.
 *
 */
public class UartStorage extends Storage {
	
  private static final String UART_ROOT_ELEMENT = "UartConfig";
  private static final String UART_BAUD_RATE_ELEMENT = "BaudRate";
  private static final String UART_STOP_BITS_ELEMENT = "StopBits";
  private static final String UART_PARITY_ELEMENT = "Parity";
  
  private PropertyChangeListener changeListener;

  public UartStorage(INetIcProject project, PersistenceManager persistanceManager) {
    super(project, persistanceManager);
    changeListener = new PropertyChangeListener() {
	  @Override
      public void propertyChange(PropertyChangeEvent evt) {
	    if (evt.getPropertyName().equals("disposed"))
	      return;
	    saveUARTConfiguration(project.getUARTConfiguration());
	  }
    };   
    // Loaded before the listener is attached, so the setters called during loading do not
    // immediately rewrite the file.
    loadUARTConfiguration(project.getUARTConfiguration());
    initListeners();
  }
  
  private void initListeners() {
    project.getUARTConfiguration().addPropertyChangeListener(changeListener);
  }
  
  @Override
  public void dispose() {
    super.dispose();
    project.getUARTConfiguration().removePropertyChangeListener(changeListener);
  }
	
  public void saveUARTConfiguration(IUARTConfiguration uartConfiguration) {
    // Builds a new document on every save and overwrites the whole file.
    Document doc = persistenceManager.createDoc();
    Element root = doc.createElement(UART_ROOT_ELEMENT);
    doc.appendChild(root);
    Element elemBaud = doc.createElement(UART_BAUD_RATE_ELEMENT);
    elemBaud.setTextContent(Integer.toString(uartConfiguration.getBaudRate().getRate()));
    root.appendChild(elemBaud);
    Element elemStop = doc.createElement(UART_STOP_BITS_ELEMENT);
    elemStop.setTextContent(Integer.toString(uartConfiguration.getStopBits().getStopBits()));
    root.appendChild(elemStop);
    Element elemParity = doc.createElement(UART_PARITY_ELEMENT);
    elemParity.setTextContent(uartConfiguration.getParity().getName());
    root.appendChild(elemParity);
    persistenceManager.writeDocToFile(doc, project.getUARTConfigurationFile());
  }
	 
  public void loadUARTConfiguration(IUARTConfiguration uartConfiguration) {
    // When loadDoc returns null, every setting keeps its current value.
    Document doc = persistenceManager.loadDoc(project.getUARTConfigurationFile());
    if (doc == null)
      return;
    // Elements are found anywhere in the document and the first match is used; a missing one
    // yields null, and the getTextContent calls below then throw.
    Element elemBaud = (Element) (doc.getElementsByTagName(UART_BAUD_RATE_ELEMENT).item(0));
    Element elemStop = (Element) (doc.getElementsByTagName(UART_STOP_BITS_ELEMENT).item(0));
    Element elemParity = (Element) (doc.getElementsByTagName(UART_PARITY_ELEMENT).item(0));
    // Picks the first offered rate whose getRate equals the stored number; for example, text
    // "9600" selects the rate reporting 9600. If none matches, the current baud rate stays.
    for (IBaudRate rate : uartConfiguration.getPossibleBaudRates()) {
      if (rate.getRate() == Integer.parseInt(elemBaud.getTextContent())) {
        uartConfiguration.setBaudRate(rate);
        break;
      }
    }
    for (IStopBits bits : uartConfiguration.getPossibleStopBits()) {
      if (bits.getStopBits() == Integer.parseInt(elemStop.getTextContent())) {
        uartConfiguration.setStopBits(bits);
        break;
      }
    }
    // Parity is matched by exact, case-sensitive equality between its name and the stored text;
    // the current parity is kept when no name matches.
    for (IParity parity : uartConfiguration.getPossibleParities()) {
      if (parity.getName().equals(elemParity.getTextContent())) {
        uartConfiguration.setParity(parity);
        break;
      }
    }
  }
}
