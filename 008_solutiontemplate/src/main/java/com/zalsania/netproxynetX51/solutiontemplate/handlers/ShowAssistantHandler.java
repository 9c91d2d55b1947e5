/*
 * Opens the help assistant dialog through HelpAssistant.instance() each time the command runs; the
 * handler has no state and always returns null.
 */
package com.zalsania.netproxynetX51.solutiontemplate.handlers;

import com.zalsania.netproxynetX51.solutiontemplate.assistant.HelpAssistant;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Handler for showing the assistant dialog.
 *
 */
public class ShowAssistantHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		HelpAssistant.instance().showDialog();
		return null;
	}
}
