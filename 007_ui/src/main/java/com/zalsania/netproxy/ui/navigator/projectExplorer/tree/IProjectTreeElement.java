package com.zalsania.netproxy.ui.navigator.projectExplorer.tree;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.validation.IValidationError;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Interface for elements of the project tree.
 */
public interface IProjectTreeElement {

	/**
	 * Returns the netproxy project to whom the navigator element belongs to.
	 * @return netproxy project
	 */
	INetProxyProject getProject();
	
	/**
	 * Returns element's parent
	 */
	public ProjectTreeElement getParent();
	
	/**
	 * Returns element's children.
	 */
	public ProjectTreeElement[] getChildren();
	
	/**
	 * Returns whether the element has any children.
	 */
	public boolean hasChildren();
	
	/**
	 * Gets element's label
	 */
	public String getLabel();
	
	/**
	 * Gets element's description
	 */
	String getDescription();
	
	/**
	 * Gets element's icon
	 */
	public Image getImage();
	
	/**
	 * Gets all errors in the element
	 */
	public abstract Map<IProjectTreeElement, List<IValidationError>> getErrors();
	
	/**
	 * Returns first error in the element
	 */
	public abstract IValidationError getFirstError();

	/**
	 * Gets model object associated with the element
	 */
	public abstract Object getModelObject();
	
	/**
	 * Gets element's tooltip.
	 */
	public String getTooltip();
	
}
