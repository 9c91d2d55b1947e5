/*
 * Holds the editable state of an OPC UA server settings editor and keeps it in step with an
 * IOPCUAConfiguration through Eclipse data binding, with the configuration as the model. The
 * constructor injects the project manager, reads the project's vendor information, creates the
 * bindings and wraps the configuration's elements into one OPCUAElementBean per instance. Two
 * mutually exclusive identity modes, project vendor information and a built-in default, fill the
 * identity fields and the controlsEnabled flag through setters that call each other under guard
 * flags. Numeric settings are text here and Long in the configuration, and validation results flow
 * in from the configuration. Disposal unhooks listeners, the binding context and the element
 * beans.
 */
package com.zalsania.netproxy.ui.editors.OPCUA;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Every setter reports its change through firePropertyChange inherited from DisposableItem, and
 * BeanProperties finds the properties through their getter and setter pairs, so the property name
 * passed when firing must match the accessor name for bindings to see the change.
 */
public class OPCUAEditorBean extends DisposableItem {

    /** Constants */
    private static final String ZALSANIA_DEFAULT_VENDOR_NAME            = "Example Devices Ltd.";

    /**
     * Applied only by the built-in default mode, together with the default vendor name and
     * software version constants; kept as text because every identity field of this bean is a
     * String.
     */
    private static final String ZALSANIA_DEFAULT_BUILD_TIMESTAMP        = "2016-03-15T08:43:18.000Z";

    /**
     * Software version text written by the built-in default mode; vendor mode clears this field to
     * empty text instead.
     */
    private static final String ZALSANIA_DEFAULT_SOFTWARE_VERSION       = "V0.9.3.0";

    /**
     * Component name used by both identity modes; setComponentName also forces it whenever vendor
     * mode is on, whatever value is passed.
     */
    private static final String DEFAULT_COMPONENT_NAME                  = "OPC UA Server";

    /** Property change */
    public static final String PROP_USE_VENDOR_INFORMATION              = "useVendorInformation";

    /**
     * Each PROP_ string serves two purposes: BeanProperties.value uses it to observe this bean,
     * and firePropertyChange uses it when the property changes. A rename must therefore change the
     * string and the accessor pair together.
     */
    public static final String PROP_USE_ZALSANIA_DEFAULT                = "useZalsaniaDefault";

    public static final String PROP_VENDOR_NAME                         = "vendorName";

    public static final String PROP_COMPONENT_NAME                      = "componentName";

    public static final String PROP_SOFTWARE_VERSION                    = "softwareVersion";

    public static final String PROP_BUILD_TIMESTAMP                     = "buildTimeStamp";

    /**
     * Numeric properties like this one are String-typed on the bean but Long-typed on the
     * configuration; bindLongValue supplies the converters between the two.
     */
    public static final String PROP_SERVER_PORT                         = "serverPort";

    public static final String PROP_MAX_ALLOWED_NODES                   = "maxAllowedNodes";

    public static final String PROP_MAX_SESSIONS                        = "maxSessions";

    public static final String PROP_MAX_SESSION_LIFETIME                = "maxSessionLifetime";

    public static final String PROP_MAX_SUBSCRIPTIONS                   = "maxSubscriptions";

    public static final String PROP_MONITORED_ITEM_MIN_SAMPLING_RATE    = "monitoredItemMinSamplingRate";

    public static final String PROP_MONITORED_ITEM_MAX_QUEUE_SIZE       = "monitoredItemMaxQueueSize";

    public static final String PROP_MONITORED_ITEM_MAX_ITEMS            = "monitoredItemMaxItems";

    public static final String PROP_SUBSCRIPTION_MIN_KEEP_ALIVE         = "subscriptionMinKeepAlive";

    public static final String PROP_SUBSCRIPTION_MAX_KEEP_ALIVE         = "subscriptionMaxKeepAlive";

    public static final String PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS    = "subscriptionMinLifetimeCounts";

    public static final String PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS    = "subscriptionMaxLifetimeCounts";

    public static final String PROP_ENABLE                              = "enable";

    public static final String PROP_ALLOW_ANONYMOUS                     = "allowAnonymous";

    public static final String PROP_ALLOW_UP                            = "allowUP";

    public static final String PROP_SUPPORT_AUTHORIZATION               = "supportAuthorization";

    public static final String PROP_WRITE_SERVICE                       = "writeService";

    public static final String PROP_MONITORED_ITEM_SERVICE_SET          = "monitoredItemServiceSet";

    public static final String PROP_SUBSCRIPTION_SERVICE_SET            = "subscriptionServiceSet";

    /**
     * Matches the accessor pair getElementInstances and setElementInstances, not the field, which
     * is named elements; introspection goes by the accessors.
     */
    public static final String PROP_ELEMENT_INSTANCES                   = "elementInstances";

    /**
     * Not bound to the configuration. Only the two identity-mode setters change it: false while
     * either mode is on, true when neither is.
     */
    public static final String PROP_CONTROLS_ENABLED                    = "controlsEnabled";

    /**
     * From vendor name through max subscriptions, the error properties are bound one way, from the
     * configuration into this bean; the remaining error properties go through bindValue and are
     * bound both ways.
     */
    public static final String PROP_VENDOR_NAME_ERROR                   = "vendorNameError";

    public static final String PROP_COMPONENT_NAME_ERROR                = "componentNameError";

    public static final String PROP_SOFTWARE_VERSION_ERROR              = "softwareVersionError";

    public static final String PROP_BUILD_TIMESTAMP_ERROR               = "buildTimeStampError";

    public static final String PROP_SERVER_PORT_ERROR                   = "serverPortError";

    public static final String PROP_MAX_ALLOWED_NODES_ERROR             = "maxAllowedNodesError";

    public static final String PROP_MAX_SESSIONS_ERROR                  = "maxSessionsError";

    public static final String PROP_MAX_SESSION_LIFETIME_ERROR          = "maxSessionLifetimeError";

    public static final String PROP_MAX_SUBSCRIPTIONS_ERROR             = "maxSubscriptionsError";

    public static final String PROP_MONITORED_ITEM_MIN_SAMPLING_RATE_ERROR = "monitoredItemMinSamplingRateError";

    public static final String PROP_MONITORED_ITEM_MAX_QUEUE_SIZE_ERROR = "monitoredItemMaxQueueSizeError";

    public static final String PROP_MONITORED_ITEM_MAX_ITEMS_ERROR      = "monitoredItemMaxItemsError";

    public static final String PROP_SUBSCRIPTION_MIN_KEEP_ALIVE_ERROR   = "subscriptionMinKeepAliveError";

    public static final String PROP_SUBSCRIPTION_MAX_KEEP_ALIVE_ERROR   = "subscriptionMaxKeepAliveError";

    public static final String PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS_ERROR = "subscriptionMinLifetimeCountsError";

    public static final String PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS_ERROR = "subscriptionMaxLifetimeCountsError";

    /** Flag , use the vendor information of the project or not */
    private boolean                 useVendorInformation;

    /** Flag , use the built-in default server identity */
    private boolean                 useZalsaniaDefault;

    /** Vendor Name */
    private String                  vendorName;

    /** Component Name */
    private String                  componentName;

    /** Software Version */
    private String                  softwareVersion;

    /** Build Time Stamp */
    private String                  buildTimeStamp;

    /** Server port */
    private String                  serverPort;

    /** max allowed nodes */
    private String                  maxAllowedNodes;

    /** max sessions */
    private String                  maxSessions;

    /** max session lifetime */
    private String                  maxSessionLifetime;

    /** max subscriptions */
    private String                  maxSubscriptions;

    /** MonitoredItems minimum sampling rate */
    private String                  monitoredItemMinSamplingRate;

    /** MonitoredItems maximum queue size */
    private String                  monitoredItemMaxQueueSize;

    /** MonitoredItems maximum monitored items */
    private String                  monitoredItemMaxItems;

    /** Subscriptions minimum keep alive count */
    private String                  subscriptionMinKeepAlive;

    /** Subscriptions maximum keep alive count*/
    private String                  subscriptionMaxKeepAlive;

    /** Subscriptions minimum lifetime count */
    private String                  subscriptionMinLifetimeCounts;

    /** Subscriptions maximum lifetime count */
    private String                  subscriptionMaxLifetimeCounts;

    /** Enable the OPC UA server */
    private boolean                 enable;

    /** No session authentication. */
    private boolean                 allowAnonymous;

    /** User name/password authentication. */
    private boolean                 allowUP;

    /** Support authorization. */
    private boolean                 supportAuthorization;

    /** Enable support to Write service call */
    private boolean                 writeService;

    /** Enable support to the MonitoredItem service set */
    private boolean                 monitoredItemServiceSet;

    /** Enable support to the Subscription service set */
    private boolean                 subscriptionServiceSet;

    /** Element beans, one per instance */
    private OPCUAElementBean[]      elements = new OPCUAElementBean[0];

    /** Fields enable/disable */
    private boolean                 controlsEnabled;

    /** Vendor Name Error/Warning */
    private ValidationResult        vendorNameError                 = ValidationResult.OK;

    /** Component Name Error/Warning */
    private ValidationResult        componentNameError              = ValidationResult.OK;

    /** Software Version Error/Warning */
    private ValidationResult        softwareVersionError            = ValidationResult.OK;

    /** Build Time Stamp Error/Warning */
    private ValidationResult        buildTimeStampError             = ValidationResult.OK;

    /** Server port Error/Warning */
    private ValidationResult        serverPortError                 = ValidationResult.OK;

    /** Max allowed node Error/Warning */
    private ValidationResult        maxAllowedNodesError            = ValidationResult.OK;

    /** Max sessions Error/Warning */
    private ValidationResult        maxSessionsError                = ValidationResult.OK;

    /** Max session lifetime Error/Warning */
    private ValidationResult        maxSessionLifetimeError         = ValidationResult.OK;

    /** Max subscription Error/Warning */
    private ValidationResult        maxSubscriptionsError           = ValidationResult.OK;

    /** MonitoredItems minimum sampling rate Error/Warning */
    private ValidationResult        monitoredItemMinSamplingRateError   = ValidationResult.OK;

    /** MonitoredItems maximum queue size Error/Warning */
    private ValidationResult        monitoredItemMaxQueueSizeError      = ValidationResult.OK;

    /** MonitoredItems maximum monitored items count Error/Warning */
    private ValidationResult        monitoredItemMaxItemsError          = ValidationResult.OK;

    /** Subscriptions minimum keep alive count Error/Warning */
    private ValidationResult        subscriptionMinKeepAliveError       = ValidationResult.OK;

    /** Subscriptions maximum keep alive count Error/Warning*/
    private ValidationResult        subscriptionMaxKeepAliveError       = ValidationResult.OK;

    /** Subscriptions minimum lifetime count Error/Warning*/
    private ValidationResult        subscriptionMinLifetimeCountsError  = ValidationResult.OK;

    /** Subscriptions maximum lifetime count Error/Warning*/
    private ValidationResult        subscriptionMaxLifetimeCountsError  = ValidationResult.OK;

    /** Dialog configuration model */
    private IOPCUAConfiguration              config;

    /**  Data binding context */
    private DataBindingContext               context;

    /** Flag, false while setUseVendorInformation is running */
    private boolean isUseVendorInformationSet = true;

    /** Flag, false while setUseZalsaniaDefault is running */
    private boolean isUseZalsaniaDefaultSet   = true;

    /**
     * Filled by ContextInjectionFactory in the constructor and null before that call, so the
     * constructor must inject before it reads the project.
     */
    @Inject
    private INetProxyProjectManager projectMngr;

    /**
     * Vendor details of the current project, fetched once in the constructor. setVendorName and
     * setUseVendorInformation read it while vendor mode is on, and a listener on it keeps the
     * vendor name current.
     */
    private IVendorInformation vendorInformation;

    /** Listener registered on vendorInformation, removed in dispose. */
    private PropertyChangeListener vendorInformationListener;

    /**
     * The steps must run in this order. Injection fills projectMngr, which the vendor lookup
     * needs. vendorInformation must be set before initDataBinding, because the initial sync of the
     * vendor-mode binding can run setUseVendorInformation, which reads vendorInformation without a
     * null check.
     */
    public OPCUAEditorBean(IOPCUAConfiguration config)
    {
        // Resolves the Eclipse context for this bundle and fills every @Inject field of this
        // object from it.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));

        vendorInformation = projectMngr.getProject().getVendorDetails().getVendorInformation();

        // Makes the vendor name follow the project. Only vendorName events are handled, and only
        // while vendor mode is on; the new name then reaches the configuration through the
        // vendorName binding.
        vendorInformationListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("vendorName")) {
                    if (useVendorInformation) {
                        setVendorName(vendorInformation.getVendorName());
                    }
                }
            }
        };
        // The listener refers back to this bean, so dispose removes it again from the vendor
        // information.
        vendorInformation.addPropertyChangeListener(vendorInformationListener);

        this.config = config;

        // Creating each binding copies the configuration's current value into this bean. From here
        // on, the bean reflects the configuration, with the overrides applied by setVendorName and
        // setComponentName.
        initDataBinding();

        // setElementsListener is declared further down, but instance field initializers run before
        // the constructor body, so it is already non-null here.
        config.addPropertyChangeListener("elements", setElementsListener);

        // Builds the first set of element beans. The field still holds its initial empty array at
        // this point.
        setElementInstances(createGroupedBeans(config.getElements()));

        // Ties this bean's lifetime to the configuration: when the configuration fires its
        // disposed event, this bean disposes itself as well.
        this.config.addPropertyChangeListener("disposed", evt -> dispose());
    }

    /**
     *  Groups the {@link IOPCUAElement}s by instance and creates one {@link OPCUAElementBean} per instance.
     *
     * @param elements
     *            OPC UA elements.
     * @return array of {@link OPCUAElementBean}
     */
    private OPCUAElementBean[] createGroupedBeans(IOPCUAElement[] elements)
    {
        // Group the OPC UA elements by instance.
        Map<IInstance, List<IOPCUAElement>> mapElements = new HashMap<IInstance, List<IOPCUAElement>>();
        // Elements that share an instance keep their input order within their group. For example,
        // e1(A), e2(B), e3(A) gives A -> [e1, e3] and B -> [e2]. HashMap accepts a null key, so
        // elements whose instance is null form one group of their own.
        for (final IOPCUAElement opcuaElement : elements) {
            if (!mapElements.containsKey(opcuaElement.getInstance())) {
                mapElements.put(opcuaElement.getInstance(), new ArrayList<IOPCUAElement>());
            }
            mapElements.get(opcuaElement.getInstance()).add(opcuaElement);
        }

        // For every instance create an element bean.
        List<OPCUAElementBean> beans = new ArrayList<OPCUAElementBean>();
        // Bean order follows HashMap iteration order, not the order in which instances first
        // appear in the input. An empty input yields an empty array and no beans.
        mapElements.entrySet().forEach(set -> {
            // Each bean receives its own array copied from its group's list.
            beans.add(new OPCUAElementBean(set.getValue().toArray(new IOPCUAElement[set.getValue().size()])));
        });
        return beans.toArray(new OPCUAElementBean[beans.size()]);
    }

    /**
     *  Configure the data binding within the configuration model and the editor bean.
     */
    @SuppressWarnings("unchecked")
    private void initDataBinding()
    {
        // A fresh context for this bean. dispose later disposes it, and with it every binding
        // created below.
        context = new DataBindingContext();

        // The two mode flags are bound before the identity fields. The flag setters may run during
        // their initial sync, but at that moment their side effects only change this bean. The
        // identity bindings created afterwards then copy the configuration's stored values in,
        // subject to the overrides in setVendorName and setComponentName.
        IObservableValue modelUseDefault = BeanProperties.value("useVendorInformation")
                .observe(config);
        IObservableValue thisUseDefault = BeanProperties.value(PROP_USE_VENDOR_INFORMATION).observe(this);
        // Default strategies in both directions: the initial sync copies the configuration into
        // the bean, and later changes on either side reach the other.
        context.bindValue(thisUseDefault, modelUseDefault);

        IObservableValue modelUseVendorInfo = BeanProperties.value("useZalsaniaDefault")
                .observe(config);
        IObservableValue thisUseVendorInfo = BeanProperties.value(PROP_USE_ZALSANIA_DEFAULT).observe(this);
        // The built-in default flag gets the same two-way binding. Exclusivity with vendor mode
        // comes from the setters, not from the binding.
        context.bindValue(thisUseVendorInfo, modelUseVendorInfo);

        IObservableValue modelVendorName = BeanProperties.value("vendorName").observe(config);
        IObservableValue thisVendorName = BeanProperties.value(PROP_VENDOR_NAME).observe(this);
        // Two-way, but while vendor mode is on, setVendorName replaces any value arriving from the
        // configuration with the project's vendor name.
        context.bindValue(thisVendorName, modelVendorName);

        IObservableValue modelComponentName = BeanProperties.value("componentName").observe(config);
        IObservableValue thisComponentName = BeanProperties.value(PROP_COMPONENT_NAME).observe(this);
        // The same override applies here: while vendor mode is on, setComponentName stores the
        // default component name whatever the configuration holds.
        context.bindValue(thisComponentName, modelComponentName);

        IObservableValue modelSoftwareVersion = BeanProperties.value("softwareVersion")
                .observe(config);
        IObservableValue thisSoftwareVersion = BeanProperties.value(PROP_SOFTWARE_VERSION).observe(this);
        context.bindValue(thisSoftwareVersion, modelSoftwareVersion);

        IObservableValue modelBuildTimeStamp = BeanProperties.value("buildTimeStamp")
                .observe(config);
        IObservableValue thisBuildTimeStamp = BeanProperties.value(PROP_BUILD_TIMESTAMP).observe(this);
        context.bindValue(thisBuildTimeStamp, modelBuildTimeStamp);

        // From here the numeric settings are bound through bindLongValue, which parses the bean's
        // text into a Long for the configuration and formats it back.
        bindLongValue(context, this, config, PROP_SERVER_PORT, "serverPort");
        bindLongValue(context, this, config, PROP_MAX_ALLOWED_NODES, "maxAllowedNodes");
        bindLongValue(context, this, config, PROP_MAX_SESSIONS, "maxSessions");
        bindLongValue(context, this, config, PROP_MAX_SESSION_LIFETIME, "maxSessionLifetime");
        bindLongValue(context, this, config, PROP_MAX_SUBSCRIPTIONS, "maxSubscriptions");

        bindLongValue(context, this, config, PROP_MONITORED_ITEM_MIN_SAMPLING_RATE, "monitoredItemMinSamplingRate");
        bindLongValue(context, this, config, PROP_MONITORED_ITEM_MAX_QUEUE_SIZE, "monitoredItemMaxQueueSize");
        bindLongValue(context, this, config, PROP_MONITORED_ITEM_MAX_ITEMS, "monitoredItemMaxItems");

        bindLongValue(context, this, config, PROP_SUBSCRIPTION_MIN_KEEP_ALIVE, "subscriptionMinKeepAlive");
        bindLongValue(context, this, config, PROP_SUBSCRIPTION_MAX_KEEP_ALIVE, "subscriptionMaxKeepAlive");

        bindLongValue(context, this, config, PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS, "subscriptionMinLifetimeCounts");
        bindLongValue(context, this, config, PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS, "subscriptionMaxLifetimeCounts");

        // Vendor Name Error/Warning
        IObservableValue modelVendorNameError = BeanProperties.value("vendorNameError")
                .observe(config);
        IObservableValue thisVendorNameError = BeanProperties.value(PROP_VENDOR_NAME_ERROR).observe(this);
        // POLICY_NEVER on the target-to-model side, and a default strategy (passed as null) in the
        // other direction, so validation results flow only from the configuration into this bean
        // and are never written back.
        context.bindValue(thisVendorNameError,
                modelVendorNameError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Component Name Error/Warning
        IObservableValue modelComponentNameError = BeanProperties
                .value("componentNameError").observe(config);
        IObservableValue thisComponentNameError = BeanProperties.value(PROP_COMPONENT_NAME_ERROR)
                .observe(this);
        context.bindValue(thisComponentNameError,
                modelComponentNameError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Software Version Error/Warning
        IObservableValue modelSoftwareVersionError = BeanProperties
                .value("softwareVersionError").observe(config);
        IObservableValue thisSoftwareVersionError = BeanProperties
                .value(PROP_SOFTWARE_VERSION_ERROR).observe(this);
        context.bindValue(thisSoftwareVersionError,
                modelSoftwareVersionError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Build Time Stamp Error/Warning
        IObservableValue modelBuildTimeStampError = BeanProperties.value("buildTimeStampError")
                .observe(config);
        IObservableValue thisBuildTimeStampError = BeanProperties
                .value(PROP_BUILD_TIMESTAMP_ERROR).observe(this);
        context.bindValue(thisBuildTimeStampError,
                modelBuildTimeStampError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Server Port Error/Warning
        IObservableValue modelServerPortError = BeanProperties.value("serverPortError")
                .observe(config);
        IObservableValue thisServerPortError = BeanProperties
                .value(PROP_SERVER_PORT_ERROR).observe(this);
        context.bindValue(thisServerPortError,
                modelServerPortError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Max allowed nodes Error/Warning
        IObservableValue modelMaxAllowedNodesError = BeanProperties.value("maxAllowedNodesError")
                .observe(config);
        IObservableValue thisMaxAllowedNodesError = BeanProperties
                .value(PROP_MAX_ALLOWED_NODES_ERROR).observe(this);
        context.bindValue(thisMaxAllowedNodesError,
                modelMaxAllowedNodesError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Max sessions Error/Warning
        IObservableValue modelMaxSessionsError = BeanProperties.value("maxSessionsError")
                .observe(config);
        IObservableValue thisMaxSessionsError = BeanProperties
                .value(PROP_MAX_SESSIONS_ERROR).observe(this);
        context.bindValue(thisMaxSessionsError,
                modelMaxSessionsError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Max session lifetime Error/Warning
        IObservableValue modelMaxSessionLifetimeError = BeanProperties.value("maxSessionLifetimeError")
                .observe(config);
        IObservableValue thisMaxSessionLifetimeError = BeanProperties
                .value(PROP_MAX_SESSION_LIFETIME_ERROR).observe(this);
        context.bindValue(thisMaxSessionLifetimeError,
                modelMaxSessionLifetimeError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Max subscriptions Error/Warning
        IObservableValue modelMaxSubscriptionsError = BeanProperties.value("maxSubscriptionsError")
                .observe(config);
        IObservableValue thisMaxSubscriptionsError = BeanProperties
                .value(PROP_MAX_SUBSCRIPTIONS_ERROR).observe(this);
        context.bindValue(thisMaxSubscriptionsError,
                modelMaxSubscriptionsError,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
                null);

        // Enable
        IObservableValue modelEnable = BeanProperties.value("enable").observe(config);
        IObservableValue thisEnable = BeanProperties.value(PROP_ENABLE).observe(this);
        // A plain two-way boolean binding. Both mode setters call setEnable(true), so switching
        // either mode on also enables the server in the configuration.
        context.bindValue(thisEnable, modelEnable);

        // Anonymous
        IObservableValue modelAllowAnonymous = BeanProperties.value("allowAnonymous").observe(config);
        IObservableValue thisAllowAnonymous = BeanProperties.value(PROP_ALLOW_ANONYMOUS).observe(this);
        context.bindValue(thisAllowAnonymous, modelAllowAnonymous);

        // User/password
        IObservableValue modelAllowUP = BeanProperties.value("allowUPAccess").observe(config);
        // On the configuration this property is named allowUPAccess, while on the bean it is
        // allowUP.
        IObservableValue thisAllowUP = BeanProperties.value(PROP_ALLOW_UP).observe(this);
        context.bindValue(thisAllowUP, modelAllowUP);

        // Authorization
        IObservableValue modelSupportAuthorization = BeanProperties.value("supportAuthorization").observe(config);
        IObservableValue thisSupportAuthorization = BeanProperties.value(PROP_SUPPORT_AUTHORIZATION).observe(this);
        context.bindValue(thisSupportAuthorization, modelSupportAuthorization);

        // Write Service
        IObservableValue modelWriteService = BeanProperties.value("writeService").observe(config);
        IObservableValue thisWriteService = BeanProperties.value(PROP_WRITE_SERVICE).observe(this);
        context.bindValue(thisWriteService, modelWriteService);

        // MonitoredItem Service Set
        IObservableValue modelMIServiceSet = BeanProperties.value("monitoredItemServiceSet").observe(config);
        IObservableValue thisMIServiceSet = BeanProperties.value(PROP_MONITORED_ITEM_SERVICE_SET).observe(this);
        // Two-way boolean bindings for the service sets; within this class only setDefaultValues
        // changes them.
        context.bindValue(thisMIServiceSet, modelMIServiceSet);

        // Subscription Service Set
        IObservableValue modelSubsServiceSet = BeanProperties.value("subscriptionServiceSet").observe(config);
        IObservableValue thisSubsServiceSet = BeanProperties.value(PROP_SUBSCRIPTION_SERVICE_SET).observe(this);
        context.bindValue(thisSubsServiceSet, modelSubsServiceSet);

        // MonitoredItems minimum sampling rate Error/Warning
        bindValue(context, PROP_MONITORED_ITEM_MIN_SAMPLING_RATE_ERROR, "monitoredItemMinSamplingRateError");

        // MonitoredItems maximum queue size Error/Warning
        bindValue(context, PROP_MONITORED_ITEM_MAX_QUEUE_SIZE_ERROR, "monitoredItemMaxQueueSizeError");

        // MonitoredItems maximum monitored items count Error/Warning
        bindValue(context, PROP_MONITORED_ITEM_MAX_ITEMS_ERROR, "monitoredItemMaxItemsError");

        // Subscriptions minimum keep alive count Error/Warning
        bindValue(context, PROP_SUBSCRIPTION_MIN_KEEP_ALIVE_ERROR, "subscriptionMinKeepAliveError");

        // Subscriptions maximum keep alive count Error/Warning
        bindValue(context, PROP_SUBSCRIPTION_MAX_KEEP_ALIVE_ERROR, "subscriptionMaxKeepAliveError");

        // Subscriptions minimum lifetime count Error/Warning
        bindValue(context, PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS_ERROR, "subscriptionMinLifetimeCountsError");

         // Subscriptions maximum lifetime count Error/Warning
        bindValue(context, PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS_ERROR, "subscriptionMaxLifetimeCountsError");
    }

    /**
     *  Creates a binding contains a converter from {@link String} type to {@link Long}
     *  or the other way round.
     *
     * @param bindingContext
     *  binding context
     * @param opcuaEditorBean
     *  UI-Model
     * @param coreModel
     *  Core-Model
     * @param targetProperty
     *  target property
     * @param modelProperty
     *  model property
     */
    @SuppressWarnings("unused")
    private void bindLongValue(final DataBindingContext bindingContext, final OPCUAEditorBean opcuaEditorBean, final IBean coreModel,
            String targetProperty, String modelProperty)
    {
        // The first observable is the binding's target and the second its model. Every call in
        // this class passes this bean and config.
        IObservableValue viewModelObservable = BeanProperties.value(targetProperty).observe(opcuaEditorBean);

        IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);

        // Target-to-model: text from the bean becomes a Long, or null for empty text, before it is
        // written to the configuration property.
        UpdateValueStrategy targetToModel = new UpdateValueStrategy();
        targetToModel.setConverter(new Converter(String.class, Long.class)
        {
            @Override
            public Object convert(Object fromObject)
            {
                // The cast holds because every bean property bound through this method is
                // String-typed.
                String s = (String) fromObject;
                // Null or empty text becomes a null Long rather than zero. Long.decode also
                // accepts hex prefixes, so "0x1F" gives 31. A leading zero is read as decimal,
                // so "010" gives 10.
                // Text that is not a number makes Long.decode throw NumberFormatException.
                return (s != null && !s.isEmpty()) ? (s.matches("[+-]?0\\d+") ? Long.valueOf(s) : Long.decode(s)) : null;
            }
        });

        // Model-to-target: null shows as empty text and any other value in decimal form, so a hex
        // entry is displayed in decimal once the configuration value is copied back.
        UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
        modelToTarget.setConverter(new Converter(Long.class, String.class)
        {
            @Override
            public Object convert(Object fromObject)
            {
                // %s calls toString on the Long, so 1234 becomes "1234" with no grouping
                // separators.
                return (Long) fromObject != null ? String.format("%s", fromObject) : "";
            }
        });

        // Both strategies are supplied here, unlike in the plain bindings, so the converters apply
        // in each direction.
        bindingContext.bindValue(viewModelObservable, coreModelObservable, targetToModel, modelToTarget);
    }

    /**
     *  Creates a binding between a view-model property and a core-model property
     *
     * @param bindingContext
     *      Binding context
     * @param targetProperty
     *      name view-model property,
     * @param modelProperty
     *      name core-model property
     */
    private void bindValue(final DataBindingContext bindingContext, String targetProperty,
            String modelProperty)
    {
        // The bindings created here use default strategies in both directions, so, unlike the
        // first group of error bindings, a change made on the bean side is also written to the
        // configuration. The helper binds on the context field and observes the config field.
        IObservableValue modelObservable = BeanProperties.value(modelProperty).observe(config);
        IObservableValue targetObservable = BeanProperties.value(targetProperty).observe(this);
        context.bindValue(targetObservable, modelObservable);
    }

    @Override
    public void dispose()
    {
        // Base-class cleanup runs first; the steps below then release what this bean registered on
        // the configuration and on the project's vendor information.
        super.dispose();

        // Removing the listener stops configuration changes from rebuilding element beans after
        // disposal. The listener on the vendor information is removed as well.
        config.removePropertyChangeListener("elements", setElementsListener);
        // Next, the binding context is disposed inside its validation realm, since data binding
        // objects are meant to be used from their realm. The element beans come last because this
        // bean created them and owns them.
        vendorInformation.removePropertyChangeListener(vendorInformationListener);

        // dispose the data binding context.
        context.getValidationRealm().exec(() -> context.dispose());
        // dispose all necessary child elements.
        for (OPCUAElementBean elem : elements)
            elem.dispose();
    }

    public boolean isUseVendorInformation()
    {
        return useVendorInformation;
    }

    /**
     * Switches project vendor-information mode on or off. The guard flag is cleared for the
     * duration of the call, so when the built-in default setter is called from here it does not
     * call back into this method.
     */
    public void setUseVendorInformation(boolean useVendorInformation)
    {
        isUseVendorInformationSet = false;
        Boolean oldValue = this.useVendorInformation;
        this.useVendorInformation = useVendorInformation;
        firePropertyChange(PROP_USE_VENDOR_INFORMATION, oldValue, useVendorInformation);

        // Runs only when the built-in default is on and its setter is not already running; passing
        // the negation turns it off when vendor mode is switched on. Example: default on, call
        // with true. The default setter runs with false, sees vendor mode already true, skips its
        // clearing branch and returns early. Then the branch below loads the project vendor name
        // and disables the controls.
        if (isUseZalsaniaDefaultSet && useZalsaniaDefault) {
            setUseZalsaniaDefault(!useVendorInformation);
        }

        // Vendor mode takes the identity from the project vendor name and the fixed component
        // name, clears version and timestamp, and enables the server.
        if (useVendorInformation) {
            setVendorName(vendorInformation.getVendorName());
            setComponentName(DEFAULT_COMPONENT_NAME);
            setSoftwareVersion("");
            setBuildTimeStamp("");
            setEnable(true);
        } else if (!useVendorInformation && !useZalsaniaDefault) {
            setVendorName("");
            setComponentName("");
            setSoftwareVersion("");
            setBuildTimeStamp("");
        }
        // Controls are editable only while vendor mode is off. The guard flag is restored last, so
        // any nested call made above still saw it cleared.
        setControlsEnabled(!useVendorInformation);
        isUseVendorInformationSet = true;
    }

    public boolean isUseZalsaniaDefault()
    {
        return useZalsaniaDefault;
    }

    /**
     * Mirror of setUseVendorInformation for the built-in default identity, with its own guard flag
     * cleared during the call so the vendor setter cannot call back in.
     */
    public void setUseZalsaniaDefault(boolean useZalsaniaDefault)
    {
        isUseZalsaniaDefaultSet = false;
        Boolean oldValue = this.useZalsaniaDefault;
        this.useZalsaniaDefault = useZalsaniaDefault;
        firePropertyChange(PROP_USE_ZALSANIA_DEFAULT, oldValue, useZalsaniaDefault);

        // Turning the default on while vendor mode is on calls setUseVendorInformation(false).
        // Example: vendor on, call with true. The nested call turns vendor mode off, skips its
        // clearing branch because this flag is already true, and enables the controls. Back here,
        // the default identity, enable, anonymous and user/password flags are set, and the
        // controls are disabled again.
        if (isUseVendorInformationSet && useVendorInformation) {
            setUseVendorInformation(!useZalsaniaDefault);
        }

        // Default mode fills the identity from the constants above and switches on the server with
        // anonymous and user/password access.
        if (useZalsaniaDefault) {
            setVendorName(ZALSANIA_DEFAULT_VENDOR_NAME);
            setComponentName(DEFAULT_COMPONENT_NAME);
            setSoftwareVersion(ZALSANIA_DEFAULT_SOFTWARE_VERSION);
            setBuildTimeStamp(ZALSANIA_DEFAULT_BUILD_TIMESTAMP);
            setEnable(true);
            setAllowAnonymous(true);
            setAllowUP(true);
        } else if (!useZalsaniaDefault && !useVendorInformation) {
            setVendorName("");
            setComponentName("");
            setSoftwareVersion("");
            setBuildTimeStamp("");
        }
        // When vendor mode is active, the controls state is left as the vendor setter set it. The
        // guard flag must still be restored before returning; otherwise the vendor setter would
        // never call this method again.
        if (!useZalsaniaDefault && useVendorInformation) {
            isUseZalsaniaDefaultSet = true;
            return;
        }
        setControlsEnabled(!useZalsaniaDefault);
        isUseZalsaniaDefaultSet = true;
    }

    public String getVendorName()
    {
        return vendorName;
    }

    /**
     * While vendor mode is on and the vendor information is known, the argument is ignored and the
     * project vendor name is stored instead, so values coming from the view or the binding cannot
     * replace it.
     */
    public void setVendorName(String vendorName)
    {
        if (useVendorInformation && vendorInformation != null) {
            vendorName = vendorInformation.getVendorName();
        }
        String oldVendorName = this.vendorName;
        this.vendorName = vendorName;
        firePropertyChange(PROP_VENDOR_NAME, oldVendorName, vendorName);
    }

    public String getComponentName()
    {
        return componentName;
    }

    /**
     * In vendor mode the component name is always the default component name, whatever is passed.
     */
    public void setComponentName(String componentName)
    {
        if (useVendorInformation) {
            componentName = DEFAULT_COMPONENT_NAME;
        }
        String oldComponentName = this.componentName;
        this.componentName = componentName;
        firePropertyChange(PROP_COMPONENT_NAME, oldComponentName, componentName);
    }

    public String getSoftwareVersion()
    {
        return softwareVersion;
    }

    /**
     * No override here: default mode passes its constant, while vendor mode and the manual case
     * pass empty text.
     */
    public void setSoftwareVersion(String softwareVersion)
    {
        String oldSoftwareVersion = this.softwareVersion;
        this.softwareVersion = softwareVersion;
        firePropertyChange(PROP_SOFTWARE_VERSION, oldSoftwareVersion, softwareVersion);
    }

    public String getBuildTimeStamp()
    {
        return buildTimeStamp;
    }

    public void setBuildTimeStamp(String buildTimeStamp)
    {
        String oldBuildTimeStamp = this.buildTimeStamp;
        this.buildTimeStamp = buildTimeStamp;
        firePropertyChange(PROP_BUILD_TIMESTAMP, oldBuildTimeStamp, buildTimeStamp);
    }

    /**
     * The port as text; empty when the configuration holds null, because of the model-to-target
     * converter.
     */
    public String getServerPort()
    {
        return serverPort;
    }

    /**
     * The text is stored exactly as given; parsing into a Long happens only in the binding on its
     * way to the configuration.
     */
    public void setServerPort(String serverPort)
    {
        String oldServerPort= this.serverPort;
        this.serverPort = serverPort;
        firePropertyChange(PROP_SERVER_PORT, oldServerPort, serverPort);
    }

    public String getMaxAllowedNodes()
    {
        return maxAllowedNodes;
    }

    public void setMaxAllowedNodes(String maxAllowedNodes)
    {
        String oldMaxAllowedNodes= this.maxAllowedNodes;
        this.maxAllowedNodes = maxAllowedNodes;
        firePropertyChange(PROP_MAX_ALLOWED_NODES, oldMaxAllowedNodes, maxAllowedNodes);
    }

    public String getMaxSessions()
    {
        return maxSessions;
    }

    public void setMaxSessions(String maxSessions)
    {
        String oldMaxSessions = this.maxSessions;
        this.maxSessions = maxSessions;
        firePropertyChange(PROP_MAX_SESSIONS, oldMaxSessions, maxSessions);
    }

    public String getMaxSessionLifetime()
    {
        return maxSessionLifetime;
    }

    public void setMaxSessionLifetime(String maxSessionLifetime)
    {
        String oldMaxSessionLifetime = this.maxSessionLifetime;
        this.maxSessionLifetime = maxSessionLifetime;
        firePropertyChange(PROP_MAX_SESSION_LIFETIME, oldMaxSessionLifetime, maxSessionLifetime);
    }

    public String getMaxSubscriptions()
    {
        return maxSubscriptions;
    }

    public void setMaxSubscriptions(String maxSubscriptions)
    {
        String oldMaxSubscriptions = this.maxSubscriptions;
        this.maxSubscriptions = maxSubscriptions;
        firePropertyChange(PROP_MAX_SUBSCRIPTIONS, oldMaxSubscriptions, maxSubscriptions);
    }

    public boolean isEnable()
    {
        return enable;
    }

    /**
     * Also called with true by both mode setters when a mode is switched on, and by
     * setDefaultValues.
     */
    public void setEnable(boolean enable)
    {
        Boolean oldValue = this.enable;
        this.enable = enable;
        firePropertyChange(PROP_ENABLE, oldValue, enable);
    }

    public boolean isAllowAnonymous()
    {
        return allowAnonymous;
    }

    /**
     * Set to true by the built-in default mode and by setDefaultValues; vendor mode leaves it
     * unchanged.
     */
    public void setAllowAnonymous(boolean allowAnonymous)
    {
        Boolean oldValue = this.allowAnonymous;
        this.allowAnonymous = allowAnonymous;
        firePropertyChange(PROP_ALLOW_ANONYMOUS, oldValue, allowAnonymous);
    }

    public boolean isAllowUP()
    {
        return allowUP;
    }

    public void setAllowUP(boolean allowUP)
    {
        Boolean oldValue = this.allowUP;
        this.allowUP = allowUP;
        firePropertyChange(PROP_ALLOW_UP, oldValue, allowUP);
    }

    public boolean isSupportAuthorization()
    {
        return supportAuthorization;
    }

    public void setSupportAuthorization(boolean supportAuthorization)
    {
        Boolean oldValue = this.supportAuthorization;
        this.supportAuthorization = supportAuthorization;
        firePropertyChange(PROP_SUPPORT_AUTHORIZATION, oldValue, supportAuthorization);
    }

    public boolean isWriteService()
    {
        return writeService;
    }

    public void setWriteService(boolean writeService)
    {
        Boolean oldValue = this.writeService;
        this.writeService = writeService;
        firePropertyChange(PROP_WRITE_SERVICE, oldValue, writeService);
    }

    /**
     * Returns the field itself, not a copy; changing the array's contents changes this bean
     * without firing an event.
     */
    public OPCUAElementBean[] getElementInstances()
    {
        return elements;
    }

    /**
     *  Set the element beans to the bean
     *
     * @param elements
     *          element beans
     */
    public void setElementInstances(OPCUAElementBean[] elements)
    {
        // find all element beans which must be disposed
        Object[] removed = ArrayComparer.getRemoved(this.elements, elements);

        // The removed beans are computed before the field is overwritten, because that comparison
        // needs the old array. They are disposed only after the event, so listeners have already
        // switched to the new array.
        OPCUAElementBean[] oldElements = this.elements;
        this.elements = elements;
        firePropertyChange(PROP_ELEMENT_INSTANCES, oldElements, elements);

        // dispose the removed elements
        for (Object elem : removed) {
            ((OPCUAElementBean)elem).dispose();
        }
    }

    public boolean isControlsEnabled()
    {
        return controlsEnabled;
    }

    /**
     * Only the mode setters call this: false while either identity mode is on, true when neither
     * is.
     */
    public void setControlsEnabled(boolean controlsEnabled)
    {
        Boolean oldValue = this.controlsEnabled;
        this.controlsEnabled = controlsEnabled;
        firePropertyChange(PROP_CONTROLS_ENABLED, oldValue, controlsEnabled);
    }

    /**
     * Called by the one-way binding whenever the configuration's vendorNameError changes; no
     * method in this bean calls it.
     */
    public void setVendorNameError(ValidationResult error)
    {
        final ValidationResult oldVendorNameError = this.vendorNameError;
        this.vendorNameError = error;
        firePropertyChange(PROP_VENDOR_NAME_ERROR, oldVendorNameError, error);
    }

    public ValidationResult getVendorNameError()
    {
        return vendorNameError;
    }

    public void setComponentNameError(ValidationResult error)
    {
        final ValidationResult oldComponentNameError = this.componentNameError;
        this.componentNameError = error;
        firePropertyChange(PROP_COMPONENT_NAME_ERROR, oldComponentNameError, error);
    }

    public ValidationResult getComponentNameError()
    {
        return componentNameError;
    }

    public void setSoftwareVersionError(ValidationResult error)
    {
        final ValidationResult oldSoftwareVersionError = this.softwareVersionError;
        this.softwareVersionError = error;
        firePropertyChange(PROP_SOFTWARE_VERSION_ERROR, oldSoftwareVersionError, error);
    }

    public ValidationResult getSoftwareVersionError()
    {
        return softwareVersionError;
    }

    public void setBuildTimeStampError(ValidationResult error)
    {
        final ValidationResult oldBuildTimeStampError = this.buildTimeStampError;
        this.buildTimeStampError = error;
        firePropertyChange(PROP_BUILD_TIMESTAMP_ERROR, oldBuildTimeStampError, error);
    }

    public ValidationResult getBuildTimeStampError()
    {
        return buildTimeStampError;
    }

    /**
     * ValidationResult.OK until the configuration reports something else through the one-way
     * binding.
     */
    public ValidationResult getServerPortError()
    {
        return serverPortError;
    }

    public void setServerPortError(ValidationResult serverPortError)
    {
        final ValidationResult oldServerPortError = this.serverPortError;
        this.serverPortError = serverPortError;
        firePropertyChange(PROP_SERVER_PORT_ERROR, oldServerPortError, serverPortError);
    }

    public ValidationResult getMaxAllowedNodesError()
    {
        return maxAllowedNodesError;
    }

    public void setMaxAllowedNodesError(ValidationResult maxAllowedNodesError)
    {
        final ValidationResult oldMaxAllowedNodesError = this.maxAllowedNodesError;
        this.maxAllowedNodesError = maxAllowedNodesError;
        firePropertyChange(PROP_MAX_ALLOWED_NODES_ERROR, oldMaxAllowedNodesError, maxAllowedNodesError);
    }

    public ValidationResult getMaxSessionsError()
    {
        return maxSessionsError;
    }

    public void setMaxSessionsError(ValidationResult maxSessionsError)
    {
        final ValidationResult oldMaxSessionsError = this.maxSessionsError;
        this.maxSessionsError = maxSessionsError;
        firePropertyChange(PROP_MAX_SESSIONS_ERROR, oldMaxSessionsError, maxSessionsError);
    }

    public ValidationResult getMaxSessionLifetimeError()
    {
        return maxSessionLifetimeError;
    }

    public void setMaxSessionLifetimeError(ValidationResult maxSessionLifetimeError)
    {
        final ValidationResult oldMaxSessionLifetimeError = this.maxSessionLifetimeError;
        this.maxSessionLifetimeError = maxSessionLifetimeError;
        firePropertyChange(PROP_MAX_SESSION_LIFETIME_ERROR, oldMaxSessionLifetimeError, maxSessionLifetimeError);
    }

    public ValidationResult getMaxSubscriptionsError()
    {
        return maxSubscriptionsError;
    }

    public void setMaxSubscriptionsError(ValidationResult maxSubscriptionsError)
    {
        final ValidationResult oldMaxSubscriptionsError = this.maxSubscriptionsError;
        this.maxSubscriptionsError = maxSubscriptionsError;
        firePropertyChange(PROP_MAX_SUBSCRIPTIONS_ERROR, oldMaxSubscriptionsError, maxSubscriptionsError);
    }

    public String getMonitoredItemMinSamplingRate()
    {
        return monitoredItemMinSamplingRate;
    }

    /**
     * Like the other numeric setters, this stores text; bindLongValue converts it for the
     * configuration's monitoredItemMinSamplingRate.
     */
    public void setMonitoredItemMinSamplingRate(String value)
    {
        String oldMonitoredItemMinSamplingRate = this.monitoredItemMinSamplingRate;
        this.monitoredItemMinSamplingRate = value;
        firePropertyChange(PROP_MONITORED_ITEM_MIN_SAMPLING_RATE, oldMonitoredItemMinSamplingRate, value);
    }

    public String getMonitoredItemMaxQueueSize()
    {
        return monitoredItemMaxQueueSize;
    }

    public void setMonitoredItemMaxQueueSize(String value)
    {
        String oldMonitoredItemMaxQueueSize = this.monitoredItemMaxQueueSize;
        this.monitoredItemMaxQueueSize = value;
        firePropertyChange(PROP_MONITORED_ITEM_MAX_QUEUE_SIZE, oldMonitoredItemMaxQueueSize, value);
    }

    public String getMonitoredItemMaxItems()
    {
        return monitoredItemMaxItems;
    }

    public void setMonitoredItemMaxItems(String value)
    {
        String oldMonitoredItemMaxItems = this.monitoredItemMaxItems;
        this.monitoredItemMaxItems = value;
        firePropertyChange(PROP_MONITORED_ITEM_MAX_ITEMS, oldMonitoredItemMaxItems, value);
    }

    public String getSubscriptionMinKeepAlive()
    {
        return subscriptionMinKeepAlive;
    }

    public void setSubscriptionMinKeepAlive(String value)
    {
        String oldSubscriptionMinKeepAlive = this.subscriptionMinKeepAlive;
        this.subscriptionMinKeepAlive = value;
        firePropertyChange(PROP_SUBSCRIPTION_MIN_KEEP_ALIVE, oldSubscriptionMinKeepAlive, value);
    }

    public String getSubscriptionMaxKeepAlive()
    {
        return subscriptionMaxKeepAlive;
    }

    public void setSubscriptionMaxKeepAlive(String value)
    {
        String oldSubscriptionMaxKeepAlive = this.subscriptionMaxKeepAlive;
        this.subscriptionMaxKeepAlive = value;
        firePropertyChange(PROP_SUBSCRIPTION_MAX_KEEP_ALIVE, oldSubscriptionMaxKeepAlive, value);
    }

    public String getSubscriptionMinLifetimeCounts()
    {
        return subscriptionMinLifetimeCounts;
    }

    public void setSubscriptionMinLifetimeCounts(String value)
    {
        String oldSubscriptionMinLifetimeCounts = this.subscriptionMinLifetimeCounts;
        this.subscriptionMinLifetimeCounts = value;
        firePropertyChange(PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS, oldSubscriptionMinLifetimeCounts, value);
    }

    public String getSubscriptionMaxLifetimeCounts()
    {
        return subscriptionMaxLifetimeCounts;
    }

    public void setSubscriptionMaxLifetimeCounts(String value)
    {
        String oldSubscriptionMaxLifetimeCounts = this.subscriptionMaxLifetimeCounts;
        this.subscriptionMaxLifetimeCounts = value;
        firePropertyChange(PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS, oldSubscriptionMaxLifetimeCounts, value);
    }

    public boolean isMonitoredItemServiceSet()
    {
        return monitoredItemServiceSet;
    }

    /**
     * Bound two-way to the configuration; within this class, only setDefaultValues calls it.
     */
    public void setMonitoredItemServiceSet(boolean value)
    {
        Boolean oldValue = monitoredItemServiceSet;
        monitoredItemServiceSet = value;
        firePropertyChange(PROP_MONITORED_ITEM_SERVICE_SET, oldValue, value);
    }

    public boolean isSubscriptionServiceSet()
    {
        return subscriptionServiceSet;
    }

    public void setSubscriptionServiceSet(boolean value)
    {
        Boolean oldValue = subscriptionServiceSet;
        subscriptionServiceSet = value;
        firePropertyChange(PROP_SUBSCRIPTION_SERVICE_SET, oldValue, value);
    }

    public ValidationResult getMonitoredItemMinSamplingRateError()
    {
        return monitoredItemMinSamplingRateError;
    }

    /**
     * This error property is bound two-way through bindValue, unlike the first nine error setters,
     * so a value set here can also reach the configuration.
     */
    public void setMonitoredItemMinSamplingRateError(ValidationResult result)
    {
        final ValidationResult oldMonitoredItemMinSamplingRateError = this.monitoredItemMinSamplingRateError;
        this.monitoredItemMinSamplingRateError = result;
        firePropertyChange(PROP_MONITORED_ITEM_MIN_SAMPLING_RATE_ERROR, oldMonitoredItemMinSamplingRateError, result);
    }

    public ValidationResult getMonitoredItemMaxQueueSizeError()
    {
        return monitoredItemMaxQueueSizeError;
    }

    public void setMonitoredItemMaxQueueSizeError(ValidationResult result)
    {
        final ValidationResult oldMonitoredItemMaxQueueSizeError = this.monitoredItemMaxQueueSizeError;
        this.monitoredItemMaxQueueSizeError = result;
        firePropertyChange(PROP_MONITORED_ITEM_MAX_QUEUE_SIZE_ERROR, oldMonitoredItemMaxQueueSizeError, result);
    }

    public ValidationResult getMonitoredItemMaxItemsError()
    {
        return monitoredItemMaxItemsError;
    }

    public void setMonitoredItemMaxItemsError(ValidationResult result)
    {
        final ValidationResult oldMonitoredItemMaxItemsError = this.monitoredItemMaxItemsError;
        this.monitoredItemMaxItemsError = result;
        firePropertyChange(PROP_MONITORED_ITEM_MAX_ITEMS_ERROR, oldMonitoredItemMaxItemsError, result);
    }

    public ValidationResult getSubscriptionMinKeepAliveError()
    {
        return subscriptionMinKeepAliveError;
    }

    public void setSubscriptionMinKeepAliveError(ValidationResult result)
    {
        final ValidationResult oldSubscriptionMinKeepAliveError = this.subscriptionMinKeepAliveError;
        this.subscriptionMinKeepAliveError = result;
        firePropertyChange(PROP_SUBSCRIPTION_MIN_KEEP_ALIVE_ERROR, oldSubscriptionMinKeepAliveError, result);
    }

    public ValidationResult getSubscriptionMaxKeepAliveError()
    {
        return subscriptionMaxKeepAliveError;
    }

    public void setSubscriptionMaxKeepAliveError(ValidationResult result)
    {
        final ValidationResult oldSubscriptionMaxKeepAliveError = this.subscriptionMaxKeepAliveError;
        this.subscriptionMaxKeepAliveError= result;
        firePropertyChange(PROP_SUBSCRIPTION_MAX_KEEP_ALIVE_ERROR, oldSubscriptionMaxKeepAliveError, result);
    }

    public ValidationResult getSubscriptionMinLifetimeCountsError()
    {
        return subscriptionMinLifetimeCountsError;
    }

    public void setSubscriptionMinLifetimeCountsError(ValidationResult result)
    {
        final ValidationResult oldSubscriptionMinLifetimeCountsError = this.subscriptionMinLifetimeCountsError;
        this.subscriptionMinLifetimeCountsError = result;
        firePropertyChange(PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS_ERROR, oldSubscriptionMinLifetimeCountsError, result);
    }

    public ValidationResult getSubscriptionMaxLifetimeCountsError()
    {
        return subscriptionMaxLifetimeCountsError;
    }

    public void setSubscriptionMaxLifetimeCountsError(ValidationResult result)
    {
        final ValidationResult oldSubscriptionMaxLifetimeCountsError= this.subscriptionMaxLifetimeCountsError;
        this.subscriptionMaxLifetimeCountsError = result;
        firePropertyChange(PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS_ERROR, oldSubscriptionMaxLifetimeCountsError, result);
    }

    /**
     * Resets the editor to its initial values by calling the setters, so each change reaches the
     * configuration through the bindings rather than being written to the configuration directly.
     */
    public void setDefaultValues()
    {
        // The order matters. Vendor information is switched on first. Then
        // setUseZalsaniaDefault(false) calls setUseVendorInformation(true) again and returns
        // early, so the controls stay disabled and the identity comes from the project.
        setUseVendorInformation(true);
        setUseZalsaniaDefault(false);

        // The INIT_ constants are turned into text because the bean's numeric properties are
        // strings; the binding parses them back, so a value of 1234 becomes "1234" here and 1234
        // again in the configuration.
        setServerPort(IOPCUAConfiguration.INIT_SERVER_PORT.toString());
        setMaxAllowedNodes(IOPCUAConfiguration.INIT_MAX_ALLOWED_NODES.toString());
        setMaxSessions(IOPCUAConfiguration.INIT_MAX_SESSIONS.toString());
        setMaxSessionLifetime(IOPCUAConfiguration.INIT_MAX_SESSIONS_LIFETIME.toString());
        setMaxSubscriptions(IOPCUAConfiguration.INIT_MAX_SUBSCRIPTIONS.toString());

        setMonitoredItemMinSamplingRate(IOPCUAConfiguration.INIT_MONITORED_ITEM_MIN_SAMPLING_RATE.toString());
        setMonitoredItemMaxQueueSize(IOPCUAConfiguration.INIT_MONITORED_ITEM_MAX_QUEUE_SIZE.toString());
        setMonitoredItemMaxItems(IOPCUAConfiguration.INIT_MONITORED_ITEM_MAX_ITEMS.toString());
        setSubscriptionMinKeepAlive(IOPCUAConfiguration.INIT_SUBSCRIPTION_MIN_KEEP_ALIVE.toString());
        setSubscriptionMaxKeepAlive(IOPCUAConfiguration.INIT_SUBSCRIPTION_MAX_KEEP_ALIVE.toString());
        setSubscriptionMinLifetimeCounts(IOPCUAConfiguration.INIT_SUBSCRIPTION_MIN_LIFETIME_COUNTS.toString());
        setSubscriptionMaxLifetimeCounts(IOPCUAConfiguration.INIT_SUBSCRIPTION_MAX_LIFETIME_COUNTS.toString());

        setEnable(true);

        // Vendor mode does not touch the access flags, so anonymous and user/password access are
        // switched on and authorization off explicitly.
        setAllowAnonymous(true);
        setAllowUP(true);
        setSupportAuthorization(false);

        // The write service and both service sets below default to on.
        setWriteService(true);

        setMonitoredItemServiceSet(true);
        setSubscriptionServiceSet(true);
    }

    /**
     *  Rebuilds the element beans when the configuration's elements change.
     */
    private PropertyChangeListener setElementsListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
            // Only element arrays are used; an event whose new value is null or of another type is
            // ignored, and the current beans stay. A new array rebuilds every bean through
            // createGroupedBeans, and setElementInstances disposes the ones it reports as removed.
            if (event.getNewValue() instanceof IOPCUAElement[]) {
                setElementInstances(createGroupedBeans((IOPCUAElement[]) event.getNewValue()));
            }
        }
    };

}
