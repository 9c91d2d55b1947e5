/*
 * Translates DataType constants to and from the short lowercase names stored in XML, using one
 * static table that both directions read. Writing looks the type up directly, while reading scans
 * the table for a matching name, so either direction returns null when the type or name is not in
 * the table.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import com.zalsania.netproxy.core.application.library.DataType;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DataTypeAdapter extends XmlAdapter<String, DataType<?>> {

    /**
     * Filled once in the static block and only read afterwards; names must stay unique, or reading
     * returns whichever matching entry the hash order reaches first.
     */
    private static Map<DataType<?>, String> dataTypeStrings; // DataType/shortname table

    static {
        dataTypeStrings = new HashMap<DataType<?>, String>();
        dataTypeStrings.put(DataType.TYPE_BIT, "bit");
        dataTypeStrings.put(DataType.TYPE_BYTE, "byte");
        dataTypeStrings.put(DataType.TYPE_WORD, "word");
        dataTypeStrings.put(DataType.TYPE_DWORD, "dword");
        dataTypeStrings.put(DataType.TYPE_LWORD, "lword");
        dataTypeStrings.put(DataType.TYPE_INT8, "int8");
        dataTypeStrings.put(DataType.TYPE_INT16, "int16");
        dataTypeStrings.put(DataType.TYPE_INT32, "int32");
        dataTypeStrings.put(DataType.TYPE_INT64, "int64");
        dataTypeStrings.put(DataType.TYPE_REAL32, "real32");
        dataTypeStrings.put(DataType.TYPE_REAL64, "real64");
        // TYPE_CHAR is stored under the name string, not char.
        dataTypeStrings.put(DataType.TYPE_CHAR, "string");
    }

    @Override
    public DataType<?> unmarshal(String dataType) throws Exception {

        for (Map.Entry<DataType<?>, String> entry : dataTypeStrings.entrySet()) {
            if (entry.getValue().equals(dataType)) {
                return entry.getKey();
            }
        }

        return null;
    }

    @Override
    public String marshal(DataType<?> dataType) throws Exception {
        return dataTypeStrings.get(dataType);
    }
}
