package com.zalsania.netxstudio.tests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles the modal dialogs the program opens while the tests run: a test claims the next dialog
 * of a type with {@link #expect}, and gets it to fill in and close; any other dialog that stays open
 * for a while (notices the program shows by itself) is closed, and its title is kept in
 * {@link #closedTitles()}, so that no dialog blocks the run.
 */
public final class DialogWatcher {

	private static final int TICK = 100;
	private static final long READY_MILLIS = 300;
	private static final long UNCLAIMED_MILLIS = 2000;
	private static final Map<Class<?>, Consumer<Window>> expected = new HashMap<>();
	private static final Map<Shell, Long> seen = new HashMap<>();
	private static final List<String> closed = new ArrayList<>();
	private static boolean started;

	private DialogWatcher() {
	}

	/** Starts watching on the display thread; called once by the runner. */
	static void start(Display display) {
		display.asyncExec(() -> {
			if (!started) {
				started = true;
				display.timerExec(TICK, () -> tick(display));
			}
		});
	}

	/** The next dialog of the type (or a subtype) is handed to the driver instead of being closed. */
	public static void expect(Class<? extends Window> type, Consumer<Window> driver) {
		expected.put(type, driver);
	}

	/** The titles of the dialogs closed because no test claimed them, oldest first. */
	public static List<String> closedTitles() {
		return closed;
	}

	private static void tick(Display display) {
		if (display.isDisposed()) return;
		try {
			for (Shell shell : display.getShells()) {
				if (shell.isDisposed() || !(shell.getData() instanceof Dialog) || !shell.isVisible()) continue;
				Window window = (Window) shell.getData();
				// the dialog's own asynchronous set-up runs first
				long age = System.currentTimeMillis() - seen.computeIfAbsent(shell, s -> System.currentTimeMillis());
				Consumer<Window> driver = age < READY_MILLIS ? null : claim(window);
				if (driver != null) {
					driver.accept(window);
				} else if (age > UNCLAIMED_MILLIS) {
					closed.add(shell.getText());
					window.close();
				}
			}
			seen.keySet().removeIf(Shell::isDisposed);
		} finally {
			display.timerExec(TICK, () -> tick(display));
		}
	}

	private static Consumer<Window> claim(Window window) {
		for (Class<?> type : new ArrayList<>(expected.keySet())) {
			if (type.isInstance(window)) return expected.remove(type);
		}
		return null;
	}
}
