package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Canvas that paints one connector pin: a square hole with a dot and the number above or below it.
 * Editable pins get a highlighted border while the mouse is over them.
 */
class Pin extends Canvas {

	/**
	 * The pin state.
	 */
	private boolean isOn;

	private Color pinBorderColor;
	private Color pinColor;
	private Color pinBackgroundOnColor;
	private Color pinBackgroundOffColor;
	private Color textColor;
	private Color focusColor;

	private GC gc;

	private PinsComposite pinsParent;

	/**
	 * Painting uses this size. computeSize sets it, and it starts at the 9x15 minimum.
	 */
	private Point size = getMinPinSize();

	/**
	 * Whether the number label is drawn above the pin.
	 */
	private boolean isTopAlignment;
	
	/**
	 * The number shown on the pin.
	 */
	private int pinNumber;
	
	private boolean mouseInside;
	
	/**
	 * Bounds of the pin square, recomputed on each paint. getClientArea reads it.
	 */
	private Rectangle pinBounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Creates the pin.
	 *
	 * @param parent the parent.
	 * @param style the style.
	 * @param pinNumber the pinNumber.
	 * @param isTopAlignment the isTopAlignment.
	 * @param isEditable whether the pin highlights on mouse hover.
	 */
	public Pin(PinsComposite parent, int style, int pinNumber, boolean isTopAlignment, boolean isEditable) {
		super(parent, style | SWT.DOUBLE_BUFFERED);

		pinsParent = parent;

		isOn = false;
		this.isTopAlignment = isTopAlignment;
		this.pinNumber = pinNumber;

		// create colors		
		pinBorderColor = new Color(getDisplay(), 0, 0, 0);
		pinColor = new Color(getDisplay(), 239, 227, 143);
		pinBackgroundOffColor = new Color(getDisplay(), 31, 31, 31);
		pinBackgroundOnColor = new Color(getDisplay(), 172, 172, 172);
		
		// This is a system color owned by the display, so the dispose listener leaves it alone.
		focusColor = getDisplay().getSystemColor(SWT.COLOR_YELLOW);
		textColor = new Color(getDisplay(), 255, 255, 255);

		// dispose listener
		addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				// dispose colors
				pinBorderColor.dispose();
				pinBackgroundOnColor.dispose();
				pinBackgroundOffColor.dispose();
				textColor.dispose();
				pinColor.dispose();
			}
		});

		// paint listener
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Pin.this.onPaint(event);
			}
		});
		
		mouseInside = false;
		
		if(isEditable) {
			// Hover and enter both mark the mouse inside, and only exit clears it. Each change
			// repaints.
			addMouseTrackListener(new MouseTrackListener() {
				
				@Override
				public void mouseHover(MouseEvent e) {
					mouseInside = true;
					redraw();
				}
				
				@Override
				public void mouseExit(MouseEvent e) {
					mouseInside = false;
					redraw();
					
				}
				
				@Override
				public void mouseEnter(MouseEvent e) {
					mouseInside = true;
					redraw();
					
				}

			});
		}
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
		if (rect.width == 0 || rect.height == 0)
			return;

		gc = e.gc;

		gc.setAntialias(SWT.ON);

		drawPin(size);

		return;
	}
	
	private Point getMinPinSize() {
		int width = 9;
		// 9 * 1.7 = 15.3, truncated to 15.
		int height = (int) (width * 1.7);
		return new Point(width, height);
	}

	/**
	 * Draws the pin.
	 * 
	 * @param pinSize
	 *            the Pin size.
	 */
	private void drawPin(Point pinSize) {

		// select background color depending on state
		if (isOn) {
			gc.setBackground(pinBackgroundOnColor);
		}
		else {
			gc.setBackground(pinBackgroundOffColor);
		}
		
		// The highlight only shows while the parent is enabled.
		if(mouseInside && pinsParent.isEnabled()) {
			gc.setForeground(focusColor);
		} else {
			gc.setForeground(pinBorderColor);
		}
		
		// generate all sizes	
		int pixelHeight = pinSize.x / 2;	
		// The label height is half the pin width. At 96 DPI a 20 px pin gives 10 px, which is 7
		// points after truncation.
		int pointHeight = pixelHeight * 72 / Display.getDefault().getDPI().y; // 72 points in one inch
		Font font = SWTResourceManager.getFont("Segoe UI", pointHeight, 0);
		gc.setFont(font);
		
		Point textSize = gc.textExtent(String.valueOf(pinNumber));
		
		// there are two different placing of the text - top and bottom
		if(isTopAlignment) {

			// compute x and y position of the pins in the lower row
			pinBounds = new Rectangle(0, pinSize.y - pinSize.x, pinSize.x, pinSize.x);
			// draw background of the pin
			gc.fillRoundRectangle(pinBounds.x, pinBounds.y, pinBounds.width, pinBounds.height, pinSize.y / 4, pinSize.y / 4);
			
			// draw selection border around the pins
			gc.drawRoundRectangle(0, pinSize.y - pinSize.x, pinSize.x - 1, pinSize.x - 1, pinSize.x / 4, pinSize.x / 4);
			
			// draw the oval pin in the hole
			gc.setBackground(pinColor);
			// Label on top means the square sits at the bottom (y = height - width). The dot is a
			// quarter of the width and centred in the square. For 20x34 that is a 5 px dot at
			// (8,22).
			gc.fillOval((pinSize.x / 2) - ((pinSize.x / 4) / 2), (pinSize.y - (pinSize.x / 2)) - ((pinSize.x / 4) / 2), (pinSize.x / 4), (pinSize.x / 4));
			
			// draw text
			gc.setForeground(textColor);
			// The text is centred horizontally at the top edge.
			gc.drawString(String.valueOf(pinNumber), (pinSize.x - textSize.x) / 2, 0, true);
		} else {
			// compute x and y position of the pins in the lower row
			pinBounds = new Rectangle(0, 0, pinSize.x, pinSize.x);
			// draw background of the pin
			gc.fillRoundRectangle(pinBounds.x, pinBounds.y, pinBounds.width, pinBounds.height, pinSize.y / 4, pinSize.y / 4);
			
			// draw selection border around the pins
			gc.drawRoundRectangle(0, 0, pinSize.x - 1, pinSize.x - 1, pinSize.x / 4, pinSize.x / 4);
			
			// draw the oval pin in the hole
			gc.setBackground(pinColor);
			// Label below means the square sits at the top, and the dot is centred the same way.
			gc.fillOval((pinSize.x / 2) - ((pinSize.x / 4) / 2), (pinSize.x / 2) - ((pinSize.x / 4) / 2), (pinSize.x / 4), (pinSize.x / 4));
			
			// draw text
			gc.setForeground(textColor);
			// The text starts one pixel under the square.
			gc.drawString(String.valueOf(pinNumber), (pinSize.x - textSize.x) / 2, pinSize.x + 1, true);
		}
		
		gc.setClipping(this.getClientArea());

		return;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// While the parent's pin width is not above the minimum (-1 before any layout), the pin
		// uses 9x15. Otherwise the width is the hint capped at the parent's pin width, and the
		// height is 1.7 times that. Pin width 20 with hint 30 gives 20x34.
		if (pinsParent.getPinWidth() > getMinPinSize().x) {
			if(wHint != SWT.DEFAULT && wHint <= pinsParent.getPinWidth()) {
				size = new Point(wHint, (int) (wHint * 1.7));
			} else {
				// otherwise limit to the parent's pin width
				size = new Point(pinsParent.getPinWidth(), (int)(pinsParent.getPinWidth() * 1.7));
			}
			return size;
		} else {
			// use minimal size
			size = getMinPinSize();
		}
		return size;
	}

	/**
	 * Gets the Pins state.
	 * 
	 * @return <code>true</code> when Pin is on, <code>false</code> otherwise.
	 */
	public boolean isOn() {
		checkWidget();
		return this.isOn;
	}
	
	@Override
	public Rectangle getClientArea() {
		// The area is shifted right, and its top comes from the last painted pin square.
		Rectangle rect = super.getClientArea();
		if(pinBounds.x != -1) {
			rect.x += 10;
			rect.y = pinBounds.y;
		}
		rect.x += 10;
		return rect;
	}

	/**
	 * Sets the Pins state.
	 * 
	 * @param isOn
	 *            <code>true</code> for Pin turned on, <code>false</code>
	 *            otherwise.
	 */
	public void setIsOn(boolean isOn, boolean updateParent) {
		// There is no checkWidget here. Pass updateParent false when the state comes from the
		// parent's byte, so it is not sent back.
		this.isOn = isOn;
		redraw();
		
		if(updateParent) {
			if(isOn) {
				// The parent sets bit pinNumber % 8.
				pinsParent.setBit(pinNumber);
			} else {
				pinsParent.unsetBit(pinNumber);
			}
		}
			
	}

	public Rectangle getPinBounds() {
		return pinBounds;
	}

}
