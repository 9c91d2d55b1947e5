/*
 * Trims the workbench window's menus, toolbars, preference pages and minimum shell size for this
 * product. Four static setters only raise flags. run() queues a single task on the SWT UI thread,
 * and that task reads the flags when it executes, so a flag counts only if it is set before the
 * task runs. Each enabled step then edits the active workbench window: it hides or removes menu
 * contributions, removes toolbar items, removes preference nodes and sets the shell's minimum
 * size.
 */
package com.zalsania.netic.solutiontemplate;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.internal.provisional.action.ToolBarContributionItem2;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class NetXShellAndWorkbenchSettings {

	/**
	 * The flags start false and no code here clears them, so each later call to run() repeats
	 * every step already enabled.
	 */
	private static boolean fixMenuItems = false;
	private static boolean fixToolBarItems = false;
	private static boolean isRemoveNodes = false;
	private static boolean isShellMinSize = false;
	
	public static void fixMenuItems(){
		fixMenuItems = true;
	}
	
	public static void fixToolBarItems(){
		fixToolBarItems = true;
	}

	public static void removePreferenceNodes(){
		isRemoveNodes = true;
	}
	
	public static void setShellMinimumSize(){
		isShellMinSize = true;
	}

	public static void run() {    	
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				// The window is fetched once inside the UI task, so every branch below uses the
				// window that is active when the task runs.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		    	
		    	if(isShellMinSize) {   		
		    		Display display = PlatformUI.getWorkbench().getDisplay();    		
		    		Rectangle displayArea = display.getClientArea();
		    		Point minShellSize = new Point(993, 600);
		    		
		    		// When the client area exceeds the 993x600 base by less than 100 pixels on
		    		// either axis, both axes are recomputed. For example, at 1024x768 the width
		    		// gap of 31 gives x = min(993 - 62, 1024) = 931, and the height gap of 168
		    		// gives y = min(600 - 168, 768) = 432. An 800-wide screen gives a negative
		    		// width gap, so x grows to 1379 and is then capped at 800.
		    		if((displayArea.width - minShellSize.x) < 100 || (displayArea.height - minShellSize.y) < 100){
		    			minShellSize.x = Math.min(minShellSize.x - ((displayArea.width - minShellSize.x) * 2), displayArea.width);
		    			minShellSize.y = Math.min(minShellSize.y - (displayArea.height - minShellSize.y), displayArea.height);
		    		}
		    		
		    		Shell mainShell = window.getShell();
		    		mainShell.setMinimumSize(minShellSize);
		    	}
		    	
		    	if(fixMenuItems && window instanceof WorkbenchWindow){
		    		MenuManager menuManager = ((WorkbenchWindow) window).getMenuManager();
		    		// The submenus are looked up before cleanupMainItems runs. That method only
		    		// hides items and never hides the file, edit or help ids, so these references
		    		// stay usable afterwards.
		    		final MenuManager fileMenu = (MenuManager) menuManager.find("file");
		    		final MenuManager editMenu = (MenuManager) menuManager.find("edit");
		    		final MenuManager helpMenu = (MenuManager) menuManager.find("help");
		    		
		    		cleanupMainItems(menuManager);
		    		
	    			if(fileMenu != null){
	    				createFileMenu(fileMenu);
	    			}
	    			
	    			if(editMenu != null){
	    				createEditMenu(editMenu);
	    			}
	    			
	    			if(helpMenu != null){
	    				createHelpMenu(helpMenu);
	    			}
		    	}  	
		    	
		    	if(fixToolBarItems){
		    		ICoolBarManager coolBarManager = ((WorkbenchWindow) window).getCoolBarManager2();
		    		
		    		if(coolBarManager != null){ 
		    			fixToolBar(coolBarManager);
		    		}
		    	}
		    	
		    	if(isRemoveNodes){
		    		String generalNodeId = "org.eclipse.ui.preferencePages.Workbench";
					String generalNodePerspectiveId = "org.eclipse.ui.preferencePages.Perspectives";
					
					String runDebugNodeId = "org.eclipse.debug.ui.DebugPreferencePage";
					String runDebugNodePerspectiveId = "org.eclipse.debug.ui.PerspectivePreferencePage";
					
					String ValidationId = "ValidationPreferencePage";
					
					PreferenceManager pm = PlatformUI.getWorkbench().getPreferenceManager();
					
					// A slash-joined path removes the child node under its parent page, while the
					// validation page is removed by its id alone.
					pm.remove(generalNodeId + "/" + generalNodePerspectiveId);
					pm.remove(runDebugNodeId + "/" + runDebugNodePerspectiveId);
					pm.remove(ValidationId);
		    	}	 
			}
		});
	}
	
	private static void createFileMenu(MenuManager fileMenu){
		/* First clean up the menu at the beginning */
		fileMenu.remove("new");
		fileMenu.remove("closeAll");
		
		fileMenu.remove("save");
		fileMenu.remove("saveAll");
		fileMenu.remove("print");
		fileMenu.remove("revert");
		fileMenu.remove("move");
		fileMenu.remove("rename");
		fileMenu.remove("import");
		fileMenu.remove("export");
		fileMenu.remove("converstLineDelimitersTo");
		fileMenu.remove("openWorkspace");
		fileMenu.remove("open.ext");
		fileMenu.remove("org.eclipse.ui.file.restartWorkbench");

		/* Remove all separators which are not contributed by zalsania */
		for(IContributionItem item:fileMenu.getItems()){
			// A separator survives only when its id contains "zalsania". Separators without an id
			// are always removed.
			if (item instanceof Separator && (item.getId() == null || !item.getId().contains("zalsania"))){
				fileMenu.remove(item);
			}
		}	
    }
	
	/**
	 * Only the bookmark and add-task entries are removed here; every other edit-menu item is kept.
	 */
	private static void createEditMenu(MenuManager editMenu){
		editMenu.remove("bookmark");
		editMenu.remove("addTask");
	}
	
	private static void createHelpMenu(MenuManager helpMenu){
		for(IContributionItem item:helpMenu.getItems()){
			// In the help menu every item, not only separators, is removed unless its id contains
			// "zalsania". Items with a null id are removed too.
			if (item.getId() == null || !item.getId().contains("zalsania")){
				helpMenu.remove(item);
			}
		}	
	}
	
	private static void cleanupMainItems(MenuManager mainMenu){
		IContributionItem contributionItem = mainMenu.find("org.eclipse.ui.run");
		
		// find returns only one match, so the loop repeats until no contribution with the run id
		// is left.
		while(contributionItem != null){
			mainMenu.remove(contributionItem);
			contributionItem = mainMenu.find("org.eclipse.ui.run");
		}
		
		// The loop runs backwards and re-reads getItems each time. Items are only hidden, not
		// removed, so the indices stay stable. Null ids, ids containing ".zalsania" and the file,
		// edit and help menus stay visible.
		for(int i = (mainMenu.getItems().length - 1); i >= 0; i--) {
			IContributionItem menuItem = mainMenu.getItems()[i];
			String itemId = menuItem.getId();
			
			if(itemId == null || itemId.indexOf(".zalsania") >= 0 || itemId.equals("file") || itemId.equals("edit") || itemId.equals("help")) {
				continue;
			}
			
			menuItem.setVisible(false);
		}
		
		// update(true) forces the menu bar to rebuild so the hidden items disappear, and the
		// active shell, if there is one, is then redrawn.
		mainMenu.update(true);
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		
		if(shell != null) {
			shell.redraw();
		}
	}
	
	private static void fixToolBar(ICoolBarManager coolBarManager){
		// Each toolbar is found by its id, its items are removed, and its own manager is updated
		// before the cool bar itself is updated at the end.
		ToolBarContributionItem2 wizardToolbar = (ToolBarContributionItem2) coolBarManager.find("org.eclipse.ui.workbench.file");
		
		wizardToolbar.getToolBarManager().remove("newWizardDropDown");
		wizardToolbar.getToolBarManager().remove("print");
		wizardToolbar.getToolBarManager().update(true);
		
		ToolBarContributionItem2 navigateToolbar = (ToolBarContributionItem2) coolBarManager.find("org.eclipse.ui.workbench.navigate");
		navigateToolbar.getToolBarManager().remove("org.eclipse.ui.edit.text.gotoNextAnnotation");
		navigateToolbar.getToolBarManager().remove("org.eclipse.ui.edit.text.gotoPreviousAnnotation");
		navigateToolbar.getToolBarManager().remove("backardHistory");
		navigateToolbar.getToolBarManager().remove("forwardHistory");
		navigateToolbar.getToolBarManager().update(true);
		
		IContributionItem externalTools = coolBarManager.find("org.eclipse.debug.ui.launchActionSet");
		if(externalTools != null){
			coolBarManager.remove(externalTools);
		}
		
		coolBarManager.update(true);
	}
}
