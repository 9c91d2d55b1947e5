package com.zalsania.netproxy.shared.markers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IMarkerResolution2;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Popup that offers one marker resolution as a hyperlink, under a bold title holding the
 * resolution's description. It closes itself when the pointer leaves across certain edges.
 */
public class ProjectExplorerErrorPopup extends PopupDialog
{

	/**
	 * Controls listed here keep their own foreground colour. The base class paints all others with
	 * getForeground().
	 */
	List<Control>		foregroundExclusions		= new ArrayList<Control>();

	private IMarkerResolution2	resolution			= null;


	private Point		position			= null;
	private Image		titleImage;

	private Font		titleFont;
	private String		headerString;

	private final static String TITLE_ICON	= "icons/tick.png";			//$NON-NLS-1$

	private Composite	composite;


	/**
	 * Create a new instance of <code>ProjectExplorerErrorPopup</code>.
	 * 
	 * @param parent The parent shell for the popup.
	 * @param resolution The resolution to offer in the popup.
	 * @param position The position to activate the popup relative to the given control.
	 * 
	 */
	public ProjectExplorerErrorPopup(Shell parent, IMarkerResolution2 resolution, Point position)
	{
		// No focus on open, no saved size or location, and no persist actions, but the dialog menu
		// is shown. Empty strings rather than null make the base class build both the title and
		// the info areas.
		super(parent, PopupDialog.INFOPOPUP_SHELLSTYLE, false, false, false, true, false, "", "");
		this.resolution = resolution;
		this.position = position;
		titleImage = ResourceManager.getPluginImage("com.zalsania.netproxy.shared", TITLE_ICON); //$NON-NLS-1$
		// resolution must be non-null, and its description becomes the title text.
		headerString = resolution.getDescription();

	}


	/**
	 * Creates the title menu area.
	 * 
	 * @param parent the parent control
	 * @return the title menu area control
	 */
	@Override
	protected Control createTitleMenuArea(Composite parent)
	{
		Composite titleAreaComposite = new Composite(parent, SWT.NONE);

		// Two columns: the title label and the close toolbar.
		GridLayoutFactory.fillDefaults().margins(0, 0).spacing(1, 1).copy().numColumns(2).applyTo(titleAreaComposite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(titleAreaComposite);

		// Create title control
		createTitleControl(titleAreaComposite);

		createDialogMenu(titleAreaComposite);

		return titleAreaComposite;
	}


	/**
	 * @param parent the parent control
	 */
	protected Control createTitleControl(Composite parent)
	{
		CLabel label = new CLabel(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(1, 1).applyTo(label);
		label.setText(headerString);
		label.setImage(titleImage);

		Font font = label.getFont();
		FontData[] fontDatas = font.getFontData();
		for (int i = 0; i < fontDatas.length; i++)
		{
			fontDatas[i].setStyle(SWT.BOLD);
		}
		// A bold copy of the label font. This popup owns it and disposes it in close().
		titleFont = new Font(label.getDisplay(), fontDatas);
		label.setFont(titleFont);

		// Keeps the title label out of the blue foreground the base class applies.
		foregroundExclusions.add(label);
		
		
		label.addMouseTrackListener(new MouseTrackListener(){

			@Override
			public void mouseEnter(MouseEvent e) {
				
			}

			@Override
			public void mouseExit(MouseEvent e) {
				// Only an exit across the top or left edge closes the popup. Exits to the right or
				// downward keep it open.
				if((e.y < 0) || (e.x < 0))
					close();
			}

			@Override
			public void mouseHover(MouseEvent e) {
				
			}});

		return label;
	}
	
	private void createDialogMenu(Composite parent)
	{
		
		// Create ToolBar
		final ToolBar toolBar = new ToolBar (parent, SWT.FLAT);		

		/* Create the close button. */
		ToolItem closeMenuButton = new ToolItem(toolBar, SWT.PUSH, 0);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).applyTo(toolBar);
		closeMenuButton.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared","icons/error.png")); //$NON-NLS-1$ //$NON-NLS-2$
		closeMenuButton.setToolTipText("Close");
		
		// Selecting the item does nothing here. Closing is handled by the toolbar's mouseDown
		// listener below.
		closeMenuButton.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected(SelectionEvent e) {}
		});
		
		toolBar.addMouseListener(
				new MouseAdapter()
        {
        	public void mouseDown(MouseEvent e)
        	{
        		close();
        	}
        });
		
		toolBar.addMouseTrackListener(new MouseTrackListener(){

			@Override
			public void mouseEnter(MouseEvent e) {
				
			}

			@Override
			public void mouseExit(MouseEvent e) 
			{
				// Closes when the pointer leaves the toolbar across its top or right edge.
				if((e.y < 0) || (e.x >= toolBar.getSize().x))
					{
						close();
					}
				}

			@Override
			public void mouseHover(MouseEvent e) {
				
			}});
		
		
	}	
	
	/**
	 * Fill the menu of the dialog.
	 * 
	 * @param dialogMenu the dialog menu
	 */
	protected void fillDialogMenu(IMenuManager dialogMenu)
	{
		
	}
	
	/**
	 * Create the dialog area.
	 * 
	 * @param parent the parent control
	 * @return the control created
	 */
	protected Control createDialogArea(Composite parent)
	{
		composite = parent;
			
		// getLabel() must not return null. An empty label means no link is shown.
		if (!resolution.getLabel().isEmpty())
		{
		
			ImageHyperlink imgHlink = new ImageHyperlink(composite, 1073741824);
			imgHlink.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
			imgHlink.setUnderlined(true);
			imgHlink.setImage(resolution.getImage());
			imgHlink.setText(resolution.getLabel());

			imgHlink.addHyperlinkListener(new IHyperlinkListener() {

				@Override
				public void linkExited(HyperlinkEvent e) {
					
				}

				@Override
				public void linkEntered(HyperlinkEvent e) {
					
				}

				@Override
				public void linkActivated(HyperlinkEvent e) {
					// Runs the resolution with a null marker, then closes the popup.
					resolution.run(null);
					close();
				}
			});


		}
		
		if(composite != null)
		{
			composite.addMouseTrackListener( new MouseTrackAdapter() {

				@Override
				public void mouseEnter(MouseEvent e) {
					
				}

				@Override
				public void mouseExit(MouseEvent e) {

					// Only exits past the right edge, or at or left of x = 0, close the popup.
					// Vertical exits keep it open.
					if((e.x >= ((Control)e.widget).getSize().x)|| (e.x <= 0))
						{
							close();
						}
					
				}

				@Override
				public void mouseHover(MouseEvent e) {
					
				}});
		}
		return composite;
	}	
	
	/**
	 * Create the info text area. The text area shows the additional information for a
	 * table tree selection in the dialog. Subclasses should override to provide
	 * additional information. 
	 * 
	 * <p>
	 * Clients should not call this method (the <code>PopupDialog</code>
	 * calls this method while opening the dialog).
	 * </p>
	 * 
	 * @param parent the parent control
	 * @return the information popup control
	 */
	protected Control createInfoTextArea(Composite parent)
	{
		Control infoTextArea = super.createInfoTextArea(parent);
		if (infoTextArea != null)
		{
			infoTextArea.addMouseTrackListener(new MouseTrackListener(){

				@Override
				public void mouseHover(MouseEvent e) {
					
				}

				@Override
				public void mouseExit(MouseEvent e) {
					// Leaving upward, toward the title area, keeps the popup open. Every other
					// exit closes it.
					if(e.y <= 0)
						return;
					
					close();
				}

				@Override
				public void mouseEnter(MouseEvent e) {
					
				}});
		}
		
		return infoTextArea;
	}
	
	@Override
	protected void adjustBounds()
	{

			// Relies on position being non-null and on createDialogArea having set composite. The
			// width is the dialog area plus 10 pixels, and the height is that of the dialog area
			// alone.
			getShell().setBounds(new Rectangle(position.x, position.y, composite.getBounds().width + 10, composite.getBounds().height));
	}
	
	@Override
	protected List<Control> getForegroundColorExclusions()
	{
		return foregroundExclusions;
	}

	@Override
	protected Color getForeground()
	{
		// Blue is used for every control not listed in foregroundExclusions.
		return SWTResourceManager.getColor(SWT.COLOR_BLUE);
	}
	
    @Override
	public boolean close()
	{
		// Relies on createTitleControl having already created titleFont.
		titleFont.dispose();
		return super.close();
	}

}
