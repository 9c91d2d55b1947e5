package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Implements a "label" which draws vertical text
 *
 */
class VerticalDrawingLabel extends Canvas {

  private GC gc;
  String text;

  public VerticalDrawingLabel(final Composite parent, final int style) {
    super(parent, style | SWT.DOUBLE_BUFFERED);

    addPaintListener(new PaintListener() {
      @Override
      public void paintControl(final PaintEvent event) {
        onPaint(event);
      }
    });
  }

  private void onPaint(final PaintEvent event) {
    Rectangle rect = getClientArea();
    // The font height is the width minus 2, so widths of 2 or less draw nothing. text must be
    // non-null before the first such paint.
    if ((rect.width == 0) || (rect.width - 2 <= 0)) {
      return;
    }

    gc = event.gc;
    gc.setAntialias(SWT.ON);

    Point textSize = gc.textExtent(text);

    // This roughly centres the rotated text. With height 200, line height 20 and 10 characters:
    // 100 - 200 / 4 = 50.
    int startY = (rect.height / 2) - (textSize.y * text.length()) / 4;
    drawVerticalText(text, 0, startY, rect.width - 2, gc, true);
    gc.setClipping(getClientArea());
  }

  private void drawVerticalText(final String string, final int x, final int y, final int height, final GC gc,
                                final boolean isUp) {

    // Pixels to points: a height of 30 px at 96 DPI gives 30 * 72 / 96 = 22 pt.
    int pointHeight = height * 72 / Display.getDefault().getDPI().y;
    // Erstelle eine Schrift, die für Plattform und Font adjustiert ist
    Font font = SWTResourceManager.getFont("Segoe UI", pointHeight, SWT.NORMAL);

    this.gc.setFont(font);
    // get string size
    Point pt = gc.textExtent(string);
    // create a image big enough to draw the string
    Image stringImage = new Image(gc.getDevice(), pt.x, pt.y);
    // create a gc to draw text on the image
    GC stringGc = new GC(stringImage, SWT.INHERIT_FORCE | SWT.TRANSPARENT);
    stringGc.setFont(font);
    // This black background is made transparent after rotation.
    stringGc.setBackground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
    stringGc.setForeground(getForeground());
    stringGc.drawText(string, 0, 0, false);
    // rotate the image
    Image rotatedImage = rotateImage(stringImage, isUp);
    // draw it in the destination GC
    gc.drawImage(rotatedImage, x, y);
    // dispose allocated resources
    rotatedImage.dispose();
    stringGc.dispose();
    stringImage.dispose();
  }

  /**
   * Rotate the specified image 90 degrees.
   *
   * @param image
   *          the image to be rotated
   * @param isUp
   *          <code>true</code> to rotate up, false to rotate down
   * @return the new image
   */
  private static Image rotateImage(final Image image, final boolean isUp) {
    Display display = Display.getCurrent();
    // Must run on the UI thread, otherwise ERROR_THREAD_INVALID_ACCESS is raised.
    if (display == null) {
      SWT.error(SWT.ERROR_THREAD_INVALID_ACCESS);
    }
    // get the source data
    ImageData sd = image.getImageData();
    // create the destination data
    ImageData dd = new ImageData(sd.height, sd.width, sd.depth, sd.palette);
    // copy the source to the destination
    for (int sourceX = 0; sourceX < sd.width; sourceX++) {
      for (int sourceY = 0; sourceY < sd.height; sourceY++) {
        // With isUp, source (0,0) lands at (0, width-1) in the result, so the text reads bottom to
        // top.
        int destinationX = isUp ? sourceY : sd.height - sourceY - 1;
        int destinationY = isUp ? sd.width - sourceX - 1 : sourceX;
        dd.setPixel(destinationX, destinationY, sd.getPixel(sourceX, sourceY));
      }
    }

    // The palette entry for black becomes transparent, so only the glyphs cover the label
    // background.
    int whitePixel = dd.palette.getPixel(new RGB(0, 0, 0));
    dd.transparentPixel = whitePixel;

    // create the new rotated image
    return new Image(display, dd);
  }

  @Override
  public Point computeSize(final int wHint, final int hHint, final boolean changed) {
    try {
      int parentWidth = getParent().getSize().x;
      // The preferred height equals the parent's width. On any exception the Canvas default size
      // is used.
      return new Point(wHint, parentWidth);
    } catch (Exception exc) {
      return super.computeSize(wHint, hHint, changed);
    }
  }

  /**
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @param text
   *          the text to set
   */
  public void setText(final String text) {
    this.text = text;
    redraw();
  }

}
