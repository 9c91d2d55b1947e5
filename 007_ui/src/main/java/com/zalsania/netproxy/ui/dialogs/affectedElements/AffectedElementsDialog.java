/*
 * Shows, in a titled dialog, the navigator tree of the current project reduced to the elements
 * that the given modified objects affect, and lets the user opt out of seeing it again. The
 * constructor injects the project manager and extension registry, which createDialogArea then
 * uses. That method builds one filter per contribution to the affected-elements extension point
 * and combines them in an AffectedElementsDialogViewerFilter. If nothing passes the filter, the
 * tree is hidden and getInitialSize later returns a shorter dialog. okPressed stores the checkbox
 * state under PREF_KEY_DONT_SHOW, which shouldShow reads back.
 */
package com.zalsania.netproxy.ui.dialogs.affectedElements;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.dialogs.affectedElements.internal.AffectedElementsDialogViewerFilter;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.CommonViewerSorter;

/**
 * Dialog displays affected elements of mentioned objects
 */
public class AffectedElementsDialog extends TitleAreaDialog {

  /**
   * Preference store key, if this value is true - do not show this dialog again
   */
  public static final String PREF_KEY_DONT_SHOW = "com.zalsania.netproxy.ui.dialogs.affectedElements.dontshow"; //$NON-NLS-1$

  /**
   * Holds the localized texts for the empty-tree message and the opt-out checkbox, filled by the
   * static block below.
   */
  private static class AffectedElementsDialogMessages extends NLS {

    public static String NO_AFFECTED_ELEMENTS;

    public static String DO_NOT_SHOW;

    static {
      LocalizationUtil.initializeMessages(
          AffectedElementsDialogMessages.class);
    }
  }


  @Inject
  private INetProxyProjectManager projectManager;

  @Inject
  private IExtensionRegistry registry;

  /**
   * Passed to every contributed filter through setModifiedObjects before the tree is filtered.
   */
  private Object[] modifiedObjects;

  private String message;

  private String title;

  private Button btnDonNotShow;

  /**
   * Set only when the filtered tree has no top-level items; read later by getInitialSize.
   */
  private boolean decreaseDialog = false;

  private Composite area;

  private Image titleImage;

  /**
   * Constructor
   * 
   * @param parentShell parent shell
   * @param modifiedObjects element for deletion
   * @param message message
   * @param title title
   */
  public AffectedElementsDialog(Shell parentShell, Object[] modifiedObjects,
      String message, String title) {
    super(parentShell);
    // Injection must run here, before createDialogArea, because projectManager and registry stay
    // null until it does.
    ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
    this.modifiedObjects = modifiedObjects;
    this.message = message;
    this.title = title;
  }

  @Override
  public boolean close() {
    // The image exists only after createContents, so closing before the contents are built leaves
    // it null.
    if (titleImage != null) {
      titleImage.dispose();
    }
    return super.close();
  }

  @Override
  protected Point getInitialSize() {
    // Packing first makes the size from super.getInitialSize follow the laid-out contents. E.g. a
    // packed size of 500x600 gives 510x600, or 510x500 when the tree was hidden.
    getShell().pack();
    Point initialSize = super.getInitialSize();
    if (decreaseDialog) {
      return new Point(initialSize.x + 10, initialSize.y - 100);
    } else {
    return new Point(initialSize.x + 10, initialSize.y);
  }
  }

  @Override
  protected Control createContents(Composite parent) {
    Control parentControl = super.createContents(parent);
    // A 1x1 image replaces the default title image; this dialog created it, so close disposes it.
    this.titleImage = new Image(Display.getCurrent(), 1, 1);
    setTitleImage(titleImage);
    setErrorMessage(null);
    return parentControl;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // The same title also heads the title area in createDialogArea.
    newShell.setText(title);
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    area = null;

    // If the base area is not a Composite, the method returns null and builds no tree or checkbox.
    try {
      area = (Composite) super.createDialogArea(parent);
    } catch (ClassCastException e) {
      return area;
    }

    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    area.setLayout(gridLayout);

    setTitle(title);
    setMessage(message);

    Composite treeViewerComposite = new Composite(area, SWT.NONE);
    treeViewerComposite
        .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
    GridLayout treeViewerCompositeLayout = new GridLayout(1, false);
    treeViewerCompositeLayout.marginHeight = 0;
    treeViewerComposite.setLayout(treeViewerCompositeLayout);

    // The Project Explorer viewer id gives the tree the same content and labels as that navigator.
    final TreeViewer viewer = new CommonViewer(
        "org.eclipse.ui.navigator.ProjectExplorer", treeViewerComposite, //$NON-NLS-1$
        SWT.BORDER);
    Tree tree = viewer.getTree();

    final GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
        1);
    gd_tree.widthHint = 400;
    tree.setLayoutData(gd_tree);

    // Caps the tree height at 200 pixels and shrinks the shell by the excess. E.g. a resize to 260
    // sets the tree to 200 and passes 60 to invokeGetInitialSize. The height hint, a client height
    // without the tree's trim, keeps the cap in later layouts, which else place the controls below
    // the tree for its full height, outside the shrunk shell.
    viewer.getControl().addListener(SWT.Resize, new Listener() {

      @Override
      public void handleEvent(Event event) {
        Point size = viewer.getControl().getSize();
        if (size.y > 200) {
          gd_tree.heightHint = 200 - viewer.getTree().computeTrim(0, 0, 0, 0).height;
          viewer.getControl().setSize(size.x, 200);
          invokeGetInitialSize(size.y - 200);
        }
      }
    });

    List<AffectedElementsFilter> listFilters =
        new ArrayList<AffectedElementsFilter>(0);

    // Each contribution is created from its class attribute and given the modified objects before
    // use, since AffectedElementsFilter.select returns false until then.
    IConfigurationElement[] elements = registry.getConfigurationElementsFor(
        "com.zalsania.netproxy.ui.affectedElementsFilters"); //$NON-NLS-1$
    try {
      for (IConfigurationElement elem : elements) {
        AffectedElementsFilter filter = (AffectedElementsFilter) elem
            .createExecutableExtension("class"); //$NON-NLS-1$
        filter.setModifiedObjects(modifiedObjects);
        listFilters.add(filter);
      }
    } catch (CoreException e) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(),
          e);
    }

    viewer.setSorter(new CommonViewerSorter());
    // The combined filter asks the first contributed filter whose shouldUseFilterFor accepts an
    // element; an element that no filter accepts is hidden.
    AffectedElementsDialogViewerFilter theFilter = new AffectedElementsDialogViewerFilter(
        listFilters.toArray(new AffectedElementsFilter[0]));
    viewer.setFilters(new ViewerFilter[] { theFilter });
    // Filters are set before the input, so the first population is already filtered.
    viewer.setInput(projectManager.getProject().getWorkspaceProject());
    viewer.expandAll();

    // getItems counts only top-level items, so the tree counts as empty when no root element
    // passes the filters.
    if (viewer.getTree().getItems().length == 0) {
      setTitle(title);
      viewer.getTree().setVisible(false);
      // Excluding the grid data lets the layout give the hidden tree no space; the later shrink in
      // getInitialSize relies on this.
      gd_tree.exclude = true;
      parent.layout();
      this.decreaseDialog = true;
      String errorMessage = AffectedElementsDialogMessages.NO_AFFECTED_ELEMENTS;
      setMessage(errorMessage);
    }

    Composite btnDoNotShowComposite = new Composite(area, SWT.NONE);
    btnDoNotShowComposite.setLayout(new GridLayout(1, false));

    btnDonNotShow = new Button(btnDoNotShowComposite, SWT.CHECK);
    btnDonNotShow.setText(AffectedElementsDialogMessages.DO_NOT_SHOW);

    return area;
  }

  /**
   * Shrinks the shell by the given amount and moves it down by the same
   * amount.
   * 
   * @param decreaseSize size to decrease initial dialog size
   */
  protected void invokeGetInitialSize(int decreaseSize) {
    // E.g. a 510x700 shell at y=100 with decreaseSize 60 becomes 510x640 at y=160.
    Point size = getShell().getSize();
    Point location = getShell().getLocation();

    getShell().setSize(size.x, size.y - decreaseSize);
    getShell().setLocation(location.x, location.y + decreaseSize);
  }

  @Override
  protected void okPressed() {
    // The preference is written only on OK, so cancelling keeps the previous choice whatever the
    // checkbox shows.
    IPreferenceStore prefsStore = PlatformUI.getPreferenceStore();
    prefsStore.setValue(PREF_KEY_DONT_SHOW, btnDonNotShow.getSelection());

    super.okPressed();
  }

  /**
   * @return true if the dialog should be shown, false otherwise
   */
  public static boolean shouldShow() {
    // An unset boolean preference reads as false, so the dialog shows until the user ticks the box
    // and presses OK.
    IPreferenceStore prefsStore = PlatformUI.getPreferenceStore();
    return !prefsStore.getBoolean(PREF_KEY_DONT_SHOW);
  }
}
