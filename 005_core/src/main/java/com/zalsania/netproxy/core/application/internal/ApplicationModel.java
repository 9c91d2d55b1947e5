/*
 * Keeps the model's variants in an array that is replaced rather than edited. Each add or remove
 * builds a new array and goes through setModelVariants, which fires a property change carrying the
 * old and new arrays. Adding a name that already exists does nothing, and a removed variant is
 * disposed only after listeners have seen the change. A single count result feeds getErrors, and
 * changing it fires both its own event and an errors event.
 */
package com.zalsania.netproxy.core.application.internal;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.application.objects.internal.ModelVariant;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Implementation of IApplicationModel
 *
 *
 * @see IApplicationModel
 *
 */
@SuppressWarnings("restriction")
public class ApplicationModel extends DisposableItem implements IApplicationModel {
  /**
   * The model variants
   */
  private IModelVariant[] modelVariants = new IModelVariant[0];
  /**
   * Current count error
   */
  private ValidationResult countError = ValidationResult.OK;
  /**
   * {@link Logger} for this class
   */
  private Logger logger = Logger.getLogger(ApplicationModel.class.getName());

  /**
   * Create new instance.
   */
  public ApplicationModel() {
    // Injection from the Eclipse context found for this class's bundle runs once, here in the
    // constructor.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
  }

  @Override
  public IModelVariant[] getModelVariants() {
    return modelVariants;
  }

  /**
   * @param variants
   *          Set the model variants
   */
  public void setModelVariants(IModelVariant[] variants) {
    // The previous array is kept so listeners receive both the old and the new array.
    IModelVariant[] modelVariants = this.modelVariants;
    this.modelVariants = variants;
    firePropertyChange(PROP_MODEL_VARIANTS, modelVariants, variants);
  }

  @Override
  public IModelVariant addModelVariant(String name) {
    for (IModelVariant variant : modelVariants) {
      // Names are compared with equals, so a duplicate name returns null and leaves the array
      // untouched, with no event fired.
      if (variant.getName().equals(name)) {
        // variant already existing
        return null;
      }
    }
    ModelVariant newVariant = new ModelVariant(name);
    // Arrays.asList is fixed-size, so it is copied into an ArrayList before appending; for
    // example, two variants become a new three-element array.
    List<IModelVariant> list = new ArrayList<>(Arrays.asList(this.modelVariants));
    list.add(newVariant);
    logger.info(String.format("[ApplicationModel] Adding new variant %s.", name));
    setModelVariants(list.toArray(new IModelVariant[list.size()]));
    return newVariant;
  }

  @Override
  public void removeModelVariant(IModelVariant modelVariant) {
    List<IModelVariant> list = new ArrayList<>(Arrays.asList(this.modelVariants));
    // List.remove matches by equals and removes only the first match; a variant not in the model
    // returns early with no event and no dispose.
    if (!list.remove(modelVariant)) {
      return;
    }
    logger.info(String.format("[ApplicationModel] Removing variant %s.", modelVariant.getName()));
    setModelVariants(list.toArray(new IModelVariant[list.size()]));

    // Disposal runs after the change event, so listeners handle a variant that is not yet
    // disposed.
    modelVariant.dispose();
  }

  /**
   * Set the current count error.
   *
   * @param error
   *          The new count error.
   */
  public void setCountError(ValidationResult error) {
    // Errors are read before the field changes so that the errors event carries the previous
    // result.
    IValidationError[] oldErrors = getErrors();
    ValidationResult countError = this.countError;
    this.countError = error;
    firePropertyChange(PROP_COUNT_ERROR, countError, error);
    firePropertyChange("errors", oldErrors, getErrors());
  }

  /**
   * @return The current count error of this object or
   *         {@link ValidationResult#OK} if no error.
   */
  public ValidationResult getCountError() {
    return countError;
  }

  @Override
  public IValidationError[] getErrors() {
    // Yields either no errors or exactly one, taken from the count result.
    return countError.hasError() ? new IValidationError[] { countError.getError() } : new IValidationError[0];
  }

  @Override
  public String getErrorPath() {
    return "Object Instances";
  }

  @Override
  public void dispose() {
    super.dispose();
    // Each variant is disposed after this model's own disposal, but the variants stay in the
    // array.
    for (IModelVariant variant : modelVariants)
      variant.dispose();
  }
}
