/*
 * Checks each change to an SWT Text or StyledText before the widget applies it. It rebuilds the
 * text the widget would hold after the change. One validator decides whether the change is
 * allowed, and a second decides whether a problem is reported. When the reporting validator fails,
 * the widget gets a CustomEvents.VALIDATION_FAILED event with the status as its data. Because the
 * two validators are separate, a change can be accepted while still raising a message, or refused
 * with no event.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.editingSupport;

import com.zalsania.netproxy.ui.editors.editingSupport.CustomEvents;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class CIPVerifyListener implements VerifyListener {
	
	private IValidator msgValidator;
	private IValidator doitValidator;
	
	public CIPVerifyListener(IValidator msgValidator, IValidator doitValidator) 
	{
		this.msgValidator=msgValidator;
		this.doitValidator=doitValidator;
	}
	
	@Override
	public void verifyText(VerifyEvent e) {
		// reject a tab character as input
		if (e.text.compareTo("\t") == 0) {
			e.doit=false;
		}
		// A change already cancelled, by the tab check or by an earlier listener, is left
		// untouched and nothing is reported.
		if(e.doit==false) return;
		// get the old text
		String oldText = (e.widget instanceof StyledText)?((StyledText) e.widget).getText():((Text) e.widget).getText();
		StringBuilder txt = new StringBuilder(oldText);
		// insert the new characters at the right position
		String newText = (txt.replace(e.start, e.end, e.text)).toString();
		// validate the input
		IStatus validationStat= msgValidator.validate(newText);
		// The status is compared by identity, so the change is allowed only when the doit
		// validator returns the Status.OK_STATUS constant itself, as CIPValidator does.
		e.doit=(doitValidator.validate(newText))==Status.OK_STATUS;

		
		// report the validation error
		if (!validationStat.isOK()) {
			// The failure event is fired only on the two widget types this listener knows how to
			// read.
			if ((e.getSource() instanceof StyledText) || (e.getSource() instanceof Text)) 
			{
				// notify the listeners of the edit control
				Widget theEditControl = (e.getSource() instanceof StyledText) ? (StyledText)e.getSource(): (Text)e.getSource();
				Event eventValidationError = new Event();
				eventValidationError.data = validationStat;
				eventValidationError.widget = theEditControl;
				theEditControl.notifyListeners(CustomEvents.VALIDATION_FAILED, eventValidationError);
			}
		}
		
	}

}
