/*
 * Accepts a text edit only when the given validator approves the whole resulting text. On
 * rejection it fires CustomEvents.VALIDATION_FAILED on the control with the status as event data.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class ValidatorVerifyListener implements VerifyListener
{
	private IValidator validator;
	
	public ValidatorVerifyListener(IValidator validator)
	{
		this.validator = validator;
	}
	
	@Override
	public void verifyText(VerifyEvent e)
	{
		// Tab is always rejected, before the validator is consulted.
		if (e.text.compareTo("\t") == 0) //$NON-NLS-1$
			e.doit = false; //Do not let the control process Tab events
		
		if (!e.doit)
			return;
		

		// The widget must be a StyledText or a Text; any other type fails this cast.
		String oldText = e.widget instanceof StyledText ? 
				((StyledText) e.widget).getText() :
				((Text)e.widget).getText();

		StringBuilder textBuilder = new StringBuilder(oldText);
		// Builds the text as it would be after the edit, e.g. "1234" with start 1, end 3 and text
		// "x" becomes "1x4".
		String newText = textBuilder.replace(e.start, e.end, e.text).toString();
		
		IStatus validationStat = validator.validate(newText);
		
		// Compared by reference, so the validator must return the shared OK_STATUS instance itself
		// for the edit to go through.
		e.doit = validationStat == Status.OK_STATUS; // Only on equality edit will be performed
	
		if (!validationStat.isOK())
		{
			if (e.getSource() instanceof StyledText || e.getSource() instanceof Text)
			{
				Widget theEditControl = (e.getSource() instanceof StyledText ? 
						(StyledText) e.getSource() : (Text)e.getSource());				
				Event eventValidationError = new Event();
	    		eventValidationError.data = validationStat;
	    		eventValidationError.widget = theEditControl;
	    		theEditControl.notifyListeners(CustomEvents.VALIDATION_FAILED, eventValidationError); 
			}
		}				
	}

}
