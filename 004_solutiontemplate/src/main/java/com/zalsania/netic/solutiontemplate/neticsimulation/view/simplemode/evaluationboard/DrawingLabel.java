/*
 * Canvas that draws one text string whose font size follows the control's height. Its preferred
 * height follows the parent's height. setText only stores the string and does not trigger a
 * redraw.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wb.swt.SWTResourceManager;

class DrawingLabel extends Canvas 
{
  String text;
  private GC gc;
  
  public DrawingLabel(Composite parent, int style) 
  {
    super(parent, style | SWT.DOUBLE_BUFFERED);  
    
    this.addPaintListener(new PaintListener()
    {		
	    @Override
	    public void paintControl(PaintEvent event)
	    {
          onPaint(event);                      
	    }
    });    
  }
  
  private void onPaint(PaintEvent event) 
  {	    	  	   
	Rectangle rect = getClientArea();	
	// Skipped when there is no width or the height is 3 pixels or less, because the font height
	// would not be positive.
	if (rect.width == 0 || rect.height-3 <= 0) return;
	
	gc = event.gc;	
	gc.setAntialias(SWT.ON);	
	gc.setForeground(this.getForeground());
	
	// A 23-pixel area leaves 20 pixels, which at 96 DPI gives 20*72/96 = 15 points.
	int pixelHeight = rect.height-3;
	// convert pixel height to font points for the current screen DPI
	int pointHeight = (pixelHeight*72)/Display.getDefault().getDPI().y;
	Font font = SWTResourceManager.getFont("Segoe UI", pointHeight, SWT.NORMAL); //$NON-NLS-1$
	gc.setFont(font);	
		
	gc.drawText(this.text, 0, 0, true);
	
	gc.setClipping(this.getClientArea());
  }
  
  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) 
  {
	try
	{
	  int parentHeight = this.getParent().getSize().y;
	  FormData fd = (FormData) this.getLayoutData();
	  // For example 200/10 = 20. A non-FormData, a null bottom or a zero numerator throws and
	  // falls back to the default size.
	  int height = parentHeight/fd.bottom.numerator;
	  return new Point(wHint, height);
	}
	catch(Exception e)
	{
	  return super.computeSize(wHint, hHint, changed);		
	}
  }
  
  //-------- Getter and Setter ---------------//
  public String getText() 
  {
	return text;
  }

  public void setText(String text) 
  {
	this.text = text;
  }
}
