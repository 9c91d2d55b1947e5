/*
 * Stores a FieldbusProtocol by its constant name and reads it back with valueOf, so the text must
 * match a name exactly, case included; null passes through.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class FieldbusProtocolAdapter extends XmlAdapter<String, FieldbusProtocol> {

    @Override
    public FieldbusProtocol unmarshal(String value) throws Exception {
        return value != null ? FieldbusProtocol.valueOf(value) : null;
    }

    @Override
    public String marshal(FieldbusProtocol value) throws Exception {
        return value != null ? value.name() : null;
    }

}
