package com.zalsania.netic.solutiontemplate.neticsimulation;

import com.zalsania.netic.solutiontemplate.neticsimulation.view.advancedview.NetIcSimulationAdvancedView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective of the netIC simulation in advanced mode: its view alone, without the editor area.
 */
public class NetICSimulationAdvancedPerspectiveFactory implements IPerspectiveFactory {

	public static final String PERSPECTIVE_ID = "com.zalsania.netic.solutiontemplate.netICsimulationAdvancedPerspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(NetIcSimulationAdvancedView.VIEW_ID, IPageLayout.LEFT, 0.95f, layout.getEditorArea());
	}
}
