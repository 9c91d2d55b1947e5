/*
 * Builds the PROFINET slot/subslot layout of a device, with a fixed slot 0 followed by user slots
 * whose subslots hold input and output instance elements. The constructor takes the slot 0
 * identifiers and the starting slot, module and submodule numbers from an optional PNInformation
 * property, falling back to built-in defaults. Each generate method clears the shared slots list,
 * adds slot 0 through addPredefinedSlot0 and then appends user slots in its own way: one slot for
 * everything, slots split at 1024 bytes, or one slot per network I/O configuration. PNSlot and
 * PNSubslot are inner classes whose byte sizes are summed from the element types, and the getters
 * read the list as it was last generated.
 */
package com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModuleSettings;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.common.PNInformation;
import com.zalsania.netproxy.shared.common.PNSlotBase;
import com.zalsania.netproxy.shared.common.PNSubslotBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PNSlotConfiguration
{
  /**
   * Defines the subslot number that is used to put in the user IO modules.
   */
  public static int SUBSLOT_NUMBER_FOR_USER_MODULES = 1;
  
  /**
   * Upper limit in bytes on the data of one direction in one user subslot; the multiple-slot
   * generator starts a new slot when it is passed, and the per-module generator throws.
   */
  private static int MAX_IO_SIZE = 1024;
  
  /**
   * Service ID of the first user subslot; slot 0 subslots use 1, and each extra slot made by the
   * multiple-slot generator adds one to this value.
   */
  private static int INITIAL_SERVICE_ID = 2;
  
  /**
   * Contains information about a single submodule configuration.
   */
  public class PNSubslot
  {
    private int subslotNumber;
    
    private long submoduleID;
    
    private int serviceID;
    
    /**
     * Package-private and shared by reference with getInputElements, so callers that change the
     * returned list change the subslot's data.
     */
    List<IInstanceElement> inputElements;
    
    List<IInstanceElement> outputElements;
    
    /**
     * Set by PNSlot.addSubslotConfig; it stays null for a subslot never added to a slot, and
     * toString then omits the slot line.
     */
    private PNSlot parentSlot;

    public PNSubslot(int subslotNumber, long submoduleID, int serviceID)
    {
      super();
      this.subslotNumber = subslotNumber;
      this.submoduleID = submoduleID;
      this.serviceID = serviceID;
      inputElements = new ArrayList<IInstanceElement>();
      outputElements = new ArrayList<IInstanceElement>();
      parentSlot = null;
    }
    
    /**
     * All-zero subslot with no parent.
     */
    public PNSubslot()
    {
      this(0, 0, 0);
    }

    public int getSubslotNumber()
    {
      return subslotNumber;
    }

    public long getSubmoduleID()
    {
      return submoduleID;
    }

    public int getServiceID()
    {
      return serviceID;
    }
    
    public void setServiceID(int serviceID)
    {
      this.serviceID = serviceID;
    }

    public List<IInstanceElement> getInputElements()
    {
      return inputElements;
    }

    public List<IInstanceElement> getOutputElements()
    {
      return outputElements;
    }

    public void setParent(PNSlot slot)
    {
      parentSlot = slot;
    }

    public PNSlot getParent()
    {
      return parentSlot;
    }

    /**
     * Sums type byte size times element count over the inputs, skipping elements with no object
     * element; for example, a 2-byte type with count 3 plus a 4-byte type with count 1 gives 10.
     */
    public int getInputSize()
    {
      int retVal = 0;
      for(IInstanceElement instanceElement : inputElements)
      {
        IObjectElement objElement = instanceElement.getObjectElement();
        if(objElement != null)
        {
          retVal += objElement.getType().getByteSize() * objElement.getCount();
        }
      }
      return retVal;
    }

    /**
     * Same sum as getInputSize, taken over the output elements.
     */
    public int getOutputSize()
    {
      int retVal = 0;
      for(IInstanceElement instanceElement : outputElements)
      {
        IObjectElement objElement = instanceElement.getObjectElement();
        if(objElement != null)
        {
          retVal += objElement.getType().getByteSize() * objElement.getCount();
        }
      }
      return retVal;
    }
    
    /**
     * Returns the offset of the element in the subslot data array.
     * @param element the element to look for
     * @param isInput true to search the input elements, false for the output elements
     * @return Returns -1 if the element is null; the total data size if it is not included in the subslot
     */
    public int getOffsetOfElementInSubslotData(IInstanceElement element, boolean isInput)
    {
      int retVal = -1;
      
      if(element == null)
      {
        return retVal;
      }
      // The list is picked by the flag, and the running sum below is returned as soon as the
      // reference matches; an element absent from the list yields the total size of that list.
      List<IInstanceElement> arrayOfElements = inputElements;
      if(!isInput)
      {
        arrayOfElements = outputElements;
      }
      
      retVal = 0;
      for(IInstanceElement e : arrayOfElements)
      {
        // Elements are matched by reference. Like getInputSize, this sum skips elements
        // whose object element is null. Example: with preceding elements of 4 and 2 bytes, the
        // third element's offset is 6.
        if(e == element)
        {
          return retVal;
        }
        if(e.getObjectElement() != null)
        {
          retVal += e.getObjectElement().getType().getByteSize() * e.getObjectElement().getCount();
        }
      }
      
      return retVal;
    }
    
    public void addInputElement(IInstanceElement e)
    {
      this.inputElements.add(e);
    }

    public void addOutputElement(IInstanceElement e)
    {
      this.outputElements.add(e);
    }
    
    /**
     * Appends every element of the given list in order; duplicates are kept, so an element added
     * twice counts twice in the sizes.
     */
    public void addInputElement(List<IInstanceElement> els)
    {
      this.inputElements.addAll(els);
    }

    public void addOutputElement(List<IInstanceElement> els)
    {
      this.outputElements.addAll(els);
    }

    /**
     * Multi-line dump with CRLF endings and the submodule ID as eight hex digits; element lists
     * appear only when they are non-empty.
     */
    @Override
    public String toString()
    {
      String retVal = "";
      retVal += String.format("    Submodule number: %d\r\n", subslotNumber);
      retVal += String.format("    Submodule ID: 0x%08X\r\n", submoduleID);
      retVal += String.format("    Service ID: %d\r\n", serviceID);
      if(getParent() != null)
      {
        retVal += String.format("    Belongs to slot: %d\r\n", getParent().getSlotNumber());
      }
      retVal += String.format("    Number of input instance elements: %d\r\n", getInputElements().size());
      retVal += String.format("    Number of output instance elements: %d\r\n", getOutputElements().size());
      if(getInputElements().size() != 0)
      {
        retVal += "    Input instance elements: ";
        for(IInstanceElement el : getInputElements())
        {
          retVal += el.toString() + ", ";
        }
        retVal += "\r\n";
      }
      if(getOutputElements().size() != 0)
      {
        retVal += "    Output instance elements: ";
        for(IInstanceElement el : getOutputElements())
        {
          retVal += el.toString() + ", ";
        }
        retVal += "\r\n";
      }
      return retVal;
    }
  }
  
  /**
   * One slot holding its subslots in insertion order; a slot's sizes are the sums of its subslots'
   * sizes.
   */
  public class PNSlot
  {
    
    private List<PNSubslot> subslotConfig;
    
    private int slotNumber;
    
    private long moduleID;
    
    /**
     * Optional user defined name for this slot.
     */
    private String name;
    
    /**
     * Passed as -1 by all three generators except the per-module one, which takes it from the
     * PROFINET module settings.
     */
    private long virtualSubmoduleId;
    
    public PNSlot(int slotNo, long moduleID, long virtualSubmoduleId)
    {
      slotNumber = slotNo;
      this.moduleID = moduleID;
      subslotConfig = new ArrayList<PNSubslot>();
      this.virtualSubmoduleId = virtualSubmoduleId;
    }

    public int getSlotNumber()
    {
      return slotNumber;
    }
    
    /**
     * Linear search that returns the first subslot with that number, or null when none matches.
     */
    public PNSubslot getSubslotBySubslotNumber(int subslotNo)
    {
      PNSubslot retVal = null;
      for(int i = 0; i < subslotConfig.size(); i++)
      {
        if(subslotConfig.get(i).getSubslotNumber() == subslotNo)
        {
          retVal = subslotConfig.get(i);
          break;
        }
      }
      return retVal;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public long getModuleID()
    {
      return moduleID;
    }

    public List<PNSubslot> getSubslotConfig()
    {
      return subslotConfig;
    }
    
    /**
     * Sets this slot as the subslot's parent before storing it, so subslots added this way can
     * report their slot number.
     */
    public void addSubslotConfig(PNSubslot s)
    {
      s.setParent(this);
      subslotConfig.add(s);
    }
    
    public int getInputSize()
    {
      int retVal = 0;
      for(PNSubslot subslot : subslotConfig)
      {
        retVal += subslot.getInputSize();
      }
      return retVal;
    }
    
    public int getOutputSize()
    {
      int retVal = 0;
      for(PNSubslot subslot : subslotConfig)
      {
        retVal += subslot.getOutputSize();
      }
      return retVal;
    }

    public long getVirtualSubmoduleId()
    {
      return virtualSubmoduleId;
    }
    
    /**
     * One-line summary; the In and Out sizes are computed on each call from the current elements.
     */
    @Override
    public String toString()
    {
      String retVal = "";
      retVal += String.format("Slot number: %d, Module ID: 0x%08X, Number of subslots: %d, In size: %d, Out size: %d", slotNumber, moduleID, subslotConfig.size(), getInputSize(), getOutputSize());
      return retVal;
    }
  }
  
  /**
   * Contains all slot/subslot data of the configuration.
   */
  List<PNSlot> slots = new ArrayList<PNSlot>();
    
  /**
   * Slot number of the first user slot; extra slots in the multiple-slot layout count up from it.
   */
  private int initialSlotNumberForUserModules = 1;
  /**
   * Subslot numbers of the three extra slot 0 subslots; the constructor replaces them with the
   * numbers of the first three subslots of the PNInformation slot 0, when that list has entries.
   */
  public int subslotNumberSpecial1 = 32768;
  public int subslotNumberSpecial2 = 32769;
  public int subslotNumberSpecial3 = 32770;
  public int slot0slotNumber = 0;
  
  /**
   * Slot 0 identifiers derived from the module ident: submodule 1 is 0x00200001 and submodule 2 is
   * 0x00200002, while submodule 3 repeats submodule 2 unless the constructor replaces it.
   */
  private long dapModuleIdent = 0x00200000;
  private long dapSubmosuleIdent = dapModuleIdent;
  private long slot0Submodule1Ident = dapModuleIdent + 0x00000001;
  private long slot0Submodule2Ident = dapModuleIdent + 0x00000002;
  private long slot0Submodule3Ident = slot0Submodule2Ident;
  
  /**
   * Starting module and submodule idents for user slots; the constructor always overwrites them
   * from the PNInformation in use.
   */
  private long initialUserModuleIdent = 0x02000101;
  private long initialUserSubmoduleIdent = 0x02000101;

  /**
   * Reads the PNSlot0Info property and uses it only if it is a PNInformation instance; a null
   * properties object or a value of another type leads to the built-in default.
   */
  public PNSlotConfiguration(IProperties properties)
  {
    PNInformation slot0info = null;
    
    //Try to get slot 0 data from properties
    if(properties != null)
    {
      Object o = properties.getProperty("PNSlot0Info");
      if(o instanceof PNInformation)
      {
        slot0info = (PNInformation)o;
      }
    }
    
    //No properties, generate default information
    if(slot0info == null)
    {
      // Default slot 0 information, used when no usable property exists.
      PNSlotBase s = new PNSlotBase(0, 0x00200000, 0x00200000, "DAP", -1);
      slot0info = new PNInformation(s, 1, 0x00200000, 0x00200000, 0x11, false);
    }
    
    //Set initial data
    initialUserModuleIdent = slot0info.initialModuleIdentForUserModules;
    initialUserSubmoduleIdent = slot0info.initialSubmoduleIdentForUserModules;
    initialSlotNumberForUserModules = slot0info.initialSlotForUserModules;
    
    //Take over slot 0 data
    if(slot0info != null)
    {
      slot0slotNumber = slot0info.slot0.getSlotNumber();
      dapModuleIdent = slot0info.slot0.getModuleID();
      dapSubmosuleIdent = slot0info.slot0.getSubmoduleIdent();
      List<PNSubslotBase> subslots = slot0info.slot0.getSubslotConfig();
      // Only the first three slot 0 subslots are read, in list order, into the special subslot
      // numbers and idents; further entries are ignored, and an empty or null list keeps the field
      // defaults.
      if(subslots != null && subslots.size() != 0)
      {
        for(int i = 0; i < subslots.size(); i++)
        {
          PNSubslotBase subslot = subslots.get(i);
          if(i == 0)
          {
            subslotNumberSpecial1 = subslot.getSubslotNumber();
            slot0Submodule1Ident = subslot.getSubmoduleID();
          }
          else if(i == 1)
          {
            subslotNumberSpecial2 = subslot.getSubslotNumber();
            slot0Submodule2Ident = subslot.getSubmoduleID();
          }
          else if(i == 2)
          {
            subslotNumberSpecial3 = subslot.getSubslotNumber();
            slot0Submodule3Ident = subslot.getSubmoduleID();
          }
        }
      }
    }
  }
    
  /**
   * Puts every input and every output element into subslot 1 of one user slot, with no size check;
   * a null argument leaves the current slots untouched.
   */
  public void generateSingleSlotConfiguration(List<IInstanceElement> inputs, List<IInstanceElement> outputs)
  {
    if(inputs == null || outputs == null || slots == null)
    {
      return;
    }
    
    // Clearing first makes repeated calls replace the layout instead of adding to it.
    slots.clear();

    //Generate predefined slot0 default configuration
    addPredefinedSlot0();
    
    //Generate first user module
    PNSlot slot = new PNSlot(initialSlotNumberForUserModules, initialUserModuleIdent, -1);
    PNSubslot subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent, INITIAL_SERVICE_ID);
    subslot.addInputElement(inputs);
    subslot.addOutputElement(outputs);
    slot.addSubslotConfig(subslot);
    slots.add(slot);
  }
  
  
  /**
   * Splits the elements over user slots so that each direction of a subslot stays within
   * MAX_IO_SIZE bytes. Inputs are placed first, opening a new slot whenever the running byte count
   * passes the limit; outputs are placed in a second pass that reuses those slots by slot number
   * and adds slots when outputs need more. A null argument leaves the current slots untouched.
   */
  public void generateMultipleSlotConfiguration(List<IInstanceElement> inputs, List<IInstanceElement> outputs)
  {
    if(inputs == null || outputs == null || slots == null)
    {
      return;
    }
    
    slots.clear();

    //Generate predefined slot0 default configuration
    addPredefinedSlot0();
    
    //Generate first user module
    int idx = 0;
    int idxSlots = 0;
    int iSizeCounter = 0;
    // The first user slot joins the list only when an input element lands in it, so with no inputs
    // it is not yet present.
    PNSlot slot = new PNSlot(initialSlotNumberForUserModules, initialUserModuleIdent, -1);
    PNSubslot subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent, INITIAL_SERVICE_ID);
    slot.addSubslotConfig(subslot);
    for(; idx < inputs.size(); idx++)
    {
      // Each element's size here is type byte size times the length of its current value array,
      // not the object element count used by getInputSize.
      iSizeCounter += inputs.get(idx).getObjectElement().getType().getByteSize() * inputs.get(idx).getValue().getValue().length;
      // Example: three 400-byte inputs give running counts 400 and 800, then 1200 passes 1024, so
      // the third input opens slot initial+1 with module and submodule ident plus 1, service ID 3,
      // and the count restarts at 400.
      if(iSizeCounter > MAX_IO_SIZE)
      {
        iSizeCounter = inputs.get(idx).getObjectElement().getType().getByteSize() * inputs.get(idx).getValue().getValue().length;
        idxSlots++;
        slot = new PNSlot(initialSlotNumberForUserModules + idxSlots, initialUserModuleIdent + idxSlots, -1);
        subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent + idxSlots, INITIAL_SERVICE_ID + idxSlots);
        slot.addSubslotConfig(subslot);
        subslot.addInputElement(inputs.get(idx));
        slots.add(slot);
      }
      else if(idx == inputs.size() - 1)
      {
        subslot.addInputElement(inputs.get(idx));
        // Both remaining branches do the same thing: add the element to the current subslot and
        // add the slot to the list once.
        if(!slots.contains(slot))
        {
          slots.add(slot);
        }
      }
      else
      {
        subslot.addInputElement(inputs.get(idx));
        if(!slots.contains(slot))
        {
          slots.add(slot);
        }
      }
    }
    
    // The output pass restarts at the first user slot with its own counter, so input and output
    // sizes are limited separately.
    idx = 0;
    idxSlots = 0;
    iSizeCounter = 0;
    slot = getSlotBySlotNumber(initialSlotNumberForUserModules);
    if(slot == null)
    {
      // When no input reached the first user slot, a slot is built here but not listed; the loop
      // below looks the slot up by number, finds it absent and creates and lists a new one.
      slot = new PNSlot(initialSlotNumberForUserModules, initialUserModuleIdent, -1);
    }
    subslot = slot.getSubslotBySubslotNumber(SUBSLOT_NUMBER_FOR_USER_MODULES);
    if(subslot == null)
    {
      subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent, INITIAL_SERVICE_ID);
      slot.addSubslotConfig(subslot);
    }
    for(; idx < outputs.size(); idx++)
    {
      iSizeCounter += outputs.get(idx).getObjectElement().getType().getByteSize() * outputs.get(idx).getValue().getValue().length;
      if(iSizeCounter > MAX_IO_SIZE)
      {
        idxSlots++;
        iSizeCounter = outputs.get(idx).getObjectElement().getType().getByteSize() * outputs.get(idx).getValue().getValue().length;
        // On overflow the output moves to the next slot number, reusing the slot made for inputs
        // when it exists and otherwise creating and listing a new one with idents offset by
        // idxSlots.
        slot = getSlotBySlotNumber(initialSlotNumberForUserModules + idxSlots);
        if(slot == null)
        {
          slot = new PNSlot(initialSlotNumberForUserModules + idxSlots, initialUserModuleIdent + idxSlots, -1);
          subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent + idxSlots, INITIAL_SERVICE_ID + idxSlots);
          slot.addSubslotConfig(subslot);
          slots.add(slot);
        }
        else
        {
          subslot = slot.getSubslotBySubslotNumber(SUBSLOT_NUMBER_FOR_USER_MODULES);
        }
        subslot.addOutputElement(outputs.get(idx));
      }
      else if(idx == outputs.size() - 1)
      {
        // For non-overflowing outputs the slot is looked up again by the current slot number, so
        // the subslot for that number is found or created before the element is added.
        slot = getSlotBySlotNumber(initialSlotNumberForUserModules + idxSlots);
        if(slot == null)
        {
          slot = new PNSlot(initialSlotNumberForUserModules + idxSlots, initialUserModuleIdent + idxSlots, -1);
          subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent + idxSlots, INITIAL_SERVICE_ID + idxSlots);
          slot.addSubslotConfig(subslot);
          slots.add(slot);
        }
        else
        {
          subslot = slot.getSubslotBySubslotNumber(SUBSLOT_NUMBER_FOR_USER_MODULES);
        }
        subslot.addOutputElement(outputs.get(idx));
      }
      else
      {
        slot = getSlotBySlotNumber(initialSlotNumberForUserModules + idxSlots);
        if(slot == null)
        {
          slot = new PNSlot(initialSlotNumberForUserModules + idxSlots, initialUserModuleIdent + idxSlots, -1);
          subslot = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, initialUserSubmoduleIdent + idxSlots, INITIAL_SERVICE_ID + idxSlots);
          slot.addSubslotConfig(subslot);
          slots.add(slot);
        }
        else
        {
          subslot = slot.getSubslotBySubslotNumber(SUBSLOT_NUMBER_FOR_USER_MODULES);
        }
        subslot.addOutputElement(outputs.get(idx));
      }
    }
  }
  
  
  /**
   * Builds one user slot per network I/O configuration whose settings are PROFINET module
   * settings, taking slot number, module ID, name and the first subslot's number, submodule ID and
   * service ID from those settings. Configurations without PROFINET settings, without an I/O
   * configuration or without submodule IDs and subslot numbers are skipped. Throws BuildException
   * on a null model and when either direction of a subslot passes MAX_IO_SIZE.
   */
  public void generateOneModulePerIOConfiguration(IDeviceModel deviceModel) throws BuildException
  {
    if(deviceModel == null || slots == null)
    {
      throw (new BuildException("Failed to generate PROFINET slot configuration. Argument null exception."));
    }

    // Slots are cleared before any checks, so a BuildException thrown below leaves slot 0 and the
    // slots built so far in the list.
    slots.clear();

    //Generate predefined slot0 default configuration
    addPredefinedSlot0();
    
    //For each network I/O configuration
    INetworkIOConfigurationManager mngr = deviceModel.getNetworkIOConfigurationManager();
    if(mngr != null)
    {
      INetworkIOConfiguration[] configs = mngr.getConfigurations();
      if(configs != null && configs.length != 0)
      {
        for( INetworkIOConfiguration config : configs)
        {
          //Get settings and I/O configuration
          IIOConfiguration io = config.getConfiguration();
          INetworkIOConfigurationSettings settings = config.getSettings();
          if(settings instanceof IProfinetModuleSettings)
          {
            IProfinetModuleSettings pnModuleSettings = (IProfinetModuleSettings)settings;
            if(io != null && pnModuleSettings != null)
            {
              //Generate slot and subslot
              PNSlot slot = new PNSlot((int)pnModuleSettings.getSlotNo(), (int)pnModuleSettings.getModuleID() & 0xFFFFFFFFL, pnModuleSettings.getVirtualSubmoduleID());
              slot.setName(pnModuleSettings.getName());
              Long[] subslotIDs = pnModuleSettings.getSubmoduleIDs();
              int[] subslotNos = pnModuleSettings.getSubslotNumbers();
              int[] serviceIDs = pnModuleSettings.getServiceIDs();
              if(subslotIDs != null && subslotNos != null && subslotIDs.length != 0 && subslotNos.length != 0)
              {
                // Only index 0 of the three settings arrays is used, so each configuration yields
                // exactly one subslot.
                PNSubslot subslot = new PNSubslot(subslotNos[0], subslotIDs[0], serviceIDs[0]);
                subslot.setParent(slot);
                subslot.addInputElement(Arrays.asList(io.getInputElements()));
                subslot.addOutputElement(Arrays.asList(io.getOutputElements()));
                
                int iSize = subslot.getInputSize();
                int oSize = subslot.getOutputSize();
                String exMessage = "";
                // Input is checked before output, so when both directions are too large the input
                // message is the one thrown.
                if(iSize > MAX_IO_SIZE)
                {
                  exMessage = String.format("The %s length of %d bytes exceeds the maximum user data size (1024 bytes) supported.", "input", iSize);
                  throw (new BuildException(exMessage));
                }
                if(oSize > MAX_IO_SIZE)
                {
                  exMessage = String.format("The %s length of %d bytes exceeds the maximum user data size (1024 bytes) supported.", "output", oSize);
                  throw (new BuildException(exMessage));
                }
                if(iSize > MAX_IO_SIZE && oSize > MAX_IO_SIZE)
                {
                  exMessage = String.format("The input length of %d bytes and output length of %d bytes exceed the maximum user data size (1024 bytes) supported per direction.", iSize, oSize);
                  throw (new BuildException(exMessage));
                }

                //Add subslot to slot
                slot.addSubslotConfig(subslot);
                
                //Add slot to slots
                slots.add(slot);
              }
            }
          }
        }
      }
    }    
  }
  
  /**
   * Generates predefined slot 0 configuration.
   */
  private void addPredefinedSlot0()
  {
    //Generate predefined slot0 default configuration
    PNSlot slot = new PNSlot(slot0slotNumber, dapModuleIdent, -1);
    // Slot 0 gets four subslots, all with service ID 1: subslot 1 carrying the DAP submodule
    // ident, then the three special subslots with their idents.
    PNSubslot subslot1 = new PNSubslot(SUBSLOT_NUMBER_FOR_USER_MODULES, dapSubmosuleIdent, 1);
    PNSubslot subslot2 = new PNSubslot(this.subslotNumberSpecial1, slot0Submodule1Ident, 1);
    PNSubslot subslot3 = new PNSubslot(this.subslotNumberSpecial2, slot0Submodule2Ident, 1);
    PNSubslot subslot4 = new PNSubslot(this.subslotNumberSpecial3, slot0Submodule3Ident, 1);
    slot.addSubslotConfig(subslot1);
    slot.addSubslotConfig(subslot2);
    slot.addSubslotConfig(subslot3);
    slot.addSubslotConfig(subslot4);
    
    //Add predefined slot 0 to the slot configuration
    if(!slots.contains(slot))
    {
      // PNSlot does not override equals, so contains compares references and the newly built slot
      // is added.
      slots.add(slot);
    }
  }
  
  public int getNumberOfSlots()
  {
    return slots.size();  
  }
  
  public List<PNSlot> getSlots()
  {
    return slots;
  }
  
  /**
   * Flattens the subslots of all slots, including slot 0, into a new list in slot order.
   */
  public List<PNSubslot> getAllSubslots()
  {
    List<PNSubslot> allSubslots = new ArrayList<PNSubslot>();
    for(PNSlot slot : slots)
    {
      for(PNSubslot subslot : slot.getSubslotConfig())
      {
        allSubslots.add(subslot);
      }
    }
    return allSubslots;
  }
  
  /**
   * Returns the slots listed after slot 0; the list is empty when slot 0 is absent or is the last
   * entry.
   */
  public List<PNSlot> getUserSlots()
  {
    List<PNSlot> userSlots = new ArrayList<PNSlot>();
    int from = 0;
    if(getSlotBySlotNumber(slot0slotNumber) != null)
    {
      from = slots.indexOf(getSlotBySlotNumber(slot0slotNumber));
      if(from != slots.size() - 1)
      {
        // subList returns a view backed by slots, so changes to either one show in the other.
        userSlots = slots.subList(from + 1, slots.size());
      }      
    }
    return userSlots;
  }

  /**
   * Searches only user slots and keeps going after a match, so when several slots share a module
   * ID the last one is returned; null when none matches.
   */
  public PNSlot getSlotByModuleID(long moduleID)
  {
    PNSlot result = null;
    List<PNSlot> userSlots = getUserSlots();
    for(PNSlot pnSlot : userSlots)
    {
      if(pnSlot.getModuleID() == moduleID)
      {
        result = pnSlot;
      }
    }
    return result;
  }
  
  /**
   * Linear search that returns the first slot with that number in list order, or null.
   */
  private PNSlot getSlotBySlotNumber(int slotNo)
  {
    PNSlot retVal = null;
    for(int i = 0; i < slots.size(); i++)
    {
      if(slots.get(i).getSlotNumber() == slotNo)
      {
        retVal = slots.get(i);
        break;
      }
    }
    return retVal;
  }
  
  /**
   * Prints the slot count, then each slot's summary line between dashed separators, followed by
   * the dump of each of its subslots.
   */
  @Override
  public String toString()
  {
    String retVal = "";
    retVal += String.format("Number of slots: %d\r\n", slots.size());
    for(PNSlot sl : slots)
    {
      retVal += "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";
      retVal += "\r\n" + sl.toString();
      retVal += "\r\n- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";
      for(PNSubslot subsl : sl.getSubslotConfig())
      {
        retVal += "\r\n" + subsl.toString();
      }
    }
    return retVal;
  }
}
