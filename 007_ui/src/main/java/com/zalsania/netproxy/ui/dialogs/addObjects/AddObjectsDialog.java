package com.zalsania.netproxy.ui.dialogs.addObjects;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;
import com.zalsania.netproxy.ui.navigator.libraryExplorer.LibraryObjectsFilter;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerLabelProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerSorter;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectElementTreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableSet;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * Dialog which displays a tree of library objects. <br>
 * The dialog is using the {@link ContainerCheckedTreeViewer} to allow the user
 * to multi select the objects of the tree. <br>
 * <br>
 * To build the tree (content) the
 * {@link LibraryObjectsContentProvider} is used.
 */
public class AddObjectsDialog extends TitleAreaDialog {
    private DataBindingContext m_bindingContext;

    /**
     * 1x1 image created in createContents and disposed in close().
     */
    private Image titleImage;
    private Text txtFilter;
    private Spinner spinner;
    private ContainerCheckedTreeViewer treeViewer;

    private AddObjectsDialogBean bean;
    private INetProxyProject project;
    private IObjectDefinition[] objects;

    public static class AddObjectsDialogMessages extends NLS {
        public static String ADD_OBJECTS_WINDOW_TITLE;
        public static String ADD_OBJECTS_DIALOG_TITLE;
        public static String ADD_OBJECTS_DIALOG_DESCRIPTION;
        public static String BTN_DESELECT_ALL;
        public static String BTN_SELECT_ALL;
        public static String LABEL_NUMBER_OF_INSTANCE;
        public static String LABEL_OBJECTS;
        public static String TXT_OBJECT_FILTER;
        
        static {
            // initialize messages (fields)
            LocalizationUtil.initializeMessages(AddObjectsDialogMessages.class);
        }
    }

    /**
     * Model the widgets bind to. Every setter fires a property change, so the bindings in
     * initDataBindings carry the new value to the widgets and the tree filters.
     */
    protected class AddObjectsDialogBean extends AbstractBean {
        
        /** the maximum of instances which should be created with one dialog **/
        public static final int MAX_INSTANCES = 500;
        
        /** Property-ID for: number of instances **/
        public static final String PROP_COUNT = "count";
        /** Property-ID for: search filter text **/
        public static final String PROP_FILTER_TEXT = "filterText";
        /** Property-ID for: currently applied filters **/
        public static final String PROP_FILTERS = "filters";
        
        /**
         * Hides ObjectElementTreeElement nodes, so only object definitions and their containers
         * can be checked. It is the first entry of every filters array.
         */
        private ViewerFilter elementsFilter = new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                return !(element instanceof ObjectElementTreeElement);
            }
        };
        
        /** the number of instances which should be created **/
        private int count;
        /** the filter text to search objects in the tree **/
        private String filterText;	
        /** list of filters which should be applied (one filter for hiding object elements, and one for the search text if set) **/
        private ViewerFilter[] filters;
        
        /**
         * Defaults are one instance, empty filter text and only the element filter.
         */
        protected AddObjectsDialogBean() {
            count = 1;
            filterText = "";
            filters = new ViewerFilter[] { elementsFilter };
        }

        public int getCount() {
            return count;
        }
        public void setCount(int count) {
            Integer oldCount = this.count;
            this.count = count;
            firePropertyChange(PROP_COUNT, oldCount, count);
        }
        public String getFilterText() {
            return filterText;
        }
        public void setFilterText(String filterText) {
            String oldFilterText = this.filterText;
            this.filterText = filterText;
            firePropertyChange(PROP_FILTER_TEXT, oldFilterText, filterText);
            
            // Each non-empty text creates a new LibraryObjectsFilter and replaces the whole array.
            // Null or empty text leaves only the element filter, so the full library shows again.
            if (filterText != null && !filterText.isEmpty()) {
                LibraryObjectsFilter newFilter = new LibraryObjectsFilter();
                newFilter.setSearchString(this.filterText);
                setFilters(new ViewerFilter[] { elementsFilter, newFilter });
            } else {
                setFilters(new ViewerFilter[] { elementsFilter });
            }
        }
        public ViewerFilter[] getFilters() {
            return filters;
        }
        /**
         * Bound as a set to the viewer's filters, so this replaces what the tree shows.
         */
        public void setFilters(ViewerFilter[] filters) {
            ViewerFilter[] oldFilters = this.filters;
            this.filters = filters;
            firePropertyChange(PROP_FILTERS, oldFilters, filters);
        }
    }

    /**
     * Creates a new instance of the object and sets the given {@link INetProxyProject} as the project
     * to allow the content-provider to build the tree.
     * @param parentShell the shell for this dialog
     * @param project the project
     */
    public AddObjectsDialog(Shell parentShell, INetProxyProject project) {
        super(parentShell);
        this.project = project;
        bean = new AddObjectsDialogBean();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(AddObjectsDialogMessages.ADD_OBJECTS_WINDOW_TITLE);
    }

    @Override
    public boolean close() {
        // titleImage is still null if the dialog closes before createContents has run.
        if (titleImage != null) {
            titleImage.dispose();
        }
        return super.close();
    }

    @Override
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);

        // This dialog owns the image and disposes of it in close().
        titleImage = new Image(Display.getCurrent(), 1, 1);
        setTitleImage(titleImage);

        return control;
    }

    @Override
    protected Point getInitialSize() {
        // The width is widened by 10 pixels over the computed size, e.g. 480 becomes 490.
        getShell().pack();
        Point initialSize = super.getInitialSize();
        return new Point(initialSize.x + 10, initialSize.y);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle(AddObjectsDialogMessages.ADD_OBJECTS_DIALOG_TITLE);
        setMessage(AddObjectsDialogMessages.ADD_OBJECTS_DIALOG_DESCRIPTION);

        Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);
        // Use this help id for the context sensitive help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(dialogAreaComposite, "com.zalsania.netproxy.ui.addObjectWizardHelp");

        // Two columns: the main area on the left and the button column on the right.
        Composite container = new Composite(dialogAreaComposite, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        GridLayout containerLayout = new GridLayout(2, false);
        containerLayout.marginWidth = 1;
        container.setLayout(containerLayout);

        Composite main = new Composite(container, SWT.NONE);
        // Three columns: filter text, count label and spinner; the tree spans all three.
        main.setLayout(new GridLayout(3, false));
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        Label lblObjects = new Label(main, SWT.NONE);
        lblObjects.setText(AddObjectsDialogMessages.LABEL_OBJECTS);

        // Two empty labels fill the rest of the first row, so the filter text starts a new row.
        new Label(main, SWT.NONE);
        new Label(main, SWT.NONE);		

        txtFilter = new Text(main, SWT.BORDER);
        // The binding in initDataBindings copies the bean's empty filter text over this value,
        // after which the message hint shows.
        txtFilter.setText("Filter");
        txtFilter.setMessage(AddObjectsDialogMessages.TXT_OBJECT_FILTER);
        txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblNumberOfInstances = new Label(main, SWT.NONE);
        lblNumberOfInstances.setText(AddObjectsDialogMessages.LABEL_NUMBER_OF_INSTANCE);
        spinner = new Spinner(main, SWT.BORDER);
        // Accepts 1 to MAX_INSTANCES; the bean's default of 1 is applied through the binding.
        spinner.setMinimum(1);
        spinner.setMaximum(AddObjectsDialogBean.MAX_INSTANCES);

        // Checking a container checks its children, and a partly checked container is shown
        // grayed.
        treeViewer = new ContainerCheckedTreeViewer(main, SWT.BORDER | SWT.FULL_SELECTION);
        Tree tree = treeViewer.getTree();
        GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
        gd_tree.heightHint = 250;
        tree.setLayoutData(gd_tree);

        treeViewer.setContentProvider(new LibraryObjectsContentProvider());
        treeViewer.setLabelProvider(new ProjectExplorerLabelProvider());
        treeViewer.setSorter(new ProjectExplorerSorter());
        treeViewer.setInput(project);

        Composite buttons = new Composite(container, SWT.NONE);
        RowLayout rl_buttons = new RowLayout(SWT.VERTICAL);
        rl_buttons.fill = true;
        buttons.setLayout(rl_buttons);
        GridData gd_buttons = new GridData(SWT.LEFT, SWT.TOP, false, true, 1, 1);
        gd_buttons.verticalIndent = 20;
        buttons.setLayoutData(gd_buttons);

        Button btnSelectAll = new Button(buttons, SWT.NONE);
        btnSelectAll.setText(AddObjectsDialogMessages.BTN_SELECT_ALL);
        btnSelectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Works on SWT tree items, so only items that currently exist in the tree get
                // checked.
                checkItems(treeViewer.getTree().getItems());
            }

            private void checkItems(TreeItem[] items) {
                for (TreeItem child : items) {
                    child.setChecked(true);
                    if (child.getItemCount() > 0) {
                        checkItems(child.getItems());
                    }
                }
            }
        });

        Button btnDeselectAll = new Button(buttons, SWT.NONE);
        btnDeselectAll.setText(AddObjectsDialogMessages.BTN_DESELECT_ALL);
        btnDeselectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Clearing the checked set also unchecks grayed containers.
                treeViewer.setCheckedElements(new Object[0]);
            }
        });

        // Bindings are created only after txtFilter, spinner and treeViewer exist, because they
        // observe those widgets.
        m_bindingContext = initDataBindings();

        return dialogAreaComposite;
    }

    /**
     * Extracts the selected objects from the {@link #treeViewer} and stores them in the {@link #objects}
     * field variable.<br>
     * Any other element in the tree will be ignored---e.g. {@link ObjectElementTreeElement}.<br>
     * After collecting the selected objects the super method will be called.
     */
    @Override
    protected void okPressed() {
        List<IObjectDefinition> list = new ArrayList<IObjectDefinition>();
        for (Object o : treeViewer.getCheckedElements()) {
            if (o instanceof ObjectDefinitionTreeElement) {
                list.add(((ObjectDefinitionTreeElement) o).getDefinition());
            }
        }

        // An empty array, not null, when no object definition is checked.
        objects = list.toArray(new IObjectDefinition[0]);
        super.okPressed();
    }

    /**
     * Returns the objects which have been selected in the dialog.
     * @return the array of {@link IObjectDefinition} objects
     */
    public IObjectDefinition[] getObjects() {
        // Null until OK is pressed, and it stays null after Cancel.
        return objects;
    }

    /**
     * Returns the number of instances which should be created for the
     * selected object(s).
     * @return the number of instances to be created
     */
    public int getCount() {
        // Kept in step with the spinner, so it ranges from 1 to MAX_INSTANCES.
        return bean.getCount();
    }

    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();

        IObservableValue observeTextTxtFilterObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtFilter);
        IObservableValue filterTextBeanObserveValue = BeanProperties.value("filterText").observe(bean);
        // SWT.Modify pushes every keystroke to filterText, which rebuilds the tree filters.
        bindingContext.bindValue(observeTextTxtFilterObserveWidget, filterTextBeanObserveValue, null, null);

        IObservableValue observeSelectionSpinnerObserveWidget = WidgetProperties.selection().observe(spinner);
        IObservableValue countBeanObserveValue = BeanProperties.value("count").observe(bean);
        bindingContext.bindValue(observeSelectionSpinnerObserveWidget, countBeanObserveValue, null, null);

        IViewerObservableSet viewerObservableSet = ViewerProperties.filters().observe(treeViewer);
        IObservableSet filtersObservableSet = BeanProperties.set("filters").observe(bean);
        bindingContext.bindSet(viewerObservableSet, filtersObservableSet);

        return bindingContext;
    }
}
