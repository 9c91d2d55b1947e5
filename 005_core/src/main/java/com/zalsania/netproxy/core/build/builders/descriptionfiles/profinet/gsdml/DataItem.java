package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

import com.zalsania.netproxy.core.application.library.DataType;

/**
 * One input or output entry of a module, holding its GSDML type name and its size in bytes.
 */
public class DataItem {
	public enum IO {Input, Output}
	/**
	 * Direction of the data item either Input or Output
	 */
	private IO		direction;
	/**
	 * GSDML data type name
	 */
	private String	dataType;
	/**
	 * Number of elements of the data type
	 */
	private int		length;
	/**
	 * Name Text Id
	 */
	private String	nameTextId;
	/**
	 * Name (Text)
	 */
	private String	nameText;
	
	private int byteSize;
	

	public DataItem(IO direction, DataType<?> dataType, int length, String textId, String nameText) {
		this.direction = direction;
		// The GSDML type name depends on both the data type and the element count.
		this.dataType = GsdmlDataType.getTypeString(dataType, length);
		this.length = length;
		nameTextId = textId;
		this.nameText = nameText;
		// Fixed at construction time. setLength and setDataType do not update it. For example, a
		// 4-byte type with length 3 gives 12.
		byteSize = dataType.getByteSize()*length; // data type size * length
	}


	public IO getDirection() {
		return direction;
	}

	public void setDirection(IO direction) {
		this.direction = direction;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getNameText() {
		return nameText;
	}

	public void setNameText(String nameText) {
		this.nameText = nameText;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getNameTextId() {
		return nameTextId;
	}

	public void setNameTextId(String textId) {
		this.nameTextId = textId;
	}
	
	public int getByteSize() {
		return this.byteSize;
	}


}
