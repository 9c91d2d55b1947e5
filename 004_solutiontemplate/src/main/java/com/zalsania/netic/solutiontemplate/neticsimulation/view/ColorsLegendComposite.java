/*
 * Builds a legend panel of three rows, each pairing a message label with a small colored square,
 * stacked from the top with FormLayout attachments. It also holds the shared cell colors:
 * SimulationByteElement.getColor picks among the first four constants, and the active row's square
 * shows the red font color.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view;

import com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class ColorsLegendComposite extends Composite {
	
	/** The Constant colors used in the legend **/
	public final static Color COLOR_NORMAL = new Color(Display.getCurrent(), 223, 234, 227);
	/**
	 * SimulationByteElement.getColor checks these in order: marked and hovered, then marked, then
	 * hovered, and falls back to COLOR_NORMAL.
	 */
	public final static Color COLOR_MARKED = new Color(Display.getCurrent(), 123, 134, 227);
	public final static Color COLOR_MARKED_HOVERED = new Color(Display.getCurrent(), 139, 141, 162);
	public final static Color COLOR_HOVERED = new Color(Display.getCurrent(), 197, 212, 202);
	/**
	 * Unlike the four colors above, which are built directly on the current display, these two
	 * come from the display's system colors through SWTResourceManager.
	 */
	public final static Color COLOR_FONT_ACTIVE = SWTResourceManager.getColor(SWT.COLOR_RED);
	public final static Color COLOR_FONT_DEACTIVE = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	
	/**
	 * Instantiates a new composite, that contains the colors legend for the simulation.
	 *
	 * @param parent the parent
	 * @param style the style
	 */
	public ColorsLegendComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		
		Label lblMarked = new Label(this, SWT.NONE);
		FormData fd_lblMarked = new FormData();
		// The label starts 46 px from the left edge, which leaves the column from x 10 to 40 free
		// for the color square beside it.
		fd_lblMarked.top = new FormAttachment(0, 10);
		fd_lblMarked.left = new FormAttachment(0, 46);
		lblMarked.setLayoutData(fd_lblMarked);
		lblMarked.setText(NetIcSimulationMessages.COLORS_LEGEND_MARKED_MESSAGE);
		
		Composite compositeMarked = new Composite(this, SWT.NONE);
		compositeMarked.setBackground(COLOR_MARKED);
		FormData fd_compositeMarked = new FormData();
		// Both edges attach to the label's top edge, so the square spans from label top + 5 to
		// label top + 20 (15 px tall) and 30 px wide (x 10 to 40). It follows its label if the
		// label moves.
		fd_compositeMarked.bottom = new FormAttachment(lblMarked, 20, SWT.TOP);
		fd_compositeMarked.top = new FormAttachment(lblMarked, 5, SWT.TOP);
		fd_compositeMarked.left = new FormAttachment(0, 10);
		fd_compositeMarked.right = new FormAttachment(0, 40);
		compositeMarked.setLayoutData(fd_compositeMarked);
		
		Label lblHovered = new Label(this, SWT.NONE);
		FormData fd_lblHovered = new FormData();
		// The label is attached 10 px below the bottom of the previous label, so the rows form a
		// chain. Reordering rows means re-pointing these attachments.
		fd_lblHovered.top = new FormAttachment(lblMarked, 10);
		fd_lblHovered.left = new FormAttachment(0, 46);
		lblHovered.setLayoutData(fd_lblHovered);
		lblHovered.setText(NetIcSimulationMessages.COLORS_LEGEND_HOVER_MESSAGE);
		
		Composite compositeHovered = new Composite(this, SWT.NONE);
		compositeHovered.setBackground(COLOR_HOVERED);
		FormData fd_compositeHovered = new FormData();
		fd_compositeHovered.bottom = new FormAttachment(lblHovered, 20, SWT.TOP);
		fd_compositeHovered.top = new FormAttachment(lblHovered, 5, SWT.TOP);
		fd_compositeHovered.left = new FormAttachment(0, 10);
		fd_compositeHovered.right = new FormAttachment(0, 40);
		compositeHovered.setLayoutData(fd_compositeHovered);
		
		Label lblActive = new Label(this, SWT.NONE);
		FormData fd_lblActive = new FormData();
		fd_lblActive.top = new FormAttachment(lblHovered, 10);
		fd_lblActive.left = new FormAttachment(0, 46);
		lblActive.setLayoutData(fd_lblActive);
		lblActive.setText(NetIcSimulationMessages.COLORS_LEGEND_ACTIVE_MESSAGE);
		
		Composite compositeActive = new Composite(this, SWT.NONE);
		// The active row's square is filled with the red font color, matching the text color that
		// marks active entries.
		compositeActive.setBackground(COLOR_FONT_ACTIVE);
		FormData fd_compositeActive = new FormData();
		fd_compositeActive.bottom = new FormAttachment(lblActive, 20, SWT.TOP);
		fd_compositeActive.top = new FormAttachment(lblActive, 5, SWT.TOP);
		fd_compositeActive.left = new FormAttachment(0, 10);
		fd_compositeActive.right = new FormAttachment(0, 40);
		compositeActive.setLayoutData(fd_compositeActive);
	}
}
