package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

import com.zalsania.netproxy.core.application.library.DataType;

/**
 * Maps the library data types to the data type names of GSDML DataItems.
 */
public class GsdmlDataType {

	/**
	 * @param dataType the element's data type
	 * @param length   the element count; more than one byte or bit becomes an OctetString
	 * @return the GSDML type name
	 */
	public static String getTypeString(DataType<?> dataType, int length) {
		if (dataType == DataType.TYPE_CHAR) {
			return "VisibleString";
		}
		if ((dataType == DataType.TYPE_BIT || dataType == DataType.TYPE_BYTE) && length > 1) {
			return "OctetString";
		}
		if (dataType == DataType.TYPE_BIT || dataType == DataType.TYPE_BYTE) {
			return "Unsigned8";
		}
		if (dataType == DataType.TYPE_WORD) {
			return "Unsigned16";
		}
		if (dataType == DataType.TYPE_DWORD) {
			return "Unsigned32";
		}
		if (dataType == DataType.TYPE_LWORD) {
			return "Unsigned64";
		}
		if (dataType == DataType.TYPE_INT8) {
			return "Integer8";
		}
		if (dataType == DataType.TYPE_INT16) {
			return "Integer16";
		}
		if (dataType == DataType.TYPE_INT32) {
			return "Integer32";
		}
		if (dataType == DataType.TYPE_INT64) {
			return "Integer64";
		}
		if (dataType == DataType.TYPE_REAL32) {
			return "Float32";
		}
		if (dataType == DataType.TYPE_REAL64) {
			return "Float64";
		}
		return "OctetString";
	}
}
