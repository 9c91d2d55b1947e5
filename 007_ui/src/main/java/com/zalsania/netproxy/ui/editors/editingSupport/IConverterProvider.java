/*
 * Lets a caller choose, per table element, the converters used between the cell widget and the
 * model.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.core.databinding.conversion.IConverter;

public interface IConverterProvider {
  public IConverter getTargetToModelConverter(Object element);

  public IConverter getModelToTargetConverter(Object element);
}
