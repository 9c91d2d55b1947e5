package com.zalsania.netproxy.shared.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An exclusive lock on a file, held across processes, so that only one instance of the program
 * runs an operation at a time.
 */
public class FileLocker {
	private static final Logger logger = Logger.getLogger(FileLocker.class.getName());

	private final File file;
	private FileChannel channel;
	private FileLock lock;

	public FileLocker(String path) {
		this.file = new File(path);
	}

	/**
	 * Creates the file and its folders if missing and takes the lock. Returns false when another
	 * holder has it or the file cannot be opened.
	 */
	@SuppressWarnings("resource")
	public boolean lock() {
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			channel = new RandomAccessFile(file, "rw").getChannel();
			lock = channel.tryLock();
		} catch (IOException | OverlappingFileLockException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			lock = null;
		}
		if (lock == null) {
			release();
			return false;
		}
		return true;
	}

	/** Gives the lock up; does nothing when it is not held. */
	public void release() {
		try {
			if (lock != null) {
				lock.release();
			}
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		} finally {
			lock = null;
			channel = null;
		}
	}
}
