/*
 * Routes plug-in log records to .metadata/log.txt in the workspace, and flagged records also to
 * the console. configureLogger attaches one shared file handler, and optionally one shared console
 * handler, to the logger named after the bundle. redirectLog feeds platform log entries into the
 * same file handler. The file handler queues records until the instance location is set, then
 * opens the file in append mode and replays the queue.
 */
package com.zalsania.common.util.logging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Sends the java.util.logging records of a plug-in's packages to the workspace log file
 * .metadata/log.txt. A record whose parameter is Boolean.TRUE also goes to the program's console.
 */
public class PluginLogHelper {

	static final String LOG_FILE_NAME = "log.txt";

	/** JUL holds loggers weakly: the configured ones are kept here. */
	private static final Map<String, Logger> loggers = new HashMap<>();
	/**
	 * One handler instance for all plug-ins, so every plug-in writes through the same FileHandler.
	 */
	private static final WorkspaceLogHandler fileHandler = new WorkspaceLogHandler();
	private static final ConsoleLogHandler consoleHandler = new ConsoleLogHandler();
	private static boolean logRedirected;

	public static void configureLogger(Plugin plugin, Level level) {
		configureLogger(plugin, level, false);
	}

	/**
	 * Records of loggers whose dotted names extend the bundle name reach these handlers through
	 * parent propagation.
	 */
	public static synchronized void configureLogger(Plugin plugin, Level level, boolean logToConsole) {
		String name = plugin.getBundle().getSymbolicName();
		Logger logger = loggers.computeIfAbsent(name, Logger::getLogger);
		logger.setLevel(level);
		// JUL's addHandler accepts duplicates, so each handler is removed first; calling this
		// again neither doubles output nor keeps the console handler when logToConsole is false.
		logger.removeHandler(fileHandler);
		logger.addHandler(fileHandler);
		logger.removeHandler(consoleHandler);
		if (logToConsole) logger.addHandler(consoleHandler);
	}

	/** Writes the entries of the platform log into the workspace log file too. */
	public static synchronized void redirectLog() {
		// The flag ensures the listener is added only once.
		if (logRedirected) return;
		logRedirected = true;
		Platform.addLogListener((status, plugin) -> {
			// ERROR maps to SEVERE, WARNING to WARNING, and every other severity to INFO.
			Level level = status.getSeverity() == IStatus.ERROR ? Level.SEVERE
					: status.getSeverity() == IStatus.WARNING ? Level.WARNING : Level.INFO;
			LogRecord record = new LogRecord(level, status.getMessage());
			record.setLoggerName(status.getPlugin());
			record.setThrown(status.getException());
			// Goes straight to the handler, bypassing any logger level.
			fileHandler.publish(record);
		});
	}

	/** Opens the log file once the workspace is known; records logged before are kept until then. */
	private static class WorkspaceLogHandler extends Handler {
		private FileHandler file;
		private final List<LogRecord> early = new ArrayList<>();

		@Override
		public synchronized void publish(LogRecord record) {
			if (file == null) {
				Location location = Platform.getInstanceLocation();
				// Before a workspace is chosen, records are held in memory.
				if (location == null || !location.isSet()) {
					early.add(record);
					return;
				}
				try {
					File metadata = new File(location.getURL().getPath(), ".metadata");
					metadata.mkdirs();
					// Append mode keeps the entries of earlier sessions.
					file = new FileHandler(new File(metadata, LOG_FILE_NAME).getPath(), true);
					file.setFormatter(new SimpleFormatter());
				} catch (IOException e) {
					// The record is dropped and file stays null, so the next publish tries to open
					// the file again.
					e.printStackTrace();
					return;
				}
				// Queued records are written first, in arrival order, ahead of the current one.
				early.forEach(file::publish);
				early.clear();
			}
			file.publish(record);
			// Flushing each record keeps the file current even if the program ends without calling
			// close.
			file.flush();
		}

		@Override
		public synchronized void flush() {
			if (file != null) file.flush();
		}

		@Override
		public synchronized void close() {
			if (file != null) file.close();
		}
	}

	private static class ConsoleLogHandler extends Handler {
		private MessageConsoleStream stream;

		@Override
		public synchronized void publish(LogRecord record) {
			Object[] parameters = record.getParameters();
			// Only records whose first parameter is Boolean.TRUE pass, e.g. logger.log(Level.INFO,
			// "Build done", Boolean.TRUE).
			if (parameters == null || parameters.length == 0 || !Boolean.TRUE.equals(parameters[0])) return;
			// The console stream is made on the first flagged record.
			if (stream == null) stream = ConsoleHelper.getConsole().newMessageStream();
			// The raw message is printed without parameter substitution, e.g. "INFO: Build done".
			stream.println(record.getLevel().getLocalizedName() + ": " + record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	}
}
