/*
 * Builds the simple simulation view: a scrollable panel showing the master, the connected host and
 * an evaluation board. When the simulation manager has no selected configuration, nothing is
 * created. In that case mainComposite stays null, and setFocus stops the simulation instead of
 * focusing. Otherwise the content is a two-column grid under a header row, which holds a colour
 * legend on the left and a numeric-format combo on the right. The combo reads its initial value
 * from the manager and writes each new choice back to it. On dispose, the view unregisters from
 * the manager and disposes the content before the part itself.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode;

import com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.ISimulationListener;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.PopupCompositeColorsLegend;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.HostPart;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.master.MasterComposite;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard.EvaluationBoard;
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

/**
 * This shows an evaluation board, the master and the connected host.
 */
public class NetIcSimulationSimpleView extends ViewPart
{

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String VIEW_ID = "com.zalsania.neticsolutiontemplate.neticsimulation.NetIcSimulationSimpleView";

	/**
	 * Loaded once when the class is initialised and shared by every user of the constant.
	 */
	public static final Image NETIC_IMAGE				= ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/netIC.png");

	/**
	 * Static, so one toolkit and its form colours serve every instance of this view.
	 */
	private static final FormToolkit formToolkit        = new FormToolkit (NetProxyPlugin.getFormColors (Display.getDefault ()));

	private EvaluationBoard            evaluationBoard;
	private HostPart                   hostPart;
	private MasterComposite            masterComposite;
	private HilCombo                   numericFormatCombo;

	/**
	 * Assigned once in the constructor and reused for the content, header, label, legend and
	 * master panel.
	 */
	private final Color                backgroundColor;

	private ISimulationListener        simulationListener;
	/**
	 * Null until createPartControl gets past its configuration check; setFocus uses that null to
	 * detect an empty view.
	 */
	private Composite                  mainComposite;

	private Font                       font;

	public NetIcSimulationSimpleView ()
	{
		backgroundColor = ZalsaniaColorManager.getInstance ().getDarkGrayColor ();
		font = ZalsaniaFontManager.getNormalFont ();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	@Override
	public void createPartControl (Composite parent)
	{
		// Without a selected configuration the part is left empty, which setFocus later handles by
		// stopping the simulation.
		if (NetICSimulationManager.getManager ().getSelectedConfiguration () == null)
		{
			return;
		}

		GridLayout gl_parent = new GridLayout ();
		gl_parent.horizontalSpacing = 0;
		gl_parent.marginHeight = 0;
		gl_parent.verticalSpacing = 0;
		gl_parent.marginWidth = 0;
		parent.setLayout (gl_parent);
		// The minimum sizes mean scrollbars appear only when the viewport is smaller than 1200 by
		// 840 pixels; larger viewports stretch the content because of the expand flags set below.
		final ScrolledComposite sc = new ScrolledComposite (parent, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setMinHeight (840);
		sc.setMinWidth (1200);
		sc.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1));

		mainComposite = formToolkit.createComposite (sc, SWT.NONE);
		GridData gd_mainComposite = new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1);
		mainComposite.setLayoutData (gd_mainComposite);
		mainComposite.setBackground (backgroundColor);
		// Disposes every child that is still alive when the main composite goes away.
		mainComposite.addDisposeListener (new DisposeListener ()
		{

			@Override
			public void widgetDisposed (DisposeEvent e)
			{
				for (Control child : mainComposite.getChildren ())
				{
					if (child.isDisposed () == false)
					{
						child.dispose ();
					}
				}
			}
		});

		// Two equal-width columns. The header spans both, the master takes column one, and the
		// host spans two rows in column two, so the evaluation board falls into column one beneath
		// the master.
		GridLayout gl_mainComposite = new GridLayout (2, true);
		gl_mainComposite.marginBottom = 10;
		gl_mainComposite.horizontalSpacing = 0;
		gl_mainComposite.marginHeight = 0;
		gl_mainComposite.verticalSpacing = 0;
		gl_mainComposite.marginWidth = 0;
		mainComposite.setLayout (gl_mainComposite);

		// The content must be set before the expand flags so the scrolled composite sizes it to
		// fill the viewport.
		sc.setContent (mainComposite);
		sc.setExpandVertical (true);
		sc.setExpandHorizontal (true);

		final Composite header = formToolkit.createComposite (mainComposite, SWT.NONE);
		header.setBackground (backgroundColor);
		GridData gd_header = new GridData ();
		gd_header.horizontalAlignment = SWT.FILL;
		gd_header.horizontalSpan = 2;
		gd_header.grabExcessHorizontalSpace = true;
		header.setLayoutData (gd_header);
		header.setLayout (new FormLayout ());
		// Repaints a one-pixel red line across the full current width of the header on every
		// paint, so it follows resizes.
		header.addPaintListener (new PaintListener ()
		{
			@Override
			public void paintControl (PaintEvent e)
			{
				e.gc.setBackground (SWTResourceManager.getColor (SWT.COLOR_RED));
				e.gc.fillRectangle (0, 0, header.getSize ().x, 1);
			}
		});

		numericFormatCombo = new HilCombo (header, SWT.DROP_DOWN | SWT.READ_ONLY);
		numericFormatCombo.setFont (font);
		numericFormatCombo.setForeground (parent.getDisplay ().getSystemColor (SWT.COLOR_WHITE));
		numericFormatCombo.setBackground (ZalsaniaColorManager.getInstance ().getNormalColor ());
		numericFormatCombo.setFocusColor (ZalsaniaColorManager.getInstance ().getFocusedColor ());
		numericFormatCombo.setDisabledColor (ZalsaniaColorManager.getInstance ().getDisabledColor ());
		numericFormatCombo.addSelectionListener (new SelectionAdapter ()
		{
			@Override
			public void widgetSelected (SelectionEvent e)
			{
				// The selection index is used directly as an enum ordinal, which holds only
				// because the items below are added in values() order; reordering or filtering the
				// items would select the wrong format.
				EditorNumberFormat selectedNumericFormat = EditorNumberFormat.values ()[numericFormatCombo.getSelectionIndex ()];
				NetICSimulationManager.getManager ().setSimulationNumericFormat (selectedNumericFormat);
			}
		});
		FormData fd_numericFormatCombo = new FormData ();
		// Pins the combo 10 pixels from the right edge, spanning 4 to 30 pixels from the top of
		// the header.
		fd_numericFormatCombo.bottom = new FormAttachment (0, 30);
		fd_numericFormatCombo.top = new FormAttachment (0, 4);
		fd_numericFormatCombo.right = new FormAttachment (100, -10);
		numericFormatCombo.setLayoutData (fd_numericFormatCombo);

		// Items must match EditorNumberFormat.values() one to one and in order for the index
		// lookups here and in the selection listener.
		for (int i = 0; i < EditorNumberFormat.values ().length; i++)
		{
			numericFormatCombo.add (EditorNumberFormat.values ()[i].toString ());
		}
		// select the numeric format stored in the simulation manager
		numericFormatCombo.select (Arrays.asList (EditorNumberFormat.values ()).indexOf (NetICSimulationManager
				.getManager ().getSimulationNumericFormat ()));

		Label lblNumericFormat = new Label (header, SWT.NONE);
		lblNumericFormat.setFont (font);
		lblNumericFormat.setBackground (backgroundColor);
		FormData fd_lblNumericFormat = new FormData ();
		// Keeps the label 3 pixels to the left of the combo, so it moves with it; its top offset
		// of 9 roughly aligns its text with the combo.
		fd_lblNumericFormat.right = new FormAttachment (numericFormatCombo, -3);
		fd_lblNumericFormat.top = new FormAttachment (0, 9);
		lblNumericFormat.setLayoutData (fd_lblNumericFormat);
		lblNumericFormat.setText (NetIcSimulationMessages.VALUE_DISPLAY_MODE);

		// The legend is anchored at the header's top-left, 10 pixels in and 8 pixels down.
		PopupCompositeColorsLegend openColorLegend = new PopupCompositeColorsLegend (header, backgroundColor);
		FormData fd_mghprlnkNewImagehyperlink = new FormData ();
		fd_mghprlnkNewImagehyperlink.left = new FormAttachment (0, 10);
		fd_mghprlnkNewImagehyperlink.top = new FormAttachment (0, 8);
		openColorLegend.setLayoutData (fd_mghprlnkNewImagehyperlink);
		openColorLegend.setBackground (backgroundColor);

		masterComposite = new MasterComposite (mainComposite, SWT.NONE);
		masterComposite.setBackground (backgroundColor);

		// Centred in column one at a preferred height of 380, indented so it does not touch the
		// column edge.
		GridData gd_masterComposite = new GridData (SWT.CENTER, SWT.FILL, false, true, 1, 1);
		gd_masterComposite.horizontalIndent = 8;
		gd_masterComposite.heightHint = 380;
		gd_masterComposite.verticalIndent = 10;
		masterComposite.setLayoutData (gd_masterComposite);

		hostPart = new HostPart (mainComposite, SWT.NONE);
		// The cast relies on HostPart having a FillLayout; any other layout would throw a
		// ClassCastException here.
		FillLayout fillLayout = (FillLayout) hostPart.getLayout ();
		fillLayout.marginWidth = 0;
		// Spans two rows so the host fills the right column beside both the master and the
		// evaluation board.
		GridData gd_hostPart = new GridData (SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_hostPart.horizontalIndent = 12;
		gd_hostPart.verticalIndent = 10;

		hostPart.setLayoutData (gd_hostPart);

		// Created after the host so the grid places it in the first free cell, column one under
		// the master.
		evaluationBoard = new EvaluationBoard (mainComposite, SWT.NONE);

		// TODO do we actually need a label here? Otherwise the
		// evaluation board could be in the second line...
		new Label (mainComposite, SWT.NONE);

		// Fixed 600 by 400 hints and minimums keep the board's drawing at a constant size, centred
		// in its cell.
		GridData gd_evaluationBoard = new GridData (SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		gd_evaluationBoard.horizontalIndent = 8;
		gd_evaluationBoard.heightHint = 400;
		gd_evaluationBoard.widthHint = 600;
		gd_evaluationBoard.verticalIndent = 10;
		gd_evaluationBoard.minimumHeight = 400;
		gd_evaluationBoard.minimumWidth = 600;
		evaluationBoard.setLayoutData (gd_evaluationBoard);

	}

	@Override
	public void dispose ()
	{
		// Unregisters from the manager before disposing widgets so no simulation callback reaches
		// this view during teardown.
		NetICSimulationManager.getManager ().removeSimulationListener (simulationListener);

		// The guard covers both the empty view, where the composite was never created, and a
		// composite already disposed with the parent.
		if (mainComposite != null && mainComposite.isDisposed () == false)
		{
			mainComposite.dispose ();
		}

		super.dispose ();
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus ()
	{
		// A null composite means createPartControl returned early for lack of a configuration, so
		// the simulation is stopped rather than focused.
		if (mainComposite == null)
		{
			closeSimulationPerspective ();

			return;
		}
		mainComposite.setFocus ();
	}

	private void closeSimulationPerspective ()
	{
		NetICSimulationManager.getManager ().stopSimulation ();
	}
}
