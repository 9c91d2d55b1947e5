/*
 * Supplies cell editing converters for the macro name column. Only the view-to-model direction has
 * a converter, which makes sure the typed name is wrapped in percent signs; the model-to-view
 * direction returns null.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel;

import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class MacrosEditingSupportConverter implements IConverterProvider {

	/**
	 * View to model converter, wraps the macro name in percent signs
	 * 
	 */
	private class TargetToModelConverter extends Converter implements IConverter {

		public TargetToModelConverter() {
			super(String.class, String.class);
		}

		@Override
		public Object convert(Object fromObject) {
			String inString = (String) fromObject;
			// An empty entry becomes "%%", an empty name in percent signs.
			if (inString.isEmpty()) {
				return "%%";
			} else {
				if (!inString.startsWith("%")) {
					inString = new StringBuilder("%").append(inString).toString();
				}
				// The length check covers a lone "%": it starts and ends with "%", so it would
				// stay as is, but it becomes "%%". Likewise "abc" becomes "%abc" then "%abc%", and
				// "abc%" becomes "%abc%".
				if (!inString.endsWith("%") || inString.length() == 1) {
					inString = inString.concat("%");
				}
			}
			return inString;
		}

	}

	@Override
	public IConverter getTargetToModelConverter(Object element) {
		return new TargetToModelConverter();
	}

	@Override
	public IConverter getModelToTargetConverter(Object element) {
		return null;
	}

}
