package com.zalsania.netproxy.core.application.objects;

/**
 * Read-only instance container tied to a model variant and a set of labels.
 */
public interface ILabelDependentInstanceContainer extends IReadOnlyInstanceContainer {
  
  /**
   * {@link #getModelVariant()}
   */
  String PROP_MODEL_VARIANT = "modelVariant";
  
  /**
   * {@link #getLabels()}
   */
  String PROP_LABELS = "labels";

  /**
   * Returns the {@link IModelVariant}
   * @return the model variant
   */
  IModelVariant getModelVariant();
  
  /**
   * Returns the labels 
   * @return the labels
   */
  String[] getLabels();
  /**
   * Sets the labels
   * @param labels the labels
   */
  void setLabels(String[] labels);
}
