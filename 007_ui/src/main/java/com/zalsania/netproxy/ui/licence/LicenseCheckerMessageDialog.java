/*
 * Message dialog for the licence notice that renders its message as a Link, so embedded anchors
 * open in the external browser. A do-not-show checkbox sits below the message. The checkbox starts
 * from a boolean preference under KEY in the instance-scope node and writes back to it on any
 * button press. LicenseChecker reads the same preference before showing its initial message.
 */
package com.zalsania.netproxy.ui.licence;

import com.zalsania.netproxy.ui.dialogs.UiMessages;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

public class LicenseCheckerMessageDialog extends MessageDialog {

	/**
	 * Preference key shared with LicenseChecker; a stored true means the user asked not to see the
	 * initial notice again.
	 */
	protected final static String KEY = "com.zalsania.netic.license.startup.dialog"; //$NON-NLS-1$
	
	private Button btnDoNotShow;
	
	public LicenseCheckerMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite parentComposite = new Composite(parent, SWT.NONE);
		// Two columns: the optional image on the left and the message on the right; the checkbox
		// row below spans both.
		parentComposite.setLayout(new GridLayout(2, false));
		// create image
		Image image = getImage();
		if (image != null) {
			imageLabel = new Label(parentComposite, SWT.NULL);
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					false, 1, 1));
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING)
					.applyTo(imageLabel);
		}
		// create message
		if (message != null) {
			// A Link rather than a Label, so anchor tags in the message text become clickable.
			Link messageLink = new Link(parentComposite, getMessageLabelStyle());
			messageLink.setText(message);
			messageLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					false, 1, 1));
			// A width hint of 300 dialog units, converted to pixels from the current font, makes
			// the message wrap at a font-relative width.
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING)
					.grab(true, false)
					.hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT)
					.applyTo(messageLink);
			messageLink.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					try {
						// e.text carries the clicked anchor's href, or its text when no href is
						// given. It must be an absolute URL, otherwise the failure is only logged.
						PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(e.text));
					} catch (PartInitException | MalformedURLException e1) {
						Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e1.getMessage(), e1);
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
							
				}
			});
		}
		
		
		Composite composite = new Composite(parentComposite, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;
	    composite.setLayout(layout);

	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
	    data.horizontalSpan = 2;
	    composite.setLayoutData(data);
	    btnDoNotShow = new Button(composite, SWT.CHECK);
	    btnDoNotShow.setText(UiMessages.LICENCE_CHECKER_DLG_BTN);
	    
	    IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");		
	    // Shows the previously stored choice, defaulting to unchecked when nothing was saved.
	    btnDoNotShow.setSelection(prefs.getBoolean(KEY, false)); 
	    
		return parentComposite;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		try {
			IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");		
			// Saved on any button, not only OK, and flushed so the choice persists after the
			// application restarts. A flush failure is only printed, and the dialog still proceeds
			// through super.buttonPressed.
			prefs.putBoolean(KEY, btnDoNotShow.getSelection());
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		super.buttonPressed(buttonId);
	}

}
