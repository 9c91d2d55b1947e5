/*
 * Renders table cells from observed bean properties. The text comes from the first observed
 * attribute, optionally passed through a Converter, and the icon and foreground colour come from
 * ValidationResult and Boolean properties of the element. The constructors build observable maps
 * so that attributeMaps[0] is always the displayed property. A second map, for the valid flag or
 * the warning property, makes changes to it refresh the label too. In update, the icon priority is
 * warning, then error, then the edit image, then none.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.utils.ObservablesHelper;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.function.Predicate;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class NetProxyCellLabelProvider extends ObservableMapCellLabelProvider {

  /**
   * Shared across all instances and loaded once per class from the UI plugin's icons folder.
   */
  private static final Image errorImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
      "icons/error.png");

  private static final Image editableImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
      "icons/edit.png");

  private static final Image warningImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
      "icons/warning_table.png");

  private static final Color errorColor = SWTResourceManager.getColor(SWT.COLOR_RED);

  private IBeanValueProperty valueErrorProperty;
  protected IBeanValueProperty valueWarningProperty;

  private IBeanValueProperty elementValidProperty;

  protected Converter converter;

  /**
   * When it is null, no edit icon is ever shown; when it is set, it decides per element whether
   * the edit icon appears.
   */
  private Predicate<Object> editImagePredicate = null;
  private Image editImage;

  public NetProxyCellLabelProvider(IObservableSet observableSet,
      String propertyName) {
    this(observableSet, propertyName, null, null);
  }

  public NetProxyCellLabelProvider(IObservableSet observableSet,
      String propertyName, String errorPropertyName) {
    this(observableSet, propertyName, errorPropertyName, null);
  }

  public NetProxyCellLabelProvider(IObservableSet observableSet,
      String propertyName, String errorPropertyName,
      String elementValidProperty) {
    this(observableSet, propertyName, errorPropertyName, elementValidProperty, null, null);
  }

  public NetProxyCellLabelProvider(IObservableSet observableSet,
      String propertyName, Converter converter) {
    this(observableSet, propertyName, null, null, null, converter);
  }

  /**
   * Every other constructor except the (propertyName, warningPropertyName, set) one funnels into
   * this one. Null or empty property names leave the matching property unset, so that check is
   * skipped in update and getToolTipText.
   */
  public NetProxyCellLabelProvider(IObservableSet observableSet,
      String propertyName, String errorPropertyName, String elementValidProperty, String warningPropertyName,
      Converter converter) {
    // The element-valid property is observed as a second map, so a change to it fires a label
    // update even though its value is only read through the bean property.
    super(ObservablesHelper.createObservableMaps(
        elementValidProperty != null
            ? new String[] {propertyName, elementValidProperty}
            : new String[] {propertyName},
        observableSet));

    if (errorPropertyName != null && !errorPropertyName.isEmpty()) {
      valueErrorProperty = BeanProperties.value(errorPropertyName);
    }

    if (elementValidProperty != null && !elementValidProperty.isEmpty()) {
      this.elementValidProperty = BeanProperties.value(elementValidProperty);
    }

    if (warningPropertyName != null && !warningPropertyName.isEmpty()) {
      valueWarningProperty = BeanProperties.value(warningPropertyName);
    }

    this.converter = converter;
  }
  
  /**
   * The parameter order (String, String, set) is what separates this constructor from the (set,
   * String, String) one. It sets only the warning property, with no error property, valid property
   * or converter.
   */
  public NetProxyCellLabelProvider(String propertyName, String warningPropertyName,
		  IObservableSet observableSet) {
	    super(ObservablesHelper.createObservableMaps(
	    	        warningPropertyName != null
	    	            ? new String[] {propertyName, warningPropertyName}
	    	            : new String[] {propertyName},
	    	        observableSet));
	
	    if (warningPropertyName != null && !warningPropertyName.isEmpty()) {
	      valueWarningProperty = BeanProperties.value(warningPropertyName);
	    }
  }

  /**
   * Fires a change event for all elements, so viewers re-render every label with the new
   * converter. The two setters below fire nothing and take effect only on the next update.
   */
  public void setConverter(Converter converter) {
    this.converter = converter;
    fireLabelProviderChanged(new LabelProviderChangedEvent(this));
  }

  public void setEditImagePredicate(Predicate<Object> editImagePredicate) {
    this.editImagePredicate = editImagePredicate;
  }

  public void setEditImage(Image image) {
    this.editImage = image;
  }

  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    cell.setText(getText(element));

    // Warning is tested before error, so an element failing both shows only the warning icon.
    if (valueWarningProperty != null && !isErrorPropertyOk(element, valueWarningProperty)) {
      cell.setImage(warningImage);
    } else if (valueErrorProperty != null && !isErrorPropertyOk(element, valueErrorProperty)) {
      cell.setImage(errorImage);
    } else if (editImagePredicate != null && editImagePredicate.test(element)) {
      cell.setImage(getEditImage());
    } else {
      cell.setImage(null);
    }

    // The valid flag is unboxed from Boolean, so a null value throws. False paints the text red,
    // and anything else resets to the default colour.
    if (elementValidProperty != null && !(Boolean) elementValidProperty.getValue(element)) {
      cell.setForeground(errorColor);
    } else {
      cell.setForeground(null);
    }

  }

  @Override
  public String getToolTipText(Object element) {
    if (valueErrorProperty == null && valueWarningProperty == null) {
      return null;
    }

    // When both properties are configured, the error result overwrites the warning result, so only
    // the error property decides the tooltip.
    ValidationResult result = null;
    if (valueWarningProperty != null) {
      result = (ValidationResult) valueWarningProperty.getValue(element);
    }

    if (valueErrorProperty != null) {
      result = (ValidationResult) valueErrorProperty.getValue(element);
    }

    if (result != null && !result.isOk()) {
      return ValidationMessages.getErrorString(result.getError());
    }
    return null;
  }

  /**
   * A null result counts as OK, so elements with no validation result get no icon.
   */
  private boolean isErrorPropertyOk(Object element, IBeanValueProperty errorProperty) {
    ValidationResult result = (ValidationResult) errorProperty.getValue(element);
    return result == null || result.isOk();
  }

  /**
   * Null values show as an empty string; otherwise the converter's result is cast to String. For
   * example, the value 5 with no converter gives "5".
   */
  protected String getText(Object element) {
    Object value = attributeMaps[0].get(element);
    return value == null
        ? ""
        : (converter == null
            ? value.toString()
            : (String) converter.convert(value));
  }

  /**
   * Falls back to the bundled edit icon until setEditImage supplies another image.
   */
  protected Image getEditImage() {
    if (editImage == null) {
      return editableImage;
    } else {
      return editImage;
    }

  }
}
