package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard.util.DropShadow;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard.util.Glow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Canvas that paints one LED as a gradient rectangle with a drop shadow and glow, and its number
 * below it. State changes go through setIsOn, which triggers a repaint.
 */
class Led extends Canvas {

	/**
	 * The LED state.
	 */
	private boolean isOn;

	private Color ledBorderColor;
	private Color ledBackgroundOnColor1;
	private Color ledBackgroundOffColor1;
	private Color ledBackgroundOnColor2;
	private Color ledBackgroundOffColor2;

	private GC gc;

	private LedsComposite ledsParent;

	/**
	 * Painting uses this size, not the client area. computeSize overwrites it, and it starts at
	 * the 16x32 minimum.
	 */
	private Point size = getMinSize();

	private int ledNumber;

	private Pattern pattern;

	/**
	 * Creates the LED.
	 *
	 * @param parent the parent.
	 * @param style the style.
	 * @param ledNumber the number drawn under the LED.
	 */
	public Led(LedsComposite parent, int style, int ledNumber) {
		// Each paint draws several layered images, so double buffering keeps the LED from
		// flickering.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		ledsParent = parent;

		isOn = false;

		this.ledNumber = ledNumber;
		
		// create colors		
		ledBorderColor = new Color(getDisplay(), 224, 224, 224);
		ledBackgroundOnColor1 = new Color(getDisplay(), 228, 234, 10);
		ledBackgroundOnColor2 = new Color(getDisplay(), 242, 247, 55);
		ledBackgroundOffColor1 = new Color(getDisplay(), 251, 255, 150);
		ledBackgroundOffColor2 = new Color(getDisplay(), 255, 255, 197);

		// dispose listener
		addDisposeListener(new DisposeListener() {
			
			// The colors belong to this instance and are released only here. The pattern is null
			// until the first paint.
			public void widgetDisposed(DisposeEvent e) {
				// dispose colors
				ledBorderColor.dispose();
				ledBackgroundOnColor1.dispose();
				ledBackgroundOffColor1.dispose();
				ledBackgroundOnColor2.dispose();
				ledBackgroundOffColor2.dispose();
				if (pattern != null)
					pattern.dispose();
			}
		});

		// paint listener
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Led.this.onPaint(event);
			}
		});
	}

	/**
	 * Paint control.
	 * 
	 * @param e
	 *            the event.
	 */
	private void onPaint(PaintEvent e) {

		// check for client area
		Rectangle rect = getClientArea();
		// No paint before the control has a real area.
		if (rect.width == 0 || rect.height == 0)
			return;

		gc = e.gc;

		gc.setAntialias(SWT.ON);

		drawLed(size);

		return;
	}

	/**
	 * Draws the LED.
	 * 
	 * @param ledSize
	 *            the LED size.
	 */
	private void drawLed(Point ledSize) {

		// compute inside bounds
		Rectangle insideSize = new Rectangle(5, 5, ledSize.x - 10, ledSize.y - ledSize.y / 4 - 10);

		// select background color depending on state
		if (pattern != null)
			pattern.dispose();
		// The inside area leaves a 5 px margin and keeps the bottom quarter for the number. For a
		// 16x32 LED it is 6x14 at (5,5). The old pattern is disposed first, so only one is ever
		// held.
		if (isOn) {
			pattern = new Pattern(gc.getDevice(), insideSize.x, insideSize.y, insideSize.width, insideSize.height, ledBackgroundOnColor1, ledBackgroundOnColor2);
		}
		else {
			pattern = new Pattern(gc.getDevice(), insideSize.x, insideSize.y, insideSize.width, insideSize.height, ledBackgroundOffColor1, ledBackgroundOffColor2);
		}
		// The pattern stays on the gc, so the fillRectangle further down paints the gradient.
		gc.setBackgroundPattern(pattern);
		
		// This blank image only gives the shadow and glow their dimensions. Every image made here
		// is disposed right after it is drawn.
		Image image = new Image(Display.getCurrent(), insideSize.width, insideSize.height);
		
		/* DROP SHADOW */
		ImageData data = DropShadow.dropShadow(image.getImageData(), SWTResourceManager.getColor(SWT.COLOR_BLACK), 6, 0, 150);
		Image anotherImage = new Image(Display.getCurrent(), data);
		gc.drawImage(anotherImage, 0, 0);
		anotherImage.dispose();
		/* END DROP SHADOW */
		
		/* OUTER GLOW */
		data = Glow.glow(image.getImageData(), ledBackgroundOnColor1, 6, 0, isOn ? 150 : 30);
		// The glow always uses the on color. Only the last argument depends on the state.
		anotherImage = new Image(Display.getCurrent(), data);
		gc.drawImage(anotherImage, 0, 0);
		anotherImage.dispose();
		image.dispose();
		/* END OUTER GLOW */
			
		// fill the inside bounds
		gc.fillRectangle(insideSize.x + 1, insideSize.y + 1, insideSize.width, insideSize.height);
		
		//draw number under LED
		gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		int pixelHeight = ledSize.y / 4;	
		// Pixels to points: at 96 DPI a 32 px LED gives 8 px, which is 8*72/96 = 6 points. Integer
		// division truncates.
		int pointHeight = pixelHeight * 72 / Display.getDefault().getDPI().y; // 72 points in one inch
		Font font = SWTResourceManager.getFont("Segoe UI", pointHeight, 0);
		gc.setFont(font);
		
		Point textSize = gc.textExtent(String.valueOf(ledNumber));
		
		gc.drawString(String.valueOf(ledNumber), (ledSize.x / 2) - (textSize.x / 2), ledSize.y - textSize.y, true);
		
		gc.setClipping(this.getClientArea());

		return;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Rectangle parentSize = ledsParent.getBounds();

		// Above the minimum width the LED keeps a 1:2 ratio. Hint 20 with parent height 60 gives
		// 20x40, and parent height 30 gives 15x30. hHint and changed are ignored.
		if (wHint > getMinSize().x) {
			if ((double) parentSize.height / wHint > 2) {
				// If the LEDs composite is too big in height, adjust to width
				size = new Point(wHint, wHint * 2);
			} else {
				// otherwise adjust to the parent height
				size = new Point(parentSize.height / 2, parentSize.height);
			}
			return size;
		} else {
			// use minimal size
			size = getMinSize();
		}
		return size;
	}

	/**
	 * Gets the LED state.
	 * 
	 * @return <code>true</code> when LED is on, <code>false</code> otherwise.
	 */
	public boolean isOn() {
		// checkWidget throws if the widget is disposed or called off the UI thread.
		checkWidget();
		return this.isOn;
	}

	/**
	 * The minimum is 16x32 and fixes the 1:2 aspect.
	 */
	public static Point getMinSize() {
		int minWidth = 16;
		int minHeight = minWidth * 2;
		return new Point(minWidth, minHeight);
	}

	/**
	 * Sets the LED state.
	 * 
	 * @param isOn
	 *            <code>true</code> for LED turned on, <code>false</code>
	 *            otherwise.
	 */
	public void setIsOn(boolean isOn) {
		checkWidget();
		this.isOn = isOn;
		redraw();
	}

}
