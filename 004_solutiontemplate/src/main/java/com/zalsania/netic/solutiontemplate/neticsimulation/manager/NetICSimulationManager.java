package com.zalsania.netic.solutiontemplate.neticsimulation.manager;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.neticsimulation.utils.EdsParser;
import com.zalsania.netic.solutiontemplate.neticsimulation.utils.EthernetIpSimulationElementsGenerator;
import com.zalsania.netic.solutiontemplate.neticsimulation.utils.ProfinetSimulationElementsGenerator;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.HostElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.viewmodel.HostTableRowElementBean;
import com.zalsania.netproxy.core.NetProxyProjectBuilder;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.EDSFileGenerator;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.GsdmlFileGenerator;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.tlvparser.TLVParser;
import com.zalsania.netproxy.shared.tlvparser.npx.RawData;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.IOMapperSubmoduleMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.PDOMapperRxMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.PDOMapperTxMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.SSIOInputMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.SSIOOutputMapping;
import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandEntry;
import com.zalsania.netproxy.shared.tlvparser.types.TLVEntry;
import com.zalsania.netproxy.shared.utils.GSDMLParser;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.solutionmanager.SolutionManagerPlugin;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.SAXException;

/**
 * Singleton that holds the state of the netIC simulation: the open project, host elements read
 * from the product's NXD file, the generated configurations and the registered listeners. Changes
 * of the active flag are published as PROP_ACTIVE.
 */
public class NetICSimulationManager extends AbstractBean {

	public static final String PROP_ACTIVE = "ACTIVE";
	/**
	 * Logger
	 */
	private Logger logger;

	private ISolutionProject solutionProject;

	/**
	 * Access to the singleton instance of the Simulation.
	 */
	public static NetICSimulationManager getManager() {

		// The unsynchronized check skips the lock once the instance exists; createManager checks
		// again under the lock so two racing callers still end up with one instance.
		if (simulationManager == null) {
			createManager();
		}
		return simulationManager;
	}

	private static synchronized void createManager() {

		if (simulationManager == null) {
			simulationManager = new NetICSimulationManager();
		}
	}

	private static NetICSimulationManager simulationManager;

	private List<ISimulationListener> simulationListeners = new LinkedList<ISimulationListener>();
	private List<Configuration> configurations = new LinkedList<Configuration>();
	private List<HostTableRowElementBean> addedHostElements = new LinkedList<HostTableRowElementBean>();

	List<HostElement> variantHostElements = new LinkedList<HostElement>();

	private Configuration selectedConfiguration;

	private EditorNumberFormat numberFormat;
	private IPerspectiveRegistry perspectiveRegistry;

	@Inject
	private INetProxyProjectManager manager;
	@Inject
	private IWorkbench workbench;

	private IPerspectiveDescriptor previousPerspective;
	private IPerspectiveDescriptor defaultPerspective;
	private IPerspectiveDescriptor simplePerspective;
	private IPerspectiveDescriptor advancedPerspective;
	private boolean active;

	/**
	 * Constructor.
	 */
	private NetICSimulationManager() {

		numberFormat = EditorNumberFormat.Hex;
		active = false;
		// set the logger
		this.logger = Logger.getLogger(this.getClass().getName());
		previousPerspective = null;
		defaultPerspective = null;
		simplePerspective = null;
		advancedPerspective = null;
		// Injection has to run before the next line, because workbench and manager are only filled
		// in here.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
		perspectiveRegistry = workbench.getPerspectiveRegistry();

		defaultPerspective = perspectiveRegistry.findPerspectiveWithId(
				PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective());
		simplePerspective = perspectiveRegistry
				.findPerspectiveWithId("com.zalsania.netic.solutiontemplate.netICsimulationSimplePerspective");
		advancedPerspective = perspectiveRegistry
				.findPerspectiveWithId("com.zalsania.netic.solutiontemplate.netICsimulationAdvancedPerspective");

		// Closing the netPROXY project (new value null) ends a running simulation so no state of
		// the closed project remains.
		manager.addPropertyChangeListener("project", evt -> {
			if (evt.getNewValue() == null) {
				if (isActive())
					stopSimulation();
			}
		});

	}

	/**
	 * Starts the simulation with a simple perspective.
	 */
	public void startSimpleSimulation() {

		// The perspective is stored only on the first start, so switching between simple and
		// advanced still restores the one shown before the simulation.
		if (!isActive())
			storePreviousPerspective();

		setActive(true);

		getActivePage().setPerspective(simplePerspective);
		// Only one of the two simulation perspectives stays open.
		getActivePage().closePerspective(advancedPerspective, false, false);

	}

	/**
	 * Starts the simulation with an advanced perspective.
	 */
	public void startAdvancedSimulation() {

		if (!isActive())
			storePreviousPerspective();

		setActive(true);

		getActivePage().setPerspective(advancedPerspective);
		getActivePage().closePerspective(simplePerspective, false, false);

	}

	public void stopSimulation() {

		solutionProject = null;

		configurations.clear();

		addedHostElements.clear();
		variantHostElements.clear();

		IPerspectiveDescriptor activePerspective = getActivePage().getPerspective();

		// The previous perspective is restored only if a simulation perspective is showing;
		// otherwise the user's current perspective is kept.
		if (activePerspective.equals(simplePerspective) || activePerspective.equals(advancedPerspective)) {
			restorePreviousPerspective();
		}

		getActivePage().closePerspective(simplePerspective, false, false);
		getActivePage().closePerspective(advancedPerspective, false, false);

		// Clearing the flag also releases the exclusive-operation lock of the solution manager.
		setActive(false);

	}

	public void setActive(boolean active) {
		// An unchanged value fires no event and leaves the exclusive-operation flag untouched.
		if (this.active == active)
			return;
		// The old value is kept for the change event before the field is overwritten.
		Boolean b = this.active;
		this.active = active;
		firePropertyChange(PROP_ACTIVE, b, this.active);
		SolutionManagerPlugin.getDefault().setExlusiveOperationRunning(this.active);
	}

	public boolean isActive() {
		return active;
	}

	private IWorkbenchPage getActivePage() {
		return workbench.getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Stores the current perspective.
	 */
	private void storePreviousPerspective() {
		previousPerspective = getActivePage().getPerspective();
	}

	/**
	 * Restores a previous perspective.
	 */
	private void restorePreviousPerspective() {

		if (previousPerspective != null) {
			getActivePage().setPerspective(previousPerspective);
		} else {
			getActivePage().setPerspective(defaultPerspective);
		}

	}

	/**
	 * Sets the project and product for configuring the simulation.
	 * 
	 * @param solutionProject The selected solution project.
	 * @param product         The selected product
	 * @throws IOException
	 */
	public void setProjectAndProduct(ISolutionProject solutionProject, IProduct product) throws IOException {

		this.solutionProject = solutionProject;

		// Host elements must exist first, because the generators below receive the input and
		// output host elements derived from them.
		variantHostElements.clear();
		createHostElements(solutionProject.getWorkspaceProject(), product);

		// Only EtherNet/IP and PROFINET IO produce configurations; for any other protocol the
		// configuration list is left as it is.
		if (product.getDeviceModel().getProtocol() == FieldbusProtocol.ETHERNET_IP) {
			IFile edsFile = getEdsFile(solutionProject.getWorkspaceProject(), product);
			EdsParser edsParser = new EdsParser();

			edsParser.parse(new File(edsFile.getRawLocation().toOSString()));

			configurations = EthernetIpSimulationElementsGenerator.generateSimulationConfigurations(edsParser,
					getInputHostElements(), getOutHostElements());

		}

		else if (product.getDeviceModel().getProtocol() == FieldbusProtocol.PROFINET_IO) {
			IFile gsdmlFile = this.getGSDML(solutionProject.getWorkspaceProject(), product);
			GSDMLParser gsdmlParser = new GSDMLParser();
			try {
				gsdmlParser.parse(new File(gsdmlFile.getRawLocation().toOSString()));
			} catch (XPathExpressionException | ParserConfigurationException | SAXException e) {
				this.logger.log(Level.SEVERE, "[netIC Simulation] The GSDML cannot be parsed. ("
						+ gsdmlFile.getRawLocation().toOSString() + ")", true);
				// On a parse error the host elements are kept, but the configurations are not
				// regenerated.
				return;
			}

			try {
				configurations = ProfinetSimulationElementsGenerator.generateSimulationConfigurations(gsdmlParser,
						getInputHostElements(), getOutHostElements());
			} catch (Exception e) {
				this.logger.log(Level.SEVERE, "[netIC Simulation] A problem occurred with the creation of the "
						+ "simulation elements. " + e.getMessage(), true);
				throw new IOException("The simulation elements could not be created.", e);
			}

		}

	}

	/**
	 * Creates one HostElement per element and instance of every customer-range object that has
	 * both an object description and an instance count in the NXD file. Fixed objects are skipped.
	 */
	private void createHostElements(IProject solutionProject, IProduct product) throws IOException {

		TLVParser tlvParser = new TLVParser();

		IFile tlvFile = getTlvFile(solutionProject, product);

		tlvParser.parse(tlvFile.getRawLocation().toOSString());

		// To extract the fixed elements the list of objects
		// of the variant is necessary

		Map<Long, IObjectDefinition> variantObjectDefinitions = new LinkedHashMap<Long, IObjectDefinition>();

		for (IObjectDefinition objDef : product.getDeviceModel().getModelVariant().getObjects()) {
			variantObjectDefinitions.put(objDef.getId(), objDef);
		}

		Map<Long, TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA> objectsInTlv = new LinkedHashMap<Long, TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA>();

		Map<Long, Long> objectInstancesCount = new LinkedHashMap<Long, Long>();

		// Collect all objects that are used by io- or peripheral mapping

		List<ObjectReferenceValue> inputReferences = new LinkedList<ObjectReferenceValue>();
		List<ObjectReferenceValue> outputReferences = new LinkedList<ObjectReferenceValue>();
		List<ObjectReferenceValue> ssioInReferences = new LinkedList<ObjectReferenceValue>();
		List<ObjectReferenceValue> ssioOutReferences = new LinkedList<ObjectReferenceValue>();

		Map<Long, Map<Integer, byte[]>> defaultValues = new LinkedHashMap<Long, Map<Integer, byte[]>>();

		// check all NPX-commands in TLV text
		for (TLVEntry tlvEntry : tlvParser.getEntries()) {

			if (tlvEntry instanceof TLVCommandEntry) {

				TLVCommandEntry commandEntry = (TLVCommandEntry) tlvEntry;

				if (commandEntry.getTlvCommandData() instanceof TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA) {

					// This command adds an object description

					ObjectIdRange range = ObjectIdRange
							.fromObjectId(((TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA) commandEntry
									.getTlvCommandData()).getObjectId());

					// only take objects which are no fixed objects

					if (range == ObjectIdRange.CUSTOMER) {
						// A later description with the same object id replaces an earlier one.
						objectsInTlv.put(
								((TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA) commandEntry.getTlvCommandData())
										.getObjectId(),
								(TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA) commandEntry.getTlvCommandData());
					}

				} else if (commandEntry.getTlvCommandData() instanceof TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA) {
					// This command contains the number of instances

					ObjectIdRange range = ObjectIdRange
							.fromObjectId(((TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA) commandEntry.getTlvCommandData())
									.getObjectId());

					// only take objects which are no fixed objects
					if (range == ObjectIdRange.CUSTOMER) {
						objectInstancesCount.put(
								((TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA) commandEntry.getTlvCommandData())
										.getObjectId(),
								((TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA) commandEntry.getTlvCommandData())
										.getNumberOfInstances());
					}
				} else if (commandEntry.getTlvCommandData() instanceof TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA) {

					// With this command the mapping or the default value of an object can be
					// extracted

					TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA data = (TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA) commandEntry
							.getTlvCommandData();

					if (data.getData() instanceof IOMapperSubmoduleMapping) {

						// if a slot mapping is found then it is used to extract an object
						// which either can be a input or output object
						// this decision depends if the product type
						if (product.getDeviceModel().getProtocol() == FieldbusProtocol.ETHERNET_IP) {
							// Direction 0 is an input, every other value an output. Slot mappings
							// are evaluated for EtherNet/IP only and ignored for other protocols.
							if (((IOMapperSubmoduleMapping) data.getData()).getDirection() == 0) {
								inputReferences.add(((IOMapperSubmoduleMapping) data.getData()).getObjectReference());
							} else {
								outputReferences.add(((IOMapperSubmoduleMapping) data.getData()).getObjectReference());
							}
						}

					} else if (data.getData() instanceof PDOMapperRxMapping) {
						// An Rx mapping marks an output reference and a Tx mapping marks an input
						// reference.
						outputReferences.add(((PDOMapperRxMapping) data.getData()).getObjectReference());
					} else if (data.getData() instanceof PDOMapperTxMapping) {
						inputReferences.add(((PDOMapperTxMapping) data.getData()).getObjectReference());
					} else if (data.getData() instanceof SSIOInputMapping) {
						ssioInReferences.add(((SSIOInputMapping) data.getData()).getObjectReference());
					} else if (data.getData() instanceof SSIOOutputMapping) {
						ssioOutReferences.add(((SSIOOutputMapping) data.getData()).getObjectReference());
					} else {

						// A WRITE OBJECT_ELEMENT-command with another data format can be used to set
						// default values of objects

						ObjectIdRange range = ObjectIdRange.fromObjectId(data.getObjectID());
						// only take objects which are no fixed objects
						if (range == ObjectIdRange.CUSTOMER) {
							// Default bytes are stored per object and instance number; a later
							// write to the same instance replaces the earlier bytes.
							if (!defaultValues.containsKey(data.getObjectID()))
								defaultValues.put(data.getObjectID(), new LinkedHashMap<Integer, byte[]>());

							defaultValues.get(data.getObjectID()).put((int) data.getInstanceNo(),
									((RawData) data.getData()).getData());
						}
					}
				}
			}
		}

		// Host elements follow the order of the volatile-object commands in the file, since the
		// maps keep insertion order.
		for (Map.Entry<Long, Long> entry : objectInstancesCount.entrySet()) {

			// in order to create the host elements both information have to be
			// combined

			// if only one of the information exists the host element can
			// not be created

			if (objectsInTlv.containsKey(entry.getKey())) {
				// for each instance a new host element is created

				for (int instanceNo = 0; instanceNo < entry.getValue(); instanceNo++) {

					TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA object = objectsInTlv.get(entry.getKey());

					// Index and byte offset restart for every instance, because each instance has
					// its own default bytes starting at 0.
					int elementIndex = 0;
					int offset = 0;

					byte[] dataBytes = (defaultValues.containsKey(object.getObjectId())
							? defaultValues.get(object.getObjectId()).getOrDefault(instanceNo, new byte[0])
							: new byte[0]);

					// the names are the only information about the elements of objects
					// the types of this objects elements have to be extracted for the objects
					// defintion of the variant

					for (String elementName : object.getElementNames()) {

						// The reference must be built with the same fields as the mapping
						// references, because contains() below matches by equality.
						ObjectReferenceValue objectReference = new ObjectReferenceValue(0L, object.getObjectId(),
								instanceNo, elementIndex);

						// Elements are matched by position, so the names in the description must
						// follow the element order of the variant's definition, and the variant
						// must define this object id.
						IObjectElement objElement = variantObjectDefinitions.get(object.getObjectId()).getElements()[elementIndex];

						// The slice is byteSize * count bytes; for example, a 2-byte type with
						// count 3 takes bytes 0..5 and the next element starts at offset 6. Where
						// the slice runs past the end of the default bytes, copyOfRange fills the
						// rest with zeros.
						byte[] elementBytes = Arrays.copyOfRange(dataBytes, offset, offset
								+ (objElement.getType().getByteSize() * objElement.getCount()));

						ElementValue value = new ElementValue(objElement.getType(), objElement.getCount(),
								elementBytes);

						HostElement hostElement = new HostElement(object.getObjectId(), instanceNo, elementIndex,
								elementName, objElement.getType(), objElement.getCount(), value);

						// The flags are independent, so one element can be an input, an output and
						// a peripheral element at the same time.
						hostElement.setInput(inputReferences.contains(objectReference));
						hostElement.setOutput(outputReferences.contains(objectReference));
						hostElement.setPeripheralIn(ssioInReferences.contains(objectReference));
						hostElement.setPeripheralOut(ssioOutReferences.contains(objectReference));

						variantHostElements.add(hostElement);

						elementIndex++;
						offset += (objElement.getType().getByteSize() * objElement.getCount());
					}
				}
			}
		}

	}

	/*
	 * Gets the EDS-file from the defined output folder
	 */
	private IFile getEdsFile(IProject soluationProject, IProduct product) throws IOException {

		IFile edsFile = NetProxyProjectBuilder.getProjectOutputFolder(soluationProject).getFolder("Products")
				.getFile(EDSFileGenerator.getProductEdsPath(product));

		// exists the file?
		if (!edsFile.exists()) {
			this.logger.log(Level.SEVERE,
					"[netIC Simulation] The EDS file could not be found. (" + edsFile.getRawLocation().toOSString()
							+ ")",
					true);
			throw new IOException(edsFile.getRawLocation().toOSString() + " could not be found.");
		}
		return edsFile;
	}

	/*
	 * Gets the GSDML-file from the defined output folder
	 */
	private IFile getGSDML(IProject solutionProject, IProduct product) throws IOException {
		GsdmlFileGenerator gsdmlFileGenerator = new GsdmlFileGenerator();
		IFile gsdmlFile = null;
		// The path depends on the vendor details of the currently open netPROXY project.
		String filePath = gsdmlFileGenerator.getProductGsdmlPath(product,
				this.manager.getProject().getVendorDetails());
		IFolder projectOutputFolder = NetProxyProjectBuilder.getProjectOutputFolder(solutionProject);
		IFolder productsOutputFolder = projectOutputFolder.getFolder("Products");
		// The path is split at its last '/': the part before it is the folder, the part between it
		// and the product name is the file-name prefix. For example, "dir/GSDML-X-Prod.xml" with
		// product name "Prod" gives folder "dir" and prefix "GSDML-X-".
		IFolder deviceDescriptionOutputFolder = productsOutputFolder
				.getFolder(filePath.substring(0, filePath.lastIndexOf("/")));
		// Retrieve the file name ...
		String prefix = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.lastIndexOf(product.getProductTypeInformation().getProductName()));

		try {
			// The name is matched by prefix, so the part after the product name may differ. If
			// several files match, the last one in member order is kept.
			for (IResource resource : deviceDescriptionOutputFolder.members()) {
				if (resource.getName().contains(prefix)) {
					gsdmlFile = (IFile) resource;
				}
			}
		} catch (CoreException e) {
			// After a CoreException gsdmlFile stays null and the check below reports the folder.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		if (gsdmlFile == null || !gsdmlFile.exists()) {
			// without a matching file only the searched folder can be reported
			String location = gsdmlFile != null ? gsdmlFile.getRawLocation().toOSString()
					: deviceDescriptionOutputFolder.getRawLocation().toOSString();
			this.logger.log(Level.SEVERE,
					"[netIC Simulation] The GSDML file could not be found. ("
							+ location + ")",
					true);
			throw new IOException(location + " could not be found.");
		}

		return gsdmlFile;
	}

	private IFile getTlvFile(IProject solutionProject, IProduct product) throws IOException {

		// '/' in the product ID becomes '_' so that the ID forms a single folder name, for example
		// "A/B" becomes "A_B".
		IFile tlvFile = NetProxyProjectBuilder.getProjectOutputFolder(solutionProject).getFolder("Products")
				.getFolder(product.getID().replace("/", "_")).getFolder("netPROXY").getFile("config.nxd");

		// exists the file?
		if (!tlvFile.exists()) {
			this.logger.log(Level.SEVERE,
					"[netIC Simulation] The NXD file could not be found. (" + tlvFile.getRawLocation().toOSString()
							+ ")",
					true);
			throw new IOException(tlvFile.getRawLocation().toOSString() + " could not be found.");
		}

		return tlvFile;
	}

	public void addSimulationListener(ISimulationListener listener) {
		this.simulationListeners.add(listener);
	}

	public void removeSimulationListener(ISimulationListener listener) {
		this.simulationListeners.remove(listener);
	}

	public ISolutionProject getSolutionProject() {
		return solutionProject;
	}

	/**
	 * The offset of this changed value is with the size of the ssio element. The
	 * index must be replaced with the element index and offset in the element.
	 * 
	 * @param ID           UUID of the sender to filter the sender.
	 * @param ssioIndex    Index in the input or output ssio column.
	 * @param value        The new byte value.
	 * @param isSsioInput  Sign that the ssio is an input element. Otherwise it is
	 *                     an output.
	 */
	public void setSSIOByte(UUID ID, int ssioIndex, byte value, boolean isSsioInput) {
		

		// setIoConfiguration must have been called before, since the selected configuration is
		// used without a null check.
		long objectId = 0;
		int instanceNumber = 0;
		int elementIndex = 0;
		int offset = 0;

		int offsetCount = ssioIndex;

		// Each element's byte size is subtracted until the index falls inside an element. For
		// example, with elements of 4 and 2 bytes, index 5 skips the first (5 - 4 = 1) and hits
		// the second at offset 1.
		for (SimulationElement simulationElement : isSsioInput ? selectedConfiguration.getPeripheralInputs()
				: selectedConfiguration.getPeripheralOutputs()) {

			if (simulationElement.getElementType().getByteSize() * simulationElement.getElementCount() <= offsetCount) {
				
				offsetCount -= simulationElement.getElementType().getByteSize()
						* simulationElement.getElementCount();
				continue;
			}

			objectId = simulationElement.getObjectId();
			instanceNumber = simulationElement.getInstanceNumber();
			elementIndex = simulationElement.getElementIndex();
			offset = offsetCount;
			// -1 marks a hit; any remaining non-negative value means the index lies past the last
			// element.
			offsetCount = -1;
			break;
		}

		if (offsetCount != -1) {
			
			// value not found
			return;
		}

		// The sender's UUID is passed along so a listener can ignore changes it made itself.
		byteChanged(ID, objectId, instanceNumber, elementIndex, offset, value);
	}

	public void byteChanged(UUID ID, long objectId, int instanceNo, int elementIndex, int offset, byte value) {
		// Listeners are called synchronously in registration order.
		for (ISimulationListener listener : simulationListeners) {
			listener.byteChanged(ID, objectId, instanceNo, elementIndex, offset, value);
		}
	}

	public void elementChanged(UUID ID, long objectId, int instanceNo, int elementIndex, ElementValue value) {
		for (ISimulationListener listener : simulationListeners) {
			listener.elementChanged(ID, objectId, instanceNo, elementIndex, value);
		}
	}

	/**
	 * Gets the configurations for the netIC simulation which match the selected product.
	 * @return List of netIC simulation configurations.
	 */
	public List<Configuration> getConfigurations() {
		// The list is cleared in place by stopSimulation but replaced by setProjectAndProduct, so
		// a reference held by a caller can become stale.
		return this.configurations;
	}

	/**
	 * Sets the configuration which is used within the netIC simulation.
	 * @param configuration A netIC simulation configuration.
	 */
	public void setIoConfiguration(Configuration configuration) {
		this.selectedConfiguration = configuration;
	}

	/**
	 * Gets all host elements which are fixed and are after the construction of the configuration accessible.
	 * @return All host elements.
	 */
	public List<HostElement> getAllHostElements() {
		// The internal list itself is returned; stopSimulation clears it in place.
		return this.variantHostElements;
	}

	/**
	 * Gets all input host elements.
	 * @return A list of host elements which are inputs relative to the host side.
	 */
	public List<HostElement> getInputHostElements() {

		// A new filtered list is built on every call.
		List<HostElement> inputHostElements = new LinkedList<HostElement>();
		for (HostElement hostElement : this.variantHostElements) {
			if (hostElement.isInput())
				inputHostElements.add(hostElement);
		}

		return inputHostElements;
	}

	/**
	 * Gets all output host elements.
	 * @return A list of host elements which are outputs relative to the host side.
	 */
	public List<HostElement> getOutHostElements() {
		List<HostElement> outputHostElements = new LinkedList<HostElement>();
		for (HostElement hostElement : this.variantHostElements) {
			if (hostElement.isOutput())
				outputHostElements.add(hostElement);
		}

		return outputHostElements;
	}

	/**
	 * Gets the selected configuration which is used within the netIC simulation.
	 * @return netIC simulation configuration which is used.
	 */
	public Configuration getSelectedConfiguration() {
		return this.selectedConfiguration;
	}

	/**
	 * Sets the numeric format which is used within netIC simulation.
	 * @param numericFormat The selected numeric format.
	 */
	public void setSimulationNumericFormat(EditorNumberFormat numericFormat) {
		// The format is stored before the listeners are notified, so a listener that reads it back
		// sees the new value.
		this.numberFormat = numericFormat;

		for (ISimulationListener simulationListener : this.simulationListeners) {
			simulationListener.numberFormatChanged(numericFormat);
		}
	}

	/**
	 * Gets the numeric format which is used within netIC simulation.
	 * @return The selected numeric format.
	 */
	public EditorNumberFormat getSimulationNumericFormat() {
		return this.numberFormat;
	}

	/**
	 * Duplicates are not checked; removal takes out the first equal entry only.
	 */
	public void addHostElementBean(HostTableRowElementBean element) {
		this.addedHostElements.add(element);
	}

	public void removeHostElementBean(HostTableRowElementBean element) {
		this.addedHostElements.remove(element);
	}

	public List<HostTableRowElementBean> getAddedHostElements() {
		return addedHostElements;
	}

}
