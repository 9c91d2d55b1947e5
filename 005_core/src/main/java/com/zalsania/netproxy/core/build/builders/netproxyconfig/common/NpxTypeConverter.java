/*
 * Maps a data type and element count to an integer type code. Arrays of non-character types are
 * checked first, and an unlisted type yields 0.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.DataType;

public class NpxTypeConverter {

	public static int getNPXType(DataType<?> type, int size) {

		// arrays of anything but characters
		if (size > 1 && type != DataType.TYPE_CHAR) {
			return 2;
		} else if (type == DataType.TYPE_BIT || type == DataType.TYPE_BYTE ||
				type == DataType.TYPE_WORD || type == DataType.TYPE_DWORD ||
				type == DataType.TYPE_LWORD) {
			return 4;
		} else if (type == DataType.TYPE_INT8 || type == DataType.TYPE_INT16 ||
				type == DataType.TYPE_INT32 || type == DataType.TYPE_INT64) {
			return 3;
		} else if (type == DataType.TYPE_CHAR) {
			return 6;
		} else if (type == DataType.TYPE_REAL32 || type == DataType.TYPE_REAL64) {
			return 5;
		} else {
			return 0;
		}
	}
}
