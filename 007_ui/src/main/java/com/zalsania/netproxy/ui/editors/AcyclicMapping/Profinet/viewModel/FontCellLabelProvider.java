/*
 * Fills each tree cell through the base label provider, then applies its own font. Per row, it can
 * swap in an alternative font and an alternative foreground color. Each alternative is paired with
 * a predicate on the row element. A pair has no effect until its setter is called with a non-null
 * predicate.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;

import java.util.function.Predicate;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class FontCellLabelProvider extends NetProxyCellLabelProvider {

	private Font font;

	private Font optionalFont;

	private Predicate<Object> optionalFontPredicate;

	private Color optionaColor;

	private Predicate<Object> optionaColorPredicate;

	public FontCellLabelProvider(IObservableSet observableSet,
			String propertyName, String errorPropertyName,
			String elementValidProperty, Font font) {
		super(observableSet, propertyName, errorPropertyName,
				elementValidProperty, null, null);
		this.font = font;
	}

	public FontCellLabelProvider(IObservableSet observableSet,
			String propertyName, String errorPropertyName,
			String elementValidProperty, Font font, Converter converter) {
		super(observableSet, propertyName, errorPropertyName,
				elementValidProperty, null, converter);
		this.font = font;
	}

	public void setOptionalFont(Font optionalFont,
			Predicate<Object> optionalFontPredicate) {
		this.optionalFont = optionalFont;
		this.optionalFontPredicate = optionalFontPredicate;
	}

	public void setOptionaColor(Color optionaColor,
			Predicate<Object> optionaColorPredicate) {
		this.optionaColor = optionaColor;
		this.optionaColorPredicate = optionaColorPredicate;
	}

	@Override
	public void update(ViewerCell cell) {
		super.update(cell);

		Object element = cell.getElement();

		boolean useFont = false;
		boolean useColor = false;
		if (optionalFontPredicate != null) {
			useFont = optionalFontPredicate.test(element);
		}
		if (optionaColorPredicate != null) {
			useColor = optionaColorPredicate.test(element);
		}

		// The base font is set on every update after super.update, so any font the base class
		// chose is overwritten. The optional font then replaces it only where its predicate
		// returned true.
		cell.setFont(font);
		if (useFont) {
			cell.setFont(optionalFont);
		}

		// The foreground changes only on a match. Otherwise the cell keeps whatever color
		// super.update left, because nothing here resets it.
		if (useColor) {
			cell.setForeground(optionaColor);
		}
	}
}
