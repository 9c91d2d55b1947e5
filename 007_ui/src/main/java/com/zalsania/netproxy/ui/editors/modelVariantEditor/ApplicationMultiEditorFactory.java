/*
 * Rebuilds model variant editor inputs from a saved memento. The project manager is injected from
 * the bundle's Eclipse context during construction. createElement reads the variant name that
 * ApplicationMultiEditorInput.saveState stored, searches the open project's model variants for it,
 * and returns a new input bound to that project and variant. It returns null when there is no
 * manager, no open project or no variant with that name.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;

import javax.inject.Inject;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class ApplicationMultiEditorFactory implements IElementFactory
{
	/******************************************
	 * DI FIELDS
	 *****************************************/
	@Inject @Optional
	private INetProxyProjectManager projectManger;
	
	/******************************************
	 * CLASS CONSTRUCTORS
	 *****************************************/
	public ApplicationMultiEditorFactory()
	{
		super();
		
		// Injection runs in the constructor so projectManger is set before any createElement call;
		// with @Optional, a missing service leaves it null instead of failing, which createElement
		// checks.
		ContextInjectionFactory.inject (this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	/******************************************
	 * OVERRIDDEN METHODS - INTERFACE METHODS
	 *****************************************/
	@Override
	public IAdaptable createElement(IMemento memento) 
	{
		//No project manager or no open project.
		if(projectManger == null || projectManger.getProject() == null)
		{
			return null;
		}
		
		String variantName = memento.getString(ApplicationMultiEditorInput.NAME);
		INetProxyProject project = projectManger.getProject();
		
		//Search for the variant and create a new element
		for(IModelVariant variant : project.getAppModel().getModelVariants())
		{
			// The first variant with an equal name wins; if the memento lacks the key, variantName
			// is null and no equals call matches.
			if(variant.getName().equals(variantName)) 
			{
				// A fresh input is built on each call; ApplicationMultiEditorInput compares inputs
				// by variant identity, not by input identity.
				ApplicationMultiEditorInput input = new ApplicationMultiEditorInput();
				
				input.setProject(project);
				input.setVariant(variant);
				
				return input;
			}
		}
		
		//No variant found.
		return null;
	}
}
