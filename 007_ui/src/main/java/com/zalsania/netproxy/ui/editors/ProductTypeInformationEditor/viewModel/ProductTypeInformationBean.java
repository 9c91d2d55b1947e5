/*
 * Keeps an editable copy of a product type information core model for the editor UI, and keeps it
 * in step with that model through Eclipse data binding. The constructor binds each of the thirteen
 * value properties and thirteen error properties to the core model property of the same name. It
 * then fills the value fields from the core model's getters. Every setter stores the new value and
 * fires a property change, which the bindings observe to carry the edit across. The four version
 * properties are stored as VersionString objects but exposed as strings, and dispose releases all
 * bindings once the bean is no longer used.
 */
package com.zalsania.netproxy.ui.editors.ProductTypeInformationEditor.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.types.VersionString;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.validation.ValidationResult;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * Bean class of the product type information view model.
 */
public class ProductTypeInformationBean extends AbstractBean {
    
    /**
     * Each name is used both as this bean's property and as the core model property it binds to.
     * BeanProperties resolves it to getter and setter names, so renaming a constant or an accessor
     * on either side breaks that binding. For example, "orderId" maps to getOrderId and setOrderId
     * even though the constant is called PROP_PRODUCT_ORDER_ID.
     */
    public static final String PROP_PRODUCT_NAME = "productName";
    public static final String PROP_PRODUCT_ID = "productId";
    public static final String PROP_PRODUCT_TYPE = "productType";
    public static final String PROP_PRODUCT_ORDER_ID = "orderId";
    public static final String PROP_PRODUCT_PROFILE_ID = "profileId";
    public static final String PROP_PRODUCT_PROFILE_TYPE = "profileType";
    public static final String PROP_PRODUCT_REVISION = "productRevision";
    public static final String PROP_HARDWARE_NAME = "hardwareName";
    public static final String PROP_HARDWARE_VERSION = "hardwareVersion";
    public static final String PROP_SOFTWARE_NAME = "softwareName";
    public static final String PROP_SOFTWARE_VERSION = "softwareVersion";
    public static final String PROP_BOOTLOADER_NAME = "bootloaderName";
    public static final String PROP_BOOTLOADER_VERSION = "bootloaderVersion";

    /**
     * Error property names follow the same rule and are bound the same way, so a ValidationResult
     * set on the core model reaches the matching error property here through the binding.
     */
    public static final String PROP_PRODUCT_NAME_ERROR = "productNameError";
    public static final String PROP_PRODUCT_ID_ERROR = "productIdError";
    public static final String PROP_PRODUCT_TYPE_ERROR = "productTypeError";
    public static final String PROP_PRODUCT_ORDER_ID_ERROR = "orderIdError";
    public static final String PROP_PRODUCT_PROFILE_ID_ERROR = "profileIdError";
    public static final String PROP_PRODUCT_PROFILE_TYPE_ERROR = "profileTypeError";
    public static final String PROP_PRODUCT_REVISION_ERROR = "productRevisionError";
    public static final String PROP_HARDWARE_NAME_ERROR = "hardwareNameError";
    public static final String PROP_HARDWARE_VERSION_ERROR = "hardwareVersionError";
    public static final String PROP_SOFTWARE_NAME_ERROR = "softwareNameError";
    public static final String PROP_SOFTWARE_VERSION_ERROR = "softwareVersionError";
    public static final String PROP_BOOTLOADER_NAME_ERROR = "bootloaderNameError";
    public static final String PROP_BOOTLOADER_VERSION_ERROR = "bootloaderVersionError";

    // /////////////////////////////////////////////////////////
    // Members.
    // /////////////////////////////////////////////////////////
    private String productName;
    private String productId;
    private String productType;
    private String orderId;
    private String profileId;
    private String profileType;
    /**
     * Version fields hold VersionString objects rather than the raw strings, while their getters
     * and setters exchange plain strings with the bindings.
     */
    private VersionString productRevision;
    private String hardwareName;
    private VersionString hardwareVersion;
    private String softwareName;
    private VersionString softwareVersion;
    private String bootloaderName;
    private VersionString bootloaderVersion;
    /**
     * One ValidationResult per value property. They are assigned only by their setters, so they
     * stay null until a binding or caller sets them.
     */
    private ValidationResult productNameError;
    private ValidationResult productIdError;
    private ValidationResult productTypeError;
    private ValidationResult orderIdError;
    private ValidationResult profileIdError;
    private ValidationResult profileTypeError;
    private ValidationResult productRevisionError;
    private ValidationResult hardwareNameError;
    private ValidationResult hardwareVersionError;
    private ValidationResult softwareNameError;
    private ValidationResult softwareVersionError;
    private ValidationResult bootloaderNameError;
    private ValidationResult bootloaderVersionError;
    /**
     * The core model given at construction is the other end of every binding, and nothing in this
     * class replaces it afterwards.
     */
    private IProductTypeInformation coreModel;
    /**
     * Holds all twenty-six bindings created in the constructor; dispose releases them together.
     */
    private DataBindingContext m_bindingContext;

    // /////////////////////////////////////////////////////////
    // Construction and destruction.
    // /////////////////////////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param model
     *            Product type information core model
     */
    public ProductTypeInformationBean(final IProductTypeInformation model) {
        super();

        this.coreModel = model;

        // The context must exist before the bind calls, since each call adds its binding to it.
        // Passing null update strategies makes bindValue use its defaults, which carry changes in
        // both directions.
        m_bindingContext = new DataBindingContext();
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_NAME, PROP_PRODUCT_NAME);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_ID, PROP_PRODUCT_ID);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_TYPE, PROP_PRODUCT_TYPE);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_ORDER_ID, PROP_PRODUCT_ORDER_ID);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_PROFILE_ID, PROP_PRODUCT_PROFILE_ID);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_PROFILE_TYPE, PROP_PRODUCT_PROFILE_TYPE);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_REVISION, PROP_PRODUCT_REVISION);
        bind(m_bindingContext, this, coreModel, PROP_HARDWARE_NAME, PROP_HARDWARE_NAME);
        bind(m_bindingContext, this, coreModel, PROP_HARDWARE_VERSION, PROP_HARDWARE_VERSION);
        bind(m_bindingContext, this, coreModel, PROP_SOFTWARE_NAME, PROP_SOFTWARE_NAME);
        bind(m_bindingContext, this, coreModel, PROP_SOFTWARE_VERSION, PROP_SOFTWARE_VERSION);
        bind(m_bindingContext, this, coreModel, PROP_BOOTLOADER_NAME, PROP_BOOTLOADER_NAME);
        bind(m_bindingContext, this, coreModel, PROP_BOOTLOADER_VERSION, PROP_BOOTLOADER_VERSION);

        // The error properties get the same two-way bindings, so validation results held by the
        // core model are reflected in this bean's error properties.
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_NAME_ERROR, PROP_PRODUCT_NAME_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_ID_ERROR, PROP_PRODUCT_ID_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_TYPE_ERROR, PROP_PRODUCT_TYPE_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_ORDER_ID_ERROR, PROP_PRODUCT_ORDER_ID_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_PROFILE_ID_ERROR, PROP_PRODUCT_PROFILE_ID_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_PROFILE_TYPE_ERROR, PROP_PRODUCT_PROFILE_TYPE_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_PRODUCT_REVISION_ERROR, PROP_PRODUCT_REVISION_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_HARDWARE_NAME_ERROR, PROP_HARDWARE_NAME_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_HARDWARE_VERSION_ERROR, PROP_HARDWARE_VERSION_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_SOFTWARE_NAME_ERROR, PROP_SOFTWARE_NAME_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_SOFTWARE_VERSION_ERROR, PROP_SOFTWARE_VERSION_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_BOOTLOADER_NAME_ERROR, PROP_BOOTLOADER_NAME_ERROR);
        bind(m_bindingContext, this, coreModel, PROP_BOOTLOADER_VERSION_ERROR, PROP_BOOTLOADER_VERSION_ERROR);

        // Initialize from core model.
        this.productName = coreModel.getProductName();
        // These assignments write the fields directly rather than through the setters, so no
        // property change event is fired for the initial values. They run after the bindings
        // exist, so the fields are still null while the bindings are being created.
        this.productId = coreModel.getProductId();
        this.productType = coreModel.getProductType();
        this.orderId = coreModel.getOrderId();
        this.profileId = coreModel.getProfileId();
        this.profileType = coreModel.getProfileType();
        // The core model supplies version strings, which are wrapped in VersionString here and
        // turned back into strings by the version getters.
        this.productRevision = new VersionString(coreModel.getProductRevision());
        this.hardwareName = coreModel.getHardwareName();
        this.hardwareVersion = new VersionString(coreModel.getHardwareVersion());
        this.softwareName = coreModel.getSoftwareName();
        this.softwareVersion = new VersionString(coreModel.getSoftwareVersion());
        this.bootloaderName = coreModel.getBootloaderName();
        this.bootloaderVersion = new VersionString(coreModel.getBootloaderVersion());
    }

    /**
     * Destructor.
     */
    public void dispose() {
        // The binding context is disposed in its validation realm.
        m_bindingContext.getValidationRealm().exec(() -> {
            // Realm.exec runs this at once when the calling thread is already in the validation
            // realm, and otherwise queues it for that realm. Disposing the context also disposes
            // the bindings it holds, which stops further syncing with the core model.
            m_bindingContext.dispose();
        });
    }

    // /////////////////////////////////////////////////////////
    // Public methods.
    // /////////////////////////////////////////////////////////
    public IProductTypeInformation getCoreModel() {
        // Returns the same instance the bindings observe, so changes made directly on it that fire
        // property changes reach this bean through the bindings.
        return coreModel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        String productName1 = this.productName;
        this.productName = productName;
        // The old value is captured before the field is overwritten, so the event reports both
        // values. The binding listening to this property uses the event to copy the new value into
        // the core model.
        firePropertyChange(PROP_PRODUCT_NAME, productName1, productName);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        String productId1 = this.productId;
        this.productId = productId;
        // Same pattern as setProductName: save old value, assign, then fire so the binding can
        // push the change to the core model.
        firePropertyChange(PROP_PRODUCT_ID, productId1, productId);
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        String productType1 = this.productType;
        this.productType = productType;
        firePropertyChange(PROP_PRODUCT_TYPE, productType1, productType);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        String orderId1 = this.orderId;
        this.orderId = orderId;
        // The event uses PROP_PRODUCT_ORDER_ID, whose value "orderId" matches this getter and
        // setter pair; the event name must match for the binding to react.
        firePropertyChange(PROP_PRODUCT_ORDER_ID, orderId1, orderId);
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        String profileId1 = this.profileId;
        this.profileId = profileId;
        firePropertyChange(PROP_PRODUCT_PROFILE_ID, profileId1, profileId);
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        String profileType1 = this.profileType;
        this.profileType = profileType;
        firePropertyChange(PROP_PRODUCT_PROFILE_TYPE, profileType1, profileType);
    }

    public String getProductRevision() {
        // The field is null only until the constructor's initialization step runs. Returning an
        // empty string keeps the String-typed property from yielding null in that window.
        if (productRevision == null) {
            return "";
        }
        return productRevision.toString();
    }

    public void setProductRevision(String productRevision) {
        // Java evaluates arguments left to right, so the old VersionString is read before the
        // assignment in the third argument replaces the field. The event therefore carries
        // VersionString objects, for example old "1.0" and new "1.2" as VersionStrings, while
        // getProductRevision returns their String form.
        firePropertyChange(PROP_PRODUCT_REVISION, this.productRevision, this.productRevision = new VersionString(productRevision));
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public void setHardwareName(String hardwareName) {
        String hardwareName1 = this.hardwareName;
        this.hardwareName = hardwareName;
        firePropertyChange(PROP_HARDWARE_NAME, hardwareName1, hardwareName);
    }

    public String getHardwareVersion() {
        // Same empty-string fallback as getProductRevision, covering the period before the
        // constructor assigns the field.
        if (hardwareVersion == null) {
            return "";
        }
        return hardwareVersion.toString();
    }

    public void setHardwareVersion(String hardwareVersion) {
        // Same pattern as setProductRevision: every call builds a fresh VersionString from the
        // given string, even when the text equals the current value.
        firePropertyChange(PROP_HARDWARE_VERSION, this.hardwareVersion, this.hardwareVersion = new VersionString(hardwareVersion));
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        String softwareName1 = this.softwareName;
        this.softwareName = softwareName;
        firePropertyChange(PROP_SOFTWARE_NAME, softwareName1, softwareName);
    }

    public String getSoftwareVersion() {
        // Converts the stored VersionString back to text, or returns an empty string before the
        // field is first assigned.
        if (softwareVersion == null) {
            return "";
        }
        return softwareVersion.toString();
    }

    public void setSoftwareVersion(String softwareVersion) {
        // Old and new VersionString objects are passed to the event, with the old one read before
        // the inline assignment replaces the field.
        firePropertyChange(PROP_SOFTWARE_VERSION, this.softwareVersion, this.softwareVersion = new VersionString(softwareVersion));
    }

    public String getBootloaderName() {
        return bootloaderName;
    }

    public void setBootloaderName(String bootloaderName) {
        String bootloaderName1 = this.bootloaderName;
        this.bootloaderName = bootloaderName;
        firePropertyChange(PROP_BOOTLOADER_NAME, bootloaderName1, bootloaderName);
    }

    public String getBootloaderVersion() {
        // Returns the bootloader version as text, with an empty string standing for a field that
        // has not been assigned yet.
        if (bootloaderVersion == null) {
            return "";
        }
        return bootloaderVersion.toString();
    }

    public void setBootloaderVersion(String bootloaderVersion) {
        // Builds a new VersionString from the given text and fires the change with the previous
        // object as the old value.
        firePropertyChange(PROP_BOOTLOADER_VERSION, this.bootloaderVersion, this.bootloaderVersion = new VersionString(bootloaderVersion));
    }

    public ValidationResult getProductNameError() {
        // Returns null while no result has been set, unlike getSoftwareNameError below.
        return productNameError;
    }

    public void setProductNameError(ValidationResult productNameError) {
        ValidationResult productNameError1 = this.productNameError;
        this.productNameError = productNameError;
        // Firing the change lets the binding copy the result between this bean and the core
        // model's productNameError property.
        firePropertyChange(PROP_PRODUCT_NAME_ERROR, productNameError1, productNameError);
    }

    public ValidationResult getProductIdError() {
        return productIdError;
    }

    public void setProductIdError(ValidationResult productIdError) {
        ValidationResult productIdError1 = this.productIdError;
        this.productIdError = productIdError;
        firePropertyChange(PROP_PRODUCT_ID_ERROR, productIdError1, productIdError);
    }

    public ValidationResult getProductTypeError() {
        return productTypeError;
    }

    public void setProductTypeError(ValidationResult productTypeError) {
        ValidationResult productTypeError1 = this.productTypeError;
        this.productTypeError = productTypeError;
        firePropertyChange(PROP_PRODUCT_TYPE_ERROR, productTypeError1, productTypeError);
    }

    public ValidationResult getOrderIdError() {
        return orderIdError;
    }

    public void setOrderIdError(ValidationResult orderIdError) {
        ValidationResult orderIdError1 = this.orderIdError;
        this.orderIdError = orderIdError;
        // Uses PROP_PRODUCT_ORDER_ID_ERROR, whose value "orderIdError" matches this accessor pair,
        // so the binding can find it.
        firePropertyChange(PROP_PRODUCT_ORDER_ID_ERROR, orderIdError1, orderIdError);
    }

    public ValidationResult getProfileIdError() {
        return profileIdError;
    }

    public void setProfileIdError(ValidationResult profileIdError) {
        ValidationResult profileIdError1 = this.profileIdError;
        this.profileIdError = profileIdError;
        firePropertyChange(PROP_PRODUCT_PROFILE_ID_ERROR, profileIdError1, profileIdError);
    }

    public ValidationResult getProfileTypeError() {
        return profileTypeError;
    }

    public void setProfileTypeError(ValidationResult profileTypeError) {
        ValidationResult profileTypeError1 = this.profileTypeError;
        this.profileTypeError = profileTypeError;
        firePropertyChange(PROP_PRODUCT_PROFILE_TYPE_ERROR, profileTypeError1, profileTypeError);
    }

    public ValidationResult getProductRevisionError() {
        return productRevisionError;
    }

    public void setProductRevisionError(ValidationResult productRevisionError) {
        ValidationResult productRevisionError1 = this.productRevisionError;
        this.productRevisionError = productRevisionError;
        // Error setters keep no validation logic of their own; they only store the result and
        // notify listeners.
        firePropertyChange(PROP_PRODUCT_REVISION_ERROR, productRevisionError1, productRevisionError);
    }

    public ValidationResult getHardwareNameError() {
        return hardwareNameError;
    }

    public void setHardwareNameError(ValidationResult hardwareNameError) {
        ValidationResult hardwareNameError1 = this.hardwareNameError;
        this.hardwareNameError = hardwareNameError;
        firePropertyChange(PROP_HARDWARE_NAME_ERROR, hardwareNameError1, hardwareNameError);
    }

    public ValidationResult getHardwareVersionError() {
        return hardwareVersionError;
    }

    public void setHardwareVersionError(ValidationResult hardwareVersionError) {
        ValidationResult hardwareVersionError1 = this.hardwareVersionError;
        this.hardwareVersionError = hardwareVersionError;
        firePropertyChange(PROP_HARDWARE_VERSION_ERROR, hardwareVersionError1, hardwareVersionError);
    }

    public ValidationResult getSoftwareNameError() {
        // Unlike the other error getters, this one maps an unset result to ValidationResult.OK.
        // Bound readers therefore see OK rather than null before any result is assigned, while the
        // field itself stays null.
        if (softwareNameError == null) {
            return ValidationResult.OK;
        }
        return softwareNameError;
    }

    public void setSoftwareNameError(ValidationResult softwareNameError) {
        ValidationResult softwareNameError1 = this.softwareNameError;
        this.softwareNameError = softwareNameError;
        // The event still reports the raw field values, so the old value here can be null even
        // though the getter would have returned OK.
        firePropertyChange(PROP_SOFTWARE_NAME_ERROR, softwareNameError1, softwareNameError);
    }

    public ValidationResult getSoftwareVersionError() {
        return softwareVersionError;
    }

    public void setSoftwareVersionError(ValidationResult softwareVersionError) {
        ValidationResult softwareVersionError1 = this.softwareVersionError;
        this.softwareVersionError = softwareVersionError;
        // Stores the software version's validation result and fires the change so the binding can
        // carry it across.
        firePropertyChange(PROP_SOFTWARE_VERSION_ERROR, softwareVersionError1, softwareVersionError);
    }

    public ValidationResult getBootloaderNameError() {
        return bootloaderNameError;
    }

    public void setBootloaderNameError(ValidationResult bootloaderNameError) {
        ValidationResult bootloaderNameError1 = this.bootloaderNameError;
        this.bootloaderNameError = bootloaderNameError;
        // Stores the bootloader name's validation result and fires the change, like the other
        // error setters.
        firePropertyChange(PROP_BOOTLOADER_NAME_ERROR, bootloaderNameError1, bootloaderNameError);
    }

    public ValidationResult getBootloaderVersionError() {
        return bootloaderVersionError;
    }

    public void setBootloaderVersionError(ValidationResult bootloaderVersionError) {
        ValidationResult bootloaderVersionError1 = this.bootloaderVersionError;
        this.bootloaderVersionError = bootloaderVersionError;
        // Last of the error setters; the event name must match the property used in the
        // constructor's binding for the change to be picked up.
        firePropertyChange(PROP_BOOTLOADER_VERSION_ERROR, bootloaderVersionError1, bootloaderVersionError);
    }

    // /////////////////////////////////////////////////////////
    // Privates.
    // /////////////////////////////////////////////////////////
    /**
     * Bind the given view model and core model attributes.
     * 
     * @param bindingContext
     *            Data binding context
     * @param viewModel
     *            View model object
     * @param coreModel
     *            Core model object
     * @param viewProperty
     *            Attribute name of the view model
     * @param modelProperty
     *            Attribute name of the core model
     */
    private void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty, String modelProperty) {
        // BeanProperties observes the property through its getter, setter and property change
        // events, so both beans must fire changes for their side of the binding to be noticed.
        IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
        // The core model parameter shadows the field of the same name; the constructor passes that
        // field in, so both refer to the same object.
        IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);
        // bindValue treats the first observable as the target and the second as the model. With
        // null strategies, the defaults apply in both directions.
        bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
    }
}
