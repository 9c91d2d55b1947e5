package com.zalsania.netproxy.shared.markers;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.ResourceManager;

/**
 * 
 * A infopopup for the project explorer.
 * 
 *
 */
public class ProjectExplorerInfoPopup extends PopupDialog
{

	private Point position = null;
	
	private String text = null;
	
	private static final String ERROR_ICON = "icons/error.gif"; //$NON-NLS-1$
	
	private MouseTrackListener listener;
	
	
	/**
	 * Constructor with relevant settings for our purposes.
	 * @param shell Current shell to show on.
	 * @param position Position where it will be shown.
	 * @param text Information text.
	 */
	public ProjectExplorerInfoPopup(Shell shell, Point position, String text )
	{
		// Hover style with no focus, persistence or menus. Null title and info text mean neither
		// area is built.
		super(shell, HOVER_SHELLSTYLE, false, false, false, false, false, null, null);
		
		this.position = position;
		this.text = text;
		
		this.listener = new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				// Close once the mouse leaves the client area
				Rectangle maxBounds = getShell().getClientArea();
				// Exits that stay inside the client area are moves between child controls, so only
				// leaving past an edge closes the popup.
				if (e.x < 0 || e.x >= maxBounds.width || e.y < 0 || e.y >= maxBounds.height)
					close();
			}
		};
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// The popup opens at the caller's position whatever its size.
		return position;
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
		Control contents = super.createContents(parent);
		// The same listener goes on the contents, dialog area and label, because each control
		// reports its own exit events.
		contents.addMouseTrackListener(listener);
		return contents;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		CLabel label = new CLabel(composite, SWT.NONE);
		label.setText(this.text);
		label.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.shared", ERROR_ICON)); //$NON-NLS-1$

		composite.addMouseTrackListener(listener);
		label.addMouseTrackListener(listener);
		return composite;
	}
	
}
