/*
 * Shows a ">> Colors legend" hyperlink that opens a ColorsLegendComposite in a separate
 * borderless, always-on-top shell just below the link. The legend's current FormData object serves
 * as the open/closed state. Clicking the link toggles between the two states, and losing focus
 * closes the popup.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view;

import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class PopupCompositeColorsLegend extends Composite {
	
	final Shell shell;
	/**
	 * Instantiates a new composite legend.
	 *
	 * @param parent the parent
	 * @param backgroundTitleColor the color of the background
	 */
	public PopupCompositeColorsLegend(Composite parent, Color backgroundTitleColor) {
		super(parent, SWT.NONE);
		setLayout(new FormLayout());

		// The popup is a child of the parent's shell rather than of this composite, so it can
		// extend past this composite's bounds.
		this.shell = new Shell(parent.getShell(), SWT.ON_TOP | SWT.BORDER | SWT.NO_TRIM);
		// When a parent is disposed, SWT releases its children without calling their dispose(), so
		// this listener disposes the popup shell in that case too (disposing this composite again
		// while it is being released would crash the native toolkit).
		addDisposeListener(e -> shell.dispose());
		shell.setLayout(new FormLayout());

		final ImageHyperlink popUpLink = new ImageHyperlink(this, SWT.NONE);
		popUpLink.setFont(ZalsaniaFontManager.getNormalFont());
		popUpLink.setBackground(backgroundTitleColor);
		popUpLink.setText(">> Colors legend");
		popUpLink.setUnderlined(true);

		FormData data = new FormData();
		data.top = new FormAttachment(0);
		data.left = new FormAttachment(0);
		popUpLink.setLayoutData(data);

		final ColorsLegendComposite colorsLegend = new ColorsLegendComposite(shell, SWT.BORDER);
		// "down" makes the legend fill the shell. "up" collapses it to zero size at the origin.
		FormData down = new FormData();
		down.top = new FormAttachment(0);
		down.bottom = new FormAttachment(100);
		down.left = new FormAttachment(0);
		down.right = new FormAttachment(100);

		FormData up = new FormData();
		up.top = new FormAttachment(0);
		up.bottom = new FormAttachment(0);
		up.left = new FormAttachment(0);
		up.right = new FormAttachment(0);

		// The popup starts closed. The link handler tests the identity of this object to decide
		// whether to open or close.
		colorsLegend.setLayoutData(up);

		// The link takes focus when the popup opens, so clicking elsewhere fires this handler and
		// closes the popup.
		popUpLink.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				colorsLegend.setLayoutData(up);
				colorsLegend.getShell().setVisible(false);
				popUpLink.setText(">> Colors legend");
				super.focusLost(e);
			}
		});

		popUpLink.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				if (colorsLegend.getLayoutData() == up) {
					// The link's origin is converted to screen coordinates and moved down by its
					// height. For example, a link at screen (200, 300) that is 18 px tall places
					// the shell at (200, 318).
					Point pt = popUpLink.toDisplay(new Point(0, 0));
					pt.y += popUpLink.getSize().y;
					shell.setLocation(pt);

					colorsLegend.setLayoutData(down);
					popUpLink.setText("<< Colors legend");
					colorsLegend.getShell().setVisible(true);
					popUpLink.setFocus();
				} else {
					colorsLegend.setLayoutData(up);
					popUpLink.setText(">> Colors legend");
					colorsLegend.getShell().setVisible(false);
				}
				// Repack after either change so the shell matches the legend's new layout data.
				shell.pack();
			}
		});
		shell.pack();
		shell.setVisible(false);
	}
	
	@Override
	public void dispose() {
		// The popup shell is not a child of this composite, so it has to be disposed explicitly
		// here.
		shell.dispose();//dispose window
		super.dispose();
	}
}
