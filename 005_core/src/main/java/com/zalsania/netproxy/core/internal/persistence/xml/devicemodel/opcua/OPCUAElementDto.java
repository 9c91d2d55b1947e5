/*
 * JAXB-bound record of one OPC UA element: the object id and instance index that identify an
 * instance of the model variant, plus its write flag, all stored as XML attributes. With access
 * type NONE only these annotated fields are bound. As primitives, missing attributes read as 0 or
 * false.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.opcua;

import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAElement;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE)
public class OPCUAElementDto implements Dto<OPCUAElement>
{
    @XmlAttribute
    private long objectId;
    @XmlAttribute
    private long instance;
    @XmlAttribute
    private boolean write;

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getInstance() {
        return instance;
    }

    public void setInstance(long instance) {
        this.instance = instance;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }
}
