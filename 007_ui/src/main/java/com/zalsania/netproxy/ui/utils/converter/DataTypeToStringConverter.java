/*
 * Each DataType is turned into its text name by looking it up in a fixed static table that is
 * filled once when the class loads. Because StringToDataTypeConverter subclasses this class, it
 * reads the same table in reverse.
 */
package com.zalsania.netproxy.ui.utils.converter;

import com.zalsania.netproxy.core.application.library.DataType;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Converts a DataType to its string name. The mapping is shared with
 * StringToDataTypeConverter for the opposite direction.
 */
public class DataTypeToStringConverter extends Converter implements IConverter {
  /**
   * Each key maps to a distinct name, which the reverse converter relies on to find at most one
   * match. TYPE_CHAR maps to "string".
   */
  protected static Map<DataType<?>, String> dataTypeStrings = new HashMap<DataType<?>, String>();
  
  static
  {
    dataTypeStrings.put(DataType.TYPE_BIT, "boolean");
    dataTypeStrings.put(DataType.TYPE_BYTE, "uint8");
    dataTypeStrings.put(DataType.TYPE_WORD, "uint16");
    dataTypeStrings.put(DataType.TYPE_DWORD, "uint32");
    dataTypeStrings.put(DataType.TYPE_LWORD, "uint64");
    dataTypeStrings.put(DataType.TYPE_INT8, "int8");
    dataTypeStrings.put(DataType.TYPE_INT16, "int16");
    dataTypeStrings.put(DataType.TYPE_INT32, "int32");
    dataTypeStrings.put(DataType.TYPE_INT64, "int64");
    dataTypeStrings.put(DataType.TYPE_REAL32, "real32");
    dataTypeStrings.put(DataType.TYPE_REAL64, "real64");
    dataTypeStrings.put(DataType.TYPE_CHAR, "string");
  }

  
  public DataTypeToStringConverter() {
    super(DataType.class, String.class);
  }

  /**
   * Lets a subclass declare the opposite from and to types while still inheriting the table.
   */
  protected DataTypeToStringConverter(Object fromClass, Object toClass) {
    super(fromClass, toClass);
  }



  @Override
  public Object convert(Object fromObject) {
    DataType<?> dataType = (DataType<?>) fromObject;
    // A DataType not in the table yields null. An object of another type fails the cast with a
    // ClassCastException.
    return dataTypeStrings.get(dataType);
  }

}
