/*
 * Supplies no validators: each of the three methods returns null for any element.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * Default implementation.
 */
public class ValidatorProvider implements IValidatorProvider
{
	@Override
	public IValidator getAfterGetValidator(Object element)
	{
		return null;
	}

	@Override
	public IValidator getAfterConvertValidator(Object element)
	{
		return null;
	}

	@Override
	public IValidator getBeforeSetValidator(Object element)
	{
		return null;
	}
}
