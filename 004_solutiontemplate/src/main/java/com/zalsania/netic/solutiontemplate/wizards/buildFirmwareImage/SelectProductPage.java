/*
 * Wizard page that lists the solution's products in a filterable single-column table and binds the
 * selected row to the product-page part of the wizard bean. The first time the page is shown, it
 * builds the solution's workspace project with a cancelable progress run. After that run it hands
 * the solution to the bean and calls the wizard's load. The table input follows the bean's
 * products property one way. Status changes published by the bean as solutionStatus are shown as
 * the page error message from createControl until dispose.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.BuildFirmwareImageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectProductPageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators.ProductValidator;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class SelectProductPage extends WizardPage
{
    private DataBindingContext m_bindingContext;

    private SelectProductPageBean bean;
    /**
     * Taken from the full wizard bean at construction; setVisible builds this project and then
     * passes it to the sub-bean.
     */
    private ISolutionProject solution;

    /**
     * Shows each product's ID in every column and no image; any other element falls back to
     * toString.
     */
    private static class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
        @Override
        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex)
        {
            if (element instanceof IProduct) {
                return ((IProduct) element).getID();
            }
            return element.toString();
        }
    }

    /**
     * Turns only an IProduct array input into table rows; for any other input, null included, it
     * returns null.
     */
    private class ContentProvider implements IStructuredContentProvider
    {
        @Override
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof IProduct[]) {
                return (IProduct[]) inputElement;
            } else {
                return null;
            }
        }

        @Override
        public void dispose()
        {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }
    }

    /**
     * Set to false on the first visible call, so the build and load are scheduled at most once per
     * page instance.
     */
    private boolean firstLoad = true;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Clears the page error when the new IStatus is OK; otherwise it shows the status message. The
     * new value must be an IStatus for the cast to succeed.
     */
    private PropertyChangeListener statusListener = (evt) -> {
        if (evt.getPropertyName().equals("solutionStatus")) {
            IStatus status = (IStatus) evt.getNewValue();
            if (status.isOK()) {
                setErrorMessage(null);
            } else {
                setErrorMessage(status.getMessage());
            }
        }
    };

    /**
     * Create the wizard.
     */
    protected SelectProductPage(String pageName, final BuildFirmwareImageBean bean)
    {
        super(pageName);
        this.bean = bean.getSelectProductPageBean();
        this.solution = bean.getSolution();
        setTitle(BuildFirmwareImageWizardMessages.PAGE_TITLE);
        setDescription(BuildFirmwareImageWizardMessages.SELECT_PRODUCT_PAGE_MESSAGE);
    }

    /**
     * Create contents of the wizard
     * 
     * @param parent
     */
    @Override
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);

        setControl(container);
        container.setLayout(new GridLayout(1, false));

        txtFilter = new Text(container, SWT.BORDER);
        txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        txtFilter.setMessage(BuildFirmwareImageWizardMessages.SELECT_PRODUCT_PAGE_FILTER_TEXT);
        // Each edit refreshes the viewer, which re-runs the ViewerFilter below against the new
        // text.
        txtFilter.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e)
            {
                tableViewer.refresh();
            }
        });

        Composite tableComposite = new Composite(container, SWT.NONE);
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableViewer = new TableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION);
        table = tableViewer.getTable();
        table.setHeaderVisible(true);
        tableViewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element)
            {
                if (!(element instanceof IProduct)) {
                    return false;
                }
                // Case-insensitive substring match on the product ID: filter "ab" keeps an ID
                // "XABC". Empty filter text keeps every product, because every string contains "".
                // Elements that are not products are always hidden.
                return ((IProduct) element).getID().toLowerCase()
                        .contains(txtFilter.getText().toLowerCase());
            }
        });

        tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        TableViewerColumn col = new TableViewerColumn(tableViewer, SWT.NONE);
        col.getColumn().setText(BuildFirmwareImageWizardMessages.SELECT_PRODUCT_PAGE_COLUMN_PRODUCT);
        tableColumnLayout.setColumnData(col.getColumn(), new ColumnWeightData(1));
        // With one column at weight 1, the TableColumnLayout gives that column the whole table
        // width.
        tableComposite.setLayout(tableColumnLayout);
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.setContentProvider(new ContentProvider());
        // Bindings come after the label and content providers are set, because the products
        // binding pushes the bean's value into the viewer input at once, and a viewer needs its
        // content provider before it can take input.
        m_bindingContext = initDataBindings();
        WizardPageSupport.create(this, m_bindingContext);
        bean.addPropertyChangeListener("solutionStatus", statusListener);
    }

    @Override
    public void setVisible(boolean visible)
    {
        // The page is first made visible by super, so on first display the deferred build starts
        // with the page already shown.
        super.setVisible(visible);
        if (visible && firstLoad) {
            // asyncExec defers the build until the current UI event is finished.
            getContainer().getShell().getDisplay().asyncExec(new Runnable() {
                @Override
                public void run()
                {
                    try {
                        // Forked and cancelable: the incremental build of all the project's build
                        // configurations, referenced projects included, runs off the UI thread
                        // while the dialog shows progress; run returns only when the build ends.
                        getContainer().run(true, true, new IRunnableWithProgress() {
                            @Override
                            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                    InterruptedException
                            {
                                try {
                                    IBuildConfiguration[] buildConfigs = solution
                                            .getWorkspaceProject().getBuildConfigs();
                                    ResourcesPlugin.getWorkspace().build(buildConfigs,
                                            IncrementalProjectBuilder.INCREMENTAL_BUILD, true, monitor);
                                } catch (CoreException e) {
                                    // A CoreException is wrapped so it can leave run(). It is
                                    // logged below. A cancelled build is swallowed.
                                    throw new InvocationTargetException(e);
                                } catch (OperationCanceledException e) {
                                } // ignore it
                            }
                        });
                    } catch (InvocationTargetException | InterruptedException e) {
                        logger.log(Level.SEVERE, e.getMessage(), e);
                    }
                    // Reached whether the build succeeded, failed or was cancelled, so the
                    // solution is always handed to the bean and the wizard loaded after the
                    // progress run.
                    bean.setSolution(solution);
                    ((BuildFirmwareImageWizard) SelectProductPage.this.getWizard()).load();
                };
            });
            // Cleared right away, not inside the deferred runnable, so a second setVisible(true)
            // before that runnable runs cannot schedule another build.
            firstLoad = false;
        }
    }

    @Override
    public void dispose()
    {
        // Unregisters the status listener so the bean keeps no reference to the disposed page.
        bean.removePropertyChangeListener("solutionStatus", statusListener);
        super.dispose();
    }

    /**
     * Exposes the product viewer so code outside the page can reach it.
     */
    public TableViewer getTableViewer()
    {
        return tableViewer;
    }

    // UI fields

    private TableViewer tableViewer;
    private Table table;
    private Text txtFilter;

    /**
     * Two bindings: the single table selection writes selectedProduct through ProductValidator;
     * the bean's products property feeds the viewer input one way.
     */
    protected DataBindingContext initDataBindings()
    {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue observeSingleSelectionTableViewer = ViewerProperties.singleSelection().observe(
                tableViewer);
        IObservableValue selectedProductBeanObserveValue = BeanProperties.value("selectedProduct").observe(bean);
        UpdateValueStrategy productTargetToModelStrategy = new UpdateValueStrategy();
        // The before-set validator runs just before the bean is written; an error status leaves
        // selectedProduct unchanged and is shown on the page by WizardPageSupport.
        productTargetToModelStrategy.setBeforeSetValidator(new ProductValidator(bean));
        bindingContext.bindValue(observeSingleSelectionTableViewer, selectedProductBeanObserveValue,
                productTargetToModelStrategy, null);
        IObservableValue observeInputTableViewer = ViewerProperties.input().observe(tableViewer);
        IObservableValue solutionBeanObserveValue = BeanProperties.value("products").observe(bean);
        // POLICY_NEVER stops the viewer input from ever being written into the bean; only changes
        // to products reach the table.
        bindingContext.bindValue(observeInputTableViewer, solutionBeanObserveValue, new UpdateValueStrategy(
                UpdateValueStrategy.POLICY_NEVER), null);
        return bindingContext;
    }
}
