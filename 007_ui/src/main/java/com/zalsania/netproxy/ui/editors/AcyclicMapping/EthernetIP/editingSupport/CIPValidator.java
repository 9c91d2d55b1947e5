/*
 * Checks edit text for a CIP field. The string is converted by StringToElementValueItemConverter
 * using the given data type and number format. The result must be non-null and accepted by the
 * CIPRange. On failure it returns an error status carrying the range's message, or a generic
 * message when the range has none.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.editingSupport;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueItemConverter;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CIPValidator implements IValidator{

	private StringToElementValueItemConverter converter;
	private CIPRange range;
	
	public CIPValidator(DataType<?> type, EditorNumberFormat format, CIPRange range) {
		converter = new StringToElementValueItemConverter(type,format);
		this.range = range;
	}
	@Override
	public IStatus validate(Object value) {
		// Only strings are checked, because SWT text edits deliver the candidate text as a String.
		if(!(value instanceof String)) return ValidationStatus.error("Not a string.");
		Object val = converter.convert(value);
		// A null conversion result counts as invalid. Otherwise the converted value is cast to
		// Integer before the range test.
		if( (val!= null) && (range.inRange((Integer)val) ))
		{
			return Status.OK_STATUS;
		}
		String errorMessage = "Invalid value.";
		
		if(range.getErrorStirng() != null) errorMessage = range.getErrorStirng();
		
		
		
		return ValidationStatus.error(errorMessage);
		
		
		
	}

	
}
