package com.zalsania.netproxy.core.internal.persistence.xml.application;

import com.zalsania.netproxy.core.application.objects.internal.InstanceElement;
import com.zalsania.netproxy.core.internal.persistence.xml.Dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A data transfer object that represents a {@link InstanceElement}. The DTO knows its respective domain object and vice
 * versa.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ManualIOInstanceElementDto implements Dto<InstanceElement>
{
	/**
	 * The id of the object, in this case the ObjectDefinition
	 */
	@XmlAttribute
	private long objectId;

	/**
	 * The index of the instance
	 */
	@XmlAttribute
	private long instanceIndex;

	/**
	 * The index of the element
	 */
	@XmlAttribute
	private int elementIndex;

	/**
	 * Indicates whether the element is an input element
	 */
	@XmlAttribute
	private boolean isInput;

	/**
	 * @return the objectId
	 */
	public long getObjectId()
	{
		return objectId;
	}

	/**
	 * @param objectId
	 *            the objectId to set
	 */
	public void setObjectId(long objectId)
	{
		this.objectId = objectId;
	}

	/**
	 * @return the instanceIndex
	 */
	public long getInstanceIndex()
	{
		// Matched together with objectId against the instances of the model variant being loaded.
		return instanceIndex;
	}

	/**
	 * @param instanceIndex
	 *            the instanceIndex to set
	 */
	public void setInstanceIndex(long instanceIndex)
	{
		this.instanceIndex = instanceIndex;
	}

	/**
	 * @return the elementIndex
	 */
	public int getElementIndex()
	{
		// Position in the instance's element array; the builder stores -1 when the element is
		// absent from that array.
		return elementIndex;
	}

	/**
	 * @param elementIndex
	 *            the elementIndex to set
	 */
	public void setElementIndex(int elementIndex)
	{
		this.elementIndex = elementIndex;
	}

	/**
	 * @return the isInput
	 */
	public boolean isInput()
	{
		// True for entries written from the input list, false for output; on load it decides which
		// list the element joins.
		return isInput;
	}

	/**
	 * @param isInput
	 *            the isInput to set
	 */
	public void setInput(boolean isInput)
	{
		this.isInput = isInput;
	}
}
