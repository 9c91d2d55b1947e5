package com.zalsania.netxstudio.tests.netproxyui;

import static com.zalsania.netxstudio.tests.netproxyui.NetProxyUiFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ApplicationModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netxstudio.tests.netic.NetIcSolutions;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Under the Basic licence (the property is unset) a project that has its
 * model variant and its device model is offered no second one. Model types appear only in local variables: the runner
 * reads and verifies this class before the program has started.
 */
public class LicenceJobsTest {

	private IProject solution;

	@AfterEach
	public void deleteSolution() throws Exception {
		if (solution != null) NetIcSolutions.delete(solution);
	}

	/** In the welcome page's example, New Model Variant and Add Device Model are not enabled. */
	@Test
	public void exampleUnderBasicGetsNoSecondVariantOrDeviceModel() throws Exception {
		assertNull(System.getProperty("com.zalsania.netic.license.basic"));
		solution = NetIcSolutions.createEipExample();
		activateWindow();
		assertEquals(1, project().getAppModel().getModelVariants().length);
		assertEquals(1, project().getDeviceModelManager().getDeviceModels().length);

		assertThrows(NotEnabledException.class, () -> runOn("newModelVariant", node(ApplicationModelTreeElement.class)));
		assertThrows(NotEnabledException.class, () -> runOn("newDeviceModel", node(CommunicatingModelTreeElement.class)));
		assertEquals(1, project().getAppModel().getModelVariants().length);
		assertEquals(1, project().getDeviceModelManager().getDeviceModels().length);
	}
}
