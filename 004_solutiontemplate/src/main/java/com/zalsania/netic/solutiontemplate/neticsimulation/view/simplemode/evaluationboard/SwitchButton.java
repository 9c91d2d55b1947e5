/*
 * Draws one switch of a DIP switch row as a custom SWT canvas and keeps its on/off state in step
 * with the owning DipSwitches. Each paint sizes the switch from the parent's bounds divided by the
 * switch count. It then fills the background, draws the one-based number and optional upper text,
 * and draws a slot with a knob in its upper or lower half depending on the selection. A mouse
 * release toggles the state and reports it to the parent through setBit or unsetBit, while mouse
 * enter and exit only change the hover outline. Colors created here are released when the widget
 * is disposed.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

class SwitchButton extends Canvas {

  // SWT resources
  private boolean selection;
  /**
   * Zero-based index passed to the parent's setBit and unsetBit; the label drawn on the switch is
   * this value plus one.
   */
  private int number; // Button nummer

  private Color focusColor = null;
  private Color selectedForegroundColor = null;
  private Color selectedBackgroundColor = null;
  private Color mainBackgroundColor = null;
  private Color notSetBackgroundColor = null;
  private Color unselectedBackgroundColor = null;
  private Color buttonBorderColor = null;
  private Color buttonBackgroundColor1 = null;
  private Color buttonBackgroundColor2 = null;
  /**
   * Set from the paint event's GC at the start of each paint, so the draw helpers are only valid
   * while onPaint is running.
   */
  private GC gc;

  // Listeners
  private final List<SelectionListener> listOfSelectionListeners;

  private boolean mouseInside;
  private String upperText = "";

  private DipSwitches switchParent;
  private Point buttonSize;

  /**
   * Constructor of the Class.
   *
   * @param parent
   *          switch form composite
   * @param style
   * @param buttonNumber
   */
  public SwitchButton(final DipSwitches parent, final int style, final int buttonNumber) {
    // Double buffering keeps the redraws triggered by hover and toggling from flickering.
    super(parent, style | SWT.DOUBLE_BUFFERED);

    switchParent = parent;

    selection = false;
    number = buttonNumber;

    // Colors initialisation
    focusColor = getDisplay().getSystemColor(SWT.COLOR_YELLOW);
    selectedForegroundColor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
    selectedBackgroundColor = new Color(getDisplay(), 0x00, 0x70, 0xC3);
    // Schalter im unselektierten Zustand
    unselectedBackgroundColor = new Color(getDisplay(), 0xCB, 0xCB, 0xCB);
    // Hintergrundfarbe des Schalters
    mainBackgroundColor = new Color(getDisplay(), 0xB3, 0x0D, 0x32);
    notSetBackgroundColor = new Color(getDisplay(), 0x75, 0x75, 0x75);
    buttonBorderColor = new Color(getDisplay(), 0x60, 0x60, 0x60);
    buttonBackgroundColor1 = new Color(getDisplay(), 0xFE, 0xFE, 0xFE);
    buttonBackgroundColor2 = new Color(getDisplay(), 0xc0, 0xc0, 0xc0);

    // Listeners init
    listOfSelectionListeners = new ArrayList<>();

    // Only colors made with new Color are disposed here, because system colors belong to the
    // Display and must not be disposed.
    addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(final DisposeEvent e) {
        selectedBackgroundColor.dispose();
        unselectedBackgroundColor.dispose();
        buttonBorderColor.dispose();
        notSetBackgroundColor.dispose();
        mainBackgroundColor.dispose();
        buttonBackgroundColor1.dispose();
        buttonBackgroundColor2.dispose();
      }
    });

    addPaintListener(new PaintListener() {
      @Override
      public void paintControl(final PaintEvent event) {
        onPaint(event);
      }
    });

    // A release anywhere on the canvas flips the state and passes true, so the parent's bit for
    // this switch follows the click.
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(final MouseEvent e) {
        // Toggle selection
        setSelection(!selection, true);
      }
    });

    mouseInside = false;
    // Enter and exit only change the hover flag and repaint, which adds or removes the outline
    // drawn in drawToggleButton.
    addMouseTrackListener(new MouseTrackListener() {
      @Override
      public void mouseHover(final MouseEvent e) {
      }

      @Override
      public void mouseExit(final MouseEvent e) {
        mouseInside = false;
        redraw();
      }

      @Override
      public void mouseEnter(final MouseEvent e) {
        mouseInside = true;
        redraw();
      }
    });

  }

  /**
   * @param upperText
   *          the upperText to set
   */
  public void setUpperText(final String upperText) {
    this.upperText = upperText;
  }

  private void onPaint(final PaintEvent event) {
    Rectangle rect = getClientArea();
    // With an empty client area there is nothing visible, so painting stops before any font or
    // size is computed.
    if ((rect.width == 0) || (rect.height == 0)) {
      return;
    }

    gc = event.gc;
    gc.setAntialias(SWT.ON);

    // The size comes from the parent's bounds rather than the event, so every switch in the row
    // gets the same width.
    buttonSize = computeSize();
    drawSwitchButton(buttonSize);
  }

  private void drawSwitchButton(final Point buttonSize) {
    gc.setBackground(mainBackgroundColor);
    gc.fillRectangle(0, 0, buttonSize.x, buttonSize.y);

    // The font is derived from a sixth of the height: for a height of 60 this gives 10 pixels,
    // which at 96 DPI becomes 10*72/96 = 7 points.
    int pixelHeight = (buttonSize.y / 2) / 3;
    int pointHeight = pixelHeight * 72 / Display.getDefault().getDPI().y;
    // Erstelle eine Schrift, die für Plattform und Font adjustiert ist
    Font font = SWTResourceManager.getFont("Segoe UI", pointHeight, SWT.NORMAL);
    gc.setFont(font);
    // Nummer des Schalters
    gc.setForeground(selectedForegroundColor);

    Point textSize = gc.textExtent(String.valueOf(number));
    // Centered horizontally, with its top a quarter of the height above the bottom edge; for a
    // height of 60 that is y = 45.
    gc.drawString(String.valueOf(number + 1), ((buttonSize.x - textSize.x) / 2) + 1, buttonSize.y - (buttonSize.y / 4));

    if (upperText != null && !upperText.isEmpty()) {
      textSize = gc.textExtent(upperText);
      gc.drawString(upperText, 2, 0);
    }

    drawOffPart(buttonSize);
    // drawOffPart left clipping on the slot rectangle, so it is reset here to let the knob's
    // border and the 2-pixel hover outline reach past the slot edge.
    gc.setClipping(getClientArea());
    drawToggleButton(buttonSize);
  }

  private void drawOffPart(final Point buttonSize) {
    gc.setForeground(selectedBackgroundColor);
    gc.setBackground(notSetBackgroundColor);
    // The slot is centered at half width and half height: for a 50x60 switch it is at (12, 15)
    // with size 25x30.
    Rectangle offPartRect = new Rectangle(buttonSize.x / 4, (buttonSize.y / 2) / 2, buttonSize.x / 2, buttonSize.y / 2);
    gc.setClipping(offPartRect);
    gc.fillRectangle(offPartRect);
  }

  // Funktion für das Hinzufügen des Verlaufskasten und der Schaltfläche auf dem Schalter
  private void drawToggleButton(final Point buttonSize) {
    // Schaltfläche
    gc.setForeground(buttonBackgroundColor1);
    gc.setBackground(buttonBackgroundColor2);
    // Selected puts the knob in the slot's upper half and unselected puts it in the lower half;
    // for a 50x60 switch these span y 15 to 30 and y 30 to 45.
    if (selection) {
      gc.fillGradientRectangle(buttonSize.x / 4, (buttonSize.y / 2) / 2, buttonSize.x / 2,
                               (buttonSize.y - (buttonSize.y / 2)) / 2, true);
    } else {
      gc.fillGradientRectangle(buttonSize.x / 4, buttonSize.y / 2, buttonSize.x / 2,
                               (buttonSize.y - (buttonSize.y / 2)) / 2, true);
    }

    gc.setForeground(buttonBorderColor);
    if (selection) {
      gc.drawRectangle(buttonSize.x / 4, (buttonSize.y / 2) / 2, buttonSize.x / 2,
                       (buttonSize.y - (buttonSize.y / 2)) / 2);
    } else {
      gc.drawRectangle(buttonSize.x / 4, buttonSize.y / 2, buttonSize.x / 2, (buttonSize.y - (buttonSize.y / 2)) / 2);
    }

    // Bei focus..
    if (focusColor != null) {
      if (mouseInside) {
        gc.setForeground(focusColor);
        gc.setLineWidth(2);
        if (selection) {
          gc.drawRoundRectangle(buttonSize.x / 4, (buttonSize.y / 2) / 2, buttonSize.x / 2,
                                (buttonSize.y - (buttonSize.y / 2)) / 2, 3, 3);
        } else {
          gc.drawRoundRectangle(buttonSize.x / 4, buttonSize.y / 2, buttonSize.x / 2,
                                (buttonSize.y - (buttonSize.y / 2)) / 2, 3, 3);
        }
        gc.setLineWidth(1);
      }
    }
  }

  /**
   * Adds a selection listener to this button.
   *
   * @param listener
   */
  public void addSelectionListener(final SelectionListener listener) {
    // checkWidget throws if the widget is disposed or the caller is not on the UI thread.
    checkWidget();
    if (listener == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    listOfSelectionListeners.add(listener);
  }

  public void removeSelectionListener(final SelectionListener listener) {
    checkWidget();
    if (listener == null) {
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    }
    listOfSelectionListeners.remove(listener);
  }

  private Point computeSize() {
    return computeSize(-1, -1, false);
  }

  @Override
  public Point computeSize(final int wHint, final int hHint, final boolean changed) {
    // Example: a parent 400 wide and 60 high holding 8 switches gives 50x60, which exceeds the
    // 5x10 minimum and is used. If the parent has no width yet, or the result is not larger than
    // the minimum in both directions, the minimum is used.
    Rectangle parentSize = switchParent.getBounds();
    if (parentSize.width > 0) {
      int buttonWidth = parentSize.width / (switchParent.getSwitchesCount());
      int buttonHeight = parentSize.height;
      if (buttonWidth > getMinSize().x && buttonHeight > getMinSize().y) {
        buttonSize = new Point(buttonWidth, buttonHeight);
        return buttonSize;
      }
    }
    buttonSize = getMinSize();
    return buttonSize;
  }

  /**
   * Fallback size of 5 wide by 10 high, also used as the lower bound in computeSize.
   */
  public static Point getMinSize() {
    int minWidth = 5;
    return new Point(minWidth, minWidth * 2);
  }

  public boolean getSelection() {
    checkWidget();
    return selection;
  }

  /**
   * Always repaints. With updateParent false only the drawing changes, and the parent's bit for
   * this number is left untouched.
   */
  public void setSelection(final boolean selection, final boolean updateParent) {
    checkWidget();
    this.selection = selection;
    redraw();
    if (updateParent) {
      if (selection) {
        switchParent.setBit(number);
      } else {
        switchParent.unsetBit(number);
      }
    }
  }

}
