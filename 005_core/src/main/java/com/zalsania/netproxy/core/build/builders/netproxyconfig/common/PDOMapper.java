/*
 * Turns a list of PDO mapper inputs into a sequence of system object instances framed by two
 * control commands. A release command comes first, then one Tx or Rx mapping instance per usable
 * input, then an activate command. getInstances drives the two construct methods, which create
 * objects from the object catalog, check their element count and fill them through setValue. Tx
 * and Rx mapping instances are numbered separately, each counting from 0.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PDOMapper {
        private IObjectCatalog objectCatalog;
        private IConverterFactory converterFactory;
        
        public PDOMapper(IObjectCatalog objectCatalog, IConverterFactory converterFactory) {
                this.objectCatalog = objectCatalog;
                this.converterFactory = converterFactory;
        }

        /**
         * Both control instances get index 0. Each mapping instance gets the next index of its own
         * target's counter, and a counter advances only when an instance was really created. For
         * example, inputs Tx, Rx, Tx without object reference, Tx give Tx indexes 0 and 1 and Rx
         * index 0, five instances in all.
         */
        public List<ISystemObjectInstance> getInstances(
                        List<IPDOMapperInput> pdoMapperInputItems) throws BuildException, SystemObjectLoadException {
                List<ISystemObjectInstance> retVal = new ArrayList<ISystemObjectInstance>();
                IInstance tmp = null;

                tmp = constructPDOMapperControlInstance(
                                IPDOMapperInput.PDOMAPPER_CONTROL.PDOMAPPER_CONTROL_RELEASE, 0);
                retVal.add(new SystemObjectInstance(tmp, false));

                int mappingInstanceTxCounter = 0;
                int mappingInstanceRxCounter = 0;

                for(int i = 0; i < pdoMapperInputItems.size(); i++) {
                        IPDOMapperInput.MAPPING_TARGET t = pdoMapperInputItems.get(i).getMappingTarget();
                        
                        // Inputs with a target other than Tx or Rx keep index 0; the construct
                        // method returns null for them and they are skipped.
                        int instanceNo = 0;
                        
                        if(t == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {
                                instanceNo = mappingInstanceTxCounter;
                         } else if (t == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA) {
                                 instanceNo = mappingInstanceRxCounter;
                        }
                        
                        tmp = constructPDOMapperTxOrRxMappingInstance(
                                        pdoMapperInputItems.get(i).getTxOrRxDataInstanceIndex(),
                                        pdoMapperInputItems.get(i).getUserObjectReference(), t,
                                        instanceNo);
                        // A null result means the input was skipped, so it neither uses up an
                        // index nor adds an entry.
                        if (tmp != null) { 
                                if(t == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {
                               		   mappingInstanceTxCounter++;
                                 } else if (t == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA) {
                               		  mappingInstanceRxCounter++;
                                }
                                
                                retVal.add(new SystemObjectInstance(tmp, false));
                        }
                }

                tmp = constructPDOMapperControlInstance(
                                IPDOMapperInput.PDOMAPPER_CONTROL.PDOMAPPER_CONTROL_ACTIVATE, 0);
                retVal.add(new SystemObjectInstance(tmp, false));
                
                return retVal;
        }
      
        /**
         * Creates a control instance with a single command element. It throws BuildException when
         * the catalog is missing, yields no instance or the instance does not have exactly one
         * element. The command is written as its enum ordinal, so reordering the PDOMAPPER_CONTROL
         * constants changes the value written.
         */
        public IInstance constructPDOMapperControlInstance(
                        IPDOMapperInput.PDOMAPPER_CONTROL command,
                        int instanceIdx) throws BuildException, SystemObjectLoadException {
                if (objectCatalog == null)
                        throw new BuildException(new NullPointerException().toString());
 
                IInstance retVal = objectCatalog.createInstance(
                                IObjectCatalog.PDOMapperControl.class);

                if (retVal == null)
                        throw new BuildException(new NullPointerException().toString());

                List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());

                if (objectElements == null || objectElements.size() != 1)
                        throw new BuildException("Internal error in Object Catalog (object " +
                                        "PDO Mapper Control object).");

                // Set object element values. Elements order see IObjectCatalog.PDOMapperControl.

                setValue(objectElements.get(IObjectCatalog.PDOMapperControl.COMMAND), command.ordinal());
                
                // Set the object instance index.
                retVal.setIndex(instanceIdx);

                return retVal;
        }

        /**
         * Creates the Tx or Rx mapping object matching the target and requires exactly two
         * elements. pdomapperInstance is written as the data object instance, alongside the object
         * reference. Returns null without creating anything when the reference is null or the
         * target is neither Tx nor Rx. Throws BuildException when the catalog yields no instance
         * or the element count is wrong.
         */
        protected IInstance constructPDOMapperTxOrRxMappingInstance(int pdomapperInstance, ObjectReferenceValue objectReference, IPDOMapperInput.MAPPING_TARGET target, int instanceIdx) throws BuildException, SystemObjectLoadException {

                // Checked before the skip cases, so a missing catalog throws even for an input
                // that would otherwise be skipped.
                if (objectCatalog == null) {
                        throw new BuildException(new NullPointerException().toString());
                }

                IInstance retVal = null;

                if(objectReference == null) {
                	return retVal;
                }
                
                if(target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {
                        retVal = objectCatalog.createInstance(IObjectCatalog.PDOMapperTxMapping.class);
                } else if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA) {
                        retVal = objectCatalog.createInstance(IObjectCatalog.PDOMapperRxMapping.class);                	
                } else {
                	return retVal;
                }
                
                if (retVal == null) {
                        throw new BuildException(new NullPointerException().toString());
                }

                List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());

                if (objectElements == null || objectElements.size() != 2) {
                        throw new BuildException("Internal error in Object Catalog " +
                                        "(object PDO Mapper Tx or Rx Mapping object).");
                }

                // Set object element values. Elements order see IObjectCatalog.PDOMapperTxMapping / PDOMapperRxMapping.

                if(target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {
                        setValue(objectElements.get(IObjectCatalog.PDOMapperTxMapping.TX_DATAOBJECT_INSTANCE),
                                        pdomapperInstance);
                        setValue(objectElements.get(IObjectCatalog.PDOMapperTxMapping.OBJECT_REFERENCE),
                                        objectReference);
                    } else if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA) {
                        setValue(objectElements.get(IObjectCatalog.PDOMapperRxMapping.RX_DATAOBJECT_INSTANCE),
                                        pdomapperInstance);
                        setValue(objectElements.get(IObjectCatalog.PDOMapperRxMapping.OBJECT_REFERENCE),
                                        objectReference);
                    }

                // Set the object instance index.
                retVal.setIndex(instanceIdx);

                return retVal;
        }  

        /**
         * A new converter is requested from the factory on every call, matched to the element's
         * declared type and count.
         */
        private ISimpleConverter<String, ElementValue> getElementValueConverter(
                        IInstanceElement element) {
                return converterFactory.createStringToElementValueConverter(element
                                .getObjectElement().getType(), element.getObjectElement().getCount());
        }

        /**
         * The value's toString result is what gets parsed, so an int arrives as its decimal text
         * and an ObjectReferenceValue as its own toString form.
         */
        private void setValue(IInstanceElement element, Object value) {
                element.setValue(getElementValueConverter(element).convert(value.toString()));
        }
}
