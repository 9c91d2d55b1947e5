/*
 * Trims the workbench window for this product on request. Each of the four static setters raises a
 * flag, and run() posts one runnable to the UI thread that applies every raised step to the active
 * window. The flags are read when that runnable executes, not when run() is called, and nothing
 * clears them, so a later run() repeats the same steps. Menu trimming finds the File, Edit and
 * Help menus, hides other top-level menus, then prunes entries inside those three. Toolbar
 * trimming and preference-page removal work on their own.
 */
package com.zalsania.netproxynetX51.solutiontemplate;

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
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class NetXShellAndWorkbenchSettings {
	
	/**
	 * Set once by its setter and never reset; the runnable posted in run() reads it.
	 */
	private static boolean isShellMinSize = false;
	private static boolean fixMenuItems = false;
	private static boolean fixToolBarItems = false;
	private static boolean isRemoveNodes = false;
	
	public static void fixMenuItems() {
		fixMenuItems = true;
	}
	
	public static void fixToolBarItems() {
		fixToolBarItems = true;
	}

	public static void removePreferenceNodes() {
		isRemoveNodes = true;
	}

	public static void setShellMinimumSize() {
		isShellMinSize  = true;
	}

	public static void run() {
		// Workbench window, menu and preference objects belong to the UI thread, so the work is
		// queued with asyncExec rather than done on the caller's thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				
				if (isShellMinSize) {
					Display display = PlatformUI.getWorkbench().getDisplay();
					Rectangle displayArea = display.getClientArea();
					// The minimum starts at 993x600 and shrinks when the screen leaves under 100
					// pixels of slack on either axis.
					Point minShellSize = new Point(993, 600);
					// Example at 1024x768: the width slack of 31 takes this branch, so x becomes
					// 993 - 62 = 931 and y becomes 600 - 168 = 432, and the caps leave both. At
					// 1920x1080 both slacks exceed 100 and 993x600 is kept. Slack on either axis
					// alone adjusts both.
					if (((displayArea.width - minShellSize.x) < 100) || ((displayArea.height - minShellSize.y) < 100)) {
						minShellSize.x -= ((displayArea.width - minShellSize.x) * 2);
						minShellSize.y -= (displayArea.height - minShellSize.y);
						// On a screen narrower than 993 the slack is negative and the subtraction
						// enlarges x, so these caps keep the minimum inside the client area.
						minShellSize.x = Math.min(minShellSize.x, displayArea.width);
						minShellSize.y = Math.min(minShellSize.y, displayArea.height);
					}
					Shell mainShell = window.getShell();
					mainShell.setMinimumSize(minShellSize);
				}

				if (fixMenuItems && (window instanceof WorkbenchWindow)) {
					MenuManager menuManager = ((WorkbenchWindow)window).getMenuManager();
					// find returns null when a menu id is absent, and the null checks below then
					// skip that menu.
					MenuManager fileMenu  = ((MenuManager)menuManager.find(IWorkbenchActionConstants.M_FILE));
					MenuManager editMenu = ((MenuManager)menuManager.find(IWorkbenchActionConstants.M_EDIT));
					MenuManager helpMenu = ((MenuManager)menuManager.find(IWorkbenchActionConstants.M_HELP));
					cleanupMainItems(menuManager);
					if (fileMenu != null) {
						createFileMenu(fileMenu);
					}
					if (editMenu != null) {
						createEditMenu(editMenu);
					}
					if (helpMenu != null) {
						createHelpMenu(helpMenu);
					}
				}

				if (fixToolBarItems) {
					ICoolBarManager coolBarManager = ((WorkbenchWindow)window).getCoolBarManager2();
					if (coolBarManager != null) {
						fixToolBar(coolBarManager);
					}
				}
				
				if (isRemoveNodes) {
					String generalNodeId="org.eclipse.ui.preferencePages.Workbench";
					String generalNodePerspectiveId="org.eclipse.ui.preferencePages.Perspectives";
					String runDebugNodeId="org.eclipse.debug.ui.DebugPreferencePage";
					String runDebugNodePerspectiveId = "org.eclipse.debug.ui.PerspectivePreferencePage";
					String ValidationId = "ValidationPreferencePage";
					
					PreferenceManager pm=PlatformUI.getWorkbench().getPreferenceManager();
					// PreferenceManager paths join parent and child ids with "/", so these calls
					// remove a page nested under General and one nested under Run/Debug; the next
					// call removes a top-level node.
					pm.remove(generalNodeId+"/"+generalNodePerspectiveId);
					pm.remove(runDebugNodeId+"/"+runDebugNodePerspectiveId);
					pm.remove(ValidationId);
				}
			}
		});
	}

	/**
	 * Removes fixed File menu ids. MenuManager.remove(String) returns null for an absent id, so
	 * missing entries are ignored.
	 */
	private static void createFileMenu(MenuManager fileMenu) {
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
		
		// Removes every separator whose id is null or lacks "zalsania", so only separators
		// carrying that id remain.
		for(IContributionItem item : fileMenu.getItems()) {
			if(item instanceof Separator) {
				if(item.getId() == null || !item.getId().contains("zalsania")) {
					fileMenu.remove(item);
				}
			}
		}
	}
	
	/**
	 * Drops the bookmark and add-task entries and leaves the rest of Edit unchanged.
	 */
	private static void createEditMenu(MenuManager editMenu) {
		editMenu.remove("bookmark");
		editMenu.remove("addTask");
	}
	
	/**
	 * getItems returns an array, so removing entries inside the loop does not disturb the
	 * iteration.
	 */
	private static void createHelpMenu(MenuManager helpMenu) {
		// Keeps only items whose id contains "zalsania". Items with a null id are removed as well.
		for (IContributionItem item : helpMenu.getItems()) {
			if((item.getId() == null) || !(item.getId().contains("zalsania"))) {
				helpMenu.remove(item);
			}
		}
	}

	/**
	 * Removes the Run menu. It then hides, without removing, each top-level item that has an id,
	 * lacks the dotted marker and is not File, Edit or Help; items without an id stay visible.
	 */
	private static void cleanupMainItems(MenuManager mainMenu) {
		/* run menu */
		IContributionItem runMenu = mainMenu.find("org.eclipse.ui.run");
		// find returns one match per call, so the loop repeats until no item with this id remains,
		// even if it was contributed more than once.
		while(runMenu != null) {
			mainMenu.remove(runMenu);
			runMenu = mainMenu.find("org.eclipse.ui.run");
		}
		
		/* cleanup all remaining elements */
		for(int i = mainMenu.getItems().length - 1 ; i >= 0; --i) {
			IContributionItem item = mainMenu.getItems()[i];
			String itemId = item.getId();
			if(itemId != null) {
				if (itemId.indexOf(".zalsania") < 0) {
					if( !(itemId.equals(IWorkbenchActionConstants.M_FILE)) &&
							!(itemId.equals(IWorkbenchActionConstants.M_EDIT)) &&
							!(itemId.equals(IWorkbenchActionConstants.M_HELP)) ) {
						item.setVisible(false);
					}
				}
			}
		}
		
		// update(true) forces the menu bar to rebuild so hidden items vanish at once; the active
		// shell, if there is one, is then redrawn.
		mainMenu.update(true);
		
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		if(shell != null) {
			shell.redraw();
		}
	}

	/**
	 * Removes new-wizard and print from the file toolbar, four entries from the navigate toolbar
	 * and the whole launch action set, updating each manager so the change shows. Both toolbar
	 * lookups are cast and used directly, so those contributions must be present when this runs;
	 * only the launch set is null-checked.
	 */
	private static void fixToolBar(ICoolBarManager coolBarManager) {
		ToolBarContributionItem2 wizardToolbar = (ToolBarContributionItem2)coolBarManager.find("org.eclipse.ui.workbench.file");
		wizardToolbar.getToolBarManager().remove("newWizardDropDown");
		wizardToolbar.getToolBarManager().remove("print");
		wizardToolbar.getToolBarManager().update(true);

		ToolBarContributionItem2 navigateToolbar = (ToolBarContributionItem2)coolBarManager.find("org.eclipse.ui.workbench.navigate");
		navigateToolbar.getToolBarManager().remove("org.eclipse.ui.edit.text.gotoNextAnnotation");
		navigateToolbar.getToolBarManager().remove("org.eclipse.ui.edit.text.gotoPreviousAnnotation");
		navigateToolbar.getToolBarManager().remove("backardHistory");
		navigateToolbar.getToolBarManager().remove("forwardHistory");
		navigateToolbar.getToolBarManager().update(true);

		IContributionItem externalTools = coolBarManager.find("org.eclipse.debug.ui.launchActionSet");
		if(externalTools != null) {
			coolBarManager.remove(externalTools);
		}

		coolBarManager.update(true);
	}

}
