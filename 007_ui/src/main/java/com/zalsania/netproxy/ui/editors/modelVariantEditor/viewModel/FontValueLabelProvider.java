/*
 * Renders a viewer cell from observed bean properties: the first observed attribute gives the
 * text, optionally passed through a converter, and a font, an edit icon and a foreground colour
 * are chosen per element. There are two constructor modes. With a predicate, the predicate alone
 * decides whether the special font is used. With a second property name, a Boolean value of that
 * property decides the font and also triggers the edit icon. Setters can change the converter,
 * icon use, colour and icon predicate later, but only setConverter fires a label change; the
 * others take effect on the next cell update.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel;

import com.zalsania.netproxy.shared.utils.ObservablesHelper;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;

import java.util.function.Predicate;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class FontValueLabelProvider extends ObservableMapCellLabelProvider {
	private Converter converter;
	private Font font;
	private Predicate<Object> predicate;
	private static final Image editableImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/edit.png");
	private boolean useEditableImage = true;
	private Color optionalColor;
	private Predicate<Object> optionalColorPredicate;
	private Predicate<Object> useEditableImagePredicate;
	
	/**
	 * Predicate mode observes a single attribute map, and update reads attributeMaps[1] only when
	 * predicate is null.
	 */
	public FontValueLabelProvider(IObservableSet observableSet, String propElemValue, Predicate<Object> predicate, Converter converter, Font font) {
		super(ObservablesHelper.createObservableMap(propElemValue, observableSet));
		this.predicate = predicate;
		this.converter = converter;
		this.font = font;
	}

	
	/**
	 * Property mode: attributeMaps[0] holds the displayed value and attributeMaps[1] the Boolean
	 * flag; predicate stays null, which routes update to the flag.
	 */
	public FontValueLabelProvider(IObservableSet observableSet, String propElemValue, String propUseFont, 
			Converter converter, Font font) {
		super(ObservablesHelper.createObservableMaps(new String[]{propElemValue, propUseFont}, observableSet));
		this.converter = converter;
		this.font = font;
	}

	public void setConverter(Converter converter) {
		this.converter = converter;
		// Fires a change event so viewers relabel with the new converter.
		fireLabelProviderChanged(new LabelProviderChangedEvent(this));
	}
	
	public void setUseEditableImage(boolean useEditableImage) {
		this.useEditableImage = useEditableImage;
	}

	public void setOptionalColor(Color optionaColor, Predicate<Object> optionaColorPredicate) {
		optionalColor = optionaColor;
		optionalColorPredicate = optionaColorPredicate;
	}
	
	public void setUseEditableImagePredicate(Predicate<Object> useEditableImagePredicate) {
		this.useEditableImagePredicate = useEditableImagePredicate;
	}
	
    @Override
    public void update(ViewerCell cell) {
    	Object element = cell.getElement();
    	Object value = this.attributeMaps[0].get(element);
        // A null value shows as empty text; otherwise the converter result is cast to String, or
        // toString is used when there is no converter.
        cell.setText(value == null ? "" : converter == null ? value.toString() : (String)converter.convert(value));
        // Clears any image left from the previous element, since viewers reuse cells.
        cell.setImage(null);
        
        boolean useFont = false;
        if (predicate != null) {
        	useFont = predicate.test(element);
        }
        else {
        	Object propValueUseFont = this.attributeMaps[1].get(element);
        	// A missing or non-Boolean flag leaves useFont false and adds no icon.
        	if (propValueUseFont instanceof Boolean) {
        		useFont = (Boolean)propValueUseFont;
        		
        		// The icon needs useEditableImage and either no icon predicate or one that accepts
        		// the element.
        		if (useEditableImage && (useEditableImagePredicate == null || useEditableImagePredicate.test(element))) {
        			cell.setImage(editableImage);
        		}
        	}
        }
        
        if (useFont) {
        	cell.setFont(this.font);
        }
        else {
        	// A null font restores the viewer default, so a reused cell does not keep the special
        	// font.
        	cell.setFont(null);
        }
        
        if (optionalColorPredicate != null && optionalColorPredicate.test(element)) {
        	cell.setForeground(optionalColor);
        }
        else {
        	// Same reset for the colour: elements rejected by the colour predicate get the default
        	// foreground.
        	cell.setForeground(null);
        }
        
        // Instance tree items get the icon in either mode, but only when they have a value to
        // show.
        if (element instanceof InstanceTreeItem && value != null && useEditableImage && (useEditableImagePredicate == null || useEditableImagePredicate.test(element))) {
        	cell.setImage(editableImage);
        }
    }
}
