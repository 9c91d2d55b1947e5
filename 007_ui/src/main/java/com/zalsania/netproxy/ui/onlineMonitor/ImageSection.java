package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Eclipse Section, which is able to paint a image to the section titlebar.
 */
public class ImageSection
extends Section
{
  /** Horizontal offset */
  private static final int  HSPACE = 4;

  /** Vertical offset */
  private static final int  VSPACE = 2;

  /** Foreground color (for titlebar) */
  protected Color           titleForeground;

  /** Image, which is painted to the left of the titlebar */
  protected Image           titleImage;

  /** Text, which is used for the titlebar */
  protected String          textString;

  /** Font for the title */
  protected Font            titleFont;


  /**
   * Creates a new section.
   */
  public ImageSection(Composite parent, int style, Color bg, Color fg, Color bc)
  {
    super(parent, style);

    // The title font is set only when the base section created a text label. Otherwise it stays
    // null.
    if (super.textLabel != null)
    {
      titleFont = ZalsaniaFontManager.getNormalFont();
    }

    titleForeground = fg;
    // The colors are passed to the base section for its own title bar. The foreground is also kept
    // here for drawing the text in onPaint.
    super.setTitleBarForeground(fg);
    super.setTitleBarBackground(bg);
    super.setTitleBarBorderColor(bc);

    addPaintListener(new PaintListener()
    {
      public void paintControl(PaintEvent e)
      {
        onPaint(e);
      }
    });
  }


  /** Returns the titlebar image. */
  public Image getTitleImage()
  {
    return titleImage;
  }


  /** Sets the titlebar image. */
  public void setTitleImage(Image titleImage)
  {
    this.titleImage = titleImage;

    if (titleImage != null)
    {
      int imageOffset = 0;

      if (this.titleImage != null)
        imageOffset = HSPACE;

      // With a toggle, the image starts just right of it plus HSPACE, which is the same position
      // onPaint uses.
      if (toggle != null)
        imageOffset = toggle.getBounds().x + toggle.getBounds().width + HSPACE;

      // Only the rectangle covered by the image is repainted. Setting null stores it but repaints
      // nothing.
      redraw(imageOffset, VSPACE, imageOffset + this.titleImage.getBounds().width, this.titleImage.getBounds().height + VSPACE, true);
    }
  }


  /** Sets the titlebar text string. */
  public void setText(String title)
  {
    // The text is only stored and then drawn in onPaint. The base section's own label is not set,
    // and no redraw is triggered.
    textString = title;
  }


  /**
   * Is called when the Section should paint its titlebar.
   */
  @Override
  protected void onPaint(PaintEvent e)
  {
    // Paint the section.
    super.onPaint(e);

    // We want to write our own titlebar text -->
    int textOffset = 0, imageOffset = 0;

    if (titleImage != null)
      imageOffset = HSPACE;

    if (toggle != null)
      imageOffset = toggle.getBounds().x + toggle.getBounds().width + HSPACE;

    if (titleImage != null)
    {
      // The text starts after the image plus a gap. For example, with the image at 20 and 16 wide,
      // the text starts at 40.
      textOffset = imageOffset + titleImage.getBounds().width + HSPACE;
      e.gc.drawImage(titleImage, imageOffset, HSPACE);
    } else
    {
      textOffset = imageOffset;
    }

    if (textString == null)
      return;

    String textToDraw = textString;

    int availabeSpaceForText = this.getClientArea().width;
    FontMetrics fontMetrics = e.gc.getFontMetrics();
    // The width is estimated from the average character width rather than measured.
    int actualStringWidth = fontMetrics.getAverageCharWidth() * textString.length();

    if (actualStringWidth > availabeSpaceForText)
    {
      // For example, 200 px of space and an average width of 7 keep 28 characters, followed by "
      // ...".
      int textToDrawLength = availabeSpaceForText / fontMetrics.getAverageCharWidth();

      textToDraw = textToDraw.substring(0, textToDrawLength);
      textToDraw += " ...";
    }

    e.gc.setFont(titleFont);
    e.gc.setForeground(titleForeground);
    e.gc.drawString(textToDraw, textOffset, VSPACE, true);
  }
}
