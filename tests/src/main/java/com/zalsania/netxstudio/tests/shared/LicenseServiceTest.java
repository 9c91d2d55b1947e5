/*
 * Checks that injection from the active context fills the licence service field and that the
 * licence flags and product appendix reflect an unset basic-licence property.
 */
package com.zalsania.netxstudio.tests.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.licensing.ILicenseService;

import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The shared bundle is active and injects its licence service; with the property unset the level is Basic. */
public class LicenseServiceTest {

	@Inject
	private ILicenseService licenseService;

	@Test
	public void anUnsetLicencePropertyGivesBasic() {
		// This is a precondition; if the launch or an earlier test set the property, the test
		// stops here instead of checking the level.
		assertNull(System.getProperty("com.zalsania.netic.license.basic"));
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());

		// Masking with IS_BASIC tests only that bit, so other flags set alongside it still pass.
		assertEquals(ILicenseService.IS_BASIC, licenseService.getLicense() & ILicenseService.IS_BASIC);
		assertEquals("(netPROXY Basic)", System.getProperty("com.zalsania.netic.license.product.appendix"));
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.zalsania.netproxy.shared").getState());
	}
}
