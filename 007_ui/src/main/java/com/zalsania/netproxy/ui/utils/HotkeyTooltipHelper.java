/*
 * Appends a command's key binding to a control's tooltip, resolving the binding again each time
 * the mouse enters so bindings changed at runtime show up.
 */
package com.zalsania.netproxy.ui.utils;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;

public abstract class HotkeyTooltipHelper {

	/**
	 * A null control or commandId registers nothing. toolTipText is the base text, and the tooltip
	 * is replaced only when a binding is found.
	 */
	public static void addHotkeyToTooltip(final Control control, final String toolTipText, final String commandId) {
		
		if (control == null) {
			return;
		}
		
		if(commandId == null){
			return;
		}
		
		control.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				
				String hotKey = null;
				
				IBindingService bindingService = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
				
				// Scans every binding. A later match overwrites an earlier one, but a USER-type
				// binding stops the scan so user-defined keys win.
				for (Binding binding : bindingService.getBindings()) {
					ParameterizedCommand paraCmd = binding.getParameterizedCommand();
					if (paraCmd != null) {
						Command cmd = paraCmd.getCommand();
						if (cmd != null) {
							String cmdId = cmd.getId();
							if (cmdId.equals(commandId)) {
								hotKey = binding.getTriggerSequence().format();
								if (binding.getType() == Binding.USER) {
									break;
								}
							}
						}
					}
				}
				
				if (hotKey != null) {
					control.setToolTipText(String.format("%s (%s)", toolTipText, hotKey));
				}
			}
		});
	}
}
