package com.zalsania.netproxy.shared.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog whose message may hold {@code <a href="…">…</a>} links; a click opens the
 * link's target with the desktop's program for it.
 */
public class ZalsaniaHyperlinkDialog extends MessageDialog {

	public ZalsaniaHyperlinkDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex);
	}

	@Override
	protected Control createMessageArea(Composite composite) {
		String text = message;
		message = null; // the link below shows the message instead of the plain label
		Control area = super.createMessageArea(composite);
		message = text;
		Link link = new Link(composite, SWT.WRAP);
		link.setText(text == null ? "" : text); //$NON-NLS-1$
		link.addListener(SWT.Selection, e -> Program.launch(e.text));
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		data.widthHint = convertHorizontalDLUsToPixels(300);
		link.setLayoutData(data);
		return area;
	}
}
