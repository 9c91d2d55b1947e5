/*
 * Builds an HTML description of a project from the elements selected in the project explorer tree,
 * filling a template loaded from a plugin resource. getnerateModelObjectsMap sorts the selected
 * tree elements into lists of model objects, one list per section key. placeHtml then sends each
 * model object, by its runtime type, to a place*HTML method. That method appends headings, bold
 * captions, tables and line breaks to the given parent element through the inherited doc and
 * addRowToTable. The project manager is injected in the constructor, and map building reads it, so
 * injection must finish before any map is generated.
 */
package com.zalsania.netproxy.ui.wizards.exportProjectDescription;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.LibraryRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails.VendorDetailsTreeElement;
import com.zalsania.netproxy.ui.utils.converter.DataTypeToStringConverter;
import com.zalsania.netproxy.ui.utils.converter.ElementAttributesToStringConverter;
import com.zalsania.netproxy.ui.wizards.exportProjectDescription.provider.HTMLProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Implementation of {@code HTMLProvider} for NetProxy projects. 
 *
 */
public class NetProxyHTMLProvider extends HTMLProvider {
    /**
     * Keys of the map returned by getnerateModelObjectsMap; every key is put into the map before
     * the tree elements are sorted, so each one names a list that always exists.
     */
    private static final String TITLE_ID = "title";
    
    // Application Model
    private static final String APP_MODEL_ID = "appModel";
    /**
     * Object definitions and object instances get separate lists: definitions come from the
     * project library, and instances come from the selected model variants.
     */
    private static final String OBJECT_DEFS_ID = "objectDefinitions";
    private static final String OBJECT_INST_ID = "objectInstances";
    
    // Communication Settings
    private static final String COMM_SETTINGS_ID = "commSettings";
    
    // Product Details
    private static final String PRODUCT_DETAILS_ID = "productDetails";
    
    // Vendor Details
    private static final String VENDOR_DETAILS_ID = "vendorDetails";
    
    /**
     * Set by ContextInjectionFactory.inject in the constructor, not at declaration; it is null
     * until that call returns, and map building reads it for the title, the library and the vendor
     * details.
     */
    @Inject
    private INetProxyProjectManager projectManager;

    /**
     * These converters are shared by every table this instance writes; Converter.convert returns
     * Object, so each call site casts to String or formats the result with %s.
     */
    private Converter dataTypeConverter = new DataTypeToStringConverter();
    /**
     * Element values, both definition defaults and instance values, are converted with
     * EditorNumberFormat.Dec.
     */
    private Converter valueConverter = new ElementValueToStringConverter(EditorNumberFormat.Dec);
    private Converter attributesConverter = new ElementAttributesToStringConverter();
    
    /**
     * Creates a new HTML Provider and initializes the dependency injection.
     */
    public NetProxyHTMLProvider() {
        // Injection uses the active context from DIUtils; if it leaves projectManager unset, the
        // first map build throws a NullPointerException while it creates the title entry.
        ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
    }
    
    @Override
    public Document getTemplate() throws ParserConfigurationException, SAXException, IOException {
        // The template is resolved through the platform:/plugin URL scheme, so the HTML file must
        // ship in that plugin's htmlTemplates folder; parser, SAX and IO failures propagate to the
        // caller unchanged.
        return super.getTemplate("platform:/plugin/com.zalsania.netproxy.ui/htmlTemplates/netProxyExportTemplate.html");
    }

    @Override
    public boolean shouldUseProviderForElement(Object treeElement) {
        // Accepts any ProjectTreeElement. This is broader than the nine types hasHTML lists, so an
        // accepted element can still report no HTML.
        return treeElement instanceof ProjectTreeElement;
    }
    
    @Override
    public boolean hasHTML(Object treeElement) {
        // ObjectsTreeElement, CommunicatingModelTreeElement and ProductsTreeElement return true
        // here, but getnerateModelObjectsMap has no branch for them, so they add no model object
        // to any list.
        if(    treeElement instanceof ApplicationModelTreeElement 
            || treeElement instanceof LibraryRootTreeElement
            || treeElement instanceof ObjectsTreeElement
            || treeElement instanceof ModelVariantTreeElement
            || treeElement instanceof ProtocolRootTreeElement
            || treeElement instanceof CommunicatingModelTreeElement
            || treeElement instanceof ProductsTreeElement
            || treeElement instanceof ProductTreeElement 
            || treeElement instanceof VendorDetailsTreeElement
            ) {    
            return true;
        }
        return false;
    }
    
    @Override
    protected Map<String, List<Object>> getnerateModelObjectsMap(Object[] treeElements) {
        // Putting all seven keys first lets the loop call map.get(...).add without null checks; a
        // section with no matching selection stays an empty list.
        Map<String, List<Object>> map = new HashMap<>();
        // The title list holds the current project whatever the selection is; wrapping
        // Arrays.asList in an ArrayList makes this list mutable like the others.
        map.put(TITLE_ID, new ArrayList<>(Arrays.asList(projectManager.getProject())));
        map.put(APP_MODEL_ID, new ArrayList<>());
        map.put(OBJECT_DEFS_ID, new ArrayList<>());
        map.put(OBJECT_INST_ID, new ArrayList<>());
        map.put(COMM_SETTINGS_ID, new ArrayList<>());
        map.put(PRODUCT_DETAILS_ID, new ArrayList<>());
        map.put(VENDOR_DETAILS_ID, new ArrayList<>());
        
        
        // Each tree element adds to at most one list, and types with no branch are skipped.
        // Duplicates are kept: selecting the library root twice adds every object definition
        // twice.
        for(Object elem : treeElements) {
            if(elem instanceof ApplicationModelTreeElement) {
                // placeHtml has no branch for a plain Object, so this entry writes no content
                // itself; it only makes the appModel list non-empty.
                map.get(APP_MODEL_ID).add(new Object()); // Dummy object, just to trigger HTML conversion
            } 
            else if(elem instanceof LibraryRootTreeElement) {
                // Adds every object definition in the project library, not a subset chosen by the
                // tree element.
                map.get(OBJECT_DEFS_ID).addAll(Arrays.asList(projectManager.getProject().getLibrary().getObjects()));
            }
            else if(elem instanceof ModelVariantTreeElement) {
                ModelVariantTreeElement modelVariantTreeElem = (ModelVariantTreeElement)elem;
                // One model variant per selected variant element; its instances are expanded later
                // in placeModelVariantHTML.
                map.get(OBJECT_INST_ID).add(modelVariantTreeElem.getModelVariant());
            }
            else if(elem instanceof ProtocolRootTreeElement) {
                ProtocolRootTreeElement deviceTreeElem = (ProtocolRootTreeElement) elem;
                // The device model is taken from the protocol root element; placeDeviceModelHTML
                // decides from its protocol how much detail to write.
                map.get(COMM_SETTINGS_ID).add(deviceTreeElem.getDeviceModel());
            }
            else if(elem instanceof ProductTreeElement) {
                ProductTreeElement productTreeElem = (ProductTreeElement) elem;
                map.get(PRODUCT_DETAILS_ID).add(productTreeElem.getProduct());
            }
            else if(elem instanceof VendorDetailsTreeElement) {
                // Vendor details come from the project, not from the tree element, so the selected
                // element only decides whether the section is included.
                map.get(VENDOR_DETAILS_ID).add(projectManager.getProject().getVendorDetails());
            }
        }
        return map;
    }
    
    @Override
    public int getOrderNumber() {
        return 0;
    }
    
    @Override
    protected void placeHtml(Object modelObject, Element htmlParent) {
        // The checks run in order and the first matching type wins; an object matching none of
        // them, such as the application model dummy, adds nothing to the parent.
        if(modelObject instanceof INetProxyProject) {
            placeTitleHTML((INetProxyProject) modelObject, htmlParent);
        }
        else if(modelObject instanceof IObjectDefinition) {
            placeObjectDefinitionHTML((IObjectDefinition) modelObject, htmlParent);
        }
        else if(modelObject instanceof IModelVariant) {
            placeModelVariantHTML((IModelVariant) modelObject, htmlParent);
        }
        else if(modelObject instanceof IDeviceModel) {
            placeDeviceModelHTML((IDeviceModel) modelObject, htmlParent);
        }
        else if(modelObject instanceof IProduct) {
            placeProductHTML((IProduct) modelObject, htmlParent);
        }
        else if(modelObject instanceof IVendorDetails) {
            placeVendorDetailsHTML((IVendorDetails) modelObject, htmlParent);
        }
    }
    
    private void placeTitleHTML(INetProxyProject project, Element parent) {
        // The parent's first child is removed before the heading is added, so the heading takes
        // its place; the parent must therefore have at least one child when this runs.
        parent.removeChild(parent.getFirstChild());
        Element header = doc.createElement("h1");
        parent.appendChild(header);
        // For example, a workspace project named "Pump" gives the heading "Project : Pump".
        header.setTextContent(String.format("Project : %s", project.getWorkspaceProject().getName()));
    }
    
    private void placeObjectDefinitionHTML(IObjectDefinition object, Element parent) {
        // The caption joins the hex id from getIdAsHex and the name with " - ", then it is wrapped
        // in a bold element and appended to the parent.
        Text header = doc.createTextNode("Object " + object.getIdAsHex() + " - " + object.getName());
        Element bold = doc.createElement("b");
        bold.appendChild(header);
        parent.appendChild(bold);
        
        Element tableInfo = doc.createElement("table");
        parent.appendChild(tableInfo);
        // The first row of each table carries the column titles and is passed to addRowToTable in
        // the same way as the data rows.
        addRowToTable(tableInfo, new String[] { "Property", "Value"});
        addRowToTable(tableInfo, new String[] { "Description", object.getDescription() });
        addRowToTable(tableInfo, new String[] { "Version", object.getVersion() });
        addRowToTable(tableInfo, new String[] { "Type Name", object.getTypename() });     
        
        // Labels are joined with semicolons, so labels "a" and "b" give "a;b", and an empty label
        // collection gives an empty cell.
        addRowToTable(tableInfo, new String[] { "Labels", String.join(";", object.getLabels()) } );
        parent.appendChild(doc.createElement("br"));
        
        header = doc.createTextNode("Elements");
        bold = doc.createElement("b");
        bold.appendChild(header);
        parent.appendChild(bold);
        
        Element tableElements = doc.createElement("table");
        parent.appendChild(tableElements);
        // Seven column titles; every data row below must supply seven values in the same order.
        addRowToTable(tableElements, new String[] { "Name", "Variable name", "Data type", "Count", "Default value", "Attributes", "Description" });
        for(IObjectElement elem : object.getElements()) {
            // Here the data type is shown without a count because the count has its own column,
            // unlike the instance and connection tables, which use getTypeCountString.
            addRowToTable(tableElements, new String[] { elem.getName(), elem.getVariableName(), 
                       (String) dataTypeConverter.convert(elem.getType()),
                        Integer.toString(elem.getCount()), 
                       (String) valueConverter.convert(elem.getDefaultValue()),
                       (String) attributesConverter.convert(elem.getAttributes()),
                       elem.getDescription()});
        }
        parent.appendChild(doc.createElement("br"));
        parent.appendChild(doc.createElement("br"));
    }
    
    /**
     * Writes one h3 with the variant name, then for each instance a bold caption and a six-column
     * table of its elements; an extra br follows the last instance.
     */
    private void placeModelVariantHTML(IModelVariant modelVariant, Element htmlParent) {
        Element title = doc.createElement("h3");
        htmlParent.appendChild(title);
        title.setTextContent(modelVariant.getName());
        
        for(IInstance instance : modelVariant.getInstances()) {
            Element bold = doc.createElement("b");
            htmlParent.appendChild(bold);
            // The caption uses the hex id of the instance's object definition followed by the
            // instance name, separated by a space.
            Text header = doc.createTextNode(instance.getObject().getIdAsHex() + " " + instance.getName());
            bold.appendChild(header);
            
            Element tableElements = doc.createElement("table");
            htmlParent.appendChild(tableElements);
            addRowToTable(tableElements, new String[] { "Name", "Variable name", "Data type", "Value", "Attributes", "Description" });
            for(IInstanceElement instanceElem : instance.getElements()) {
                // Name, type, attributes and description come from the object element the instance
                // element refers to; only the value column is read from the instance element
                // itself.
                IObjectElement elem = instanceElem.getObjectElement();
                addRowToTable(tableElements, new String[] { elem.getName(), elem.getVariableName(), 
                        getTypeCountString(elem.getType(), elem.getCount()), (String) valueConverter.convert(instanceElem.getValue()),
                        (String) attributesConverter.convert(elem.getAttributes()), elem.getDescription()});
            }
            htmlParent.appendChild(doc.createElement("br"));
        }        
        htmlParent.appendChild(doc.createElement("br"));
    }
    
    private void placeDeviceModelHTML(IDeviceModel deviceModel, Element htmlParent) {
        Element title = doc.createElement("h3");
        htmlParent.appendChild(title);
        title.setTextContent(deviceModel.getID());
        
        // Only ETHERNET_IP devices get network and connection tables; for any other protocol, the
        // device ID heading is the whole output.
        if(deviceModel.getProtocol() == FieldbusProtocol.ETHERNET_IP) {
            placeEthernetIPDeviceModelHTML(deviceModel, htmlParent);
        }    
    }
    
    private void placeEthernetIPDeviceModelHTML(IDeviceModel deviceModel, Element htmlParent) {
        // Precondition: an Ethernet/IP device returns an IEtherNetIPNetworkConfiguration,
        // otherwise this cast throws ClassCastException.
        IEtherNetIPNetworkConfiguration networkConfig = (IEtherNetIPNetworkConfiguration) deviceModel.getNetworkConfiguration();
        Element bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Ethernet/IP Configuration"));
        
        Element table = doc.createElement("table");
        htmlParent.appendChild(table);
        addRowToTable(table, new String[] { "Property", "Value"});
        // The addresses are written with their own toString, so the text format depends on the
        // address type the configuration returns.
        addRowToTable(table, new String[] { "IP address", networkConfig.getIpAddress().toString() });
        addRowToTable(table, new String[] { "Network mask", networkConfig.getNetmask().toString() });
        addRowToTable(table, new String[] { "Gateway", networkConfig.getGateway().toString() });
        // Each flag is written with Boolean.toString and appears as "true" or "false".
        addRowToTable(table, new String[] { "Boot P", Boolean.toString(networkConfig.isBootpEnabled()) });
        addRowToTable(table, new String[] { "DHCP", Boolean.toString(networkConfig.isDhcpEnabled()) });
        addRowToTable(table, new String[] { "100 MBit", Boolean.toString(networkConfig.is100MbitEnabled()) });
        addRowToTable(table, new String[] { "Full duplex", Boolean.toString(networkConfig.isFullDuplexEnabled()) });
        addRowToTable(table, new String[] { "Auto negortiation", Boolean.toString(networkConfig.isAutonegEnabled()) });
        addRowToTable(table, new String[] { "Address conflict", Boolean.toString(networkConfig.isAddressConflictEnabled()) });
        addRowToTable(table, new String[] { "Fiber optic", Boolean.toString(networkConfig.isFiberOpticUsed()) });
        
        
        htmlParent.appendChild(doc.createElement("br"));
        
        bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Connections"));
        htmlParent.appendChild(doc.createElement("br"));
        htmlParent.appendChild(doc.createElement("br"));
        
        // Every IO configuration of an Ethernet/IP device is cast to IEtherNetIPConnection, so
        // each must implement it; a br follows each connection.
        for(INetworkIOConfiguration ioConfig : deviceModel.getNetworkIOConfigurationManager().getConfigurations()) {
            placeEthernetIPConnectionHTML((IEtherNetIPConnection) ioConfig, htmlParent);
            htmlParent.appendChild(doc.createElement("br"));
        }
    }
    
    /**
     * Writes the connection name, then an input assembly table and an output assembly table with
     * the same four columns; each row names the element's definition, instance, element and type
     * with count.
     */
    private void placeEthernetIPConnectionHTML(IEtherNetIPConnection connection, Element htmlParent) {
        Element bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode(connection.getName()));
        
        htmlParent.appendChild(doc.createElement("br"));
        htmlParent.appendChild(doc.createElement("br"));
        
        htmlParent.appendChild(doc.createTextNode("Input assembly"));
        Element table = doc.createElement("table");
        htmlParent.appendChild(table);
        addRowToTable(table, new String[] { "Object", "Instance", "Element", "Element Type"});
        // One row per input element, in the order getInputElements returns them; an empty assembly
        // leaves only the header row.
        for(IInstanceElement elem : connection.getConfiguration().getInputElements()) {
            addRowToTable(table, new String[] { elem.getObjectElement().getObjectDefinition().getName(),
                    elem.getInstance().getName(), elem.getObjectElement().getName(),
                    getTypeCountString(elem.getObjectElement().getType(), elem.getObjectElement().getCount())
            });
        }    
        
        htmlParent.appendChild(doc.createElement("br"));
        
        htmlParent.appendChild(doc.createTextNode("Output assembly"));
        table = doc.createElement("table");
        htmlParent.appendChild(table);
        addRowToTable(table, new String[] { "Object", "Instance", "Element", "Element Type"});
        // Output elements are written the same way as input elements, into a new table created
        // after the input table and a br.
        for(IInstanceElement elem : connection.getConfiguration().getOutputElements()) {
            addRowToTable(table, new String[] { elem.getObjectElement().getObjectDefinition().getName(),
                    elem.getInstance().getName(), elem.getObjectElement().getName(),
                    getTypeCountString(elem.getObjectElement().getType(), elem.getObjectElement().getCount())
            });
        }  
        
        htmlParent.appendChild(doc.createElement("br"));
    }
    
    /**
     * Writes three captioned tables: product type, product version and macros. The product ID
     * appears both as the h3 heading and as a row in the first table.
     */
    private void placeProductHTML(IProduct product, Element htmlParent) {
        Element title = doc.createElement("h3");
        htmlParent.appendChild(title);
        title.setTextContent(product.getID());
        
        Element bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Product Type"));
        
        Element table = doc.createElement("table");
        htmlParent.appendChild(table);
        
        // The type information object is fetched once and supplies both the type table and the
        // version table.
        IProductTypeInformation productInfo = product.getProductTypeInformation();
        addRowToTable(table, new String[] { "Property", "Value"});
        addRowToTable(table, new String[] { "Product Name", product.getName() });
        addRowToTable(table, new String[] { "Product ID", product.getID() });
        addRowToTable(table, new String[] { "Product Type", productInfo.getProductType() });
        addRowToTable(table, new String[] { "Order ID", productInfo.getOrderId() });
        addRowToTable(table, new String[] { "Profile ID", productInfo.getProfileId() });
        addRowToTable(table, new String[] { "Profile Type", productInfo.getProfileType() });
        
        htmlParent.appendChild(doc.createElement("br"));
    
        bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Product Version"));
        
        table = doc.createElement("table");
        htmlParent.appendChild(table);
        addRowToTable(table, new String[] { "Property", "Value"});
        addRowToTable(table, new String[] { "Product Revision", productInfo.getProductRevision() });
        addRowToTable(table, new String[] { "Hardware Name", productInfo.getHardwareName() });
        addRowToTable(table, new String[] { "Hardware Version", productInfo.getHardwareVersion() });
        addRowToTable(table, new String[] { "Software Name", productInfo.getSoftwareName() });
        addRowToTable(table, new String[] { "Software Version", productInfo.getSoftwareVersion() });
        addRowToTable(table, new String[] { "Bootloader Name", productInfo.getBootloaderName() });
        addRowToTable(table, new String[] { "Bootloader Version", productInfo.getBootloaderVersion() });
        
        htmlParent.appendChild(doc.createElement("br"));
        
        bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Macros"));
        
        table = doc.createElement("table");
        htmlParent.appendChild(table);
        addRowToTable(table, new String[] { "Macros", "Expands to..."});
        // One row per macro from getMacross; a product with no macros leaves only the header row.
        for(IWebContentMacros macro : product.getWebContentsMacrosManager().getMacross()) {
            addRowToTable(table, new String[] { macro.getMacros(), macro.getExpandsTo() });
        }
        
        htmlParent.appendChild(doc.createElement("br")); 
    }
    
    private void placeVendorDetailsHTML(IVendorDetails vendorDetails, Element htmlParent) {
        Element bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Vendor Information"));
        
        Element table = doc.createElement("table");
        htmlParent.appendChild(table);
        
        // The vendor information fills the first table, and the vendor ID manager fills the
        // second, one row per vendor ID.
        IVendorInformation vendorInfo = vendorDetails.getVendorInformation();
        addRowToTable(table, new String[] { "Property", "Value"});
        addRowToTable(table, new String[] { "Vendor Name", vendorInfo.getVendorName() });
        addRowToTable(table, new String[] { "Vendor Address", vendorInfo.getVendorAddress() });
        addRowToTable(table, new String[] { "Vendor Phone", vendorInfo.getVendorPhone() });
        addRowToTable(table, new String[] { "Vendor URL", vendorInfo.getVendorUrl() });
        
        htmlParent.appendChild(doc.createElement("br"));
        
        bold = doc.createElement("b");
        htmlParent.appendChild(bold);
        bold.appendChild(doc.createTextNode("Vendor ID Table"));
        
        table = doc.createElement("table");
        htmlParent.appendChild(table);
        addRowToTable(table, new String[] { "Protocol", "Vendor ID"});
        for(IVendorId vendorID : vendorDetails.getVendorIdManager().getVendorIds()) {
            // The protocol is written with its toString and the ID with getValue, as returned.
            addRowToTable(table, new String[] { vendorID.getProtocol().toString(), vendorID.getValue() });
        }
        
        htmlParent.appendChild(doc.createElement("br"));  
    }
    
    /**
     * For count 4 of a type the converter shows as "T", the result is "T [4]"; a count of 1, 0 or
     * a negative count gives just "T". The %s format takes the converter result without a cast.
     */
    private String getTypeCountString(DataType<?> type, int count) {
        if(count > 1) {
            return String.format("%s [%d]", dataTypeConverter.convert(type), count);
        }
        else {
            return (String) dataTypeConverter.convert(type);
        }
    }
}
