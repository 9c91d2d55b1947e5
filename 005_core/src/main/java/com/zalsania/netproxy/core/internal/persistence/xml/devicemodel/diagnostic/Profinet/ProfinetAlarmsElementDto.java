package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.Profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * With NONE, only the annotated fields are bound. A new field needs its own annotation, or it is
 * neither written nor read.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ProfinetAlarmsElementDto implements Dto<IProfinetAlarmsElement> {

    @XmlAttribute
    private IProfinetAlarmsElement.ChannelType channelType;

    /**
     * This is a primitive, so a missing attribute reads back as 0.
     */
    @XmlAttribute
    private int channelNumber;

    @XmlAttribute
    private IProfinetAlarmsElement.ErrorType errorType;

    @XmlAttribute
    private IProfinetAlarmsElement.SeverityLevel severityLevel;

    /**
     * Data type and direction may be absent from the file. They then stay null, and the builder
     * leaves the domain object's own values in place.
     */
    @XmlAttribute(required = false)
    private IProfinetAlarmsElement.DataType dataType;

    @XmlAttribute(required = false)
    private IProfinetAlarmsElement.Direction direction;

    /**
     * Slot and subslot are kept as text. The builder writes them as decimal numbers and turns a
     * missing or non-numeric value into -1 when reading.
     */
    @XmlAttribute(required = false)
    private String slot;

    @XmlAttribute(required = false)
    private String subslot;

    /**
     * @return the channelType
     */
    public IProfinetAlarmsElement.ChannelType getChannelType() {
        return channelType;
    }

    /**
     * @param channelType
     *            the channelType to set
     */
    public void setChannelType(IProfinetAlarmsElement.ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * @return the channelNumber
     */
    public int getChannelNumber() {
        return channelNumber;
    }

    /**
     * @param channelNumber
     *            the channelNumber to set
     */
    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * @return the errorType
     */
    public IProfinetAlarmsElement.ErrorType getErrorType() {
        return errorType;
    }

    /**
     * @param errorType
     *            the errorType to set
     */
    public void setErrorType(IProfinetAlarmsElement.ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * @return the severityLevel
     */
    public IProfinetAlarmsElement.SeverityLevel getSeverityLevel() {
        return severityLevel;
    }

    /**
     * @param severityLevel
     *            the severityLevel to set
     */
    public void setSeverityLevel(IProfinetAlarmsElement.SeverityLevel severityLevel) {
        this.severityLevel = severityLevel;
    }

    /**
     * @return the dataType
     */
    public IProfinetAlarmsElement.DataType getDataType() {
        return dataType;
    }

    /**
     * @param dataType
     *            the dataType to set
     */
    public void setDataType(IProfinetAlarmsElement.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * @return the direction
     */
    public IProfinetAlarmsElement.Direction getDirection() {
        return direction;
    }

    /**
     * @return the slot
     */
    public String getSlot() {
        return slot;
    }

    /**
     * @return the subslot
     */
    public String getSubslot() {
        return subslot;
    }

    /**
     * @param slot
     *            the slot to set
     */
    public void setSlot(String slot) {
        this.slot = slot;
    }

    /**
     * @param subslot
     *            the subslot to set
     */
    public void setSubslot(String subslot) {
        this.subslot = subslot;
    }

    /**
     * @param direction
     *            the direction to set
     */
    public void setDirection(IProfinetAlarmsElement.Direction direction) {
        this.direction = direction;
    }

}
