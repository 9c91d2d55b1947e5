package com.zalsania.netic.solutiontemplate.neticsimulation;

import com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.NetIcSimulationSimpleView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective of the netIC simulation in simple mode: its view alone, without the editor area.
 */
public class NetICSimulationSimplePerspectiveFactory implements IPerspectiveFactory {

	public static final String PERSPECTIVE_ID = "com.zalsania.netic.solutiontemplate.netICsimulationSimplePerspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(NetIcSimulationSimpleView.VIEW_ID, IPageLayout.LEFT, 0.95f, layout.getEditorArea());
	}
}
