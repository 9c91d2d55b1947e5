/*
 * Carries the three XML attributes that locate an acyclic mapping's target: an object id, an
 * instance index within that object, and an optional element index inside that instance.
 * Subclasses add their protocol-specific attributes to the same element.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.devicemodel.netconf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.NONE)
public class AcyclicMappingDto {
		
		@XmlAttribute
		private long objectId;
		
		@XmlAttribute
		private int instanceIndex;
		
		/**
		 * Boxed so the value may be absent; builders write -1 when a mapping targets a whole
		 * instance.
		 */
		@XmlAttribute
		private Integer elementIndex;

		public long getObjectId() {
			return objectId;
		}

		public void setObjectId(long objectId) {
			this.objectId = objectId;
		}

		public int getInstanceIndex() {
			return instanceIndex;
		}

		public void setInstanceIndex(int instanceIndex) {
			this.instanceIndex = instanceIndex;
		}

		public Integer getElementIndex() {
			return elementIndex;
		}

		public void setElementIndex(Integer elementIndex) {
			this.elementIndex = elementIndex;
		}
		
}
