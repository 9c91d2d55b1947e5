/*
 * Holds the model variant and project for a multi-page editor and builds one view-model bean per
 * page from that variant: a model variant page bean and a details page bean. Both page beans are
 * created once in the constructor and then only handed out through the getters.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage.DetailsPageBean;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ModelVariantEditorBean;

public class ApplicationMultiEditorBean extends DisposableItem{

	private IModelVariant variant;
	
	private INetProxyProject project;
	
	private ModelVariantEditorBean modelVariantPageBean; 

	private DetailsPageBean detailsPageBean; 
	
	/**
	 * The page beans are built after the variant is stored, so both receive the same variant
	 * reference that getVariant returns.
	 */
	public ApplicationMultiEditorBean(IModelVariant vatiant, INetProxyProject project) {
		this.variant = vatiant;
		this.project = project;
		this.modelVariantPageBean = new ModelVariantEditorBean(variant);
		this.detailsPageBean = new DetailsPageBean(variant);
	}
	
	public IModelVariant getVariant() {
		return variant;
	}
	
	public INetProxyProject getProject() {
		return project;
	}
	
	public ModelVariantEditorBean getModelVariantPageBean() {
		return modelVariantPageBean;
	}
	
	public DetailsPageBean getDetailsPageBean() {
		return detailsPageBean;
	}
}
