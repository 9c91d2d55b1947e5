/*
 * Base node of the project explorer tree. Each node holds its viewer, its parent, its project and
 * a list of child nodes; subclasses fill that list and supply the label, image and model object.
 * Errors are gathered by walking the children recursively, and equality in the viewer goes through
 * getModelObject. Subclasses that listen to their model call update or refresh to push changes to
 * the viewer, and dispose cascades down the children.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.validation.IValidationError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Base implementation of IProjectTreeElement.
 */
public abstract class ProjectTreeElement implements IProjectTreeElement, IAdaptable {

	/**
	 * Tree viewer
	 */
	protected final ColumnViewer viewer;

	/**
	 * Parent
	 */
	protected ProjectTreeElement parent;
	
	/**
	 * Children list.
	 */
	protected List<ProjectTreeElement> children = new ArrayList<ProjectTreeElement>();
	
	/**
	 * Associated NetProxy project.
	 */
	protected INetProxyProject project;

	
	/**
	 * Takes the project from the parent, so parent must be non-null with its project already set;
	 * the parent's children list is not touched here.
	 */
	public ProjectTreeElement(ColumnViewer viewer, ProjectTreeElement parent) {
	    this.viewer = viewer;
	    this.parent = parent;
	    this.project = parent.project;
	}
	
	/**
	 * Constructor for top-level nodes, whose getParent returns null.
	 */
	public ProjectTreeElement(ColumnViewer viewer, INetProxyProject project) {
		this.viewer = viewer;
		this.project = project;
	}
	/**
	 * Returns tree viewer
	 * @return tree viewer
	 */
	public ColumnViewer getViewer() {
		return viewer;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getParent()
	 */
	public ProjectTreeElement getParent() {
		return parent;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getChildren()
	 */
	public ProjectTreeElement[] getChildren() {
		return children.toArray(new ProjectTreeElement[children.size()]);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		return !children.isEmpty();
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getDescription()
	 */
	@Override
	public String getDescription() {
		return getLabel();
	}
	
	/**
	 * Asynchronously updates the given element's presentation in the viewer, if the viewer is not busy.
	 */
	protected void update(final Object elem) {
		// Runs later on the UI thread; if the viewer is null or busy at that moment, the update is
		// dropped, not retried.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (viewer != null && !viewer.isBusy()) {
					viewer.update(elem, null);
				}
			}
		});
	}
	
	/**
	 * Refreshes element. Unlike updating, this also makes the viewer re-read the element's children.
	 */
	protected void refresh(final Object elem) {
		// Blocks the caller until the UI thread has run it, so the children list must already be
		// changed; a null or busy viewer skips the refresh.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (viewer != null && !viewer.isBusy()) {
					viewer.refresh(elem);
				}
			}
		});
	}
	
	/**
	 * Disposes all children.
	 */
	public void dispose() {
		// Only cascades: the children list is kept, and listener removal is left to subclass
		// overrides that call super.
		for (ProjectTreeElement child: children) {
			child.dispose();
		}
	}
	
	/**
	 * Returns error-able object which is associated with the element
	 */
	protected IErrorableObject getErrorableObject() {
		// Null means the node adds no errors of its own, only those of its descendants.
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getErrors()
	 */
	@Override
	public final Map<IProjectTreeElement, List<IValidationError>> getErrors() {
		Map<IProjectTreeElement, List<IValidationError>> errorsMap = new HashMap<IProjectTreeElement, List<IValidationError>>();
		
		// Children's entries go in first; keys compare by model object, so a later entry with an
		// equal model object replaces an earlier one.
		for (ProjectTreeElement child: children) {
			errorsMap.putAll(child.getErrors());
		}
		
		// A node becomes a key only with at least one error; an object reporting two errors adds
		// one entry holding a list of two.
		if (getErrorableObject() != null && getErrorableObject().getErrors() != null && getErrorableObject().getErrors().length > 0) {
			errorsMap.put(this, Arrays.asList(getErrorableObject().getErrors()));
		}
		
		return errorsMap;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getFirstError()
	 */
	@Override
	public final IValidationError getFirstError() {
		Map<IProjectTreeElement, List<IValidationError>> errorsMap = getErrors();
		// "First" means the first entry in HashMap iteration order, which follows hash codes
		// rather than tree position; an empty map gives null.
		if (!errorsMap.isEmpty() && !errorsMap.entrySet().iterator().next().getValue().isEmpty()) {
			return errorsMap.entrySet().iterator().next().getValue().get(0);
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getTooltip()
	 */
	@Override
    public String getTooltip() {
	    return "";
    }
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
    @Override
	public Object getAdapter(Class adapter) {
		if (adapter == INetProxyProject.class) {
			return project;
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement#getProject()
	 */
	@Override
	public INetProxyProject getProject() {
		return project;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and start 1, a model object hashing to 5 gives 36, and a null model object
		// gives 31.
		result = prime * result + (getModelObject() == null ? 0 : getModelObject().hashCode());
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Demands the exact same class, so nodes of different subclasses never compare equal.
		if (getClass() != obj.getClass())
			return false;
		ProjectTreeElement other = (ProjectTreeElement) obj;
		// A node without a model object equals only itself, a case the identity check above
		// already covered.
		if (getModelObject() == null)
			return false;
		else if (!getModelObject().equals(other.getModelObject()))
			return false;
		return true;
	}

}
