/*
 * Describes one named peripheral mapping with a project and a model variant, and also extends
 * IErrorableObject. Instance elements are split by direction and by peripheral kind: the SSIO and
 * CAN lists hold plain instance elements, while the GPIO lists wrap them so each one can carry an
 * inversion flag. Apart from the peripherals, the only writable parts are the auto flag and the
 * three per-kind label arrays.
 */
package com.zalsania.netic.core.model.peripherals;

import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Each PROP_ constant matches the accessor of the same name; PROP_AUTO_LABELS_SSIO,
 * PROP_AUTO_LABELS_GPIO and PROP_AUTO_LABELS_CAN pair with the three label setters.
 */
public interface IPeripheralMappingConfiguration extends IDisposableItem, IErrorableObject {
	public static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String PROP_INPUT_ELEMENTS = "inputElements"; //$NON-NLS-1$
	public static final String PROP_OUTPUT_ELEMENTS = "outputElements"; //$NON-NLS-1$
	public static final String PROP_VARIANT = "variant"; //$NON-NLS-1$
	public static final String PROP_PERIPHERALS = "peripherals"; //$NON-NLS-1$
	public static final String PROP_SSIO_INPUT_ELEMENTS = "ssioInputElements"; //$NON-NLS-1$
	public static final String PROP_SSIO_OUTPUT_ELEMENTS = "ssioOutputElements"; //$NON-NLS-1$
	public static final String PROP_GPIO_INPUT_ELEMENTS = "gpioInputElements"; //$NON-NLS-1$
	public static final String PROP_GPIO_OUTPUT_ELEMENTS = "gpioOutputElements"; //$NON-NLS-1$
	public static final String PROP_CAN_INPUT_ELEMENTS = "canInputElements"; //$NON-NLS-1$
	public static final String PROP_CAN_OUTPUT_ELEMENTS = "canOutputElements"; //$NON-NLS-1$
	public static final String PROP_AUTO = "auto"; //$NON-NLS-1$
	public static final String PROP_AUTO_LABELS_SSIO = "autoLabelsSsio"; //$NON-NLS-1$
	public static final String PROP_AUTO_LABELS_GPIO = "autoLabelsGpio"; //$NON-NLS-1$
	public static final String PROP_AUTO_LABELS_CAN = "autoLabelsCan"; //$NON-NLS-1$

	public INetIcProject getProject();

	public String getName();

	/**
	 * These general lists hold IPeripheralMappingElement entries, each with its own peripheral and
	 * error state, unlike the per-kind lists below.
	 */
	public IPeripheralMappingElement[] getInputElements();
	public IPeripheralMappingElement[] getOutputElements();

	public IModelVariant getVariant();

	public Peripherals[] getPeripherals();
	public void setPeripherals(Peripherals[] peripherals);

	public IInstanceElement[] getSsioInputElements();
	public IInstanceElement[] getSsioOutputElements();

	/**
	 * GPIO entries are IGpioMappingElement, so inversion is stored per element; the SSIO and CAN
	 * lists have no such flag.
	 */
	public IGpioMappingElement[] getGpioInputElements();
	public IGpioMappingElement[] getGpioOutputElements();

	public IInstanceElement[] getCanInputElements();
	public IInstanceElement[] getCanOutputElements();

	public void setAuto(boolean auto);
	public boolean isAuto();

	public void setAutoLabelsSsio(String[] labels);
	public String[] getAutoLabelsSsio();

	public void setAutoLabelsGpio(String[] labels);
	public String[] getAutoLabelsGpio();

	public void setAutoLabelsCan(String[] labels);
	public String[] getAutoLabelsCan();
}
