/*
 * Marks a field as required: the label turns bold and gets a trailing " *", and the same tooltip
 * text is put on both the label and its text control.
 */
package com.zalsania.netproxy.shared.utils;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class LabelModifier
{
	public static void setLabelAsRequired(Label labelControl, Text textControl, String toolTipText){
		String labelText = labelControl.getText();
		labelControl.setFont(SWTResourceManager.getBoldFont(labelControl.getFont()));
		labelControl.setText(labelText+" *");
		labelControl.setToolTipText(toolTipText);
		textControl.setToolTipText(toolTipText);
	}
}
