package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Packs a folder into a zip file and unpacks a zip file into a folder.
 */
public class ZipUtils {

	/**
	 * Writes every file under {@code dir} into {@code zipFile}, with entry names relative to
	 * {@code dir}, or, when {@code includeBaseFolder} is set, starting with the name of {@code dir}.
	 */
	public static void zipDir(String zipFile, String dir, boolean includeBaseFolder) throws IOException {
		File baseFolder = new File(dir);
		String prefix = includeBaseFolder ? baseFolder.getName() + "/" : "";
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			addFolder(zos, baseFolder, prefix);
		}
	}

	private static void addFolder(ZipOutputStream zos, File folder, String prefix) throws IOException {
		File[] children = folder.listFiles();
		if (children == null) {
			throw new IOException("Cannot list " + folder);
		}
		for (File child : children) {
			if (child.isDirectory()) {
				zos.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
				zos.closeEntry();
				addFolder(zos, child, prefix + child.getName() + "/");
			} else {
				zos.putNextEntry(new ZipEntry(prefix + child.getName()));
				try (InputStream in = new FileInputStream(child)) {
					IOUtils.copy(in, zos);
				}
				zos.closeEntry();
			}
		}
	}

	/**
	 * Unpacks {@code zipFile} into {@code destDir}, creating folders as needed. I/O failures are
	 * thrown as a {@link CoreException} with an error status.
	 */
	public static void unZip(String zipFile, String destDir) throws CoreException {
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			String destPath = new File(destDir).getCanonicalPath();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
					throw new IOException("Entry is outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(target)) {
						IOUtils.copy(zis, out);
					}
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
		}
	}
}
