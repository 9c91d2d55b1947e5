/*
 * Holds the PROFINET alarm list as JAXB binds it. With access type NONE only the annotated field
 * is bound, and each list entry becomes one PROFINETAlarm child element.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.Profinet;

import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet.ProfinetAlarms;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class ProfinetDiagnosticConfigurationDto implements Dto<ProfinetAlarms> {

    /**
     * A null list produces no PROFINETAlarm elements when written.
     */
    @XmlElement(name = "PROFINETAlarm")
    private List<ProfinetAlarmsElementDto> alarms;

    /**
     * @return the alarms
     */
    public List<ProfinetAlarmsElementDto> getAlarms() {
        return alarms;
    }

    /**
     * @param alarms
     *            the alarms to set
     */
    public void setAlarms(List<ProfinetAlarmsElementDto> alarms) {
        this.alarms = alarms;
    }

}
