/*
 * Joins a string array into one semicolon-separated string for XML and splits it back into an
 * array.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringArrayToStringAdapter extends XmlAdapter<String, String[]> {

    @Override
    public String[] unmarshal(String value) throws Exception {
        if (value.length() == 0) {
            return new String[0];
        }
        // The limit -1 keeps trailing empty items, so a;b; gives three items, the last one empty.
        return value.split(";", -1);
    }

    @Override
    public String marshal(String[] value) throws Exception {
        String returnStr = "";
        if (value.length == 0) {
            return returnStr;
        }
        for (String item : value) {
            returnStr += item + ';';
        }
        // Drops the separator added after the last item, so the items a and b give a;b.
        returnStr = returnStr.substring(0, returnStr.length() - 1);
        return returnStr;
    }
}
