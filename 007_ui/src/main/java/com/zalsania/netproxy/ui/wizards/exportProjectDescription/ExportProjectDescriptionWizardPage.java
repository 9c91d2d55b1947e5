/*
 * Builds the wizard's single page. It has a destination folder field with a browse button, a
 * checkbox tree of the project explorer limited to elements a provider can render, and an
 * open-in-browser checkbox. Checking an item checks or unchecks its whole subtree and sets each
 * ancestor checked or grayed. Checking a product also checks its device model, its model variant
 * and the project's vendor details. After the tree is expanded, every product of the project is
 * checked by default. The folder field's validity decides whether the page is complete. The wizard
 * reads the folder, the checkbox and the checked elements at finish, so createControl must have
 * run first.
 */
package com.zalsania.netproxy.ui.wizards.exportProjectDescription;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.wizards.exportProjectDescription.provider.IHTMLProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.CommonViewerSorter;

public class ExportProjectDescriptionWizardPage extends WizardPage {

  private static final String pageName = "pageOne";
  /**
   * Keys shared with the wizard, which writes both values in performFinish; the page reads them
   * back in createControl.
   */
  public static final String SETTING_FOLDER = "exportFolder";
  public static final String SETTING_OPEN_BROWSER = "openBrowser";

  private INetProxyProject project = null;
  private IHTMLProvider[] htmlProviders;

  private Text destinationFileField;
  private Button buttonCheck;
  private Tree tree;
  /**
   * Bound to the project explorer's navigator id, so the tree shows the same content and labels as
   * that view.
   */
  private CommonViewer treeViewer;

  /**
   * Constructor
   * 
   * @param htmlProviders
   */
  public ExportProjectDescriptionWizardPage(INetProxyProject project, IHTMLProvider[] htmlProviders) {
    super(pageName);

    this.setTitle(ExportProjectDescriptionMessages.EXPORT_PROJECT_PAGE_TITLE);
    this.setDescription(ExportProjectDescriptionMessages.EXPORT_PROJECT_PAGE_DESCRIPTION);

    this.project = project;
    this.htmlProviders = htmlProviders;
  }

  @Override
  public void createControl(Composite parent) {

    Composite container = new Composite(parent, SWT.NULL);

    GridLayout gridLayout = new GridLayout();
    // Three columns: label, text field and browse button. The tree and the checkbox span all
    // three.
    gridLayout.numColumns = 3;
    gridLayout.marginBottom = 5;
    gridLayout.marginTop = 5;
    container.setLayout(gridLayout);

    setControl(container);

    GridData gridData = new GridData();
    gridData.horizontalSpan = 3;

    // destination folder
    Label destinationLabel = new Label(container, SWT.NONE);
    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
    destinationLabel.setLayoutData(gd);
    destinationLabel.setText(ExportProjectDescriptionMessages.EXPORT_PROJECT_PAGE_LABEL_DEST);

    destinationFileField = new Text(container, SWT.BORDER);
    destinationFileField.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        // Revalidates the folder on every edit, including the setText calls below and those from
        // the browse dialog.
        updatePageComplete();
      }
    });

    LabelModifier.setLabelAsRequired(destinationLabel, destinationFileField,
        ExportProjectDescriptionMessages.EXPORT_PROJECT_DESTINATION_REQUIRED);

    // Uses the folder saved by the last finish, or the user's home directory on first use.
    String initText = this.getDialogSettings().get(SETTING_FOLDER);
    if (initText != null) {
      destinationFileField.setText(initText);
    } else {
      destinationFileField.setText(System.getProperty("user.home"));
    }
    destinationFileField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    final Button button = new Button(container, SWT.NULL);
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        browseForDestinationFolder();
      }
    });
    button.setText(ExportProjectDescriptionMessages.EXPORT_PROJECT_PAGE_BTN_BROWSE);

    // Project explorer
    treeViewer = new CommonViewer("org.eclipse.ui.navigator.ProjectExplorer", container,
        SWT.CHECK | SWT.BORDER);
    tree = treeViewer.getTree();
    gd = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
    // Gives the tree a requested height of 100 pixels; fill and grab still let it grow with the
    // dialog.
    gd.heightHint = 100;
    tree.setLayoutData(gd);
    treeViewer.setSorter(new CommonViewerSorter());
    // The project itself is the input, so the tree's roots are the project's children.
    treeViewer.setInput(this.project.getWorkspaceProject());

    // Install listener
    tree.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Reacts only to checkbox toggles, not to plain row selection.
        if (e.detail == SWT.CHECK) {
          handleChecked((TreeItem)e.item);
        }
      }
    });

    // Set filter
    ExportProjectDescriptionViewerFilter filter = new ExportProjectDescriptionViewerFilter();
    filter.setHTMLProviders(htmlProviders);
    // Hides each element for which the first matching provider reports no HTML, and every element
    // that no provider claims.
    treeViewer.setFilters(new ViewerFilter[] {filter});

    // Expand viewer after visualize control
    // Expand tree
    tree.getShell().getDisplay().asyncExec(() -> {
      // Expanding everything creates the TreeItems for all nodes. checkTreeItems, collectElements
      // and the parent/child logic walk only items that already exist.
      treeViewer.expandAll();

      // check all products that are used
      initialProductsCheck();
      });

    // check button, individually layed out
    gridData = new GridData();
    gridData.horizontalSpan = 3;
    buttonCheck = new Button(container, SWT.CHECK);
    buttonCheck.setText(ExportProjectDescriptionMessages.EXPORT_PROJECT_PAGE_CHECK_OPEN);
    buttonCheck.setLayoutData(gridData);
    // getBoolean yields false when the key was never stored, so the box starts unchecked on first
    // use.
    boolean openInBrowser = this.getDialogSettings().getBoolean(SETTING_OPEN_BROWSER);
    buttonCheck.setSelection(openInBrowser);

    // Validates the pre-filled folder at once, so the page starts complete or shows an error
    // without any user input.
    updatePageComplete();
  }

  /**
   * handle checking some element in the tree. Parent / child logic necessary
   * 
   * @param item
   *          the checked item
   */
  private void handleChecked(TreeItem item) {
    // Children are updated before ancestors, so checkParent sees the new child states when it
    // judges each parent.
    checkChildren(item, item.getChecked());
    checkParent(item);

    // also check product
    if (item.getData() instanceof ProductTreeElement && item.getChecked()) {
      handleProductChecked((ProductTreeElement)item.getData());
    }
  }

  /**
   * Checks / unchecks all children of the item
   * 
   * @param item
   * @param check
   */
  private void checkChildren(TreeItem item, boolean check) {
    // Clears any gray state, so a subtree that is checked or unchecked as a whole is not shown as
    // partial.
    item.setGrayed(false);
    item.setChecked(check);

    for (TreeItem child : item.getItems()) {
      checkChildren(child, check);
    }

    // also check product
    if (item.getData() instanceof ProductTreeElement && item.getChecked()) {
      handleProductChecked((ProductTreeElement)item.getData());
    }
  }

  /**
   * Checks / unchecks all parents of the item
   * 
   * @param item
   */
  private void checkParent(TreeItem item) {
    TreeItem parentItem = item.getParentItem();
    if (parentItem == null) {
      return;
    }
    // checkOrGrayed becomes true if any child is checked (grayed items count as checked).
    // allChecked stays true only if every child is checked and none is grayed. For example,
    // children A checked and B unchecked make the parent checked and grayed; both checked make it
    // fully checked; neither checked clears it.
    boolean checkOrGrayed = false;
    boolean allChecked = true;
    for (TreeItem child : parentItem.getItems()) {
      if (child.getChecked()) {
        checkOrGrayed = true;
      }
      if (!child.getChecked() || child.getGrayed()) {
        allChecked = false;
      }
    }

    if (allChecked) {
      parentItem.setGrayed(false);
      parentItem.setChecked(true);
    } else {
      if (checkOrGrayed) {
        parentItem.setChecked(true);
        parentItem.setGrayed(true);
      } else {
        parentItem.setGrayed(false);
        parentItem.setChecked(false);
      }
    }

    // Repeats the evaluation upward until an item without a parent is reached.
    checkParent(parentItem);
  }

  private void handleProductChecked(ProductTreeElement productElement) {
    Set<Object> modelObjects = new HashSet<Object>();
    modelObjects.add(productElement.getProduct().getDeviceModel());
    modelObjects.add(productElement.getProduct().getDeviceModel().getModelVariant());
    modelObjects.add(project.getVendorDetails());

    // Searches the whole tree, not just the product's subtree, because the related items can sit
    // elsewhere.
    checkTreeItems(tree, modelObjects);
  }

  /**
   * Default selection: check all products that are in use
   */
  private void initialProductsCheck() {
    // Matches tree items whose model object equals one of the products in use.
    Set<Object> modelObjects = new HashSet<>(Arrays.asList(project.getProductManager().getProducts()));
    checkTreeItems(tree, modelObjects);
  }

  /**
   * Checks all items in the tree which have a model object which equals any of the objects in the set
   * 
   * @param obj
   *          the object to start with
   * @param modelObjects
   *          the objects used to determine which tree elements to check
   */
  private void checkTreeItems(Object obj, Set<Object> modelObjects) {
    // The Tree and TreeItem branches walk the same way. handleChecked can reach checkTreeItems
    // again through product handling, and the not-yet-checked guard keeps items that are already
    // checked from being handled again.
    if (obj instanceof Tree) {
      for (TreeItem child : ((Tree)obj).getItems()) {
        if (!child.getChecked() && isTreeElementOfAny(child.getData(), modelObjects)) {
          child.setChecked(true);
          handleChecked(child);
        }
        checkTreeItems(child, modelObjects);
      }
    } else if (obj instanceof TreeItem) {
      for (TreeItem child : ((TreeItem)obj).getItems()) {
        if (!child.getChecked() && isTreeElementOfAny(child.getData(), modelObjects)) {
          child.setChecked(true);
          handleChecked(child);
        }
        checkTreeItems(child, modelObjects);
      }
    }
  }

  /**
   * Only IProjectTreeElement data can match; the match uses equals and hashCode of the model
   * object against the set.
   */
  private boolean isTreeElementOfAny(Object elem, Set<Object> modelObjects) {
    if (elem instanceof IProjectTreeElement) {
      return modelObjects.contains(((IProjectTreeElement)elem).getModelObject());
    }
    return false;
  }

  /**
   * Sets the completion state for the page
   */
  protected void updatePageComplete() {
    // The page starts incomplete and is marked complete only after every check passes.
    this.setPageComplete(false);

    // Check whether project has been set
    if (this.project == null) {
      this.setErrorMessage(ExportProjectDescriptionMessages.EXPORT_PROJECT_ERR_NO_OPEN_PROJECT);
      return; // --- Return early ---
    }

    // Check whether destination folder is valid
    String text = this.destinationFileField.getText();
    File file = new File(text);
    // For example, a path that names an existing regular file fails here, because it is not a
    // directory.
    if (file.exists() == false || file.isDirectory() == false) {
      // Clears any plain message so only the error is shown.
      this.setMessage(null);
      setErrorMessage(ExportProjectDescriptionMessages.EXPORT_PROJECT_ERR_NOT_VALID_FOLDER);
      return; // --- Return early ---
    }

    // Check whether destination folder exists and writable
    if (Files.isWritable(file.toPath()) == false) {
      this.setMessage(null);
      setErrorMessage(ExportProjectDescriptionMessages.EXPORT_PROJECT_ERR_CANT_WRITE);
      return; // --- Return early ---
    }

    // All checks passed: the page is complete and any earlier message or error is cleared.
    this.setPageComplete(true);
    this.setMessage(null);
    this.setErrorMessage(null);

  }

  /**
   * Opens a dialog to browse for the destination folder.
   */
  protected void browseForDestinationFolder() {
    int style = SWT.SAVE;

    DirectoryDialog dialog = new DirectoryDialog(this.getShell(), style);
    String result = dialog.open();
    // The dialog returns null when cancelled, leaving the field unchanged. setText fires the
    // modify listener, which revalidates the page.
    if (result != null) {
      this.destinationFileField.setText(result);
    }
  }

  /**
   * Returns the selected destination folder.
   * 
   * @return The selected destination folder.
   */
  public String getDestinationFolder() {
    return this.destinationFileField.getText();
  }

  /**
   * Returns the 'Open in Browser' state.
   * 
   * @return the 'Open in Browser' state.
   */
  public boolean getOpenInBrowserChecked() {
    return this.buttonCheck.getSelection();
  }

  /**
   * Returns the project
   * 
   * @return the project
   */
  public INetProxyProject getProject() {
    return this.project;
  }

  /**
   * Returns all checked elements. This is a recursive process, because the root lies in the treeviewer and is not
   * directly accessible.
   * 
   * @return the checked data
   */
  public Object[] getCheckedElements() {
    // Walks the tree depth-first, adding each parent before its children. Grayed items are also
    // checked, so partially selected parents are included.
    List<Object> checkedElements = new ArrayList<Object>();
    collectElements(tree, checkedElements);
    return checkedElements.toArray();
  }

  private void collectElements(Object obj, List<Object> list) {

    if (obj instanceof Tree) {
      for (TreeItem child : ((Tree)obj).getItems()) {
        if (child.getChecked()) {
          list.add(child.getData());
        }
        collectElements(child, list);
      }
    } else if (obj instanceof TreeItem) {
      for (TreeItem child : ((TreeItem)obj).getItems()) {
        if (child.getChecked()) {
          list.add(child.getData());
        }
        collectElements(child, list);
      }
    }

  }

}
