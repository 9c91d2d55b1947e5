package com.zalsania.netic.solutiontemplate;

import com.zalsania.netic.core.NetIcCore;
import com.zalsania.netic.solutiontemplate.wizards.ProjectCreationHelper;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import javax.inject.Inject;

/**
 * The netX 51 template's watch on outside changes, for netIC solutions: the netIC persistence manager
 * and the netIC solution wizard write too, and the reload asked for is this template's.
 */
public class ResourceChangeListener extends com.zalsania.netproxynetX51.solutiontemplate.ResourceChangeListener {

	/**
	 * ResourceChangeListener Constructor.
	 */
	@Inject
	public ResourceChangeListener(INetProxyProjectManager netProxyProjectManager, IWebBuilderProjectManager webProjectManager) {
		super(netProxyProjectManager, webProjectManager);
	}

	@Override
	protected boolean isModifying() {
		return super.isModifying() || NetIcCore.getDefault().getPersistenceManager().isModifying() || ProjectCreationHelper.isModifying();
	}

	@Override
	protected void setNeedReload() {
		NetIcSolutionTemplatePlugin.getDefault().getReloadProjectUtil().setNeedReload(true);
	}
}
