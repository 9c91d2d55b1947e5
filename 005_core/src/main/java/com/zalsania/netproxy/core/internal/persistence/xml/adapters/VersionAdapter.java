/*
 * Stores a VersionString as its toString text and rebuilds it through the VersionString
 * constructor; null passes through unchanged in both directions.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.devicemodel.types.VersionString;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class VersionAdapter extends XmlAdapter<String, VersionString> {

    @Override
    public String marshal(VersionString v) throws Exception {
        return v != null ? v.toString() : null;
    }

    @Override
    public VersionString unmarshal(String v) throws Exception {
        return v != null ? new VersionString(v) : null;
    }

}
