package com.zalsania.netxstudio.tests.netproxycore;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.NewDeviceModelParameters;
import com.zalsania.netproxy.core.online.IObjectMonitorCallback;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netxstudio.tests.TestUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The model the netPROXY job tests build: vendor, a user object, a variant with two instances, an EtherNet/IP device model with a web server and a product. */
public final class NetProxyModelFixture {

	private NetProxyModelFixture() {
	}

	public static IModelVariant fillModel(INetProxyProject project) {
		project.getVendorDetails().getVendorInformation().setVendorName("Test Vendor");
		project.getVendorDetails().getVendorIdManager().getVendorId(FieldbusProtocol.ETHERNET_IP).setValue("283");

		ICategory category = project.getLibrary().createCategory("Sensors", project.getLibrary().getUserCategory());
		// as when the user adds the object in a later dialog: the category's job has written its folder
		// (run later, it writes the object too, racing the object's own create and rename jobs)
		TestUtil.waitForJobs(20000);
		IObjectDefinition object = project.getLibrary().createObject(0x40001000, "TEMPERATURE_T", category);
		object.setName("Temperature");
		object.setLabels(new String[] { "www." });
		object.createElement("Value", "value", "", DataType.TYPE_WORD, 1, ElementAttributes.ApplicationToNetwork);
		object.createElement("Set point", "setPoint", "", DataType.TYPE_INT32, 1, ElementAttributes.NetworkToApplication);
		object.createElement("Label", "label", "", DataType.TYPE_CHAR, 16, ElementAttributes.None);

		IModelVariant variant = project.getAppModel().addModelVariant("Variant1");
		IInstance first = object.createInstance();
		first.setIndex(0);
		first.setName("First");
		IInstance second = object.createInstance();
		second.setIndex(1);
		second.setName("Second");
		variant.setInstances(new IInstance[] { first, second });

		IDeviceModel deviceModel = project.getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.ETHERNET_IP, variant,
				new NewDeviceModelParameters(true, null, false, null, false, null));
		describe(project.getProductManager().addNewProduct(deviceModel), "Test Device");
		return variant;
	}

	public static void describe(IProduct product, String name) {
		IProductTypeInformation info = product.getProductTypeInformation();
		info.setProductName(name);
		info.setProductId("1");
		info.setProductType("Communications Adapter");
		info.setOrderId("1234.567");
		info.setProductRevision("1.2");
		info.setSoftwareVersion("1.2.3");
	}


	/** A PROFINET device model of the variant with a product "PN Device" (vendor ID 286). */
	public static IProduct addProfinetProduct(INetProxyProject project, IModelVariant variant) {
		project.getVendorDetails().getVendorIdManager().getVendorId(FieldbusProtocol.PROFINET_IO).setValue("286");
		IDeviceModel deviceModel = project.getDeviceModelManager().addNewDeviceModel(FieldbusProtocol.PROFINET_IO, variant,
				new NewDeviceModelParameters(false, null, false, null, false, null));
		IProduct product = project.getProductManager().addNewProduct(deviceModel);
		describe(product, "PN Device");
		return product;
	}

	/** A user object with the label and one BYTE element of the attributes, and an instance of it added to the variant. */
	public static IObjectDefinition addObjectInstance(INetProxyProject project, IModelVariant variant, long id, String typeName, String label,
			ElementAttributes attributes) {
		IObjectDefinition object = project.getLibrary().createObject(id, typeName, project.getLibrary().getUserCategory());
		object.setLabels(new String[] { label });
		object.createElement("Flag", "flag", "", DataType.TYPE_BYTE, 1, attributes);
		IInstance instance = object.createInstance();
		instance.setIndex(0);
		IInstance[] instances = Arrays.copyOf(variant.getInstances(), variant.getInstances().length + 1);
		instances[instances.length - 1] = instance;
		variant.setInstances(instances);
		return object;
	}

	/** A monitor callback that keeps the first values it gets (a class of its own: loading it starts the core bundle). */
	static IObjectMonitorCallback firstUpdateInto(AtomicReference<Map<IInstanceElement, ElementValue>> values) {
		return new IObjectMonitorCallback() {
			@Override
			public void onUpdate(IInstance instance, Map<IInstanceElement, ElementValue> update) {
				values.compareAndSet(null, update);
			}

			@Override
			public void onError(IInstance instance) {
			}
		};
	}
}
