/*
 * Toolbar control showing a label and a read-only combo that lets the user pick how values are
 * displayed. The combo is filled from EditorNumberFormat.values() in declaration order, so a combo
 * index and an enum ordinal mean the same format. select maps a format to its index, and
 * getSelectionIndex returns the raw index. The change listener and the enable flag are only stored
 * until createControl builds the widgets.
 */
package com.zalsania.netproxy.ui.utils;

import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.Arrays;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class NumberFormatContributionItem extends ControlContribution {

	private HilCombo numericFormatOptionsCombo;
	private SelectionListener numericFormatChangeListener;
	private Font normalFont;

	/**
	 * Pairs each format with a fixed int. fromValue maps 0 to Dec, 1 to Hex and any other value to
	 * null.
	 */
	public enum Formats {
	      Dec(0),
	      Hex(1);

	      private final int value;

	      private Formats(int value) {
	          this.value = value;
	      }

	      public int getValue() {
	          return value;
	      }

	      public static Formats fromValue(int value) {
	          switch (value) {
	              case 0:
	                  return Dec;
	              case 1:
	                  return Hex;
	              default:
	                  return null;
	          }
	      }
	      
	      @Override
	      public String toString(){
	    	  return this.name();
	      }
	}

	public NumberFormatContributionItem(String id, SelectionListener listener) {
		super(id);
		this.numericFormatChangeListener = listener;
		this.normalFont = ZalsaniaFontManager.getNormalFont();
	}

	/**
	 * Does nothing before createControl or after disposal. A format not found in values() gives an
	 * index of -1, which is passed on to the combo.
	 */
	public void select(EditorNumberFormat format) {
		if (this.numericFormatOptionsCombo != null && !this.numericFormatOptionsCombo.isDisposed()) {
			this.numericFormatOptionsCombo.select(Arrays.asList(EditorNumberFormat.values()).indexOf(format));
		}
	}
	

	/**
	 * Returns -1 when the combo is disposed; otherwise it returns the combo's index into
	 * EditorNumberFormat.values().
	 */
	public int getSelectionIndex() {
		int res = -1;
		if (!this.numericFormatOptionsCombo.isDisposed()) {
			res = this.numericFormatOptionsCombo.getSelectionIndex();
		}
		return res;
	}
	
	
	/**
	 * Read only in createControl, so changing it after the combo exists leaves the combo's enabled
	 * state as it was.
	 */
	private boolean enable = true;
	
	public void setEnabled(boolean enable) {
		this.enable = enable;
	}

	/*
	 * @see org.eclipse.jface.action.ControlContribution#createControl(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createControl(Composite parent) {

		final RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.spacing = 4;
		layout.fill = true;
		layout.center = true;
		layout.marginRight = calculateMarginBasedOnDPI();
		Composite elementsTxtClient = new Composite(parent, SWT.NONE);
		elementsTxtClient.setLayout(layout);

		CLabel label = new CLabel(elementsTxtClient, SWT.NONE);
		label.setFont(normalFont);
		label.setText("Value display mode: ");

		numericFormatOptionsCombo = new HilCombo(elementsTxtClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		numericFormatOptionsCombo.setFont(normalFont);
		numericFormatOptionsCombo.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		numericFormatOptionsCombo.setBackground(ZalsaniaColorManager.getInstance().getNormalColor());
		numericFormatOptionsCombo.setFocusColor(ZalsaniaColorManager.getInstance().getFocusedColor());
		numericFormatOptionsCombo.setDisabledColor(ZalsaniaColorManager.getInstance().getDisabledColor());
		
		numericFormatOptionsCombo.setEnabled(enable);
		for (int i = 0; i < EditorNumberFormat.values().length; i++) {
			numericFormatOptionsCombo.add(EditorNumberFormat.values()[i].toString());
		}
		if (numericFormatChangeListener != null) {
			numericFormatOptionsCombo.addSelectionListener(numericFormatChangeListener);
		}
		// Always starts on the first format; select can change this once the control exists.
		numericFormatOptionsCombo.select(0);

		return elementsTxtClient;
	}
	
	/**
	 * Scales the base right margin of 26 by the horizontal DPI divided by 96, then adds 4. At 96
	 * DPI or less the result is 30; at 144 DPI it is 26 * 1.5 = 39, plus 4, giving 43.
	 */
	private int calculateMarginBasedOnDPI(){
		int defaultMargin = 26;
		double defaultDPI = 96;
		Display display = Display.getDefault();
		if(display.getDPI().x <= defaultDPI){
			return defaultMargin + 4;
		}
		
		double multiplier = display.getDPI().x / defaultDPI;
		return (int)(defaultMargin * multiplier) + 4;
	}

}
