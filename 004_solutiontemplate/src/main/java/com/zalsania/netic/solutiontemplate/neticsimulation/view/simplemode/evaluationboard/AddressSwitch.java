/*
 * Draws a rotary hex switch as a double-buffered canvas. Each click advances its digit from 0
 * through F and back to 0. An EvaluationBoard pairs two switches, first and second digit, to form
 * one byte. Changing either switch combines both digits and sends the byte to the simulation
 * manager with the switch's ID. setByte runs the other way, taking a byte from outside and showing
 * this switch's half of it. In that direction skipChange stops the value from being sent back.
 * Painting draws a rounded square, a dial of 16 rotated labels and an arrow at the selected digit.
 * computeSize decides the square size that painting uses.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;

import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

class AddressSwitch extends Canvas
{
	/**
	 * Random per instance; it is passed with each byte this switch sends, and setByte ignores
	 * updates carrying it.
	 */
	public final UUID        ID;

	private Color            addressSwitchBorderColor;
	private Color            addressSwitchTextColor;
	private Color            addressSwitchBackgroundOuterColor;
	private Color            addressSwitchBackgroundInnerColor;
	private Color            arrowBackgroundColor;
	private Color            focusColor;

	/**
	 * Set from each paint event, so it is valid only while drawing.
	 */
	private GC               gc;
	/**
	 * Holds the identity transform left on the GC after each paint; it is replaced every paint and
	 * disposed with the widget.
	 */
	private Transform        transform;

	/**
	 * Square side used for painting; set to 45 by 45 at construction and updated by computeSize.
	 */
	private Point            addressSwitchSize;

	/**
	 * Current digit, always 0 to 15.
	 */
	private int              selectedNumber = 0;
	private boolean          mouseInside;
	private int              byteNumber;
	private boolean          isFirstDigit;
	private EvaluationBoard  evaluationBoard;
	/**
	 * True only while setByte is applying an external value, so setSelectedNumber stores the digit
	 * without sending it back.
	 */
	private boolean          skipChange = false;

	public AddressSwitch (Composite parent, int style, int byteNumber, EvaluationBoard board, boolean isFirstDigit)
	{
		super (parent, style | SWT.DOUBLE_BUFFERED);
		ID = UUID.randomUUID ();

		addressSwitchSize = getAddressSwitchMinSize ();

		evaluationBoard = board;

		this.byteNumber = byteNumber;
		this.isFirstDigit = isFirstDigit;
		addressSwitchBorderColor = new Color (getDisplay (), 0, 0, 0);
		addressSwitchTextColor = new Color (getDisplay (), 0, 0, 0);
		addressSwitchBackgroundInnerColor = new Color (getDisplay (), 129, 129, 129);
		addressSwitchBackgroundOuterColor = new Color (getDisplay (), 165, 165, 165);
		focusColor = getDisplay ().getSystemColor (SWT.COLOR_YELLOW);
		arrowBackgroundColor = new Color (getDisplay (), 59, 59, 59);

		addDisposeListener (new DisposeListener ()
		{

			@Override
			public void widgetDisposed (DisposeEvent e)
			{
				addressSwitchBorderColor.dispose ();
				addressSwitchBackgroundInnerColor.dispose ();
				addressSwitchBackgroundOuterColor.dispose ();
				addressSwitchTextColor.dispose ();
				arrowBackgroundColor.dispose ();
				// the transform only exists after the first paint
				if (transform != null) transform.dispose ();

			}
		});

		addPaintListener (new PaintListener ()
		{
			@Override
			public void paintControl (PaintEvent event)
			{
				onPaint (event);
			}
		});

		addMouseListener (new MouseAdapter ()
		{
			@Override
			public void mouseUp (MouseEvent e)
			{
				// Wraps after F, for example 15 becomes 0.
				setSelectedNumber ((selectedNumber + 1) % 16);
				redraw ();
			}
		});
		mouseInside = false;
		addMouseTrackListener (new MouseTrackListener ()
		{

			@Override
			public void mouseHover (MouseEvent e)
			{
				mouseInside = true;
				redraw ();

			}

			@Override
			public void mouseExit (MouseEvent e)
			{
				mouseInside = false;
				redraw ();
			}

			@Override
			public void mouseEnter (MouseEvent e)
			{
				mouseInside = true;
				redraw ();

			}
		});

	}

	private void onPaint (PaintEvent event)
	{
		Rectangle rect = getClientArea ();
		// Skips painting while the client area is empty.
		if (rect.width == 0 || rect.height == 0) return; // widget is not visible
		gc = event.gc;
		gc.setAntialias (SWT.ON);

		drawAddressSwitch (addressSwitchSize);
		drawArrow (addressSwitchSize);

		gc.setClipping (getClientArea ());
	}

	private Point getAddressSwitchMinSize ()
	{
		return new Point (45, 45);
	}

	private void drawAddressSwitch (Point addressSwitchSize)
	{
		gc.setBackground (addressSwitchBackgroundOuterColor);
		gc.setForeground (addressSwitchBorderColor);
		gc.fillRoundRectangle (1, 1, addressSwitchSize.x - 2, addressSwitchSize.y - 2, 10, 10);
		gc.drawRoundRectangle (1, 1, addressSwitchSize.x - 3, addressSwitchSize.y - 3, 10, 10);

		gc.setBackground (addressSwitchBackgroundInnerColor);
		gc.fillOval (addressSwitchSize.x / 4, addressSwitchSize.y / 4, addressSwitchSize.x / 2, addressSwitchSize.y / 2);

		gc.setForeground (addressSwitchTextColor);

		// will display the numbers 0..F in the address switch
		// obtain the pixel height of the outer circle, subtract an offset so there is a distance between text and border
		int pixelHeight = addressSwitchSize.y / 4 - 2;
		// obtain dots per inch to calculate the point height
		int pointHeight = pixelHeight * 72 / Display.getDefault ().getDPI ().y;
		Font font = SWTResourceManager.getFont ("Segoe UI", pointHeight, SWT.NONE);
		gc.setFont (font);
		Point textSize;

		// R is the dial radius, and "0" is centred at the top edge; its centre x then becomes the
		// pivot for the other labels.
		int R = addressSwitchSize.x / 2;
		textSize = gc.textExtent (String.valueOf (0));
		int x = R - textSize.x / 2;
		int y = 0;

		gc.drawText (String.valueOf (0), x, y, true);
		x += textSize.x / 2; // after drawing the number use center of first number as pivot point
		for (int i = 1; i < 16; i++)
		{
			String number = String.valueOf (i);
			textSize = gc.textExtent (String.valueOf (0));

			final float angle = i * 22; // roughly 360/16
			final float angle_rad = (float) (i * 2 * Math.PI) / 16.0f;
			final float cos_angle = (float) Math.cos (angle_rad);
			final float sin_angle = (float) Math.sin (angle_rad);
			final float sin_half_angle = (float) Math.sin (angle_rad / 2.0f);

			Transform transform = new Transform (gc.getDevice ());
			// R * sinθ and 2R·sin²(θ/2) = R(1 - cosθ) put label i on a circle of radius R around
			// (x, R), starting at the top and going clockwise. The half-width terms shift the
			// start back along the rotated baseline so the text is centred on that point.
			transform.translate (x + R * sin_angle - textSize.x / 2 * cos_angle, y + 2 * R * sin_half_angle * sin_half_angle
					- textSize.x / 2 * sin_angle);

			transform.rotate (angle);
			gc.setTransform (transform);
			if (i == 10)
			{
				number = "A";
			}
			else if (i == 11)
			{
				number = "B";
			}
			else if (i == 12)
			{
				number = "C";
			}
			else if (i == 13)
			{
				number = "D";
			}
			else if (i == 14)
			{
				number = "E";
			}
			else if (i == 15)
			{
				number = "F";
			}

			// Two-character-wide letters A to F are nudged by (-2, 1) in the rotated frame; each
			// per-label transform is disposed right after use.
			gc.drawText (number, i > 9 ? -2 : 0, i > 9 ? 1 : 0, true);
			transform.dispose ();
		}
		// Resets the GC to a fresh identity transform so the arrow drawn next is not rotated; the
		// previous one is disposed first.
		if (transform != null) transform.dispose ();
		transform = new Transform (gc.getDevice ());

		gc.setTransform (transform);

	}

	private void drawArrow (Point addressSwitchSize)
	{
		gc.setBackground (arrowBackgroundColor);

		// The arrow is a four-point polygon. It runs from the centre (x1, y1) to the tip (x3, y3),
		// which lies height pixels away in the direction of the digit, with 0 pointing up. The two
		// side points are spread by the angle gamma around the base. For digit 4 on a 45-pixel
		// switch, R is 22 and height is 11, so the tip sits at (33, 22), pointing right.
		final int R = addressSwitchSize.y / 2;
		final int width = addressSwitchSize.x / 4;
		final int height = addressSwitchSize.y / 4;
		final float gamma_rad = (float) Math.PI / 5;
		int x1 = R;
		int y1 = R;
		float angle_rad = (float) (selectedNumber * 2 * Math.PI / 16);
		int x2 = (int) (R - width * Math.sin (gamma_rad + angle_rad - Math.PI / 2) / (2 * Math.cos (gamma_rad)));
		int y2 = (int) (R + width * Math.cos (gamma_rad + angle_rad - Math.PI / 2) / (2 * Math.cos (gamma_rad)));
		int x3 = (int) (R + height * Math.sin (angle_rad));
		int y3 = (int) (R - height * Math.cos (angle_rad));
		int x4 = (int) (R - width * Math.sin (Math.PI / 2 + gamma_rad - angle_rad) / (2 * Math.cos (gamma_rad)));
		int y4 = (int) (R - width * Math.cos (Math.PI / 2 + gamma_rad - angle_rad) / (2 * Math.cos (gamma_rad)));
		gc.fillPolygon (new int [] { x1, y1, x2, y2, x3, y3, x4, y4 });
		// Hover draws a yellow outline around the arrow.
		if (mouseInside)
		{
			gc.setForeground (focusColor);
			gc.drawPolygon (new int [] { x1, y1, x2, y2, x3, y3, x4, y4 });
		}

	}

	public int getSelectedNumber ()
	{
		return selectedNumber;
	}

	private void setSelectedNumber (int selectedNumber)
	{
		this.selectedNumber = selectedNumber;
		if (skipChange) return;
		String hex;
		if (isFirstDigit)
		{
			// Builds a two-digit hex string from both switches; for example 3 and A give "3A",
			// which is 58. Short.parseShort is used because "FF" = 255 does not fit
			// Byte.parseByte; the cast then stores it as -1.
			hex = String.format ("%X%X", selectedNumber, evaluationBoard.getAddressSwitchSecondDigit ().getSelectedNumber ());
		}
		else
		{
			hex = String.format ("%X%X", evaluationBoard.getAddressSwitchFirstDigit ().getSelectedNumber (), selectedNumber);
		}
		setSSIOByte ((byte) Short.parseShort (hex, 16));
	}

	public void setByte (UUID ID, byte byteValue)
	{
		// Ignores updates carrying this switch's own ID and re-entrant calls made while an update
		// is being applied.
		if (this.ID.equals (ID) || skipChange) return;
		// For a Byte argument, %02X prints the unsigned value, so -1 becomes "FF" and the first
		// digit reads 15.
		String hex = String.format ("%02X", byteValue);

		skipChange = true;
		if (isFirstDigit)
		{
			setSelectedNumber (Byte.parseByte (hex.substring (0, 1), 16));
		}
		else
		{
			setSelectedNumber (Byte.parseByte (hex.substring (1), 16));
		}
		skipChange = false;
		redraw ();
	}

	private void setSSIOByte (byte byteValue)
	{
		NetICSimulationManager manager = NetICSimulationManager.getManager ();
		manager.setSSIOByte (ID, byteNumber, byteValue, true);

	}

	@Override
	public Point computeSize (int wHint, int hHint, boolean changed)
	{
		// Only the width hint matters, and the switch is always square. Hints of 45 or less,
		// including SWT.DEFAULT, give the 45 by 45 minimum. The result is also stored as the size
		// used for painting.
		if (wHint > getAddressSwitchMinSize ().x)
		{
			addressSwitchSize = new Point (wHint, wHint);
			return addressSwitchSize;
		}
		else
		{
			addressSwitchSize = getAddressSwitchMinSize ();
			return addressSwitchSize;
		}
	}

	/**
	 * This only works for squared switches
	 * 
	 * @return the display bounds of a centered square whose side is this side divided by sqrt(2)
	 */
	public Rectangle getMiddleRectangleBoundsToDisplay ()
	{
		// The side of the inner square is the switch side divided by √2. For 45 that is sqrt(2025
		// / 2) = sqrt(1012), truncated to 31, with an offset of (45 - 31) / 2 = 7. The origin
		// comes from the parent's display coordinates of this control.
		int width = (int) Math.sqrt (((addressSwitchSize.x * addressSwitchSize.x) / 2));
		int offset = (addressSwitchSize.x - width) / 2;

		Point addressLocation = getParent ().toDisplay (getLocation ());
		addressLocation.x += offset;
		addressLocation.y += offset;

		return new Rectangle (addressLocation.x, addressLocation.y, width, width);
	}

}
