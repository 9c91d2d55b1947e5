/*
 * Supplies, per element, the validators for the three data-binding stages: after get, after
 * convert and before set.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.core.databinding.validation.IValidator;

public interface IValidatorProvider {

  public IValidator getAfterGetValidator(Object element);

  public IValidator getAfterConvertValidator(Object element);

  public IValidator getBeforeSetValidator(Object element);
}
