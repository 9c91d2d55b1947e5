/*
 * Shows the current project in a common-navigator view, with a filter text box above the tree,
 * sort and flat-view toolbar actions, and workspace undo/redo. The constructor injects the project
 * manager and listens for project changes, and each change resets the viewer input on the UI
 * thread; dispose removes both subscriptions. createPartControl builds the layout, wires the
 * filter and key listeners, and adds the toolbar actions. It also restores the sorter and
 * flat-view flag that saveState writes into the memento.
 */
package com.zalsania.netproxy.ui.navigator.libraryExplorer;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.WindowUpdates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.navigator.NavigatorDecoratingLabelProvider;
import org.eclipse.ui.internal.navigator.actions.LinkEditorAction;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;

public class LibraryExplorer extends CommonNavigator implements WindowUpdates.IWindowUpdateEvents {

	public static final String VIEW_ID = "com.zalsania.netproxy.ui.navigator.LibraryExplorer";
	/**
	 * Memento keys. saveState writes the sorter name and the flat-view flag under them, and
	 * setPreviousSorter and setPreviousView read them back.
	 */
	private static final String SORTER = "Sorter";
	private static final String ISFLATVIEW = "IsFlatView";

	@Inject private INetProxyProjectManager projectMngr;
	private Text txtFilter;
	private IAction sortByNameAction;
	private IAction sortByIdAction;
	private IAction showFlatView;
	/**
	 * Stays false unless setPreviousView restores it from the memento or setFlatViewActive sets
	 * it.
	 */
	private Boolean isFlatViewActive = false;
	private PropertyChangeListener projectListener;

	public LibraryExplorer() {
		super();
		// Injection fills projectMngr, so it must run before the listener registration at the end
		// of the constructor.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		NetProxyPlugin.windowUpdates.subscribe(this);

		
		this.projectListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				// Project changes may be fired off the UI thread, where Display.getCurrent returns
				// null. In that case the input change is queued on the default display, because
				// SWT widgets may only be touched from their display thread.
				if (Display.getCurrent() == null) {
					Display.getDefault().asyncExec(() -> getCommonViewer().setInput(evt.getNewValue()));
				}
				else {
					getCommonViewer().setInput(evt.getNewValue());
				}
			}
		};
		
		projectMngr.addPropertyChangeListener("project", this.projectListener);
	}

	/**
	 * The parent gets a one-column grid: the filter text on top, a separator, then a fill-layout
	 * composite that receives the navigator tree and takes the remaining space.
	 */
	@Override
	public void createPartControl(final Composite aParent) {

		//-- Layout of the parent
		aParent.setLayout(new GridLayout(1,false));

		//-- The filter text field
		this.txtFilter = new Text(aParent, SWT.BORDER);
		this.txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		this.txtFilter.setMessage("type filter text");

		Label separator = new Label(aParent, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//-- A placeholder for the tree
		final Composite treePart = new Composite(aParent, SWT.NONE);
		treePart.setLayout(new FillLayout());
		treePart.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The superclass creates the common viewer inside treePart, and every getCommonViewer call
		// below depends on it.
		super.createPartControl(treePart);
        getViewSite().getActionBars().getToolBarManager().prependToGroup("FRAME_ACTION_GROUP_ID", new Separator());

		final LibraryObjectsFilter filter = new LibraryObjectsFilter();
		getCommonViewer().addFilter(filter);

		// On each selection change, the global undo/redo handlers already on the action bars are
		// set again. If there is no undo handler, new handlers are created for the workspace undo
		// context and installed instead. Either way the bars are then updated.
		getCommonViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				final IUndoContext undoContext = ResourcesPlugin.getWorkspace().getAdapter(IUndoContext.class);
				final IActionBars actionBars = getLibraryExplorer().getViewSite().getActionBars();
				IAction undoAction = actionBars.getGlobalActionHandler(ActionFactory.UNDO.getId());
				IAction redoAction = actionBars.getGlobalActionHandler(ActionFactory.REDO.getId());

				if (undoAction != null)
				{
					actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
					actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
					actionBars.updateActionBars();
				} else
				{
					undoAction = new UndoActionHandler(getLibraryExplorer().getSite(), undoContext);
					redoAction = new RedoActionHandler(getLibraryExplorer().getSite(), undoContext);
					actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
					actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
					actionBars.updateActionBars();
				}				
			}
			
			private LibraryExplorer getLibraryExplorer() {
				return LibraryExplorer.this;
			}
		});
		
		getCommonViewer().getTree().addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(final KeyEvent e) {
			}
			
			
			@Override
			public void keyPressed(final KeyEvent e) {
				// Typing a letter while the tree has focus moves focus to the filter box and
				// appends that letter, with the caret at the end. Non-letter keys return early and
				// keep their normal effect on the tree.
				if (!Character.isLetter(e.character)) {
					return;
				}
				txtFilter.setFocus();
				StringBuilder temp = new StringBuilder(txtFilter.getText());
				temp.append(e.character);
				txtFilter.setText(temp.toString());
				txtFilter.setSelection(txtFilter.getCharCount());
				
			}
		});

		this.txtFilter.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				// Runs on key release, when the text box already holds the typed character; the
				// refresh then re-applies the filter to the tree.
				filter.setSearchString(LibraryExplorer.this.txtFilter.getText());
				LibraryExplorer.this.getCommonViewer().refresh();
			}

		});


		// Each action is prepended to the same group, so the one added last comes first: flat
		// view, then sort by id, then sort by name, then the separator added earlier.
		this.sortByNameAction = LibraryExplorerToolbarActions.createSortByNameAction(getSite());
		getViewSite().getActionBars().getToolBarManager().prependToGroup("FRAME_ACTION_GROUP_ID", this.sortByNameAction);
		this.sortByNameAction.setEnabled(true);
		
		this.sortByIdAction = LibraryExplorerToolbarActions.createSortByIdAction(getSite());
		getViewSite().getActionBars().getToolBarManager().prependToGroup("FRAME_ACTION_GROUP_ID", this.sortByIdAction);
		this.sortByIdAction.setEnabled(true);
		
		setPreviousView();
		
		this.showFlatView = LibraryExplorerToolbarActions.createShowFlatViewAction(getSite());
		getViewSite().getActionBars().getToolBarManager().prependToGroup("FRAME_ACTION_GROUP_ID", showFlatView);
		this.showFlatView.setEnabled(true);
		
		removeLinkWithEditorItem();
		setPreviousSorter();
		
		ColumnViewerToolTipSupport.enableFor(getCommonViewer());
		// The label provider is taken before the refresh so it can be wrapped below.
		IBaseLabelProvider currendLabelProvider = getCommonViewer().getLabelProvider();
		
		getCommonViewer().refresh();
		getCommonViewer().getTree().redraw();
		
		ColumnViewerToolTipSupport.enableFor(getCommonViewer());
		// Wraps the existing label provider so that tooltips use the normal font from
		// ZalsaniaFontManager; the cast requires the viewer's provider to be an ILabelProvider.
		NavigatorDecoratingLabelProvider updatedLabelProvider = new NavigatorDecoratingLabelProvider((ILabelProvider) currendLabelProvider) {
			@Override
			public Font getToolTipFont(final Object object) {
				return ZalsaniaFontManager.getNormalFont();
			}
		};

		if (updatedLabelProvider instanceof CellLabelProvider)
		{	
			getCommonViewer().setLabelProvider(updatedLabelProvider);
		}
	}
	
	/**
	 * Scans the toolbar and then the view menu, and removes every action item whose action is a
	 * LinkEditorAction.
	 */
	private void removeLinkWithEditorItem() {
		//Looking for the "Link with Editor" item and delete it
		for (IContributionItem contributionItem : getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (contributionItem instanceof ActionContributionItem) {
				ActionContributionItem actionItem = (ActionContributionItem) contributionItem;
				if (actionItem.getAction() instanceof LinkEditorAction) {
					getViewSite().getActionBars().getToolBarManager().remove(contributionItem);
				}
			}
		}
		
		//Looking for the "Link with Editor" item and delete it
		for (IContributionItem contributionItem : getViewSite().getActionBars().getMenuManager().getItems()) {
			if (contributionItem instanceof ActionContributionItem) {
				ActionContributionItem actionItem = (ActionContributionItem) contributionItem;
				if (actionItem.getAction() instanceof LinkEditorAction) {
					getViewSite().getActionBars().getMenuManager().remove(contributionItem);
				}
			}
		}
		
		
	}

	@Override
	public void dispose() {
		// Reverses both constructor subscriptions before the superclass tears the view down.
		NetProxyPlugin.windowUpdates.unsubscribe(this);
		this.projectMngr.removePropertyChangeListener("project", this.projectListener);
		
		super.dispose();
	}

	/**
	 * The view takes no action when the window update state changes.
	 */
	@Override
	public void onUpdateStateChanged(final boolean updateEnabled) {
	}
	
	
	@Override
	public void saveState(final IMemento memento) {
		// The sorter name is always saved, as an empty string if the sorter is unknown. The
		// flat-view flag is saved only while a project with a library is loaded; otherwise
		// setPreviousView finds no flag and the default false stays.
		memento.putString(SORTER, getCurrentSorter());
		
		if ((projectMngr.getProject() != null) && (projectMngr.getProject().getLibrary() != null)) {
			memento.putBoolean(ISFLATVIEW, isFlatViewActive());
		}
		super.saveState(memento);
	}
	
	public Boolean isFlatViewActive() {
		return isFlatViewActive;
	}

	public void setFlatViewActive(final Boolean isFlatViewActive) {
		this.isFlatViewActive = isFlatViewActive;
	}
	
	/**
	 * The viewer starts with the project that is current when the view opens; later changes arrive
	 * through projectListener.
	 */
	@Override
	protected Object getInitialInput() {
		return projectMngr.getProject();
	}

	private String getCurrentSorter() {
		// Maps the viewer's sorter to a fixed name, which setPreviousSorter turns back into a new
		// instance. The first matching instanceof wins, and a null or unrecognised sorter gives an
		// empty string, which restores nothing.
		ViewerSorter currentSorter = this.getCommonViewer().getSorter();
		if (currentSorter instanceof LibraryExplorerDescendingSorterById) {
			return "LibraryExplorerDescendingSorterById";
		} else if (currentSorter instanceof LibraryExplorerDescendingSorterByName) {
			return "LibraryExplorerDescendingSorterByName";
		} else if (currentSorter instanceof LibraryExplorerSorterByName) {
			return "LibraryExplorerSorterByName";
		} else if (currentSorter instanceof LibraryExplorerSorter) {
			return "LibraryExplorerSorter";
		} else {
			return "";
		}
	}
	
	private void setPreviousSorter() {
		// With no memento or no saved key, the viewer keeps the sorter the navigator set up; an
		// unrecognised name also leaves it unchanged.
		if (this.getMemento() == null) {
			return;
		}
		
		final String sorter = this.getMemento().getString(SORTER);
		if (sorter == null) {
			return;
		}

		if (sorter.equals("LibraryExplorerSorter")) {
			getCommonViewer().setSorter(new LibraryExplorerSorter());
		} else if (sorter.equals("LibraryExplorerDescendingSorterById")) {
			getCommonViewer().setSorter(new LibraryExplorerDescendingSorterById());
		} else if (sorter.equals("LibraryExplorerDescendingSorterByName")) {
			getCommonViewer().setSorter(new LibraryExplorerDescendingSorterByName());
		} else if (sorter.equals("LibraryExplorerSorterByName")) {
			getCommonViewer().setSorter(new LibraryExplorerSorterByName());
		} 
	}
	
	private void setPreviousView() {
		// Acts only when a memento exists and holds the flag. It stores the flag, then asks the
		// navigator content service to update.
		if ((this.getMemento() == null) || (this.getMemento().getBoolean(ISFLATVIEW) == null)) {
			return;
		}
	
		setFlatViewActive(this.getMemento().getBoolean(ISFLATVIEW));
		getCommonViewer().getNavigatorContentService().update();
	}

	
}
