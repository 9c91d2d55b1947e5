/*
 * Editor input that names one model variant of a project. saveState stores the variant name under
 * NAME so that ApplicationMultiEditorFactory can find the variant again after a restart. Two
 * inputs are equal when they hold the same variant object, and hashCode uses the variant to match.
 * getName, getToolTipText and hashCode all read variant, so it must be set before they are called.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class ApplicationMultiEditorInput implements IEditorInput, IPersistableElement
{
	public static final String NAME = "com.zalsania.netproxy.ui.editors.commonDatabaseEditor.name";
	
	private INetProxyProject project;
	private IModelVariant variant;
	
	@Override
	public Object getAdapter(Class adapter) {return null;}
	@Override
	public void saveState(IMemento memento) 
	{
		// Without a variant nothing is written, and the factory's lookup then finds no name and
		// returns null.
		if(variant == null) {return;}
		memento.putString(ApplicationMultiEditorInput.NAME, variant.getName());
	}
	
	@Override
	public String getFactoryId() {return ApplicationMultiEditorFactory.class.getName();}
	@Override
	public boolean exists() {return false;}
	@Override
	public ImageDescriptor getImageDescriptor() {return null;}
	@Override
	public String getName() 
	{
		// For example, an EDITOR_NAME of "Application" and a variant named "Base" give
		// "Application [Base]".
		return String.format("%s [%s]", ApplicationMultiEditorMessages.EDITOR_NAME, variant.getName());
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if(super.equals(obj))
		{
			return true;
		}
		
		if(!(obj instanceof ApplicationMultiEditorInput))
		{
			return false;
		}
		
		// Inputs are compared by reference identity, not by name, so two distinct variant objects
		// with equal names do not compare equal.
		if(variant == ((ApplicationMultiEditorInput) obj).variant)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public int hashCode() {return variant.hashCode();}
	@Override
	public IPersistableElement getPersistable() {return this;}
	@Override
	public String getToolTipText() {return getName();}
	
	//##################################################################################################################
	
	public void setVariant(IModelVariant p) {variant = p;}
	public IModelVariant getVariant() {return variant;}
	public void setProject(INetProxyProject project) {this.project = project;}
	public INetProxyProject getProject() {return project;}
}
