/*
 * Builds an Eclipse view that shows the netIC simulation inside a scrolled, two-column dark panel.
 * A header row spans both columns and holds a numeric-format combo with its label and a
 * color-legend popup. The master composite and the SSIO composite sit in the left column, and the
 * host part spans both of their rows on the right. Choosing a format in the combo writes it to the
 * shared simulation manager, and the combo's first selection is read back from that manager.
 * Disposing the view disposes the main composite before the part itself.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.advancedview;

import com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.ISimulationListener;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.PopupCompositeColorsLegend;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.HostPart;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.master.MasterComposite;
import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class NetIcSimulationAdvancedView extends ViewPart
{
/**
 * The ID of the view.
 */
public static final String VIEW_ID = "com.zalsania.neticsolutiontemplate.neticsimulation.NetIcSimulationAdvancedView";

/**
 * netIC icon.
 */
public static final Image NETIC_IMAGE = ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netIC.png"); //$NON-NLS-1$ //$NON-NLS-2$

/**
 * Static, so every instance of this view shares one toolkit, built with the form colors of the
 * default display.
 */
private static final FormToolkit formToolkit = new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));

private SSIOComposite ssioComposite;
private HostPart hostPart;
private MasterComposite masterComposite;
private HilCombo numericFormatCombo;
/**
 * One dark gray reused for the main composite, the header, the format label and the legend, so
 * they blend into one surface.
 */
private final Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
private ISimulationListener simulationListener;
private Composite mainComposite;
private Font font = ZalsaniaFontManager.getNormalFont();

/**
 * Create contents of the view part
 * 
 * @param parent
 */
@Override
public void createPartControl(Composite parent)
{
	GridLayout gl_parent = new GridLayout();
	gl_parent.horizontalSpacing = 0;
	gl_parent.marginHeight = 0;
	gl_parent.verticalSpacing = 0;
	gl_parent.marginWidth = 0;
	parent.setLayout(gl_parent);

	ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	// Together with the expand flags set below, scrollbars appear only when the view is narrower
	// than 1200 or lower than 840 pixels; above that size the content stretches to fill the
	// viewport.
	sc.setMinHeight(840);
	sc.setMinWidth(1200);
	sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	mainComposite = formToolkit.createComposite(sc, SWT.NONE);
	GridData gd_mainComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	mainComposite.setLayoutData(gd_mainComposite);
	mainComposite.setBackground(backgroundColor);
	// When the main composite is disposed, each child that is still alive is disposed too; the
	// isDisposed check skips children that are already gone.
	mainComposite.addDisposeListener(new DisposeListener()
	{
		@Override
		public void widgetDisposed(DisposeEvent e)
		{
			for (Control child : mainComposite.getChildren())
			{
				if (!child.isDisposed())
				{
					child.dispose();
				}
			}
			
		}
	});

	// Two columns of unequal width; the header spans both, and the remaining children flow into
	// the grid in creation order.
	GridLayout gl_mainComposite = new GridLayout(2, false);
	gl_mainComposite.marginBottom = 10;
	gl_mainComposite.horizontalSpacing = 0;
	gl_mainComposite.marginHeight = 0;
	gl_mainComposite.verticalSpacing = 0;
	gl_mainComposite.marginWidth = 0;
	mainComposite.setLayout(gl_mainComposite);

	sc.setContent(mainComposite);
	sc.setExpandVertical(true);
	sc.setExpandHorizontal(true);

	Composite header = formToolkit.createComposite(mainComposite);
	header.setBackground(backgroundColor);
	GridData gd_header = new GridData();
	gd_header.horizontalAlignment = SWT.FILL;
	gd_header.horizontalSpan = 2;
	gd_header.grabExcessHorizontalSpace = true;
	header.setLayoutData(gd_header);
	header.setLayout(new FormLayout());
	// Draws a 1-pixel red line across the top edge of the header, using the header's width at
	// paint time so it follows resizes.
	header.addPaintListener(new PaintListener()
	{
		@Override
		public void paintControl(PaintEvent e)
		{
			e.gc.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
			e.gc.fillRectangle(0, 0, header.getSize().x, 1);
		}
	});

	// Combo for selecting the numeric display format
	numericFormatCombo = new HilCombo(header, SWT.DROP_DOWN | SWT.READ_ONLY);
	numericFormatCombo.setFont(font);
	numericFormatCombo.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	numericFormatCombo.setBackground(ZalsaniaColorManager.getInstance().getNormalColor());
	numericFormatCombo.setFocusColor(ZalsaniaColorManager.getInstance().getFocusedColor());
	numericFormatCombo.setDisabledColor(ZalsaniaColorManager.getInstance().getDisabledColor());
	numericFormatCombo.addSelectionListener(new SelectionAdapter()
	{
		@Override
		public void widgetSelected(SelectionEvent e)
		{
			// The selection index is used directly as an index into EditorNumberFormat.values().
			// This works only because the items are added below in that same order, so changing
			// either order breaks the mapping.
			EditorNumberFormat selectedNumericFormat = EditorNumberFormat.values()[numericFormatCombo.getSelectionIndex()];
			NetICSimulationManager.getManager().setSimulationNumericFormat(selectedNumericFormat);
		}
	});
	FormData fd_numericFormatCombo = new FormData();
	// Pins the combo to a band 4 to 30 pixels below the header top, with its right edge 10 pixels
	// in from the header's right side.
	fd_numericFormatCombo.bottom = new FormAttachment(0, 30);
	fd_numericFormatCombo.top = new FormAttachment(0, 4);
	fd_numericFormatCombo.right = new FormAttachment(100, -10);
	numericFormatCombo.setLayoutData(fd_numericFormatCombo);
	for (int i = 0; i < EditorNumberFormat.values().length; i++)
	{
		numericFormatCombo.add(EditorNumberFormat.values()[i].toString());
	}
	// Mirrors the manager's current format, so opening the view does not change the format the
	// other simulation views use.
	numericFormatCombo.select(Arrays.asList(EditorNumberFormat.values()).indexOf(NetICSimulationManager.getManager().getSimulationNumericFormat()));

	Label lblNumericFormat = new Label(header, SWT.NONE);
	lblNumericFormat.setFont(font);
	lblNumericFormat.setBackground(backgroundColor);
	FormData fd_lblNumericFormat = new FormData();
	// The label is attached 3 pixels to the left of the combo, so the combo must already exist
	// when this attachment is built.
	fd_lblNumericFormat.right = new FormAttachment(numericFormatCombo, -3);
	fd_lblNumericFormat.top = new FormAttachment(0, 9);
	lblNumericFormat.setLayoutData(fd_lblNumericFormat);
	lblNumericFormat.setText(NetIcSimulationMessages.VALUE_DISPLAY_MODE);

	PopupCompositeColorsLegend openColorLegend = new PopupCompositeColorsLegend(header, backgroundColor);
	FormData fd_mghprlnkNewImagehyperlink = new FormData();
	// The legend is pinned to the left side of the header, opposite the combo.
	fd_mghprlnkNewImagehyperlink.left = new FormAttachment(0, 10);
	fd_mghprlnkNewImagehyperlink.top = new FormAttachment(0, 8);
	openColorLegend.setLayoutData(fd_mghprlnkNewImagehyperlink);
	openColorLegend.setBackground(backgroundColor);

	masterComposite = new MasterComposite(mainComposite, SWT.NONE);
	masterComposite.setBackground(backgroundColor);
	// Left column of the second row, with a fixed 380-pixel height hint; it only fills vertically.
	GridData gd_masterComposite = new GridData(SWT.BEGINNING, SWT.FILL, false, true, 1, 1);
	gd_masterComposite.horizontalIndent = 8;
	gd_masterComposite.heightHint = 380;
	gd_masterComposite.verticalIndent = 10;
	masterComposite.setLayoutData(gd_masterComposite);

	hostPart = new HostPart(mainComposite, SWT.NONE);
	// The cast expects HostPart to install a FillLayout itself and would throw ClassCastException
	// otherwise; only its horizontal margin is cleared.
	FillLayout fillLayout = (FillLayout) hostPart.getLayout();
	fillLayout.marginWidth = 0;
	// Spans two rows so the host part sits beside both the master and the SSIO composite. Because
	// of this span, the next child created falls into the left column of the third row.
	GridData gd_hostPart = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
	gd_hostPart.horizontalIndent = 12;
	gd_hostPart.verticalIndent = 10;
	hostPart.setLayoutData(gd_hostPart);

	ssioComposite = new SSIOComposite(mainComposite, SWT.NONE);
	GridData gd_ssioComposite = new GridData(SWT.BEGINNING, SWT.FILL, false, true, 1, 1);
	gd_ssioComposite.horizontalIndent = 8;
	gd_ssioComposite.heightHint = 380;
	gd_ssioComposite.verticalIndent = 10;
	// The minimum height of 400 is larger than the 380 hint, so the SSIO section is never squeezed
	// below 400 pixels.
	gd_ssioComposite.minimumHeight = 400;
	ssioComposite.setLayoutData(gd_ssioComposite);

}

@Override
public void dispose()
{
	// Deregisters from the shared manager before the widgets go away, so the manager keeps no
	// reference to this view.
	NetICSimulationManager.getManager().removeSimulationListener(simulationListener);
	if (!mainComposite.isDisposed())
	{
		mainComposite.dispose();
	}
	super.dispose();
}

/**
 * Passes the focus request to the main composite.
 */
@Override
public void setFocus()
{
	// Delegates focus to the main composite that holds all of the view's widgets.
	mainComposite.setFocus();
}

}
