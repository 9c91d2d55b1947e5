/**
 * Registers StringArrayToStringAdapter for the whole package, so JAXB binds every String[]
 * property here, such as webServerLabels, through that adapter.
 */
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(type = String[].class, value = StringArrayToStringAdapter.class))
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel;

import com.zalsania.netproxy.core.internal.persistence.xml.adapters.StringArrayToStringAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
