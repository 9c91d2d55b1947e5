package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Rejects every edit whose inserted text holds anything but the digits 0 to 9. Deleting is
 * always allowed.
 */
public class AllowOnlyNumericVerifyListener implements VerifyListener {

	@Override
	public void verifyText(VerifyEvent e) {
		for (char c : e.text.toCharArray()) {
			if (c < '0' || c > '9') {
				e.doit = false;
				return;
			}
		}
	}

}
