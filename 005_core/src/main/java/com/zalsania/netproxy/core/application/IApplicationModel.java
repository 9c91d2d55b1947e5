package com.zalsania.netproxy.core.application;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This represents the application model of NetProxy. An application model
 * holds the model variants.
 *
 *
 * @category API
 *
 */
public interface IApplicationModel extends IDisposableItem, IErrorableObject {
  /**
   * Property name of {@link IApplicationModel#getModelVariants()}
   */
  public final static String PROP_MODEL_VARIANTS = "modelVariants";
  /**
   * Property name of the count error.
   */
  public final static String PROP_COUNT_ERROR = "countError";

  /**
   * This is an enumeration of possible errors a {@link IApplicationModel} has.
   *
   *
   * @category API
   *
   */
  public static enum ApplicationModelError implements IObjectDefinitionValidator.ObjectDefinitionError {
    /**
     * The {@link IApplicationModel} has no variants.
     */
    APPLICATION_MODEL_NO_VARIANTS;

    /**
     * The error id is the constant name, so renaming a constant changes the id that callers
     * receive.
     */
    @Override
    public String getErrorId() {
      return name();
    }

    /**
     * Every constant of this enum is reported as a warning, never as a hard error.
     */
    @Override
    public boolean isWarning() {
      return true;
    }
  }

  /**
   *
   * @return An array of model variants.
   */
  public IModelVariant[] getModelVariants();

  /**
   * Add a model variant. This will trigger events if variant is added.
   *
   * @param name
   *          The name of the model variant to add.
   * @return The new model variant instance or <code>null</code> if a variant
   *         with <code>name</code> already exists.
   */
  public IModelVariant addModelVariant(String name);

  /**
   * Remove model variant from this model. This will fire events and triggers
   * {@link IModelVariant#dispose()}.
   *
   * @param modelVariant
   *          The variant to remove.
   */
  public void removeModelVariant(IModelVariant modelVariant);
}
