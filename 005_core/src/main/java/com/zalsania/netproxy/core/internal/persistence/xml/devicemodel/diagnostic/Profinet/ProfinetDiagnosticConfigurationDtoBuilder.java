/*
 * Converts the device model's PROFINET alarm configuration to and from its XML DTO, delegating
 * each alarm entry to a single shared ProfinetAlarmsElementDtoBuilder. Loading does not create a
 * new configuration. It replaces the element array of the configuration the device model already
 * holds and returns that same object.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.diagnostic.Profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet.ProfinetAlarms;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfinetDiagnosticConfigurationDtoBuilder extends
        DtoBuilder<ProfinetAlarms, ProfinetDiagnosticConfigurationDto> {

    /**
     * Shared by every instance for both directions of the element mapping.
     */
    private static final ProfinetAlarmsElementDtoBuilder ALARM_ELEMENTS_BUILDER = new ProfinetAlarmsElementDtoBuilder();

    private DeviceModel deviceModel;

    public ProfinetDiagnosticConfigurationDtoBuilder(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public Class<ProfinetDiagnosticConfigurationDto> getDtoClass() {
        return ProfinetDiagnosticConfigurationDto.class;
    }

    @Override
    public ProfinetDiagnosticConfigurationDto buildDto(ProfinetAlarms domainObject) {
        ProfinetDiagnosticConfigurationDto dto = new ProfinetDiagnosticConfigurationDto();
        // The element array is cast to IProfinetAlarmsElement[] and copied into a list for
        // buildDtoList.
        List<IProfinetAlarmsElement> list = new ArrayList<IProfinetAlarmsElement>(
                Arrays.asList((IProfinetAlarmsElement[]) domainObject.getDiagElements()));
        dto.setAlarms(buildDtoList(list, ALARM_ELEMENTS_BUILDER));
        return dto;
    }

    @Override
    public ProfinetAlarms buildDomainObject(ProfinetDiagnosticConfigurationDto dto, DomainObjectContext context) {
        // Throws ClassCastException unless the device model's diagnostic configuration is a
        // ProfinetAlarms. The previous elements are discarded, not merged.
        ProfinetAlarms alarms = (ProfinetAlarms) deviceModel.getDiagnosticConfiguration();
        List<IProfinetAlarmsElement> alarmElements = buildDomainObjectList(dto.getAlarms(), ALARM_ELEMENTS_BUILDER,
                context);
        alarms.setDiagElements(alarmElements.toArray(new IProfinetAlarmsElement[alarmElements.size()]));
        return alarms;
    }
}
