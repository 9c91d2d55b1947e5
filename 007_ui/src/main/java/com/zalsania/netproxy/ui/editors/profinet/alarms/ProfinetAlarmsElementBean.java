package com.zalsania.netproxy.ui.editors.profinet.alarms;

import com.zalsania.netproxy.core.convertion.IProfinetAlarmsElementConvertable;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.shared.common.DisposableItem;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Diese Klasse ist das Databinding-Bean für ein PROFINET Alarms Element.
 */
public class ProfinetAlarmsElementBean extends DisposableItem implements IProfinetAlarmsElementConvertable {

	public static final String PROP_ELEMENT = "element";
	public static final String PROP_CHANNEL = "channel";
	public static final String PROP_CHANNEL_NUMBER = "channelNumber";
	public static final String PROP_ERROR_TYPE = "errorType";
	public static final String PROP_SEVERITY_LEVEL = "severityLevel";
	public static final String PROP_DATA_TYPE = "dataType";
	public static final String PROP_DIRECTION = "direction";

	/**
	 * The model element being edited; null until setElement is first called, and no bindings exist
	 * while it is null.
	 */
	private IProfinetAlarmsElement element;
	/**
	 * These defaults only hold until bind, since binding copies the element's current values into
	 * this bean.
	 */
	private IProfinetAlarmsElement.ChannelType channel = IProfinetAlarmsElement.ChannelType.CHANNEL;
	private int channelNumber = 0;
	private IProfinetAlarmsElement.ErrorType errorType = IProfinetAlarmsElement.ErrorType.SHORT_CIRCUIT;
	private IProfinetAlarmsElement.SeverityLevel severityLevel = IProfinetAlarmsElement.SeverityLevel.NONE;
	private IProfinetAlarmsElement.DataType dataType = IProfinetAlarmsElement.DataType.BITS1;
	private IProfinetAlarmsElement.Direction direction = IProfinetAlarmsElement.Direction.INPUT;

	/**
	 * Slot and subslot are plain values; they are not bound to the element and fire no property
	 * change.
	 */
	private int slot = -1;
	private int subslot = -1;

	private DataBindingContext bindingContext;

	/**
	 * Default Konstruktor.
	 *
	 */
	public ProfinetAlarmsElementBean() {
	}

	/**
	 * Gibt das Element zurück.
	 *
	 * @return Element.
	 */
	public IProfinetAlarmsElement getElement() {
		return element;
	}

	/**
	 * Setzt das Element.
	 *
	 * @param element Element.
	 */
	public void setElement(IProfinetAlarmsElement element) {
		// Old bindings must go before the element changes, or they would keep syncing the old
		// element with this bean.
		unbind();
		IProfinetAlarmsElement oldElement = this.element;
		this.element = element;
		firePropertyChange(PROP_ELEMENT, oldElement, element);
		// Binding after the change event makes the new element's values arrive in this bean, each
		// through its setter.
		bind();
	}

	/**
	 * Startet das Binding des Elements.
	 *
	 */
	private void bind() {
		// A fresh context per element, so unbind can dispose all six bindings at once.
		this.bindingContext = new DataBindingContext();

		// The first argument names a property of the element's class, the second one of this bean;
		// each needs a matching getter and setter.
		bindProperties("channel", PROP_CHANNEL);
		bindProperties("channelNumber", PROP_CHANNEL_NUMBER);
		bindProperties("errorType", PROP_ERROR_TYPE);
		bindProperties("severityLevel", PROP_SEVERITY_LEVEL);
		bindProperties("dataType", PROP_DATA_TYPE);
		bindProperties("direction", PROP_DIRECTION);
	}

	/**
	 * Bindet die Eigenschaften des Model an diese Klasse.
	 *
	 * @param modelProperty Eigenschaft des Model.
	 * @param thisProperty	Eigenschaft dieser Klasse.
	 */
	private void bindProperties(String modelProperty, String thisProperty) {
		IObservableValue modelValue = BeanProperties.value(modelProperty).observe(this.element);
		IObservableValue thisValue = BeanProperties.value(thisProperty).observe(this);
		// Target is this bean, model is the element; on creation the binding updates the bean from
		// the element, and later changes flow both ways.
		this.bindingContext.bindValue(thisValue, modelValue);
	}

	/**
	 * Entfernt das Binding des Elements.
	 *
	 */
	private void unbind() {
		// A binding context exists only once an element has been set.
		if (this.element == null) {
			return;
		}

		final DataBindingContext oldContext = this.bindingContext;
		// Disposal runs at once when already on the realm's thread, otherwise it is deferred to it;
		// the local copy keeps the old context reachable after the field is cleared.
		oldContext.getValidationRealm().exec(() -> oldContext.dispose());
		this.bindingContext = null;
	}	
	
	@Override
	public void dispose() {
		// Bindings are released before the item itself is disposed.
		unbind();
		super.dispose();
	}	
	
	/**
	 * Gibt den Kanal zurück.
	 * 
	 * @return	Kanal.
	 */
	public IProfinetAlarmsElement.ChannelType getChannel() {
		return channel;
	}

	/**
	 * Setzt den Kanal.
	 * 
	 * @param channel Kanal.
	 */
	public void setChannel(IProfinetAlarmsElement.ChannelType channel) {
		IProfinetAlarmsElement.ChannelType oldChannel = this.channel;
		this.channel = channel;
		firePropertyChange(PROP_CHANNEL, oldChannel, channel);
	}
	
	/**
	 * Gibt die KanalNummer zurück.
	 * 
	 * @return	KanalNummer.
	 */
	public int getChannelNumber() {
		return channelNumber;
	}

	/**
	 * Setzt die KanalNummer.
	 * 
	 * @param channelNumber KanalNummer.
	 */
	public void setChannelNumber(int channelNumber) {
		Integer oldChannelNumber = this.channelNumber;
		this.channelNumber = channelNumber;
		firePropertyChange(PROP_CHANNEL_NUMBER, oldChannelNumber, channelNumber);
	}
	
	/**
	 * Gibt den Fehlertyp zurück.
	 * 
	 * @return	Fehlertyp.
	 */
	public IProfinetAlarmsElement.ErrorType getErrorType() {
		return errorType;
	}

	/**
	 * Setzt den Fehlertyp.
	 * 
	 * @param errorType Fehlertyp.
	 */
	public void setErrorType(IProfinetAlarmsElement.ErrorType errorType) {
		IProfinetAlarmsElement.ErrorType oldErrorType= this.errorType;
		this.errorType= errorType;
		firePropertyChange(PROP_ERROR_TYPE, oldErrorType, errorType);
	}		
	
	/**
	 * Gibt den Gefahrenlevel zurück.
	 * 
	 * @return	Gefahrenlevel.
	 */
	public IProfinetAlarmsElement.SeverityLevel getSeverityLevel() {
		return severityLevel;
	}

	/**
	 * Setzt den Gefahrenlevel.
	 * 
	 * @param severityLevel Gefahrenlevel.
	 */
	public void setSeverityLevel(IProfinetAlarmsElement.SeverityLevel severityLevel) {
		IProfinetAlarmsElement.SeverityLevel oldSeverityLevel= this.severityLevel;
		this.severityLevel= severityLevel;
		firePropertyChange(PROP_SEVERITY_LEVEL, oldSeverityLevel, severityLevel);
	}	
	
	/**
	 * Gibt den Datentyp zurück.
	 * 
	 * @return	Datentyp.
	 */
	public IProfinetAlarmsElement.DataType getDataType() {
		return dataType;
	}

	/**
	 * Setzt den Datentyp.
	 * 
	 * @param dataType Datentyp.
	 */
	public void setDataType(IProfinetAlarmsElement.DataType dataType) {
		IProfinetAlarmsElement.DataType oldDataType= this.dataType;
		this.dataType= dataType;
		firePropertyChange(PROP_DATA_TYPE, oldDataType, dataType);
	}	
	
	/**
	 * Gibt die Richtung zurück.
	 * 
	 * @return	Richtung.
	 */
	public IProfinetAlarmsElement.Direction getDirection() {
		return direction;
	}

	/**
	 * Setzt die Richtung.
	 * 
	 * @param direction Richtung.
	 */
	public void setDirection(IProfinetAlarmsElement.Direction direction) {
		IProfinetAlarmsElement.Direction oldDirection= this.direction;
		this.direction= direction;
		firePropertyChange(PROP_DIRECTION, oldDirection, direction);
	}	
	
	
	/**
	 * Gibt den Slot zurück.
	 * 
	 * @return	Slot.
	 */
	public int getSlot() {
		return this.slot;
	}
	
	/**
	 * Setzt den Slot.
	 * 
	 * @param slot Slot.
	 */
	public void setSlot(int slot) {
		this.slot = slot;
	}
	
	/**
	 * Gibt den Subslot zurück.
	 * 
	 * @return	Subslot.
	 */
	public int getSubslot() {
		return this.subslot;
	}

	/**
	 * Setzt den Subslot.
	 * 
	 * @param subslot Subslot.
	 */
	public void setSubslot(int subslot) {
		this.subslot = subslot;
	}	
	
	
}
