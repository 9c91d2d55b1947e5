/*
 * Lets the user choose standard object groups to import into the current project's library. It
 * collects the names of categories already under the library's standard category and lists every
 * group that NetProxyCore offers. Groups already present start out selected in the dialog. After
 * OK, only the chosen groups that were not already present are imported, under a busy cursor.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.FixedInitialSelectionTitleDialog;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;

public class AddStandardObjectsHandler {

	
	@Inject
	private INetProxyProjectManager projectManager;
	
	
	/**
	 * Nested NLS holder for the dialog's title and message, filled by LocalizationUtil when the
	 * class is first loaded.
	 */
	public static class AddStandardObjectsMessages extends NLS {
		public static String TITLE;
		public static String MESSAGE;
		
		static {
			LocalizationUtil.initializeMessages(AddStandardObjectsMessages.class);
		}
	}

    @Execute
    public void execute(Shell shell) throws InvocationTargetException, InterruptedException {
    	
    	// Only ICategory children count as present groups; other library items under the standard
    	// category are skipped.
    	List<String> added = new ArrayList<>();
    	for (ILibraryItem item : projectManager.getProject().getLibrary().getStandardCategory().getChildren()) {
    		if (item instanceof ICategory) {
    			added.add(((ICategory) item).getName());
    		}
    	}
    	
    	List<String> prev = new ArrayList<>();
    	List<String> initial = new ArrayList<>();
    	// prev keeps the core's group order and initial is its subset that already exists. For
    	// example, groups A, B and C with B present give the list A, B, C with B preselected.
    	for (String group : NetProxyCore.getStandardObjectGroups()) {
    		if (added.contains(group)) {
    			initial.add(group);
    		}
    		prev.add(group);
    	}
    	
		FixedInitialSelectionTitleDialog dlg = new FixedInitialSelectionTitleDialog(
				shell, prev.toArray(), initial.toArray(), new ArrayContentProvider(), new LabelProvider(),
				AddStandardObjectsMessages.TITLE, AddStandardObjectsMessages.MESSAGE);

		// Open Dialog
		int result = dlg.open();
		if (result != IDialogConstants.OK_ID) {
			return;
		}

		// Import the newly selected groups while showing a busy cursor
		BusyIndicator.showWhile(shell.getDisplay(), () -> {
			for (Object o : dlg.getResult()) {
				// Groups that were already present are skipped. With A and B selected and B
				// preselected, only A is imported, and confirming the unchanged preselection
				// imports nothing.
				if (!initial.contains(o)) {
					NetProxyCore.importStandardObjects((String) o);
				}
			}
		});
    	
    }
    
}
