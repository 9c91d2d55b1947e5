/*
 * Maps each ElementAttributes constant to a fixed English display label. Any input that is not an
 * ElementAttributes, null included, yields null.
 */
package com.zalsania.netproxy.ui.utils.converter;

import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementAttributesStrings;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class ElementAttributesToStringConverter extends Converter implements IConverter {

  protected static Map<ElementAttributes, String> dataTypeStrings = new HashMap<ElementAttributes, String>();

  public ElementAttributesToStringConverter() {
    super(ElementAttributes.class, String.class);
    
  }

  

  @Override
  public Object convert(Object fromObject) {
    // The instanceof check also rejects null, so the switch never receives a null value.
    if(!(fromObject instanceof ElementAttributes))
    {
      return null;
    }
    ElementAttributes attribute = (ElementAttributes) fromObject;
    switch(attribute)
    {
      case None:
        // Only None takes its label from the shared ElementAttributesStrings constants; the other
        // cases return literal text.
        return ElementAttributesStrings.NONE;
        
      case ApplicationToNetwork:
        return "Application to network (cyclic)";

      case NetworkToApplication:
        return "Network to application (cyclic)";
        
      case PeripheralToNetwork:
        return "Peripheral to network (cyclic)";
        
      case NetworkToPeripheral:
        return "Network to peripheral (cyclic)";

      case ApplicationToPeripheral:
        return "Application to peripheral (cyclic)";

      case PeripheralToApplication:
        return "Peripheral to application (cyclic)";
        
      case Diagnostics:
        return "Diagnostics";
        
      default:
        return null;
    }
  }

}
