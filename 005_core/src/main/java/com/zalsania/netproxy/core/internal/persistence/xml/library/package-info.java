/**
 * Registers JAXB adapters for the whole package, so every bound DataType, ElementAttributes or
 * String[] field here, such as the dataType and elementAttributes attributes of ObjectElementDto,
 * is written and read through the matching adapter.
 */
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(type = DataType.class, value = DataTypeAdapter.class),
        @XmlJavaTypeAdapter(type = ElementAttributes.class, value = ElementAttributesAdapter.class),
        @XmlJavaTypeAdapter(type = String[].class, value = StringArrayToStringAdapter.class)})
package com.zalsania.netproxy.core.internal.persistence.xml.library;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.DataTypeAdapter;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.ElementAttributesAdapter;
import com.zalsania.netproxy.core.internal.persistence.xml.adapters.StringArrayToStringAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
