package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Static factories for the Library Explorer toolbar. Every action addresses the view by its ID
 * "com.zalsania.netproxy.ui.navigator.LibraryExplorer", so these actions do nothing when that view
 * is not open.
 */
public class LibraryExplorerToolbarActions {

	/*
	 * Toolbar Action (is called programmatically) creates and returns a sort
	 * action which has a context menu with two sub-actions
	 */
	public static IAction createSortByNameAction(final IWorkbenchPartSite site) {
		// Drop-down button: run() is empty, so pressing the button itself does nothing. Sorting is
		// only changed through the two menu items.
		Action sortByNameAction = new Action("Sort Items by Name", Action.AS_DROP_DOWN_MENU) {
			@Override
			public ImageDescriptor getImageDescriptor() {
				return ImageDescriptor.createFromImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/sort_by_name.png"));
			}

			private IMenuCreator menuCreator;

			@Override
			public IMenuCreator getMenuCreator() {
				// One menu creator is kept for the action. It disposes the previous menu before
				// building a new one, and its dispose() releases the last menu.
				if (menuCreator != null) {
					return menuCreator;
				}
				menuCreator = new IMenuCreator() {
					private Menu menu;

					@Override
					public void dispose() {
						if (menu != null && !menu.isDisposed()) {
							menu.dispose();
						}
						menu = null;
					}

					@Override
					public Menu getMenu(Control parent) {
						dispose();
						menu = new Menu(parent);

						// Sub Action: Sort Ascending
						MenuItem menuItemSortAsc = new MenuItem(menu, 1, 0);
						// The third constructor argument is the position: ascending is item 0 and
						// descending is item 1.
						menuItemSortAsc.setText("Sort Ascending");
						menuItemSortAsc.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/sort_ascending_by_name.png"));
						menuItemSortAsc.addSelectionListener(new SelectionListener() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Generate a sorter for an ascending sorting
								LibraryExplorerSorterByName sorter = new LibraryExplorerSorterByName();
								// Get a reference to the view part
								LibraryExplorer libraryExplorer = (LibraryExplorer) site.getPage()
										.findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");
								// Set the generated sorter
								if (libraryExplorer != null) {
									// setSorter replaces the current sorter, so the last item
									// picked across the name and ID menus decides the order.
									libraryExplorer.getCommonViewer().setSorter(sorter);
								}
							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});

						// Sub Action: Sort Descending
						MenuItem menuItemSortDesc = new MenuItem(menu, 1, 1);
						menuItemSortDesc.setText("Sort Descending");
						menuItemSortDesc
								.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/sort_descending_by_name.png"));
						menuItemSortDesc.addSelectionListener(new SelectionListener() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Generate a sorter for a descending sorting
								LibraryExplorerDescendingSorterByName sorter = new LibraryExplorerDescendingSorterByName();
								// Get a reference to the view part
								LibraryExplorer libraryExplorer = (LibraryExplorer) site.getPage()
										.findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");
								// Set the generated sorter
								if (libraryExplorer != null) {
									libraryExplorer.getCommonViewer().setSorter(sorter);
								}
							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});

						return menu;
					}

					@Override
					public Menu getMenu(Menu parent) {
						// No submenu is offered when the action sits inside a menu. Only the
						// toolbar drop-down has items.
						return null;
					}
				};
				return menuCreator;
			}

			// This function must be implemented for action delegates but is not
			// needed for MenuCreator actions
			@Override
			public void run() {
			}
		};
		return sortByNameAction;
	}

	/*
	 * Toolbar Action (is called programmatically) creates and returns a sort
	 * action which has a context menu with two sub-actions
	 */
	public static IAction createSortByIdAction(final IWorkbenchPartSite site) {
		// Action to sort by ID in ascendign or descending order
		Action sortByIdAction = new Action("Sort Items by ID", Action.AS_DROP_DOWN_MENU) {
			@Override
			public ImageDescriptor getImageDescriptor() {
				return ImageDescriptor.createFromImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/id.png"));
			}

			private IMenuCreator menuCreator;

			@Override
			public IMenuCreator getMenuCreator() {
				if (menuCreator != null) {
					return menuCreator;
				}
				menuCreator = new IMenuCreator() {
					private Menu menu;

					@Override
					public void dispose() {
						if (menu != null && !menu.isDisposed()) {
							menu.dispose();
						}
						menu = null;
					}

					@Override
					public Menu getMenu(Control parent) {
						dispose();
						menu = new Menu(parent);

						// Sub Action: Sort Ascending
						MenuItem menuItemSortAsc = new MenuItem(menu, 1, 0);
						menuItemSortAsc.setText("Sort Ascending");
						// Ascending by ID uses LibraryExplorerSorter, which has no ById variant in
						// its name.
						menuItemSortAsc.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/sort_ascending_by_ID.png"));
						menuItemSortAsc.addSelectionListener(new SelectionListener() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Generate a sorter for an ascending sorting
								LibraryExplorerSorter sorter = new LibraryExplorerSorter();
								// Get a reference to the view part
								LibraryExplorer libraryExplorer = (LibraryExplorer) site.getPage()
										.findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");
								// Set the generated sorter
								if (libraryExplorer != null) {
									libraryExplorer.getCommonViewer().setSorter(sorter);
								}
							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});

						// Sub Action: Sort Descending
						MenuItem menuItemSortDesc = new MenuItem(menu, 1, 1);
						menuItemSortDesc.setText("Sort Descending");
						menuItemSortDesc.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/sort_descending_by_ID.png"));
						menuItemSortDesc.addSelectionListener(new SelectionListener() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// Generate a sorter for a descending sorting
								LibraryExplorerDescendingSorterById sorter = new LibraryExplorerDescendingSorterById();
								// Get a reference to the view part
								LibraryExplorer libraryExplorer = (LibraryExplorer) site.getPage()
										.findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");
								// Set the generated sorter
								if (libraryExplorer != null) {
									libraryExplorer.getCommonViewer().setSorter(sorter);
								}
							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});

						return menu;
					}

					@Override
					public Menu getMenu(Menu parent) {
						return null;
					}
				};
				return menuCreator;
			}

			// This function must be implemented for action delegates but is not
			// needed for MenuCreator actions
			@Override
			public void run() {
			}
		};
		return sortByIdAction;
	}

	
	/*
	 * Toolbar Action (is called programmatically) creates and returns an action
	 * to set the flat view of the tree view
	 */
	public static IAction createShowFlatViewAction(final IWorkbenchPartSite site) {
		// Create an action to execute the flat view functionality
		Action flatViewAction = new Action("Hierarchical View") {
			// Looked up once, when the action is created. It is never reassigned, so if the view
			// was not open at that point, every method here treats it as missing.
			LibraryExplorer libraryExplorer;
			{
				// The whole view is needed
				libraryExplorer = (LibraryExplorer) site.getPage()
						.findView("com.zalsania.netproxy.ui.navigator.LibraryExplorer");
			}
			// First setup the display flat-view image
			@Override
			public ImageDescriptor getImageDescriptor() {
				// The icon shows the current mode: flat_view.png while flat view is active,
				// otherwise category_view.png.
				if (libraryExplorer != null && libraryExplorer.isFlatViewActive()) {
					return ImageDescriptor.createFromImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/flat_view.png"));
				} else {
					return ImageDescriptor.createFromImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/category_view.png"));
				}
			}

			// Handles the functionality responsible by flat view button
			@Override
			public void run() {
				// Save the current selection
				ISelection prevSelection = null;
				// Expanded element list
				Object[] expandedElements;

				// Change also the icon if needed
				setImageDescriptor(getImageDescriptor());
				// Flips the mode. The text shows the mode just switched to: leaving flat gives
				// "Hierarchical View", entering it gives "Flat View".
				if (libraryExplorer != null && libraryExplorer.isFlatViewActive()) {
					setText("Hierarchical View");
					libraryExplorer.setFlatViewActive(false);
				} else if (libraryExplorer != null) {
					setText("Flat View");
					libraryExplorer.setFlatViewActive(true);
				} else if (libraryExplorer == null) {
					// Return if the view is not available
					return;
				}

				// Save the current selection
				prevSelection = libraryExplorer.getCommonViewer().getSelection();
				// Save the expanded elements
				expandedElements = libraryExplorer.getCommonViewer().getExpandedElements();
				// Update the total view
				libraryExplorer.getCommonViewer().getNavigatorContentService().update();
				// Restore the previous expanded elements
				if (expandedElements.length > 0) {
					// Expand the first item in tree
					libraryExplorer.getCommonViewer().getTree().getItem(0).setExpanded(true);
					// Only object definitions are restored; expanded categories come back only as
					// ancestors of an object. This block expects at least one top-level item after
					// the update.
					for (Object element : expandedElements) {
						// Objects are listed in the root
						if (element instanceof ObjectDefinitionTreeElement
								&& libraryExplorer.getCommonViewer().getTree().getItem(0).getItems() != null && libraryExplorer.isFlatViewActive()) {
							// j follows t's position under the first top-level item, because in
							// flat mode objects sit directly below it.
							int j = 0;
							for (TreeItem t : libraryExplorer.getCommonViewer().getTree().getItem(0).getItems()) {
								if (t.getData() != null && t.getData().equals(element)) {
									libraryExplorer.getCommonViewer().getTree().getItem(0).getItem(j).setExpanded(true);
								}
								++j;
							}
						} else if (element instanceof ObjectDefinitionTreeElement) {
							// In hierarchical mode the object is nested in categories, so its
							// whole path is expanded.
							findAndExpandElement((ObjectDefinitionTreeElement) element);
						}
					}
				}
				// Update the view again
				libraryExplorer.getCommonViewer().getNavigatorContentService().update();

				// Restore the previous selection if possible
				if (prevSelection instanceof ITreeSelection) {
					// A selection whose first element is a category, or an empty selection, is not
					// restored.
					ITreeSelection par = (ITreeSelection) prevSelection;
					// Don't select category-elements
					if (!(par.getFirstElement() instanceof CategoryTreeElement)) {
						// Only reselect the old selection if there were
						// selected elements before
						if (!par.equals(TreeSelection.EMPTY)) {
							libraryExplorer.getCommonViewer().setSelection(prevSelection);
						}
					}
				}
				// Change also the icon if needed
				setImageDescriptor(getImageDescriptor());
			}

			// Find the object and expand the tree-leafs to display the object in
			// hierarchical view mode
			private void findAndExpandElement(ObjectDefinitionTreeElement element) {
				// Stack to save the path from the element to the root
				ArrayList<ProjectTreeElement> tmpList = new ArrayList<>();
				// Builds the path from the element up to, but not including, the
				// LibraryExplorerRootTreeElement. Example: root > A > B > obj gives [obj, B, A].
				// The loop below walks it backwards, so A, B and obj are expanded in that order,
				// starting from the first top-level item.
				ProjectTreeElement tmp = element;
				// Start item is the root item
				TreeItem tree = libraryExplorer.getCommonViewer().getTree().getItem(0);
				// Put element in the array
				tmpList.add(element);

				// Create a stack to save the parent items
				while (tmp.getParent() != null && !(tmp.getParent() instanceof LibraryExplorerRootTreeElement)) {
					// Search for the next parent in the tree-item
					tmp = tmp.getParent();
					tmpList.add(tmp);
				}
				// Find all parents up to the element
				for (int i = tmpList.size() - 1; i >= 0; --i) {
					// Load the tree element
					ProjectTreeElement tmpI = tmpList.get(i);
					// Refresh the view
					libraryExplorer.getCommonViewer().refresh();
					// Find the next parent
					tree = findNextItem(tree, tmpI);
					// Null pointer => no parent found
					if (tree == null) {
						// A missing level stops the search, and the levels already expanded stay
						// open.
						return;
					}
					// Expand the tree-item
					tree.setExpanded(true);
				}
			}

			// Search for the given element ProjectTreeElement
			private TreeItem findNextItem(TreeItem t, ProjectTreeElement e) {
				// Only direct children are searched, matching on equals() of the item data.
				if (t.getItems() == null) {
					// No children to search through
					return null;
				}
				// Search through all child-items in the current TreeItem
				for (TreeItem n : t.getItems()) {
					if (n.getData() != null && n.getData().equals(e)) {
						return n;
					}
				}
				// Return null if the item cant be found
				return null;
			}
		};
		return flatViewAction;
	}

}
