package com.zalsania.netproxy.ui.console;

import com.zalsania.common.util.logging.ConsoleHelper;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.MessageConsole;

/**
 * Opens the program's console (the one the plug-in loggers write to) from the Console view's
 * "Open Console" menu.
 */
public class NetProxyConsoleFactory implements IConsoleFactory {

	/**
	 * The program's console, created and added to the console manager on first use.
	 */
	public static MessageConsole getConsole() {
		return ConsoleHelper.getConsole();
	}

	@Override
	public void openConsole() {
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(getConsole());
	}

}
