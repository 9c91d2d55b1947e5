/*
 * Builds the wizard page where the vendor name, address, phone and URL are typed, and binds each
 * text field to the matching property of a VendorInformationBean the page owns. createControl lays
 * out the widgets and then calls initDataBindings to connect them. On each edit, a
 * VendorInformationValidator wrapping the injected validator checks the value before the bean is
 * updated. WizardPageSupport then reflects the binding status in the page's message and completion
 * state, and callers read the entered values through getVendorInformationBean.
 */
package com.zalsania.netproxy.ui.wizards.newproject;

import com.zalsania.netproxy.core.validation.IVendorInformationValidator;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.validator.VendorInformationValidator;
import com.zalsania.netproxy.ui.validator.WizardValidationStrategy;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class VendorInformationPage extends WizardPage
{
    /**
     * Set by createControl and holds the four field bindings whose combined validation status
     * WizardPageSupport displays.
     */
    private DataBindingContext m_bindingContext;

    public static final String PAGE_NAME = "VendorInformationPage";

    private Text txtVendorName;
    private Text txtVendorAddress;
    private Text txtVendorPhone;
    private Text txtVendorUrl;
  
    
    /**
     * Created once in the constructor, before any widgets exist, so the bindings and callers
     * always share this same instance.
     */
    private VendorInformationBean vendorInformationBean;
    /**
     * Injected rules, consulted per field by the VendorInformationValidator wrappers built in
     * initDataBindings.
     */
    private IVendorInformationValidator validator;

    /**
     * Creates a new Wizard page for Project
     * 
     * @param validator validator for the vendor information fields
     */
    public VendorInformationPage(IVendorInformationValidator validator)
    {
        super(PAGE_NAME);
        setDescription(com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.VENDOR_INFORMATION_PAGE_MESSAGE);
        this.validator = validator;
        vendorInformationBean = new VendorInformationBean();
    }

    /**
     * Create contents of the wizard
     * 
     * @param parent
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NONE);

        setControl(container);

        // Two columns, with each label followed by its text field, so the creation order below
        // decides which row and column each widget lands in.
        GridLayout gl_container = new GridLayout(2, false);
        gl_container.horizontalSpacing = 10;
        gl_container.marginWidth = 15;
        gl_container.marginHeight = 15;
        container.setLayout(gl_container);

        Label lblVendorName = new Label(container, SWT.NONE);
        lblVendorName.setText(com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.VENDOR_INFORMATION_PAGE_VENDOR_NAME);

        txtVendorName = new Text(container, SWT.BORDER);
        // Left-aligned text field; the 256-pixel minimumWidth only takes effect because
        // grabExcessHorizontalSpace is true.
        GridData gd_txtVendorName = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_txtVendorName.minimumWidth = 256;
        txtVendorName.setLayoutData(gd_txtVendorName);

        // The name is the only field passed to LabelModifier as required, together with its
        // required-field text.
        LabelModifier.setLabelAsRequired(lblVendorName, txtVendorName, com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.VENDOR_NAME_REQUIRED_FIELD_TEXT);

        Label lblVendorAddress = new Label(container, SWT.NONE);
        lblVendorAddress.setText(com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.ProjectSettingsPage_lblVendorAddress_text);
                         
        txtVendorAddress = new Text(container, SWT.BORDER);
        GridData gd_txtVendorAddress = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_txtVendorAddress.minimumWidth = 256;
        txtVendorAddress.setLayoutData(gd_txtVendorAddress);
    
        Label lblVendorPhone = new Label(container, SWT.NONE);
        lblVendorPhone.setText(com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.ProjectSettingsPage_lblVendorPhone_text);             
        
        txtVendorPhone = new Text(container, SWT.BORDER);
        GridData gd_txtVendorPhone = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_txtVendorPhone.minimumWidth = 256;       
        txtVendorPhone.setLayoutData(gd_txtVendorPhone);
            
        Label lblVendorUrl = new Label(container, SWT.NONE);
        lblVendorUrl.setText(com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.ProjectSettingsPage_lblVendorUrl_text);
                                            
        txtVendorUrl = new Text(container, SWT.BORDER);
        GridData gd_txtVendorUrl = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
        gd_txtVendorUrl.minimumWidth = 256;
        txtVendorUrl.setLayoutData(gd_txtVendorUrl);
        
        // Must run after all four Text widgets exist, because initDataBindings observes them
        // directly.
        m_bindingContext = initDataBindings();
        setMessage(com.zalsania.netproxy.ui.wizards.newproject.ProjectWizardMessages.VENDOR_INFORMATION_PAGE_MESSAGE);

        // Ties the page's error message and completion state to the context's validation status,
        // so an error from any before-set validator marks the page incomplete.
        WizardPageSupport.create(this, m_bindingContext);

    }

    /**
     * @return the bean holding the entered vendor information
     */

    public VendorInformationBean getVendorInformationBean()
    {
        // Returns the field itself rather than a copy, so its values are the last ones that
        // reached the bean through validation.
        return vendorInformationBean;
    }

    /**
     * set reference to focus on the first widget
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // This relies on createControl having run first, since txtVendorName is assigned there.
        if (visible)
        {
            txtVendorName.setFocus();
        }
    }

    protected DataBindingContext initDataBindings()
    {
        DataBindingContext bindingContext = new DataBindingContext();
        // SWT.Modify makes the observable fire on each edit, so validation and the bean update
        // happen per keystroke rather than on focus loss.
        IObservableValue observeTextTxtVendorNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVendorName);
        IObservableValue vendorNameVendorInformationBeanObserveValue = BeanProperties.value("vendorName").observe(vendorInformationBean);
        // The before-set validator runs just before the bean setter; an error status keeps the
        // value from reaching the bean while the widget still shows the typed text.
        UpdateValueStrategy vendorNameStrategy = new UpdateValueStrategy();            
        vendorNameStrategy.setBeforeSetValidator(new VendorInformationValidator(validator, "vendorName", new WizardValidationStrategy()));
        // Passing null for the model-to-target direction makes the binding use a default strategy,
        // with no validator on that side.
        bindingContext.bindValue(observeTextTxtVendorNameObserveWidget, vendorNameVendorInformationBeanObserveValue, vendorNameStrategy, null);
        
        IObservableValue observeTextTxtVendorAddressObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVendorAddress);
        // These property names must match the firePropertyChange names in VendorInformationBean,
        // while the validator receives a separate field key such as vendorAddress.
        IObservableValue txtVendorAddressVendorInformationBeanObserveValue = BeanProperties.value("txtVendorAddress").observe(vendorInformationBean);
        UpdateValueStrategy vendorAddressStrategy = new UpdateValueStrategy();                          
        // Each field gets its own validator instance with a new WizardValidationStrategy; only the
        // field key differs.
        vendorAddressStrategy.setBeforeSetValidator(new VendorInformationValidator(validator, "vendorAddress", new WizardValidationStrategy()));        
        bindingContext.bindValue(observeTextTxtVendorAddressObserveWidget, txtVendorAddressVendorInformationBeanObserveValue, vendorAddressStrategy, null);
        
        IObservableValue observeTextTxtVendorPhoneObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVendorPhone);
        IObservableValue txtVendorPhoneVendorInformationBeanObserveValue = BeanProperties.value("txtVendorPhone").observe(vendorInformationBean);
        UpdateValueStrategy vendorPhoneStrategy = new UpdateValueStrategy();                   
        vendorPhoneStrategy.setBeforeSetValidator(new VendorInformationValidator(validator, "vendorPhone", new WizardValidationStrategy()));        
        bindingContext.bindValue(observeTextTxtVendorPhoneObserveWidget, txtVendorPhoneVendorInformationBeanObserveValue, vendorPhoneStrategy, null);
        
        IObservableValue observeTextTxtVendorUrlObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtVendorUrl);
        IObservableValue txtVendorUrlVendorInformationBeanObserveValue = BeanProperties.value("txtVendorUrl").observe(vendorInformationBean);
        UpdateValueStrategy vendorUrlStrategy = new UpdateValueStrategy();        
        vendorUrlStrategy.setBeforeSetValidator(new VendorInformationValidator(validator, "vendorUrl", new WizardValidationStrategy()));
        bindingContext.bindValue(observeTextTxtVendorUrlObserveWidget, txtVendorUrlVendorInformationBeanObserveValue, vendorUrlStrategy, null);
      
        return bindingContext;
    }

}
