/*
 * Shows a fixed, read-only table of the rights each user group has in the web and FTP server
 * applications, as an editor for one user management project. init checks the input type, keeps
 * its project and registers a workspace listener. createPartControl then builds a form holding a
 * five-column table whose rows come from the constant array in getInput and are drawn by an
 * owner-draw label provider. Selections are cleared at once and nothing is ever saved. When a
 * project is about to close or be deleted, the editor closes itself on the UI thread.
 */
package com.zalsania.usermanagement.ui.editors.GroupRights;

import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.usermanagement.core.projects.IWebFTPUserManagementProject;
import com.zalsania.usermanagement.ui.WebFTPUserManagementPlugin;
import com.zalsania.usermanagement.ui.localization.LocalizationUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wb.swt.ResourceManager;

/**
 * The Group Rights editor holds user management configuration information. The purpose of the
 * Group Rights editor is to view information only, that belongs to the user management configuration.
 * It is not allowed to change the configuration.
 */
public class GroupRightsEditor extends EditorPart implements IResourceChangeListener {
	public static String EDITOR_ID = "com.zalsania.usermanagement.ui.editors.GroupRights";
	/**
	 * Toolkit for the form and the table composite, built with the plugin's form colors for the
	 * default display; dispose() releases it.
	 */
	private final FormToolkit formToolkit = new FormToolkit(WebFTPUserManagementPlugin.getFormColors(Display.getDefault()));
	private Table tblGroupRights;
	private TableViewer tblViewerGroupRights;
	/**
	 * Holds the DPI-rescaled header image only when rescaling produced a new image, and null
	 * otherwise, so that dispose() frees only an image this editor created.
	 */
	private Image headImageRescale;
	
	/**
	 * Project taken from the editor input in init.
	 */
	private IWebFTPUserManagementProject project;

	/**
	 * Localized labels; the static block fills these fields the first time the class is used,
	 * before any of them is read.
	 */
	private static class GroupRightsMessages extends NLS {
		public static String GROUP_RIGHTS_EDITOR_TITLE;
		public static String TABLE_COLUMN_LABEL_APPLICATION;
		public static String TABLE_COLUMN_LABEL_ADMINISTRATOR;
		public static String TABLE_COLUMN_LABEL_SUPERVISOR;
		public static String TABLE_COLUMN_LABEL_USER;
		public static String TABLE_COLUMN_LABEL_ANONYMOUS;
		static {
			// initialize resource bundle
			LocalizationUtil.initializeMessages(GroupRightsMessages.class);
		}

		private GroupRightsMessages() {
		}
	}
	
	public GroupRightsEditor() {

	}
	
    @Override
	public void doSave(IProgressMonitor monitor) {
    	
	}

	@Override
	public void doSaveAs() {

	}
    
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only GroupRightsEditorInput is accepted; any other input, null included, stops the
		// editor from opening with a PartInitException.
		if (input instanceof GroupRightsEditorInput) {

			project = ((GroupRightsEditorInput) input).getProject();

			// register change listener for resource changes
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);

			// The listener registered above stays active until dispose() removes it; of its three
			// event types, resourceChanged acts only on PRE_CLOSE and PRE_DELETE.
			setSite(site);
			setInput(input);
			setPartName(input.getName());
			setTitleToolTip(input.getName());
		} else {
			throw new PartInitException("input must be an instance of GroupRightsEditorInput"); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isDirty() {
		// Nothing in the editor can be edited, so it never becomes dirty and doSave and doSaveAs
		// have nothing to do.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
		
	@Override
	public void createPartControl(Composite parent) {
    
		// Create parent layout
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		// Create main composite
		Composite plcComposite = new Composite(parent, SWT.NONE);
		plcComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		plcComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Setup layout
		Font normalFont = ZalsaniaFontManager.getNormalFont();

		Color darkGrayColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(darkGrayColor);

		Image headImage = ResourceManager.getPluginImage("com.zalsania.usermanagement.ui", "icons/device_description_24x24.gif");
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// Identity check: when the rescale step hands back the very image it was given, no new
		// image exists, and nulling the field keeps dispose() from freeing the image obtained from
		// ResourceManager.
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}

		Form frmNewForm = formToolkit.createForm(plcComposite);
		frmNewForm.setImage(null == headImageRescale ? headImage : headImageRescale);		
		
		frmNewForm.getBody().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText(GroupRightsMessages.GROUP_RIGHTS_EDITOR_TITLE);
		GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		frmNewForm.getBody().setLayout(gridLayout);
		frmNewForm.getBody().setBackground(darkGrayColor);
		frmNewForm.getHead().setBackground(darkGrayColor);
		// The help context id formats to "com.zalsania.usermanagement.ui.GroupRightsEditorHelp";
		// update(true) makes the new toolbar action show.
		frmNewForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, String.format("%s.GroupRightsEditorHelp", "com.zalsania.usermanagement.ui")));
		frmNewForm.getToolBarManager().update(true);

		// Create composite and column layout for group rights table
		Composite plcTableGroup = formToolkit.createComposite(frmNewForm.getBody());
		GridData plcGroupData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A height hint of 1 keeps the table's own preferred height from sizing the form, and the
		// vertical grab and fill then give it whatever height the body has.
		plcGroupData.heightHint = 1;
		plcTableGroup.setLayoutData(plcGroupData);
		TableColumnLayout tablelayout = new TableColumnLayout();
		plcTableGroup.setLayout(tablelayout);  
	   
		// Create group rights table
		tblViewerGroupRights = new TableViewer(plcTableGroup, SWT.BORDER | SWT.FULL_SELECTION);
		tblGroupRights = tblViewerGroupRights.getTable();
		tblGroupRights.setFont(normalFont);
		tblGroupRights.setLinesVisible(true);
		tblGroupRights.setHeaderVisible(true);
		formToolkit.paintBordersFor(tblGroupRights);
		
		// Setup group rights selection changed listener    
	    tblViewerGroupRights.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {			
				// Clearing every non-empty selection means rows never stay selected; setting the
				// empty selection fires this listener again, and the isEmpty check ends it there.
				if (false == event.getSelection().isEmpty()) {
					tblViewerGroupRights.setSelection(StructuredSelection.EMPTY);
				}
			}
		});

	    // Setup group rights columns
	    TableViewerColumn viewerColumnApplication = new TableViewerColumn(tblViewerGroupRights, SWT.NONE);
	    TableColumn tblclmnApplication = viewerColumnApplication.getColumn();	  
	    // These pixel widths are only starting values, because the TableColumnLayout data set
	    // below assigns the column widths from weights when the table is laid out.
	    tblclmnApplication.setWidth(130);
	    tblclmnApplication.setText(GroupRightsMessages.TABLE_COLUMN_LABEL_APPLICATION);
	    // Each of the five columns gets the same weight of 30 and a minimum of 20 pixels, so
	    // together they split the table width equally, one fifth each.
	    tablelayout.setColumnData(tblclmnApplication, new ColumnWeightData(30, 20 ,true));
	    
	    TableViewerColumn viewerColumnAdministrator = new TableViewerColumn(tblViewerGroupRights, SWT.NONE);
	    TableColumn tblclmnAdministrator = viewerColumnAdministrator.getColumn();	  
	    tblclmnAdministrator.setWidth(170);
	    tblclmnAdministrator.setText(GroupRightsMessages.TABLE_COLUMN_LABEL_ADMINISTRATOR);
	    tablelayout.setColumnData(tblclmnAdministrator, new ColumnWeightData(30, 20 ,true));
	    
	    TableViewerColumn viewerColumnSupervisor = new TableViewerColumn(tblViewerGroupRights, SWT.NONE);
	    TableColumn tblclmnSupervisor = viewerColumnSupervisor.getColumn();	  
	    tblclmnSupervisor.setWidth(135);
	    tblclmnSupervisor.setText(GroupRightsMessages.TABLE_COLUMN_LABEL_SUPERVISOR);
	    tablelayout.setColumnData(tblclmnSupervisor, new ColumnWeightData(30, 20 ,true));
	    
	    TableViewerColumn ViewerColumnUser = new TableViewerColumn(tblViewerGroupRights, SWT.NONE);
	    TableColumn tblclmnUser = ViewerColumnUser.getColumn();	  
	    tblclmnUser.setWidth(175);
	    tblclmnUser.setText(GroupRightsMessages.TABLE_COLUMN_LABEL_USER);
	    tablelayout.setColumnData(tblclmnUser, new ColumnWeightData(30, 20 ,true));
	    
	    TableViewerColumn viewerColumnAnonymous = new TableViewerColumn(tblViewerGroupRights, SWT.NONE);
	    TableColumn tblclmnAnonymous = viewerColumnAnonymous.getColumn();	  
	    tblclmnAnonymous.setWidth(170);
	    tblclmnAnonymous.setText(GroupRightsMessages.TABLE_COLUMN_LABEL_ANONYMOUS);
	    // Only this last column is fixed against user resizing, both on the column itself and in
	    // its weight data.
	    tblclmnAnonymous.setResizable(false);
	    tablelayout.setColumnData(tblclmnAnonymous, new ColumnWeightData(30, 20 , false));

	    // Setup group rights content provider and label provider
	    tblViewerGroupRights.setContentProvider(ArrayContentProvider.getInstance());
	    // ArrayContentProvider makes each String[] of the input array one row, so this provider
	    // receives a whole row as the element and picks the cell text by column index.
	    tblViewerGroupRights.setLabelProvider(new OwnerDrawLabelProvider() {
	        @Override
	        protected void measure(Event event, Object element)
	        {
	        	// get width of column
	        	event.width = tblViewerGroupRights.getTable().getColumn(event.index).getWidth();
	        	
	        	// break if not visible
	        	if (event.width == 0)
	        	{
	        		// A zero-width column is hidden, so its row height is left as it was.
	        		return;
	        	}

	        	// calculate the height of one line
	        	Point extent = event.gc.textExtent("\ufffd\ufffd"); //$NON-NLS-1$
	            // Only the height of the sample text is used, as the height of one line. With a
	            // line height of 15 the row height becomes 15*3 + 15/3 = 50 pixels: room for the
	            // three-line cells in getInput plus spacing.
	            int lineheight = extent.y;
	            
	            // Always draw 3 lines 
	            event.height = lineheight * 3 + lineheight/3;
	        }

	        // Elements that are not String arrays draw nothing; text starts 5 pixels in from the
	        // cell's left edge.
	        @Override
	        protected void paint(Event event, Object element) 
	        {
	            // Get data from column index
	            // The column index picks the entry from the row array, so each row needs one
	            // string per column. The transparent drawText also breaks lines at the "\n" in
	            // the texts.
	            int idx = event.index;
	
	            // Draw only String arrays
	            if (element instanceof String[]) 
	            {
	                // Element is written in column according to index
	                String str = ((String[]) element)[idx];
	                                 
	                // Draw cell
	                 event.gc.drawText(str, event.x + 5, event.y, true);
	            }
	            
	        }	        
	    });

	    // Set input
	    tblViewerGroupRights.setInput(getInput());
	}

	@Override
	public void setFocus() {

		// Focus can be asked for before createPartControl has built the table or after the table
		// is disposed, and in both cases nothing happens.
		if (null != tblGroupRights && !tblGroupRights.isDisposed()) {
			tblGroupRights.setFocus();
		}
	}

	@Override
	public void dispose() {
	    // Frees only an image made by rescaling; then the toolkit and the workspace listener are
	    // released, and super.dispose() comes last.
	    if (null != headImageRescale) {
			headImageRescale.dispose();
	    }

	    formToolkit.dispose();

	    // remove change listener
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		
	    super.dispose();
	}
	
	public void resourceChanged(final IResourceChangeEvent event) {

		// POST_CHANGE events also reach this method but go no further; only pre-close and
		// pre-delete events lead on.
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE |
			event.getType() == IResourceChangeEvent.PRE_DELETE) {

			// destroy dependent views and editors
			onPreClosePreDelete(event);
		}
	}

	private void onPreClosePreDelete(IResourceChangeEvent event) {
		// we are only interested in events referencing projects
		if (false == event.getResource() instanceof IProject) {
			return;
		}

		// dispose the editor with the UI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Runs later on the UI thread: every page of the editor's window is searched for
				// an editor with this input, and that editor is closed without saving.
				for (IWorkbenchPage page : getSite().getWorkbenchWindow().getPages()) {
					page.closeEditor(page.findEditor(getEditorInput()), false);
				}
			}
		});
	}
	
	/**
	 * Supplies the table viewer's input, separate from the editor input returned by
	 * getEditorInput(). Each row needs five strings in column order, and the "\n" breaks keep
	 * every cell to at most three lines, which the row height in measure() allows for.
	 */
	private String[][] getInput() {
	   return new String[][] {
		   // {Application, Administrator, Supervisor, User, Anonymous}
			{"Web Server","Administrative tasks.", "Change device \nconfiguration.", "Device diagnosis.", "Read start page., \ntype label page and \nstatus information."},	
			{"FTP Server","Read and write \nfolder and files.", "----", "Read folder and files.", "----"}

		};
	}

	  // Handles every line entry
	  class LineEntry 
	  {
	    /**
	     * Text and column width of one entry, fixed at construction.
	     */
	    String line;
	    int columnWidth;
	    LineEntry(String str, int width) 
	    {
	      line = str;
	      columnWidth = width;
	    }
	
	    public int getHeight(Event event) 
	    {
	      // Sets the GC's line width to the column width before measuring, so a call changes the
	      // GC's state; the result is the height of the text's extent.
	      event.gc.setLineWidth(columnWidth);
	      return event.gc.textExtent(line).y;
	    }
	
	    public int getWidth(Event event) 
	    {
	      return columnWidth;
	    }
	
	    protected Font getFont() 
	    {
	      // Returns the JFace header font; nothing in this class applies it to the GC.
	      return JFaceResources.getFont(JFaceResources.HEADER_FONT);
	    }
	
	    public void draw(Event event) 
	    {
	      // This form of drawText fills the text background and adds no offset, unlike the
	      // transparent, 5-pixel-indented text in paint.
	      event.gc.drawText(line, event.x, event.y);
	    }
	  }
}
