/*
 * Keeps each peripheral mapping configuration of a project in its own XML file in the project's
 * mapping folder, named after the encoded configuration name. The constructor reads every existing
 * configuration from disk, then attaches listeners so later changes are written back: an edited
 * configuration or a changed GPIO inversion rewrites the whole file, a rename moves the file, and
 * configurations dropped from or added to the mapping have their files deleted or written. Each
 * file holds a Configuration section with the auto flag, auto labels and a peripheral per mapping
 * element, followed by SSIO, GPIO and CAN sections whose element order and GPIO inversion are
 * restored on load. Elements are matched by object id, instance index and position within their
 * instance, not by reference.
 */
package com.zalsania.netic.core.persistance.internal;

import com.zalsania.netic.core.model.internal.ComStandardList;
import com.zalsania.netic.core.model.peripherals.IGpioMappingElement;
import com.zalsania.netic.core.model.peripherals.IPeripheralMappingConfiguration;
import com.zalsania.netic.core.model.peripherals.IPeripheralMappingElement;
import com.zalsania.netic.core.model.peripherals.Peripherals;
import com.zalsania.netic.core.model.peripherals.internal.PeripheralMappingConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.shared.utils.FileNameEncoder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MappingStorage extends Storage {
    
    /**
     * Numeric codes written to the periphery attribute; getPeripheralID and getPeripheralFromID
     * convert between them and Peripherals values, with 0 written for anything else and any
     * unknown number read back as NONE.
     */
    private static final int SSIO_ID                                          = 1;
    private static final int GPIO_ID                                          = 2;
    private static final int CAN_ID                                           = 3;
    /**
     * Attribute and tag names of the XML layout; Input, Output and Element recur under every
     * section, so lookups of them must be scoped to the section element, and inverted is also the
     * property name used when registering the GPIO element listener.
     */
    private static final String PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED    = "inverted";
    private static final String PERIPHERAL_MAPPING_ATTRIBUTE_ELEMENTINDEX     = "elementindex";
    private static final String PERIPHERAL_MAPPING_ATTRIBUTE_INSTANCEINDEX    = "instanceindex";
    private static final String PERIPHERAL_MAPPING_ATTRIBUTE_OBJECTID         = "objectid";
    private static final String PERIPHERAL_MAPPING_ATTRIBUTE_PERIPHERY        = "periphery";
    private static final String PERIPHERAL_MAPPING_SSIO                       = "SSIO";
    private static final String PERIPHERAL_MAPPING_GPIO                       = "GPIO";
    private static final String PERIPHERAL_MAPPING_CAN                        = "CAN";
    private static final String PERIPHERAL_MAPPING_ELEMENT                    = "Element";
    private static final String PERIPHERAL_MAPPING_OUTPUT                     = "Output";
    private static final String PERIPHERAL_MAPPING_INPUT                      = "Input";
    private static final String PERIPHERAL_MAPPING_CONFIG                     = "Configuration";
    private static final String PERIPHERAL_MAPPING_ROOT_ELEMENT               = "PeripheralMapping";
    private static final String PERIPHERAL_MAPPING_AUTO_ATTRIBUTE             = "auto";
    private static final String PERIPHERAL_MAPPING_AUTO_SSIO_LABELS           = "SsioLabels";
    private static final String PERIPHERAL_MAPPING_AUTO_GPIO_LABELS           = "GpioLabels";
    private static final String PERIPHERAL_MAPPING_AUTO_CAN_LABELS            = "CanLabels";
    
    /**
     * Registered for the mapping's disposed event, so this storage detaches all its listeners when
     * the mapping it mirrors is disposed.
     */
    private PropertyChangeListener mappingsDisposeListener = (evt) ->
    {
        this.dispose();
    };
    
    private PropertyChangeListener mappingsListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Events named disposed are ignored so that no file is deleted or written for them.
            if (evt.getPropertyName().equals("disposed"))
            {
                return;
            }
            
            Object[] oldArray = ((Object[]) evt.getOldValue());
            Object[] newArray = ((Object[]) evt.getNewValue());
            
            // Every configuration in the old array has its file deleted and every one in the new
            // array is saved, so with old [A,B] and new [A,B,C], A and B are deleted and then
            // rewritten and C is written for the first time.
            for (Object item : oldArray)
            {
                removeGpioListeners(((IPeripheralMappingConfiguration) item));
                removePeripheralMappingConfiguration((IPeripheralMappingConfiguration) item);
            }
            
            for (Object item : newArray)
            {
                addGpioListeners(((IPeripheralMappingConfiguration) item));
                savePeripheralMappingConfiguration((IPeripheralMappingConfiguration) item);
            }
            
            // The configuration listener is refreshed with both arrays through the same helper
            // that initListeners and dispose use.
            ListenerHelper.refreshListeners(oldArray, newArray, mappingConfigurationListener);
        }
    };
    
    private PropertyChangeListener mappingConfigurationListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("disposed"))
            {
                return;
            }
            
            // A rename only moves the existing file to the new encoded name and does not save, so
            // the moved file keeps the content last written.
            if (evt.getPropertyName().equals("name"))
            {
                renamePeripheralMappingConfiguration(project, (String) evt.getOldValue(), (String) evt.getNewValue());
            }
            else
            {
                // When a GPIO element array is replaced, the inversion listener is refreshed with
                // the old and new GPIO arrays before the configuration is saved; every other
                // property goes straight to a full save.
                if (evt.getPropertyName().equals("gpioInputElements")
                    || evt.getPropertyName().equals("gpioOutputElements"))
                {
                    ListenerHelper.refreshListeners((IGpioMappingElement[]) evt.getOldValue(), (IGpioMappingElement[]) evt.getNewValue(), gpioElementListener, MappingStorage.PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED);
                }
                savePeripheralMappingConfiguration((IPeripheralMappingConfiguration) evt.getSource());
            }
        }
    };
    
    private PropertyChangeListener gpioElementListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // The event source is a GPIO element; saving its owning configuration rewrites the
            // whole file, not just the inverted attribute.
            IGpioMappingElement elem = (IGpioMappingElement) (evt.getSource());
            savePeripheralMappingConfiguration(elem.getConfig());
        }
    };
    
    public MappingStorage(INetIcProject project, PersistenceManager persistenceManager)
    {
        super(project, persistenceManager);
        
        // Loading runs before initListeners, so whatever the loaders change on the model (element
        // order, inversion, peripherals, labels, auto flag) reaches none of this class's listeners
        // and triggers no save back to the file being read.
        for (IPeripheralMappingConfiguration config : project.getPeripheralMapping().getConfigurations())
        {
            loadPeripheralMappingConfiguration(config);
        }
        
        initListeners();
    }
    
    private void initListeners()
    {
        // These registrations are undone in dispose; the two methods must stay in step or
        // listeners would remain on a disposed mapping.
        project.getPeripheralMapping().addPropertyChangeListener("configurations", mappingsListener);
        project.getPeripheralMapping().addPropertyChangeListener("disposed", mappingsDisposeListener);
        
        // The empty old array pairs with the call in dispose, which passes the current
        // configurations as old and an empty array as new.
        ListenerHelper.refreshListeners(new IPeripheralMappingConfiguration[0], project.getPeripheralMapping().getConfigurations(), mappingConfigurationListener);
        
        for (IPeripheralMappingConfiguration config : project.getPeripheralMapping().getConfigurations())
        {
            addGpioListeners(config);
        }
        
    }
    
    /**
     * Both GPIO arrays are refreshed with the property name inverted; removeGpioListeners makes
     * the same calls with the arrays swapped.
     */
    private void addGpioListeners(IPeripheralMappingConfiguration config)
    {
        ListenerHelper.refreshListeners(new IGpioMappingElement[0], config.getGpioInputElements(), gpioElementListener, PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED);
        ListenerHelper.refreshListeners(new IGpioMappingElement[0], config.getGpioOutputElements(), gpioElementListener, PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED);
    }
    
    private void removeGpioListeners(IPeripheralMappingConfiguration config)
    {
        ListenerHelper.refreshListeners(config.getGpioInputElements(), new IGpioMappingElement[0], gpioElementListener, PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED);
        ListenerHelper.refreshListeners(config.getGpioOutputElements(), new IGpioMappingElement[0], gpioElementListener, PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED);
    }
    
    @Override
    public void dispose()
    {
        // Listeners are removed only from the configurations present now; configurations removed
        // earlier were already detached by mappingsListener.
        super.dispose();
        
        for (IPeripheralMappingConfiguration config : project.getPeripheralMapping().getConfigurations())
        {
            removeGpioListeners(config);
        }
        
        ListenerHelper.refreshListeners(project.getPeripheralMapping().getConfigurations(), new IPeripheralMappingConfiguration[0], mappingConfigurationListener);
        
        project.getPeripheralMapping().removePropertyChangeListener("disposed", mappingsDisposeListener);
        project.getPeripheralMapping().removePropertyChangeListener("configurations", mappingsListener);
    }
    
    /**
     * Saves the mapping configuration
     * 
     * @param config
     *            The configuration which should be saved
     */
    public void savePeripheralMappingConfiguration(IPeripheralMappingConfiguration config)
    {
        // The whole file is rebuilt from the model on every call; nothing from the previous file
        // is kept.
        Document doc = persistenceManager.createDoc();
        Element root = doc.createElement(PERIPHERAL_MAPPING_ROOT_ELEMENT);
        
        doc.appendChild(root);
        
        // -----Configuration Start-----
        Element configuration = doc.createElement(PERIPHERAL_MAPPING_CONFIG);
        root.appendChild(configuration);
        configuration.setAttribute(PERIPHERAL_MAPPING_AUTO_ATTRIBUTE, Boolean.toString(config.isAuto()));
        
        Element ssioLabels = doc.createElement(PERIPHERAL_MAPPING_AUTO_SSIO_LABELS);
        configuration.appendChild(ssioLabels);
        // Labels are joined with semicolons and split on them when loading, e.g. IN1 and IN2 are
        // written as IN1;IN2 and read back as the same two labels, so a label round-trips only if
        // it holds no semicolon; an empty array is written as empty text.
        ssioLabels.setTextContent(String.join(";", config.getAutoLabelsSsio()));
        
        Element gpioLabels = doc.createElement(PERIPHERAL_MAPPING_AUTO_GPIO_LABELS);
        configuration.appendChild(gpioLabels);
        gpioLabels.setTextContent(String.join(";", config.getAutoLabelsGpio()));
        
        Element canLabels = doc.createElement(PERIPHERAL_MAPPING_AUTO_CAN_LABELS);
        configuration.appendChild(canLabels);
        canLabels.setTextContent(String.join(";", config.getAutoLabelsCan()));
        
        Element configInput = doc.createElement(PERIPHERAL_MAPPING_INPUT);
        Element configOutput = doc.createElement(PERIPHERAL_MAPPING_OUTPUT);
        
        configuration.appendChild(configInput);
        configuration.appendChild(configOutput);
        
        // Configuration entries add the chosen peripheral of each input and output mapping element
        // to the element key.
        for (IPeripheralMappingElement elem : config.getInputElements())
        {
            Element input = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            configInput.appendChild(input);
            
            setConfigurationAttributes(input, elem);
        }
        
        for (IPeripheralMappingElement elem : config.getOutputElements())
        {
            Element output = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            configOutput.appendChild(output);
            
            setConfigurationAttributes(output, elem);
        }
        
        // -----Configuration End-----
        
        // -----SSIO Start-----
        Element ssio = doc.createElement(PERIPHERAL_MAPPING_SSIO);
        root.appendChild(ssio);
        
        Element ssioInput = doc.createElement(PERIPHERAL_MAPPING_INPUT);
        Element ssioOutput = doc.createElement(PERIPHERAL_MAPPING_OUTPUT);
        
        ssio.appendChild(ssioInput);
        ssio.appendChild(ssioOutput);
        
        // Only the key is written for SSIO and CAN entries; their document order is what loading
        // restores.
        for (IInstanceElement elem : config.getSsioInputElements())
        {
            Element input = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            ssioInput.appendChild(input);
            
            setInstanceElementAttributes(input, elem);
        }
        
        for (IInstanceElement elem : config.getSsioOutputElements())
        {
            Element output = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            ssioOutput.appendChild(output);
            
            setInstanceElementAttributes(output, elem);
        }
        // -----SSIO End-----
        
        // -----GPIO Start-----
        Element gpio = doc.createElement(PERIPHERAL_MAPPING_GPIO);
        root.appendChild(gpio);
        
        Element gpioInput = doc.createElement(PERIPHERAL_MAPPING_INPUT);
        Element gpioOutput = doc.createElement(PERIPHERAL_MAPPING_OUTPUT);
        
        gpio.appendChild(gpioInput);
        gpio.appendChild(gpioOutput);
        
        // GPIO entries add the inversion flag to the key.
        for (IGpioMappingElement elem : config.getGpioInputElements())
        {
            Element input = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            gpioInput.appendChild(input);
            
            setGpioAttributes(input, elem);
        }
        
        for (IGpioMappingElement elem : config.getGpioOutputElements())
        {
            Element output = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            gpioOutput.appendChild(output);
            
            setGpioAttributes(output, elem);
        }
        
        // -----GPIO End-----
        
        // -----CAN Start-----
        Element can = doc.createElement(PERIPHERAL_MAPPING_CAN);
        root.appendChild(can);
        
        Element canInput = doc.createElement(PERIPHERAL_MAPPING_INPUT);
        Element canOutput = doc.createElement(PERIPHERAL_MAPPING_OUTPUT);
        
        can.appendChild(canInput);
        can.appendChild(canOutput);
        
        for (IInstanceElement elem : config.getCanInputElements())
        {
            Element input = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            canInput.appendChild(input);
            
            setInstanceElementAttributes(input, elem);
        }
        
        for (IInstanceElement elem : config.getCanOutputElements())
        {
            Element output = doc.createElement(PERIPHERAL_MAPPING_ELEMENT);
            canOutput.appendChild(output);
            
            setInstanceElementAttributes(output, elem);
        }
        
        // -----CAN End-----
        
        IFolder mappingFolder = config.getProject().getPeripheralMappingFolder();
        // The file name is the encoded configuration name plus .xml; load and remove build the
        // same name, and renaming moves between two such names.
        IFile file = mappingFolder.getFile(FileNameEncoder.encode(config.getName()) + ".xml");
        persistenceManager.writeDocToFile(doc, file);
    }
    
    private void setGpioAttributes(Element xmlElem, IGpioMappingElement elem)
    {
        // The key comes from the wrapped instance element, then inverted is written as true or
        // false.
        setInstanceElementAttributes(xmlElem, elem.getElement());
        xmlElem.setAttribute(MappingStorage.PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED, Boolean.toString(elem.isInverted()));
    }
    
    private void setConfigurationAttributes(Element xmlElem, IPeripheralMappingElement elem)
    {
        setInstanceElementAttributes(xmlElem, elem.getElement());
        // Peripherals are stored as numbers: SSIO becomes 1, GPIO 2, CAN 3 and anything else 0,
        // which getPeripheralFromID reads back as NONE.
        xmlElem.setAttribute(MappingStorage.PERIPHERAL_MAPPING_ATTRIBUTE_PERIPHERY, Integer.toString(getPeripheralID(elem.getPeripheral())));
    }
    
    private void setInstanceElementAttributes(Element xmlElem, IInstanceElement elem)
    {
        // These three attributes form the key the find overloads compare on load: object id as hex
        // text, instance index, and the element's position within its instance.
        xmlElem.setAttribute(MappingStorage.PERIPHERAL_MAPPING_ATTRIBUTE_OBJECTID, elem.getObjectElement().getObjectDefinition().getIdAsHex());
        xmlElem.setAttribute(MappingStorage.PERIPHERAL_MAPPING_ATTRIBUTE_INSTANCEINDEX, Integer.toString(elem.getInstance().getIndex()));
        
        IInstanceElement[] elements = elem.getInstance().getElements();
        
        // indexOf compares with equals over the instance's element array; an element not found
        // there is written as -1.
        xmlElem.setAttribute(MappingStorage.PERIPHERAL_MAPPING_ATTRIBUTE_ELEMENTINDEX, Integer.toString(java.util.Arrays.asList(elements).indexOf(elem)));
    }
    
    private int getPeripheralID(Peripherals peripheral)
    {
        if (peripheral == Peripherals.SSIO)
        {
            return SSIO_ID;
        }
        else if (peripheral == Peripherals.GPIO)
        {
            return GPIO_ID;
        }
        else if (peripheral == Peripherals.CAN)
        {
            return CAN_ID;
        }
        
        // Also reached for a null peripheral, since none of the identity comparisons above match
        // it.
        return 0;
    }
    
    private Peripherals getPeripheralFromID(int id)
    {
        switch (id)
        {
            case SSIO_ID:
                return Peripherals.SSIO;
            case GPIO_ID:
                return Peripherals.GPIO;
            case CAN_ID:
                return Peripherals.CAN;
            default:
                // Unknown numbers, including the 0 written for NONE, map to NONE rather than
                // failing.
                return Peripherals.NONE;
        }
    }
    
    public void loadPeripheralMappingConfiguration(IPeripheralMappingConfiguration config)
    {
        // load config
        IFolder mappingFolder = config.getProject().getPeripheralMappingFolder();
        IFile file = mappingFolder.getFile(FileNameEncoder.encode(config.getName()) + ".xml");
        
        // With no file yet, defaults are applied instead of reading, and nothing is written here.
        if (!file.exists())
        {
            loadWithDefaults(config);
            return;
        }
        
        Document doc = persistenceManager.loadDoc(file);
        
        // If loadDoc returns null the configuration stays as the model built it, without defaults.
        if (doc == null)
        {
            return;
        }
        
        // -----Configuration Start-----
        Element elemConfig = (Element) doc.getElementsByTagName(PERIPHERAL_MAPPING_CONFIG).item(0);
        
        // Input and Output are searched under Configuration only, since the same tag names occur
        // under SSIO, GPIO and CAN; each lookup takes item(0), so a file lacking a section or its
        // Input or Output child yields null and the next call on it throws NullPointerException.
        Element elemConfigInput = (Element) elemConfig.getElementsByTagName(PERIPHERAL_MAPPING_INPUT).item(0);
        setPeripheryToItems(config.getInputElements(), elemConfigInput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT));
        
        Element elemConfigOutput = (Element) elemConfig.getElementsByTagName(PERIPHERAL_MAPPING_OUTPUT).item(0);
        setPeripheryToItems(config.getOutputElements(), elemConfigOutput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT));
        // -----Configuration End-----
        
        Element elemSsio = (Element) doc.getElementsByTagName(PERIPHERAL_MAPPING_SSIO).item(0);
        loadSsio(config, elemSsio);
        
        Element elemGpio = (Element) doc.getElementsByTagName(PERIPHERAL_MAPPING_GPIO).item(0);
        loadGpio(config, elemGpio);
        
        Element elemCan = (Element) doc.getElementsByTagName(PERIPHERAL_MAPPING_CAN).item(0);
        loadCan(config, elemCan);
        
        // -----Auto Labels Start-----
        Element elemSsioAutoLabels = (Element) elemConfig.getElementsByTagName(PERIPHERAL_MAPPING_AUTO_SSIO_LABELS).item(0);
        // Empty text is handled separately because splitting an empty string yields one empty
        // label, not none.
        config.setAutoLabelsSsio(elemSsioAutoLabels.getTextContent().isEmpty() ? new String[0] : elemSsioAutoLabels.getTextContent().split(";"));
        
        Element elemGpioAutoLabels = (Element) elemConfig.getElementsByTagName(PERIPHERAL_MAPPING_AUTO_GPIO_LABELS).item(0);
        config.setAutoLabelsGpio(elemGpioAutoLabels.getTextContent().isEmpty() ? new String[0] : elemGpioAutoLabels.getTextContent().split(";"));
        
        // After the labels the auto flag is read last; a missing attribute comes back as empty
        // text and parses as false.
        Element elemCanAutoLabels = (Element) elemConfig.getElementsByTagName(PERIPHERAL_MAPPING_AUTO_CAN_LABELS).item(0);
        config.setAutoLabelsCan(elemCanAutoLabels.getTextContent().isEmpty() ? new String[0] : elemCanAutoLabels.getTextContent().split(";"));
        
        // -----Auto Labels End-----
        
        config.setAuto(Boolean.parseBoolean(elemConfig.getAttribute(PERIPHERAL_MAPPING_AUTO_ATTRIBUTE)));
    }
    
    private void loadWithDefaults(IPeripheralMappingConfiguration config)
    {
        // Defaults apply only when the project's pin assignment maps the SSIO standard; otherwise
        // every peripheral stays as the model created it.
        if (!config.getProject().getPinAssignment().isStandardMapped(ComStandardList.SSIO))
        {
            return;
        }
        
        for (IPeripheralMappingElement elem : config.getInputElements())
        {
            elem.setPeripheral(Peripherals.SSIO);
        }
        
        for (IPeripheralMappingElement elem : config.getOutputElements())
        {
            elem.setPeripheral(Peripherals.SSIO);
        }
    }
    
    private void setPeripheryToItems(IPeripheralMappingElement[] mappingElements, NodeList nodeList)
    {
        // Entries without a matching mapping element are skipped, and mapping elements the file
        // does not list keep their current peripheral.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Element elem = (Element) nodeList.item(i);
            
            // The first two characters of the stored id are dropped before parsing as hex, so the
            // text written by getIdAsHex is expected to carry a two-character prefix; a shorter or
            // non-hex value throws.
            long objectId = Long.parseLong(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_OBJECTID).substring(2), 16);
            int instanceIndex = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_INSTANCEINDEX));
            int elementIndex = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_ELEMENTINDEX));
            
            IPeripheralMappingElement mappingElem = find(objectId, instanceIndex, elementIndex, mappingElements);
            
            if (mappingElem != null)
            {
                int periphery = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_PERIPHERY));
                
                mappingElem.setPeripheral(getPeripheralFromID(periphery));
            }
        }
    }
    
    /**
     * Matches on all three key parts at once and returns the first hit or null; the element's
     * position is recomputed on each iteration the same way setInstanceElementAttributes computed
     * it when saving.
     */
    private IPeripheralMappingElement find(long objectId, int instanceIndex, int elementIndex, IPeripheralMappingElement[] elements)
    {
        for (IPeripheralMappingElement mappingElem : elements)
        {
            IInstanceElement instanceElement = mappingElem.getElement();
            int index = Arrays.asList(instanceElement.getInstance().getElements()).indexOf(instanceElement);
            
            if (instanceElement.getObjectElement().getObjectDefinition().getId() == objectId && instanceElement.getInstance().getIndex() == instanceIndex && index == elementIndex)
            {
                return mappingElem;
            }
        }
        
        return null;
    }
    
    private void loadSsio(IPeripheralMappingConfiguration config, Element elemSsio)
    {
        // The casts are needed because the element setters are called on
        // PeripheralMappingConfiguration; any other implementation of the interface throws
        // ClassCastException here, and loadCan and loadGpio follow the same pattern.
        Element elemSsioInput = (Element) elemSsio.getElementsByTagName(PERIPHERAL_MAPPING_INPUT).item(0);
        ((PeripheralMappingConfiguration)config).setSsioInputElements(arrangeItems(config.getSsioInputElements(), elemSsioInput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT)));
        
        Element elemSsioOutput = (Element) elemSsio.getElementsByTagName(PERIPHERAL_MAPPING_OUTPUT).item(0);
        ((PeripheralMappingConfiguration)config).setSsioOutputElements(arrangeItems(config.getSsioOutputElements(), elemSsioOutput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT)));
    }
    
    private void loadCan(IPeripheralMappingConfiguration config, Element elemCan)
    {
        Element elemCanInput = (Element) elemCan.getElementsByTagName(PERIPHERAL_MAPPING_INPUT).item(0);
        ((PeripheralMappingConfiguration)config).setCanInputElements(arrangeItems(config.getCanInputElements(), elemCanInput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT)));
        
        Element elemCanOutput = (Element) elemCan.getElementsByTagName(PERIPHERAL_MAPPING_OUTPUT).item(0);
        ((PeripheralMappingConfiguration)config).setCanOutputElements(arrangeItems(config.getCanOutputElements(), elemCanOutput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT)));
    }
    
    /**
     * Listed elements come first in file order, then the rest in their current order, e.g. current
     * [A,B,C] with a file listing C then A gives [C,A,B]; entries that match nothing are dropped,
     * and a key listed twice places that element twice in the result.
     */
    private IInstanceElement[] arrangeItems(IInstanceElement[] elems, NodeList nodeList)
    {
        List<IInstanceElement> oldOrder = new ArrayList<>(Arrays.asList(elems));
        List<IInstanceElement> newOrder = new ArrayList<>();
        
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Element elem = (Element) nodeList.item(i);
            
            long objectId = Long.parseLong(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_OBJECTID).substring(2), 16);
            int instanceIndex = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_INSTANCEINDEX));
            int elementIndex = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_ELEMENTINDEX));
            
            // This call resolves to the IInstanceElement overload because elems has that static
            // type.
            IInstanceElement instanceElem = find(objectId, instanceIndex, elementIndex, elems);
            
            if (instanceElem != null)
            {
                oldOrder.remove(instanceElem);
                newOrder.add(instanceElem);
            }
        }
        
        newOrder.addAll(oldOrder);
        
        return newOrder.toArray(new IInstanceElement[0]);
    }
    
    private void loadGpio(IPeripheralMappingConfiguration config, Element elemGpio)
    {
        Element elemGpioInput = (Element) elemGpio.getElementsByTagName(PERIPHERAL_MAPPING_INPUT).item(0);
        ((PeripheralMappingConfiguration)config).setGpioInputElements(loadGpioItems(config.getGpioInputElements(), elemGpioInput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT)));
        
        Element elemGpioOutput = (Element) elemGpio.getElementsByTagName(PERIPHERAL_MAPPING_OUTPUT).item(0);
        ((PeripheralMappingConfiguration)config).setGpioOutputElements(loadGpioItems(config.getGpioOutputElements(), elemGpioOutput.getElementsByTagName(PERIPHERAL_MAPPING_ELEMENT)));
    }
    
    private IGpioMappingElement[] loadGpioItems(IGpioMappingElement[] gpioElements, NodeList nodeList)
    {
        List<IGpioMappingElement> oldOrder = new ArrayList<IGpioMappingElement>(Arrays.asList(gpioElements));
        List<IGpioMappingElement> newOrder = new ArrayList<>();
        
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            Element elem = (Element) nodeList.item(i);
            
            long objectId = Long.parseLong(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_OBJECTID).substring(2), 16);
            int instanceIndex = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_INSTANCEINDEX));
            int elementIndex = Integer.parseInt(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_ELEMENTINDEX));
            
            IGpioMappingElement gpioElem = find(objectId, instanceIndex, elementIndex, gpioElements);
            
            if (gpioElem != null)
            {
                // Inversion is taken from the file only for matched elements; unmatched ones keep
                // their value and move to the end as in arrangeItems.
                boolean inverted = Boolean.parseBoolean(elem.getAttribute(PERIPHERAL_MAPPING_ATTRIBUTE_GPIO_INVERTED));
                gpioElem.setInverted(inverted);
                oldOrder.remove(gpioElem);
                newOrder.add(gpioElem);
            }
            
        }
        
        newOrder.addAll(oldOrder);
        
        return newOrder.toArray(new IGpioMappingElement[0]);
    }
    
    /**
     * Same matching as the other overloads, but compares each GPIO wrapper's instance element and
     * returns the wrapper.
     */
    private IGpioMappingElement find(long objectId, int instanceIndex, int elementIndex, IGpioMappingElement[] elements)
    {
        for (IGpioMappingElement gpioElem : elements)
        {
            IInstanceElement instanceElement = gpioElem.getElement();
            int index = Arrays.asList(instanceElement.getInstance().getElements()).indexOf(instanceElement);
            
            if (instanceElement.getObjectElement().getObjectDefinition().getId() == objectId && instanceElement.getInstance().getIndex() == instanceIndex && index == elementIndex)
            {
                return gpioElem;
            }
        }
        
        return null;
    }
    
    /**
     * Compares the instance elements themselves; used for the SSIO and CAN arrays.
     */
    private IInstanceElement find(long objectId, int instanceIndex, int elementIndex, IInstanceElement[] elements)
    {
        for (IInstanceElement instanceElement : elements)
        {
            int index = Arrays.asList(instanceElement.getInstance().getElements()).indexOf(instanceElement);
            
            if (instanceElement.getObjectElement().getObjectDefinition().getId() == objectId && instanceElement.getInstance().getIndex() == instanceIndex && index == elementIndex)
            {
                return instanceElement;
            }
        }
        
        return null;
    }
    
    /**
     * Renames the stored configuration file of the given project
     * 
     * @param project
     *            Associated NetIC Project
     * @param oldName
     *            The old name of the configuration
     * @param newName
     *            The new name of the configuration
     */
    public void renamePeripheralMappingConfiguration(INetIcProject project, String oldName, String newName)
    {
        // Uses the project passed in rather than a configuration's own project; names are encoded
        // the same way as in save and load.
        IFolder mappingFolder = project.getPeripheralMappingFolder();
        IFile fileOld = mappingFolder.getFile(FileNameEncoder.encode(oldName) + ".xml");
        IFile fileNew = mappingFolder.getFile(FileNameEncoder.encode(newName) + ".xml");
        
        // Moving keeps the stored content under the new name without rebuilding it.
        persistenceManager.moveFile(fileOld, fileNew);
    }
    
    /**
     * Removes the given configuration from the project
     * 
     * @param config
     *            Configuration which will be removed
     */
    public void removePeripheralMappingConfiguration(IPeripheralMappingConfiguration config)
    {
        IFolder mappingFolder = config.getProject().getPeripheralMappingFolder();
        IFile file = mappingFolder.getFile(FileNameEncoder.encode(config.getName()) + ".xml");
        // Called for configurations leaving the mapping; the file is located by the
        // configuration's current name.
        persistenceManager.deleteFile(file);
    }
}
