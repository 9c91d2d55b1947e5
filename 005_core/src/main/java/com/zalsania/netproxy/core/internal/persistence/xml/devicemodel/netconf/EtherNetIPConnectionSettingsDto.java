/*
 * XML form of an EtherNetIP connection's settings: a name and three flags, written as attributes
 * of one element and copied to and from the domain object by
 * EtherNetIPConnectionSettingsDtoBuilder.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP.EtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * With access type NONE only the annotated fields are bound, so the accessor names below have no
 * effect on the XML, and attribute names come from the field names.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class EtherNetIPConnectionSettingsDto implements Dto<EtherNetIPConnectionSettings> {
	
	@XmlAttribute
	private String name;
	
	@XmlAttribute
	private boolean exclusiveOwner;
	
	@XmlAttribute
	private boolean inputOnly;
	
	@XmlAttribute
	private boolean listenOnly;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isExclusiveOwner() {
		return exclusiveOwner;
	}
	
	public void setExclusiveOwner(boolean exclusiveOwner) {
		this.exclusiveOwner = exclusiveOwner;
	}
	
	public boolean isInputOnly() {
		return inputOnly;
	}
	
	public void setInputOnly(boolean inputOnly) {
		this.inputOnly = inputOnly;
	}

	public boolean isListenOnly() {
		return listenOnly;
	}

	public void setListenOnly(boolean listenOnly) {
		this.listenOnly = listenOnly;
	}
}
