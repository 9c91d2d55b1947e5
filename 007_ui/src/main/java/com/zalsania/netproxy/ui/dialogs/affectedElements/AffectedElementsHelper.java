package com.zalsania.netproxy.ui.dialogs.affectedElements;

import com.zalsania.netproxy.ui.dialogs.affectedElements.internal.AffectedElementsDialogViewerFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Helper for affected element check.
 */
public class AffectedElementsHelper {

  /**
   * Function return true if there are affected elements for deletion element.
   * 
   * @param forDeletion model element for deletion 
   * @param project the project from which the objects will be filtered out
   * @param registry used for loading the extension element
   * @return true if we have affected element, false otherwise
   */
  @SuppressWarnings("restriction")
  public static boolean areThereAffectedElements(Object[] forDeletion,
      IProject project, IExtensionRegistry registry) {

    // A throwaway viewer on the active shell exists only to run the filters. Its tree is disposed
    // in the finally block.
    TreeViewer viewer = new CommonViewer(
        "org.eclipse.ui.navigator.ProjectExplorer", //$NON-NLS-1$
        Display.getDefault().getActiveShell(), SWT.BORDER);

    List<AffectedElementsFilter> listFilters = new ArrayList<AffectedElementsFilter>(
        0);

    // Without a registry, the result leans toward reporting affected elements.
    if (registry == null) {
      viewer.getTree().dispose();
      return true;
    }

    IConfigurationElement[] elements = registry.getConfigurationElementsFor(
        "com.zalsania.netproxy.ui.affectedElementsFilters"); //$NON-NLS-1$

    // Any failure to load an extension yields true, so callers treat the deletion as affecting
    // elements.
    try {
      for (IConfigurationElement elem : elements) {
        AffectedElementsFilter filter = (AffectedElementsFilter) elem
            .createExecutableExtension("class"); //$NON-NLS-1$
        filter.setModifiedObjects(forDeletion);
        listFilters.add(filter);
      }

      AffectedElementsDialogViewerFilter theFilter = new AffectedElementsDialogViewerFilter(
          listFilters.toArray(new AffectedElementsFilter[0]));
      viewer.setFilters(new ViewerFilter[] { theFilter });
      viewer.setInput(project);

      // Only top-level items after filtering are counted, and the tree is never expanded here.
      if (viewer.getTree().getItems().length == 0) {
        return false;
      }
      
      return true;
    } catch (CoreException e) {
      return true;
    } finally {      
      // Runs on both the return and the exception paths of the try block.
      viewer.getTree().dispose();
    }
  }
}
