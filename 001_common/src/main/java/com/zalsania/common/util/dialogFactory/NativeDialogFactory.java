/*
 * Thin wrappers over SWT's file and folder dialogs. Each one sets the title and, for file dialogs,
 * the optional filters, then opens the dialog modally and hands back what it returns.
 */
package com.zalsania.common.util.dialogFactory;

import java.io.File;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The platform's own file and folder dialogs. Each returns null when the user cancels.
 */
public class NativeDialogFactory {

	public static String fileSelectionDialog(Shell shell, String title, int style, String[] filterExtensions, String[] filterNames) {
		// Returns the full path of the chosen file, exactly as FileDialog.open gives it.
		return createFileDialog(shell, title, style, filterExtensions, filterNames).open();
	}

	/** Returns the absolute paths of the chosen files. */
	public static String[] fileMultiSelectionDialog(Shell shell, String title, int style, String[] filterExtensions, String[] filterNames) {
		FileDialog dialog = createFileDialog(shell, title, style, filterExtensions, filterNames);
		// The style needs SWT.MULTI to allow more than one name; without it, the array holds the
		// single chosen file.
		if (dialog.open() == null) return null;
		String[] names = dialog.getFileNames();
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// getFileNames gives bare names relative to the filter path, so each is joined to it:
			// folder dir with a.bin and b.bin yields dir/a.bin and dir/b.bin, made absolute.
			paths[i] = new File(dialog.getFilterPath(), names[i]).getAbsolutePath();
		}
		return paths;
	}

	public static String folderSelectionDialog(Shell shell, String title, int style) {
		DirectoryDialog dialog = new DirectoryDialog(shell, style);
		dialog.setText(title);
		return dialog.open();
	}

	private static FileDialog createFileDialog(Shell shell, String title, int style, String[] filterExtensions, String[] filterNames) {
		FileDialog dialog = new FileDialog(shell, style);
		dialog.setText(title);
		// A null array leaves the dialog's default. Names pair with extensions by index, so the
		// two arrays should line up.
		if (filterExtensions != null) dialog.setFilterExtensions(filterExtensions);
		if (filterNames != null) dialog.setFilterNames(filterNames);
		return dialog;
	}
}
