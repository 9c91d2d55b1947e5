/*
 * Converts each description arriving through the editor bean's list binding into a new
 * DiagnosticDescriptionElement bound to it; each call creates a fresh element, even for a
 * description converted before.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.description.viewModel;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class DiagnosticDescriptionToBean extends Converter implements IConverter {

	public DiagnosticDescriptionToBean() {
		super(IEtherNetIPDiagnosticDescription.class, DiagnosticDescriptionElement.class);
	}

	@Override
	public Object convert(Object fromObject) {
		var element = new DiagnosticDescriptionElement();
		element.setCoreElement((IEtherNetIPDiagnosticDescription) fromObject);
		return element;
	}
}
