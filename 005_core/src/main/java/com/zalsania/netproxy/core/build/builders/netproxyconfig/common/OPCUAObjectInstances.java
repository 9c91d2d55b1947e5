/*
 * Builds the system object instances that configure a device's OPC UA server from the product's
 * device model. getInstances drives the work. It fills a component-configuration instance and a
 * component-info instance from the model's OPC UA configuration. It makes one action-configuration
 * instance per distinct referenced instance. Through RemanentStorage it adds a remanent reference
 * for the configuration and one for each action. Every element value goes through setValue, which
 * turns the value into text for a converter matched to the element's type and count; the private
 * builders re-read the configuration and rely on getInstances having checked it is not null.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class OPCUAObjectInstances {

        /**
         * Filled by the context injection in the constructor; being optional it may stay null,
         * which createOPCUAInfoInstance checks before reading vendor details.
         */
        @Inject @Optional 
        INetProxyProjectManager projectManager;
        
        private IConverterFactory converterFactory;
        
        private IObjectCatalog objectCatalog;
        
        private IProduct product; 

        /**
         * Injection runs before the fields are assigned, so the project manager is in place for
         * every later call; the product must have a device model, since getInstances and each
         * builder read it.
         */
        public OPCUAObjectInstances(IProduct product, IConverterFactory converterFactory, IObjectCatalog objectCatalog)
        {
                ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this
                        .getClass()));
                this.product = product;
                this.converterFactory = converterFactory;
                this.objectCatalog = objectCatalog;                
        }
        
        /**
         * Returns the instances in a fixed order: configuration, info, each action, then the
         * remanent references (the configuration's first, then one per action in action order).
         * The list is empty when the model has no OPC UA configuration or the catalog yields no
         * info instance. Only the action entries are flagged for a volatile object.
         */
        public List<ISystemObjectInstance> getInstances() throws SystemObjectLoadException
        {
                List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();
                if(product.getDeviceModel().getOPCUAConfig() == null)
                {
                        return result;
                }
                
                IInstance configInstance = createOPCUAConfigInstance();
                IInstance infoInstance = createOPCUAInfoInstance();
                IInstance actionInstances[] = createOPCUAActionInstances();
                                
                List<ISystemObjectInstance> remanentMemberInstances = new ArrayList<ISystemObjectInstance>();
                // Remanent references are built before the info check, so they are made even when
                // the result is then returned empty and they are dropped.
                RemanentStorage rs = new RemanentStorage(objectCatalog, converterFactory);
                remanentMemberInstances.add(rs.createRemanentMember(configInstance));
                remanentMemberInstances.addAll(rs.createRemanentMembers(actionInstances));

                if (infoInstance == null)
                {
                        return result;
                }
                
                result.add(new SystemObjectInstance(configInstance, false));
                result.add(new SystemObjectInstance(infoInstance, false));
                for(IInstance actionInstance : actionInstances )
                {
                        if(actionInstance != null)
                        {
                                result.add(new SystemObjectInstance(actionInstance, true));
                        }
                }
                result.addAll(remanentMemberInstances);
                
                return result;
        }

        /**
         * Returns null when the catalog yields no configuration instance, the untouched catalog
         * instance when there is no configuration, and otherwise the instance with its elements
         * overwritten from the model.
         */
        private IInstance createOPCUAConfigInstance() throws SystemObjectLoadException
        {
                IOPCUAConfiguration config = product.getDeviceModel().getOPCUAConfig();
                
                IInstance configInstance = objectCatalog.createInstance(IObjectCatalog.OPCUAComponentConfiguration.class);
                if(configInstance == null)
                {
                        return null;
                }
                //TODO check all value cast                
                if(config == null)
                {
                        return configInstance;
                }
                
                IInstanceElement elements[] = configInstance.getElements();
                
                long generalFlagsValue = (long)elements[IObjectCatalog.OPCUAComponentConfiguration.GENERAL_FLAGS].getValue().getValue()[0];
                // General flags are packed bit by bit: isEnable sets bit 0, isAllowAnonymous bit
                // 1, isAllowUPAccess bit 2, isSupportAuthorization bit 8 and isUseZalsaniaDefault
                // bit 22. For example, enable, anonymous and authorization give 1 + 2 + 256 = 259.
                BitSet generalFlags = new BitSet(32);
                if(config.isEnable())
                {
                        generalFlags.set(0);
                }
                if(config.isAllowAnonymous())
                {
                        generalFlags.set(1);
                }
                if(config.isAllowUPAccess())
                {
                        generalFlags.set(2);
                }
                if(config.isSupportAuthorization())
                {
                        generalFlags.set(8);
                }                
                if(config.isUseZalsaniaDefault())
                {
                        generalFlags.set(22);
                }
                
                // The written value holds only the bits set above, so any other bits present in
                // the catalog's value are cleared.
                generalFlagsValue = convertLittleEndianBitSetToLong(generalFlags);
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.GENERAL_FLAGS], generalFlagsValue);

                // Service bits: isWriteService is bit 0, the monitored-item service set bit 1 and
                // the subscription service set bit 2, so all three enabled give 7.
                BitSet uaServices = new BitSet(32);
                if(config.isWriteService())
                {
                        uaServices.set(0);
                }
                if(config.isMonitoredItemServiceSet())
                {
                        uaServices.set(1);
                }
                if(config.isSubscriptionServiceSet())
                {
                        uaServices.set(2);
                }
                long uaServicesValue = 0;
                uaServicesValue = convertLittleEndianBitSetToLong(uaServices);
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.UA_SERVICES], uaServicesValue);
                
                // The discovery URL is always written as a fixed "0"
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.DISCOVERY_URL], "0");
                
                // The remaining limits are written as the configuration returns them; each passes
                // through toString, so the element's converter has to accept that text for its
                // type.
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.SERVER_PORT], config.getServerPort());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MAX_ALLOWED_NODES], config.getMaxAllowedNodes());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MAX_SESSIONS], config.getMaxSessions());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MAX_SESSION_LIFETIME], config.getMaxSessionLifetime());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MAX_SUBS_PER_SESSION], config.getMaxSubscriptions());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MONITORED_ITEM_MIN_SAMPLING_RATE], config.getMonitoredItemMinSamplingRate());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MONITORED_ITEM_MAX_QUEUE_SIZE], config.getMonitoredItemMaxQueueSize());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.MONITORED_ITEM_MAX_ITEMS_PER_SUBSCRIPTION], config.getMonitoredItemMaxItems());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.SUBSCRIPTION_MIN_KEEP_ALIVE_INTERVAL], config.getSubscriptionMinKeepAlive());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.SUBSCRIPTION_MAX_KEEP_ALIVE_INTERVAL], config.getSubscriptionMaxKeepAlive());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.SUBSCRIPTION_MIN_LIFETIME_SUBS], config.getSubscriptionMinLifetimeCounts());
                setValue(elements[IObjectCatalog.OPCUAComponentConfiguration.SUBSCRIPTION_MAX_LIFETIME_SUBS], config.getSubscriptionMaxLifetimeCounts());

                return configInstance;
        }

        /**
         * When the configuration asks for the default setting, the catalog instance is returned
         * with no element written. Relies on the configuration being non-null, which getInstances
         * ensures.
         */
        private IInstance createOPCUAInfoInstance() throws SystemObjectLoadException
        {
                IOPCUAConfiguration config = product.getDeviceModel().getOPCUAConfig();
                
                IInstance infoInstance = objectCatalog.createInstance(IObjectCatalog.OPCUAComponentInfo.class);
                if(infoInstance == null)
                {
                        return null;
                }
                if(config.isUseZalsaniaDefault())
                {
                        return infoInstance;
                }
                IVendorInformation vendorInformation = null;
                // Project vendor information is looked up only when the configuration asks for it
                // and an injected project manager has a current project. In every other case the
                // vendor name falls back to the configuration's own.
                if(config.isUseVendorInformation() && projectManager != null && projectManager.getProject() != null)
                {
                        vendorInformation = projectManager.getProject().getVendorDetails().getVendorInformation();
                }
                IInstanceElement elements[] = infoInstance.getElements();
                if(config.isUseVendorInformation() && vendorInformation != null)
                {
                        setValue(elements[IObjectCatalog.OPCUAComponentInfo.VENDOR_INFO], vendorInformation.getVendorName());
                }
                else
                {
                        setValue(elements[IObjectCatalog.OPCUAComponentInfo.VENDOR_INFO], config.getVendorName());                        
                }

                setValue(elements[IObjectCatalog.OPCUAComponentInfo.COMPONENT_INFO], config.getComponentName());
                setValue(elements[IObjectCatalog.OPCUAComponentInfo.SOFTWARE_VERSION], config.getSoftwareVersion());
                setValue(elements[IObjectCatalog.OPCUAComponentInfo.BUILD_TIMESTAMP], config.getBuildTimeStamp());

                return infoInstance;
        }
        
        /**
         * Builds one action-configuration instance per distinct referenced instance, indexed 0, 1,
         * 2 and so on in first-seen order.
         */
        private IInstance[] createOPCUAActionInstances() throws SystemObjectLoadException
        {
                IOPCUAConfiguration config = product.getDeviceModel().getOPCUAConfig();
                // The LinkedHashMap keeps first-seen order and the first element's write flag for
                // each instance; later elements referencing the same instance are ignored. For
                // example, elements referencing A (write), B (read), A (read) yield A with index 0
                // and flags 1, then B with index 1 and flags 0.
                Map<IInstance, Boolean> map = new LinkedHashMap<IInstance, Boolean>();
                for(int i = 0; i < config.getElements().length; i++)
                {
                        IOPCUAElement element = config.getElements()[i];
                        if(!map.containsKey(element.getInstance()))
                        {
                                map.put(element.getInstance(), element.isWrite());
                        }
                }
                IInstance actionInstances[] = new IInstance[map.keySet().size()];
                int i = 0;
                for(IInstance instance : map.keySet())
                {
                        IInstance actionInstance = objectCatalog.createInstance(IObjectCatalog.OPCUAActionConfiguration.class);
                        // The reference carries the referenced object's id and the instance index
                        // between the fixed values 0 and -1.
                        ObjectReferenceValue objectReference = new ObjectReferenceValue(0, instance.getObject().getId(), instance.getIndex(), -1);
                        long flags = map.get(instance) == true ? 1 : 0;
                        
                        IInstanceElement elements[] = actionInstance.getElements();
                        setValue(elements[IObjectCatalog.OPCUAActionConfiguration.OBJECT_REF], objectReference);
                        setValue(elements[IObjectCatalog.OPCUAActionConfiguration.FLAGS], flags);
                        // The index equals the position in the map's iteration, so it matches the
                        // array slot the instance is stored in.
                        actionInstance.setIndex(i);
                        actionInstances[i] = actionInstance;
                        i++;
                }
                                
                return actionInstances;
        }
        
        /**
         * Values reach the element only as text: the value's toString result is parsed by a
         * converter chosen for the element's type and count, so a null value fails here.
         */
        private void setValue(IInstanceElement element, Object value)
        {
                element.setValue(getElementValueConverter(element).convert(value.toString()));
        }

        private ISimpleConverter<String, ElementValue> getElementValueConverter(
                        IInstanceElement element)
        {
                return converterFactory.createStringToElementValueConverter(element
                                .getObjectElement().getType(), element.getObjectElement()
                                .getCount());
        }
        
        /**
         * Only bits 0 to 31 are read and bit i adds 2 to the power i, so the result lies between 0
         * and 4294967295 and higher bits of the set are ignored. For example, a set holding bits 0
         * and 22 gives 1 + 4194304 = 4194305.
         */
        private long convertLittleEndianBitSetToLong(BitSet bits) {
                long value = 0l;
                int index = 0;
                for (int i = 0; i <= 31; ++i) {
                    value += bits.get(i) ? (1l << index) : 0l;
                index++;
                }
                return value;
            }
}
