package com.zalsania.common.util.logging;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * The program's console, where log records flagged for the console are shown.
 */
public class ConsoleHelper {

	public static final String CONSOLE_NAME = "netX Studio";

	/** The program's console, added to the console manager on first use. */
	public static synchronized MessageConsole getConsole() {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		for (IConsole console : manager.getConsoles()) {
			if (CONSOLE_NAME.equals(console.getName()) && console instanceof MessageConsole) {
				return (MessageConsole) console;
			}
		}
		MessageConsole console = new MessageConsole(CONSOLE_NAME, null);
		manager.addConsoles(new IConsole[] { console });
		return console;
	}

	public static void clearConsole() {
		getConsole().clearConsole();
	}
}
