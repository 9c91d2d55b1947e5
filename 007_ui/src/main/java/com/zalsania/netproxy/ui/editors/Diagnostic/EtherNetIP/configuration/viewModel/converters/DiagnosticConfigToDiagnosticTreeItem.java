/*
 * Turns each diagnostic configuration from the core model's list into a new element tree item that
 * holds that configuration. The editor bean uses it as the model-to-target converter of its list
 * binding.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.ElementDiagnosticTreeItem;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converter from IDiagnosticConfiguration to ElementDiagnosticTreeItem
 */
public class DiagnosticConfigToDiagnosticTreeItem extends Converter
{
	public DiagnosticConfigToDiagnosticTreeItem()
	{
		super(IDiagnosticConfiguration.class, ElementDiagnosticTreeItem.class);
	}

	@Override
	public Object convert(Object fromObject)
	{
		// Null or any other type yields null.
		if (!(fromObject instanceof IDiagnosticConfiguration))
		{
			return null;
		}

		ElementDiagnosticTreeItem newItem = new ElementDiagnosticTreeItem();
		// The value must also implement IEtherNetIPDiagnosticConfiguration, or this cast throws
		// ClassCastException. Every call builds a fresh item, so converting the same configuration
		// twice gives two distinct items.
		newItem.setConfig((IEtherNetIPDiagnosticConfiguration) fromObject);
		return newItem;
	}
}
