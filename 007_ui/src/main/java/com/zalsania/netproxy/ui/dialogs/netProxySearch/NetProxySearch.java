/*
 * Shows a closable, resizable dialog that lists every element of the current project in one flat
 * table and narrows the list as the user types. The content provider flattens the project tree,
 * the label provider draws each row as its label followed by its path, and a search filter hides
 * rows that do not match. Each text change passes the typed string to the filter and refreshes the
 * table. Double-clicking a row, or pressing Enter on the selection, opens that element in its
 * editor through the project explorer's open action.
 */
package com.zalsania.netproxy.ui.dialogs.netProxySearch;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerOpenAction;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for searching elements.
 */
public class NetProxySearch extends TitleAreaDialog {

	private Text txtSearch;
	private NetProxySearchFilter filter;
	private TableViewer foundElements;
	private INetProxyProjectManager projectManager;
	/**
	 * Placeholder title image created in createContents and owned by this dialog, so close() must
	 * dispose it.
	 */
	private Image titleImage;

	public NetProxySearch(Shell parentShell, INetProxyProjectManager projectManager) {
		super(parentShell);
		this.projectManager = projectManager;
	}

	/**
	 * Disposes the placeholder image before the base class closes the shell; the null check covers
	 * a close that happens before createContents has run.
	 */
	@Override
	public boolean close() {
		if (titleImage != null)
		{
			titleImage.dispose();
		}
		return super.close();
	}
	
	/**
	 * Sets a 1x1 image as the title image once the base dialog contents exist. It is created on
	 * the current display, so this must run on the UI thread.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		titleImage = new Image(Display.getCurrent(), 1, 1);
		setTitleImage(titleImage);
		return result;
	}
	
	/**
	 * Lays out the search label, text box and result table with form attachments, and wires the
	 * filter, providers and open-on-double-click and open-on-Enter listeners. Returns the base
	 * dialog area, which holds the new container.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new FormLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setFont(parent.getFont());
		setHelpAvailable(true);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.netProxySearchHelp"); //$NON-NLS-1$
		
		// The filter is created before the text listener that uses it; the listener also uses
		// foundElements, which is assigned before any typing can happen.
		filter = new NetProxySearchFilter();
		
		Label lblSearchString = new Label(container, SWT.NONE);
		FormData fd_lblSearchString = new FormData();
		fd_lblSearchString.left = new FormAttachment(0, 10);
		fd_lblSearchString.top = new FormAttachment(0, 10);
		lblSearchString.setLayoutData(fd_lblSearchString);
		lblSearchString.setText(UiMessages.SEARCH_DIALOG_LABEL);
		
		txtSearch = new Text(container, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(lblSearchString, 2);
		fd_text.left = new FormAttachment(0, 10);
		txtSearch.setLayoutData(fd_text);
		// Each keystroke passes the whole current text to the filter and refreshes the table so
		// the filter runs again over all elements.
		txtSearch.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				filter.setSearchText(txtSearch.getText());
				foundElements.refresh();
			}
		});
		
		foundElements = new TableViewer(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
		Table table = foundElements.getTable();
		// Ties the text box's right edge to the table's right edge, so the box widens together
		// with the table when the dialog is resized.
		fd_text.right = new FormAttachment(table, 0, SWT.RIGHT);
		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100, -10);
		fd_table.top = new FormAttachment(txtSearch, 6);
		fd_table.right = new FormAttachment(100, -10);
		fd_table.left = new FormAttachment(0, 10);
		foundElements.getTable().setLayoutData(fd_table);
		foundElements.setContentProvider(new NetProxySearchContentProvider());
		foundElements.setLabelProvider(new NetProxySearchLabelProvider());
		// The input is the project returned by the manager; the content provider turns it into the
		// flat element list.
		foundElements.setInput(projectManager.getProject());
		// Installs the search filter as the table's only filter.
		foundElements.setFilters(Arrays.asList(new NetProxySearchFilter[] { filter }).toArray(new ViewerFilter[0]));
		foundElements.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Looks up the cell under the double-click point; a double-click on empty table
				// space finds no cell and does nothing.
				ViewerCell cell = foundElements.getCell(new Point(e.x, e.y));
				if (cell != null && cell.getElement() != null) {
					openSelectedElement((ProjectTreeElement) cell.getElement());
					return;
				}
			}
		});
		foundElements.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				// Only Enter (SWT.CR) acts, and only when something is selected; with several rows
				// selected, only the first is opened.
				if (e.keyCode == SWT.CR) {
					StructuredSelection selection = (StructuredSelection) foundElements.getSelection();
					if (selection.size() > 0) {
						openSelectedElement((ProjectTreeElement) selection.getFirstElement());
					}
				}
			}
		});
		setTitle(UiMessages.SEARCH_DIALOG_TITLE);
		setMessage(UiMessages.SEARCH_DIALOG_DESCRIPTION);
		getShell().setText(UiMessages.SEARCH_DIALOG_TITLE);
		return area;
	}

	/**
	 * Opens the given element through a new project explorer open action; the dialog stays open
	 * afterwards.
	 */
	private void openSelectedElement(ProjectTreeElement projectTreeElement) {
		new ProjectExplorerOpenAction().openEditor(projectTreeElement);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(540, 500);
	}

	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialLocation(Point size) {
		Rectangle displayBounds = getShell().getDisplay().getBounds();
		// Centres the size within the display's bounds. Example: x=100, width=1000, size.x=540 gives
		// 100 + (1000-540)/2 = 330.
		return new Point(displayBounds.x + (displayBounds.width - size.x) / 2,
								 displayBounds.y + (displayBounds.height - size.y) / 2);
	}

	/**
	 * Adds a single Close button that uses the cancel ID, so pressing it closes the dialog as a
	 * cancel.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}
}
