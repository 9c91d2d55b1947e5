/*
 * Opens the help assistant dialog through the HelpAssistant singleton each time the command runs,
 * returning null.
 */
package com.zalsania.netic.solutiontemplate.handlers;

import com.zalsania.netic.solutiontemplate.assistant.HelpAssistant;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * The handler to show the assistant dialog.
 */
public class ShowAssistantHandler extends AbstractHandler
{
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        HelpAssistant.instance().showDialog();
        return null;
    }
}
