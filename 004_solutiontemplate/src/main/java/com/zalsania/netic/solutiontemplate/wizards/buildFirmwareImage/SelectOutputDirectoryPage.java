/*
 * Wizard page where the user picks an output .bin file path and a flash size, and sees the
 * product, protocol and firmware chosen earlier in the wizard. The constructor keeps only the
 * output-page part of the wizard bean. createControl builds the widgets, then initDataBindings
 * ties them to that bean's properties. WizardPageSupport turns binding validation results into the
 * page's message and completion state. The browse button writes its result into the path text
 * field, so a browsed path reaches the bean through the same validated binding as a typed one.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.BuildFirmwareImageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectOutputDirectoryPageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators.OutputPathValidator;

import java.io.File;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SelectOutputDirectoryPage extends WizardPage {
    private Text textOutputFolderPath;
    private DataBindingContext m_bindingContext;
    /**
     * Output-page part of the wizard bean; every binding, the browse dialog and dispose work on
     * this object, not on the whole wizard bean.
     */
    private SelectOutputDirectoryPageBean bean;

    /**
     * Create the wizard page.
     * 
     * @param pageName
     *            the page name
     * @param bean
     *            the wizard bean
     */
    protected SelectOutputDirectoryPage(String pageName, final BuildFirmwareImageBean bean)
    {
        super(pageName);
        setTitle(BuildFirmwareImageWizardMessages.PAGE_TITLE);
        setDescription(BuildFirmwareImageWizardMessages.SELECT_OUTPUT_DIR_PAGE_MESSAGE);
        // Only the sub-bean is stored, so the page reaches other wizard state only through
        // getWizard().
        this.bean = bean.getSelectOutputDirectoryPageBean();
    }

    /**
     * Create contents of the wizard.
     * 
     * @param parent
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);

        container.setLayout(new GridLayout(1, false));
        setControl(container);
        // Attaches the wizard's help context id to the page container so workbench help can find
        // it from this page.
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(
                        container,
                        "com.zalsania.netic.solutiontemplate.buildFirmwareImageWizardHelp"); //$NON-NLS-1$

        Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setText(BuildFirmwareImageWizardMessages.OUTPUT_PAGE_LBL_MSG);

        Composite composite = new Composite(container, SWT.NONE);
        GridLayout gl_composite = new GridLayout(2, false);
        gl_composite.marginHeight = 2;
        gl_composite.marginWidth = 0;
        composite.setLayout(gl_composite);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        textOutputFolderPath = new Text(composite, SWT.BORDER);
        textOutputFolderPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // keep the end of the path visible
        textOutputFolderPath.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event event)
            {
                // Runs on every resize and moves the caret to the end of the text, so a long path
                // shows its file name rather than its start.
                if (textOutputFolderPath.getText() != null) {
                    textOutputFolderPath.setSelection(textOutputFolderPath.getText().length());
                }
            }
        });

        Button btnBrowse = new Button(composite, SWT.NONE);
        btnBrowse.setText(BuildFirmwareImageWizardMessages.BTN_BROWSE);

        Group grpSelectDeviceFlash = new Group(container, SWT.NONE);
        grpSelectDeviceFlash.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        grpSelectDeviceFlash.setText(BuildFirmwareImageWizardMessages.RADIO_GROUP_NAME);
        grpSelectDeviceFlash.setLayout(new GridLayout(1, false));

        // The texts of the two radio buttons are also used as option keys in initDataBindings, so
        // changing a button label also changes the value written to sizeName.
        btn4Mb = new Button(grpSelectDeviceFlash, SWT.RADIO);

        btn4Mb.setText(BuildFirmwareImageWizardMessages.RADIO_BTN_4MB);

        btn8Mb = new Button(grpSelectDeviceFlash, SWT.RADIO);
        btn8Mb.setText(BuildFirmwareImageWizardMessages.RADIO_BTN_8MB);

        Group grpOutputParameters = new Group(container, SWT.NONE);
        grpOutputParameters.setLayout(new GridLayout(2, false));
        grpOutputParameters.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        grpOutputParameters.setText(BuildFirmwareImageWizardMessages.GROUP_NAME);

        Label lblProduct = new Label(grpOutputParameters, SWT.NONE);
        lblProduct.setText(BuildFirmwareImageWizardMessages.PRODUCT_LBL);

        // These value labels are only filled from the bean by the bindings in initDataBindings;
        // nothing else in the page sets their text.
        lblSelectedProduct = new Label(grpOutputParameters, SWT.NONE);
        lblSelectedProduct.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        Label lblProtocol = new Label(grpOutputParameters, SWT.NONE);
        lblProtocol.setText(BuildFirmwareImageWizardMessages.PROTOCOL_LBL);

        lblSelectedProtocol = new Label(grpOutputParameters, SWT.NONE);
        lblSelectedProtocol.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        Label lblFirmware = new Label(grpOutputParameters, SWT.NONE);
        lblFirmware.setText(BuildFirmwareImageWizardMessages.FIRMWARE_LBL);

        lblSelectedFirmware = new Label(grpOutputParameters, SWT.NONE);
        lblSelectedFirmware.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        btnBrowse.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // A save dialog is used, so the user may name a file that does not exist yet; the
                // listing is filtered to *.bin.
                FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
                dialog.setFilterNames(new String[] { BuildFirmwareImageWizardMessages.OUTPUT_FILTER_NAME });
                dialog.setFilterExtensions(new String[] { "*.bin" }); //$NON-NLS-1$

                // Seeds the dialog from the stored value. With File.separator "/" and a stored
                // "/out/", the proposed file is "/out/image.bin". With "/out/fw.bin" the value is
                // proposed as the file name unchanged. In both cases the filter path is also set
                // from it.
                if (bean.getSelectedOutputDirectory() != null) {
                    dialog.setFilterPath(bean.getSelectedOutputDirectory());
                    if (bean.getSelectedOutputDirectory().endsWith(File.separator)) {
                        dialog.setFileName(bean.getSelectedOutputDirectory() + "image.bin");
                    } else {
                        dialog.setFileName(bean.getSelectedOutputDirectory());
                    }
                }
                String result = dialog.open();
                // The dialog's filter path is saved before the cancel check, so the last browsed
                // folder is kept in the bean even when the user cancels.
                bean.setOutputPageFileFilterPath(dialog.getFilterPath());
                // A cancelled dialog returns null and leaves both the text field and the bean
                // unchanged.
                if (result == null) {
                    return;
                }
                // Setting the text fires SWT.Modify, which the path binding observes, so
                // OutputPathValidator checks the chosen path before it reaches the bean.
                textOutputFolderPath.setText(result);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });
        // Must run after every widget is created, because initDataBindings reads all the widget
        // fields; WizardPageSupport then shows the bindings' validation status on this page.
        m_bindingContext = initDataBindings();
        WizardPageSupport.create(this, m_bindingContext);
        ((BuildFirmwareImageWizard) getWizard()).addPageChangingListener();
    }

    @Override
    public void dispose()
    {
        // The sub-bean is disposed together with the page, before the SWT controls are released by
        // super.dispose().
        bean.dispose();
        super.dispose();
    }

    /**
     * Exposes the path field so code outside the page can reach it.
     */
    public Text getTextOutputFolderPath()
    {
        return textOutputFolderPath;
    }

    // UI Controls

    private Button btn4Mb;
    private Button btn8Mb;
    private Label lblSelectedProduct;
    private Label lblSelectedFirmware;
    private Label lblSelectedProtocol;

    /**
     * Creates five bindings: path text to selectedOutputDirectory, the radio pair to sizeName, and
     * the three read-only labels to the product, protocol and firmware names.
     */
    protected DataBindingContext initDataBindings()
    {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue observeTextTextOutputFolderPathObserveWidget = WidgetProperties.text(SWT.Modify).observe(
                textOutputFolderPath);
        IObservableValue selectedOutputDirectoryBeanObserveValue = BeanProperties.value("selectedOutputDirectory")
                .observe(bean);
        // validator set
        UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy();
        // The after-get validator checks the raw text taken from the widget; an error status stops
        // the update, so the bean keeps its previous path and the error appears on the page.
        targetToModelStrategy.setAfterGetValidator(new OutputPathValidator());
        // The null model-to-target strategy is the default one, so a change to
        // selectedOutputDirectory in the bean is also written back into the text field.
        bindingContext.bindValue(observeTextTextOutputFolderPathObserveWidget,
                selectedOutputDirectoryBeanObserveValue, targetToModelStrategy, null);
        // The selected option's key becomes the observable's value, so choosing the 8 MB button
        // sets sizeName to the RADIO_BTN_8MB message text.
        SelectObservableValue selectedRadioButtonObservable = new SelectObservableValue();
        selectedRadioButtonObservable.addOption(btn4Mb.getText(), WidgetProperties.selection().observe(btn4Mb));
        selectedRadioButtonObservable.addOption(btn8Mb.getText(), WidgetProperties.selection().observe(btn8Mb));
        IObservableValue sizeNameBeanObserveValue = BeanProperties.value("sizeName").observe(bean);
        bindingContext.bindValue(selectedRadioButtonObservable, sizeNameBeanObserveValue);
        IObservableValue observeTextLblSelectedproductObserveWidget = WidgetProperties.text().observe(
                lblSelectedProduct);
        IObservableValue selectedProductNameBeanObserveValue = BeanProperties.value("selectedProductName").observe(
                bean);
        // Labels cannot be edited, so these default bindings carry the bean's names onto the page.
        bindingContext.bindValue(observeTextLblSelectedproductObserveWidget, selectedProductNameBeanObserveValue,
                null, null);
        IObservableValue observeTextLblSelectedProtocolObserveWidget = WidgetProperties.text().observe(
                lblSelectedProtocol);
        IObservableValue selectedProtocolBeanObserveValue = BeanProperties.value("selectedProtocol").observe(bean);
        bindingContext.bindValue(observeTextLblSelectedProtocolObserveWidget, selectedProtocolBeanObserveValue,
                null, null);
        IObservableValue observeTextLblSelectedFirmwareObserveWidget = WidgetProperties.text().observe(
                lblSelectedFirmware);
        IObservableValue selectedFirmwareNameBeanObserveValue = BeanProperties.value("selectedFirmwareName")
                .observe(bean);
        bindingContext.bindValue(observeTextLblSelectedFirmwareObserveWidget, selectedFirmwareNameBeanObserveValue,
                null, null);
        return bindingContext;
    }
}
