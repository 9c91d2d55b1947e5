/*
 * Publishes one source variable, BASIC, whose value is the string TRUE or FALSE depending on bit
 * value 1 of the licence.
 */
package com.zalsania.netproxy.ui.licence;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.licensing.ILicenseService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.AbstractSourceProvider;

/**
 * This class provides the state of the basic licence
 * taken from the injected licence service.
 *
 */
public class LicenseStateProvider extends AbstractSourceProvider{

	public static final String BASIC = "com.zalsania.netproxy.ui.licence.basic"; //$NON-NLS-1$
	
	public static final String TRUE = "TRUE"; //$NON-NLS-1$
	public static final String FALSE = "FALSE"; //$NON-NLS-1$
	
	public LicenseStateProvider() {
		// Injects licenseService from the active context during construction. The field has no
		// initializer, so nothing overwrites the injected value afterwards.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	@Inject
	private ILicenseService licenseService;

	@Override
	public void dispose() {
		// nothing		
	}

	@Override
	public Map getCurrentState() {
		String value = FALSE;
		// Without an injected service, the state reports FALSE rather than failing.
		if(licenseService != null) {
			value = (licenseService.getLicense() & 1) > 0 ? TRUE : FALSE;
		}
		Map map = new HashMap(1);
		map.put(BASIC, value);
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[]{BASIC};
	}

}
