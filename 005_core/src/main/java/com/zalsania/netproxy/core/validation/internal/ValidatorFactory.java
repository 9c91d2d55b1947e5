/*
 * Builds validators. The object definition validator is created through the e4
 * ContextInjectionFactory with the active context from DIUtils, so its injected dependencies are
 * supplied, while the vendor validator is built with plain construction. Each call returns a new
 * instance.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.IValidatorFactory;
import com.zalsania.netproxy.core.validation.IVendorInformationValidator;
import com.zalsania.netproxy.shared.DI.DIUtils;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class ValidatorFactory implements IValidatorFactory {

	@Override
	public IObjectDefinitionValidator createObjectDefinitionValidator() {
		return ContextInjectionFactory.make(ObjectDefinitionValidator.class,
				DIUtils.getActiveContext());
	}

	@Override
	public IVendorInformationValidator createVendorInformationValidator() {
		return new VendorInformationValidator();
	}
}
