/*
 * Defines a catalog that returns object definitions and creates object instances, looked up either
 * by a long id or by one of the nested classes. Each nested class implements the empty
 * ObjectCatalogItem marker, carries its id in an ObjectCatalogId annotation from the internal
 * ObjectCatalog type, and lists int indexes for its object's slots, starting at 0. No two nested
 * classes share an id, and the order of the classes in the file does not follow id order. An index
 * has meaning only inside the class that declares it, because the same name often sits at
 * different positions in different classes. The interface holds no state, and all four methods
 * declare SystemObjectLoadException.
 */
package com.zalsania.netproxy.core.application.library;

import com.zalsania.netproxy.core.application.library.internal.ObjectCatalog.ObjectCatalogId;
import com.zalsania.netproxy.core.application.objects.IInstance;

/**
 * Every nested class below is implicitly public and static because it is declared inside an
 * interface, so callers reach an index as IObjectCatalog.DeviceDescription.VENDOR_NAME. The fields
 * are static but not final, so they are not compile-time constants and cannot be used as switch
 * case labels.
 */
public interface IObjectCatalog
{
    /**
     * Looks up a definition by its raw numeric id, the same kind of value each nested class
     * carries in its ObjectCatalogId annotation, for example 0x10001000L for DeviceDescription. A
     * failure to produce the definition is reported as SystemObjectLoadException.
     */
    IObjectDefinition get(long id) throws SystemObjectLoadException;
    /**
     * The type bound accepts only ObjectCatalogItem implementors, so a nested class such as
     * IObjectCatalog.SystemStatus.class can be passed here instead of its numeric id 0x10001050,
     * which is 268439632 in decimal.
     */
    IObjectDefinition get(Class<? extends ObjectCatalogItem> objectCatalogClass) throws SystemObjectLoadException;

    /**
     * Returns an IInstance rather than a definition and takes a long id just as get(long) does.
     * Use get when only the layout is needed and this method when a live object is required.
     */
    IInstance createInstance(long id) throws SystemObjectLoadException;
    /**
     * Class-keyed counterpart of createInstance(long), with the same ObjectCatalogItem bound as
     * get(Class).
     */
    IInstance createInstance(Class<? extends ObjectCatalogItem> objectCatalogClass) throws SystemObjectLoadException;

    // netPROXY.Device Description [Object 10001000h]
    @ObjectCatalogId(0x10001000L)
    class DeviceDescription implements ObjectCatalogItem
    {
        /**
         * Catalog id 0x10001000 is 268439552 in decimal. Indexes 0 to 3 name the four slots of
         * this object, and each index means something only together with this class.
         */
        public static int VENDOR_NAME = 0;
        public static int VENDOR_ADDRESS = 1;
        public static int VENDOR_PHONE = 2;
        public static int VENDOR_URL = 3;
    }
    // netPROXY.Device Type Label [Object 10001010h]
    @ObjectCatalogId(0x10001010L)
    class DeviceTypeLabel implements ObjectCatalogItem
    {
        /**
         * Catalog id 0x10001010 (268439568). MAC_ADDRESS at 4 is the last of five slots.
         * EthernetConfiguration keeps its own MAC_ADDRESS, also at 4, under a different id, so
         * always qualify the index by its class.
         */
        public static int SERIAL_NUMBER = 0;
        public static int PRODUCTION_DATE = 1;
        public static int QA_DATE = 2;
        public static int PRODUCTION_LOCATION = 3;
        public static int MAC_ADDRESS = 4;
    }
    // netPROXY.Device Maintenance [Object 10001020h]
    @ObjectCatalogId(0x10001020L)
    class DeviceMaintenance implements ObjectCatalogItem
    {
        /**
         * Catalog id 0x10001020 (268439584). The indexes run from 0 to 8 with no gaps, nine slots
         * in all.
         */
        public static int NAME = 0;
        public static int INSTALLATION_LOCATION = 1;
        public static int INSTALLATION_DATE = 2;
        public static int CONTACT_INFORMATION = 3;
        public static int DESCRIPTION = 4;
        public static int SIGNATURE = 5;
        public static int CHANGE_COUNT = 6;
        public static int LAST_SERVICE_DATE = 7;
        public static int NEXT_SERVICE_DATE = 8;
    }
    // netPROXY.Device Version Info [Object 10001030h]
    @ObjectCatalogId(0x10001030L)
    class DeviceVersionInfo implements ObjectCatalogItem
    {
        /**
         * Catalog id 0x10001030 (268439600). After PRODUCT_REVISION at 0, the slots come in name
         * and version pairs: hardware at 1 and 2, software at 3 and 4, bootloader at 5 and 6.
         */
        public static int PRODUCT_REVISION = 0;
        public static int HARDWARE_NAME = 1;
        public static int HARDWARE_VERSION = 2;
        public static int SOFTWARE_NAME = 3;
        public static int SOFTWARE_VERSION = 4;
        public static int BOOTLOADER_NAME = 5;
        public static int BOOTLOADER_VERSION = 6;
    }

    // netPROXY.Device Reset Control [Object 10001040h]
    @ObjectCatalogId(0x10001040L)
    class DeviceResetControl implements ObjectCatalogItem
    {
        /**
         * Catalog id 0x10001040 (268439616), with two slots: RESET at 0 and DELAY_MS at 1.
         */
        public static int RESET = 0;
        public static int DELAY_MS = 1;
    }

    // netPROXY.System Status [Object 10001050h]
    @ObjectCatalogId(0x10001050L)
    class SystemStatus implements ObjectCatalogItem
    {
        /**
         * Catalog id 0x10001050 (268439632), which is 0x50 = 80 above DeviceDescription's
         * 0x10001000. The six classes of this first group step up by 0x10 each.
         */
        public static int STATUS = 0;
        public static int ERROR_CODE = 1;
        public static int UPTIME = 2;
        public static int CPU_LOAD = 3;
        public static int FREE_MEMORY = 4;
    }
    // netPROXY.I/O Module Description [Object 10002000h]
    @ObjectCatalogId(0x10002000L) //268443648
    class IOModuleDescription implements ObjectCatalogItem
	{
		/**
		 * The I/O module group that starts here uses the low digits of the id to tell its classes
		 * apart, for example 0x10002001 for ModuleControl and 0x10002010 for
		 * IOSubmoduleDescription.
		 */
		public static int NUMBER_OF_SUBMODULES = 0;
		public static int MODULE_ID = 1;
	}
	// netPROXY.Module Control [Object 10002001h]
	@ObjectCatalogId(0x10002001L) //268443649
	class ModuleControl implements ObjectCatalogItem
	{
		/**
		 * ModuleControl and SubmoduleControl both put ACTIVATE at 0, but their ids differ
		 * (0x10002001 and 0x10002011). The class you choose therefore decides which object the
		 * index applies to.
		 */
		public static int ACTIVATE = 0;
	}
	// netPROXY.I/O Submodule Description [Object 10002010h]
	@ObjectCatalogId(0x10002010L) //268443664
	class IOSubmoduleDescription implements ObjectCatalogItem
	{
		/**
		 * SUBMODULE_ID is index 0 here and in IOSubmoduleMapping.
		 * PNIODeviceSubModuleMappingAllowed also keeps its SUBMODULE_ID at 0, while
		 * PNIOV4DeviceSubmoduleConfiguration puts it at 4.
		 */
		public static int SUBMODULE_ID = 0;
		public static int INPUT_LENGTH = 1;
		public static int OUTPUT_LENGTH = 2;
	}
    // netPROXY.Submodule Control [Object 10002011h]
	@ObjectCatalogId(0x10002011L) //268443665
	class SubmoduleControl implements ObjectCatalogItem
	{
		public static int ACTIVATE = 0;
	}
	// netPROXY.I/O Submodule Rx PDO Data [Object 10002021h]
	@ObjectCatalogId(0x10002021L) //268443681
	class IOSubmoduleRxPDODataDescription implements ObjectCatalogItem
	{
		/**
		 * The Rx and Tx data descriptions share the layout DATA_STATUS 0, DATA 1. Only their ids
		 * tell them apart: 268443681 and 268443697, exactly 0x10 = 16 apart.
		 */
		public static int DATA_STATUS = 0;
		public static int DATA = 1;
	}
	// netPROXY.I/O Submodule Tx PDO Data [Object 10002031h]
	@ObjectCatalogId(0x10002031L) //268443697
	class IOSubmoduleTxPDODataDescription implements ObjectCatalogItem
	{
		public static int DATA_STATUS = 0;
		public static int DATA = 1;
	}
	// netPROXY.I/O Submodule Mapping [Object 10002040h]
	@ObjectCatalogId(0x10002040L) //268443712
	class IOSubmoduleMapping implements ObjectCatalogItem
	{
		/**
		 * Three slots, 0 to 2. Id 0x10002040 closes the I/O module group, which runs from
		 * 0x10002000 to 0x10002040 but leaves most values in between unused.
		 */
		public static int SUBMODULE_ID = 0;
		public static int OBJECT_REF = 1;
		public static int DIRECTION = 2;
	}
	// netPROXY.PDO Mapper Control [Object 10005000h]
	@ObjectCatalogId(0x10005000L) //268455936
	class PDOMapperControl implements ObjectCatalogItem
	{
		/**
		 * The PDO mapper group runs without gaps from 0x10005000 to 0x10005005 over six classes.
		 * This control object has a single COMMAND slot at 0.
		 */
		public static int COMMAND = 0;
	}
	// netPROXY.PDO Mapper Description [Object 10005001h]
	@ObjectCatalogId(0x10005001L) //268455937
	class PDOMapperDescription implements ObjectCatalogItem
	{
		/**
		 * TXSIZE comes at 0, before RXSIZE at 1. The data and mapping classes below also put Tx
		 * first in their ids: 0x10005002 before 0x10005003, and 0x10005004 before 0x10005005.
		 */
		public static int TXSIZE = 0;
		public static int RXSIZE = 1;
	}
	// netPROXY.PDO Mapper Tx Data [Object 10005002h]
	@ObjectCatalogId(0x10005002L) //268455938
	class PDOMapperTxData implements ObjectCatalogItem
	{
		/**
		 * Tx and Rx data share STATUS 0 and DATA 1. Pick the class by direction, because the index
		 * values alone are identical.
		 */
		public static int STATUS = 0;
		public static int DATA = 1;
	}
	// netPROXY.PDO Mapper Rx Data [Object 10005003h]
	@ObjectCatalogId(0x10005003L) //268455939
	class PDOMapperRxData implements ObjectCatalogItem
	{
		public static int STATUS = 0;
		public static int DATA = 1;
	}
	// netPROXY.PDO Mapper Tx Mapping [Object 10005004h]
	@ObjectCatalogId(0x10005004L) //268455940
	class PDOMapperTxMapping implements ObjectCatalogItem
	{
		/**
		 * The two mapping classes differ only in the name of index 0: TX_DATAOBJECT_INSTANCE here
		 * and RX_DATAOBJECT_INSTANCE in PDOMapperRxMapping. OBJECT_REFERENCE is 1 in both.
		 */
		public static int TX_DATAOBJECT_INSTANCE = 0;
		public static int OBJECT_REFERENCE = 1;
	}
	// netPROXY.PDO Mapper Rx Mapping [Object 10005005h]
	@ObjectCatalogId(0x10005005L) //268455941
	class PDOMapperRxMapping implements ObjectCatalogItem
	{
		public static int RX_DATAOBJECT_INSTANCE = 0;
		public static int OBJECT_REFERENCE = 1;
	}
	// vesNet.Diagnosis
	@ObjectCatalogId(0x10006000L) // 268460032
	class GenericDiagnosis implements ObjectCatalogItem
	{
        /**
         * Six slots, 0 to 5, at id 0x10006000. CHANNEL_NUMBER is 1 here but 4 in PNIODeviceAlarm,
         * so it must be read through its own class.
         */
        public static int SEVERITY_LEVEL = 0;
        public static int CHANNEL_NUMBER = 1;
        public static int ERROR_IDENTIFIER = 2;
        public static int RESERVED = 3;
        public static int ERROR_VALUE_FORMAT = 4;
        public static int ERROR_VALUE = 5;

	}

    // PNIODevice_CommonConfig_DataObject
    @ObjectCatalogId(0x20015000L) //536956928
    class PNIODeviceConfiguration implements ObjectCatalogItem
    {
        /**
         * First of sixteen classes at ids 0x20015000 to 0x2001500F. In file order each id is one
         * above the last, and this class has indexes 0 to 3.
         */
        public static int WATCHDOG_TIME = 0;
        public static int INSTANCE_ID = 1;
        public static int DIAG_ALARMS_MAX = 2;
        public static int SWAPPNG_ENABLE = 3;
    }
    //PNIODevice_CommonRemarent_DataObject
    @ObjectCatalogId(0x20015001L) //536956929
    class PNIODeviceRemanent implements ObjectCatalogItem
    {
        /**
         * NAME_OF_STATION is index 0 here but 1 in PNIOV4DeviceDeviceConfigurationV4.
         * DATA_REMANENT is 2 here but 0 in PNIOV4DeviceRemanent.
         */
        public static int NAME_OF_STATION = 0;
        public static int PARAMETER_SPEEDUP_UUID = 1;
        public static int DATA_REMANENT = 2;

    }
    //PNIODevice_Description_DataObject
    @ObjectCatalogId(0x20015002L) //536956930
    class PNIODeviceDescription implements ObjectCatalogItem
    {
        /**
         * SLOT_NUMBER is 0 and PROVIDER_DATA_MAX is 1 here. PNIODeviceModuleDescription moves
         * PROVIDER_DATA_MAX to 2 and CONSUMER_DATA_MAX to 3, after its MODULE_ID and
         * SUBSLOT_NUMBER.
         */
        public static int SLOT_NUMBER = 0;
        public static int PROVIDER_DATA_MAX = 1;
        public static int CONSUMER_DATA_MAX = 2;
        public static int SUBSLOTS_MAX = 3;

    }
    // PNIODevice_ConfigurationRef_DataObject
    @ObjectCatalogId(0x20015003L) //536956931
    class PNIODeviceConfigReference implements ObjectCatalogItem
    {
        /**
         * A single OBJECT_REFERENCE slot at 0. The same name sits at other indexes elsewhere: 1 in
         * PDOMapperTxMapping and 7 in PNIODeviceRecordDataMapping.
         */
        public static int OBJECT_REFERENCE = 0;

    }
    // PNIODevice_ModuleDescription_DataObject
    @ObjectCatalogId(0x20015004L) //536956932
    class PNIODeviceModuleDescription implements ObjectCatalogItem
    {
        /**
         * Four slots: the module and subslot identifiers take 0 and 1, ahead of the two data
         * maxima.
         */
        public static int MODULE_ID = 0;
        public static int SUBSLOT_NUMBER = 1;
        public static int PROVIDER_DATA_MAX = 2;
        public static int CONSUMER_DATA_MAX = 3;

    }
    //PNIODevice_SubmoduleDescription_DataObject
    @ObjectCatalogId(0x20015005L) //536956933
    class PNIODeviceSubmodule implements ObjectCatalogItem
    {
        /**
         * Six slots, 0 to 5, in provider and consumer pairs: data lengths at 2 and 3, layout keys
         * at 4 and 5.
         */
        public static int SUBMODULE_ID = 0;
        public static int PNIO_SUBMODULE_ID = 1;
        public static int PROVIDER_DATA_LENGTH = 2;
        public static int CONSUMER_DATA_LENGTH = 3;
        public static int PROVIDER_LAYOUT_KEY = 4;
        public static int CONSUMER_LAYOUT_KEY = 5;
    }
    // PNIODevice_BlockRef_DataObject
    @ObjectCatalogId(0x20015006L) //536956934
    class PNIODeviceRecordDataMapping implements ObjectCatalogItem
    {
        /**
         * Eight slots, 0 to 7. The addressing values ACCESS, SLOT, SUBSLOT and INDEX take 0 to 3,
         * and OBJECT_REFERENCE comes last at 7.
         */
        public static int ACCESS = 0;
        public static int SLOT = 1;
        public static int SUBSLOT = 2;
        public static int INDEX = 3;
        public static int MAX_LENGTH = 4;
        public static int OFFSET = 5;
        public static int LAYOUT_ID = 6;
        public static int OBJECT_REFERENCE = 7;
    }
    // PNIODevice_Alarm_DataObject
    @ObjectCatalogId(0x20015007L) //536956935
    class PNIODeviceAlarm implements ObjectCatalogItem
    {
        /**
         * Thirteen slots, 0 to 12. SLOT_NUMBER is 2 here but 0 in PNIODeviceDescription, so the
         * shared names do not share positions.
         */
        public static int ALARM_REFERENCE = 0;
        public static int ALARM_TYPE = 1;
        public static int SLOT_NUMBER = 2;
        public static int SUBSLOT_NUMBER = 3;
        public static int CHANNEL_NUMBER = 4;
        public static int DATA_TYPE = 5;
        public static int ACCUMULATIVE = 6;
        public static int MAINTENANCE_LEVEL = 7;
        public static int DIRECTION = 8;
        public static int CHANNEL_ERROR_TYPE = 9;
        public static int EXTENDED_CHANNEL_ADDITIONAL_VALUE = 10;
        public static int EXTENDED_CHANNEL_ERROR_TYPE = 11;
        public static int QUALIFIED_CHANNEL_QUALIFIER = 12;
    }
    // PNIODevice_IaM_DataObject
    @ObjectCatalogId(0x20015008L) //536956936
    class PNIODeviceIdentificationAndMaintainance implements ObjectCatalogItem
    {
        /**
         * Nine slots, 0 to 8. Indexes 5 to 8 are the four reference slots, following the slot,
         * subslot and flag values at 0 to 4.
         */
        public static int SLOT_NO = 0;
        public static int SUBSLOT_NO = 1;
        public static int SUPPORTED = 2;
        public static int REPRESENTATIVE = 3;
        public static int ANNOTTION = 4;
        public static int TYPE_LABEL_REFERENCE = 5;
        public static int VERSION_INFO_REFERENCE = 6;
        public static int DEVICE_DESCRIPTION_REFERENCE = 7;
        public static int MAINTAINANCE_REFERENCE = 8;
    }
    //PNIODevice_LayoutConfiguration_DataObject
    @ObjectCatalogId(0x20015009L) //536956937
    class PNIODeviceLayoutConfig implements ObjectCatalogItem
    {
        /**
         * Three slots, 0 to 2. LAYOUT_ID is 0 here but 6 in PNIODeviceRecordDataMapping.
         */
        public static int LAYOUT_ID = 0;
        public static int QUANTITY = 1;
        public static int DATA_TYPE = 2;
    }
    //PNIODevice_Mapping_DataObject
    @ObjectCatalogId(0x2001500AL) //536956938
    class PNIODeviceMapping implements ObjectCatalogItem
    {
        /**
         * Five slots. OFFSET at 1 and OFFSET_PDO at 4 are separate indexes, and OFFSET in
         * PNIODeviceRecordDataMapping is 5.
         */
        public static int MAPPING_ID = 0;
        public static int OFFSET = 1;
        public static int LENGTH = 2;
        public static int PDO = 3;
        public static int OFFSET_PDO = 4;
    }
    //PNIODevice_MappingAllowedModules_DataObject
    @ObjectCatalogId(0x2001500BL) //536956939
    class PNIODeviceModuleMappingAllowed implements ObjectCatalogItem
    {
        /**
         * The allowed, active and substitute mapping classes that follow all reuse MODULE_ID at
         * different positions: 0 here, 1 in PNIODeviceSubModuleMappingAllowed, 3 in
         * PNIODeviceModuleMappingActive and 0 again in both substitute classes.
         */
        public static int MODULE_ID = 0;
        public static int SLOT_NUMBER = 1;
    }
    //PNIODevice_MappingAllowedSubmodules_DataObject
    @ObjectCatalogId(0x2001500CL) //536956940
    class PNIODeviceSubModuleMappingAllowed implements ObjectCatalogItem
    {
        public static int SUBMODULE_ID = 0;
        public static int MODULE_ID = 1;
        public static int SUBSLOT_NUMBER = 2;
    }
    // PNIODevice_MappingActiveModules_DataObject
    @ObjectCatalogId(0x2001500DL) //536956941
    class PNIODeviceModuleMappingActive implements ObjectCatalogItem
    {
        /**
         * Five slots, 0 to 4, with MAPPING_ID at 0 as in PNIODeviceMapping.
         */
        public static int MAPPING_ID = 0;
        public static int SLOT_NUMBER = 1;
        public static int SUBSLOT_NUMBER = 2;
        public static int MODULE_ID = 3;
        public static int SUBMODULE_ID = 4;

    }
    //PNIODevice_MappingAllowedModuleSubstitute_DataObject
    @ObjectCatalogId(0x2001500EL) //536956942
    class PNIODeviceModuleMappingSubstitute implements ObjectCatalogItem
    {
        /**
         * Two slots. The submodule substitute class at 0x2001500F widens this to five slots, 0 to
         * 4, with data lengths at 3 and 4.
         */
        public static int MODULE_ID = 0;
        public static int SUBSTITUTE_ID = 1;
    }
    //PNIODevice_MappingAllowedSubmoduleSubstitute_DataObject
    @ObjectCatalogId(0x2001500FL) //536956943
    class PNIODeviceSubmoduleMappingSubstitute implements ObjectCatalogItem
    {
        public static int MODULE_ID = 0;
        public static int PNIOD_SUBMODULE_ID = 1;
        public static int SUBSTITUTE_PNIOD_ID = 2;
        public static int PROVIDER_DATA_LENGTH = 3;
        public static int CONSUMER_DATA_LENGTH = 4;
    }
    //PNIOV4Device_V4DeviceConfiguration_DataObject
    @ObjectCatalogId(0x20015100L) // 536957184
    class PNIOV4DeviceDeviceConfigurationV4 implements ObjectCatalogItem
    {
        /**
         * A second PNIO run starts at 0x20015100, which is 0x100 = 256 above 0x20015000. It
         * continues without gaps to 0x20015107 over eight classes.
         */
        public static int INSTANCE_ID = 0;
        public static int NAME_OF_STATION = 1;
    }
    //PNIOV4Device_IoSubmoduleConfiguration_DataObject
    @ObjectCatalogId(0x20015101L) //536957185
    class PNIOV4DeviceSubmoduleConfiguration implements ObjectCatalogItem
    {
        /**
         * Nine slots, 0 to 8. SERVICE_IDENTIFIER is 7 here, while every other class from
         * 0x20015100 to 0x20015107 that declares it puts it at 0.
         */
        public static int API = 0;
        public static int SLOT_NUMBER = 1;
        public static int SUBSLOT_NUMBER = 2;
        public static int MODULE_ID = 3;
        public static int SUBMODULE_ID = 4;
        public static int PROVIDER_DATA_LENGTH = 5;
        public static int CONSUMER_DATA_LENGTH = 6;
        public static int SERVICE_IDENTIFIER = 7;
        public static int STATE = 8;
    }

    //PNIOV4Device_IdentificationAndMansubmodule_DataObject
    @ObjectCatalogId(0x20015102L) //536957186
    class PNIOV4DeviceIdentificationandMaintenance implements ObjectCatalogItem
    {
        /**
         * REFERENCE is at 3 both here and in PNIOV4DeviceRecordDataMapping, but the names before
         * it differ.
         */
        public static int SERVICE_IDENTIFIER = 0;
        public static int OBJECT_TYPE = 1;
        public static int RESERVED = 2;
        public static int REFERENCE = 3;
    }
    //PNIOV4Device_MappingSubmodule_DataObject
    @ObjectCatalogId(0x20015103L) //536957187
    class PNIOV4DevicePDOMapperReference implements ObjectCatalogItem
    {
        /**
         * Three slots: MAPPING_INSTANCE at 1 and TXRXFLAG at 2 follow the service identifier.
         */
        public static int SERVICE_IDENTIFIER = 0;
        public static int MAPPING_INSTANCE = 1;
        public static int TXRXFLAG = 2;
    }
    //PNIOV4Device_RecordDataObjectSubmodule_DataObject
    @ObjectCatalogId(0x20015104L) //536957188
    class PNIOV4DeviceRecordDataMapping implements ObjectCatalogItem
    {
        public static int SERVICE_IDENTIFIER = 0;
        public static int INDEX = 1;
        public static int ACCESS = 2;
        public static int REFERENCE = 3;
    }
    //PNIOV4Device_RemanentSubmodule_DataObject
    @ObjectCatalogId(0x20015105L) //536957189
    class PNIOV4DeviceRemanent implements ObjectCatalogItem
    {
        public static int DATA_REMANENT = 0;
    }
    //PNIOV4Device_DiagnosisSubmodule_DataObject
    @ObjectCatalogId(0x20015106L) //536957190
    class PNIOV4DeviceDiagnosis implements ObjectCatalogItem
    {
        /**
         * Eight slots, 0 to 7. The channel fields are ordered differently from PNIODeviceAlarm:
         * EXTENDED_CHANNEL_ERROR_TYPE is 5 here and 11 there, and QUALIFIED_CHANNEL_QUALIFIER is 7
         * here and 12 there.
         */
        public static int SERVICE_IDENTIFIER = 0;
        public static int DIAGNOSIS_TYPE = 1;
        public static int DATA_TYPE = 2;
        public static int DIRECTION = 3;
        public static int CHANNEL_ERROR = 4;
        public static int EXTENDED_CHANNEL_ERROR_TYPE = 5;
        public static int EXTENDED_CHANNEL_ADDITIONAL_VALUE = 6;
        public static int QUALIFIED_CHANNEL_QUALIFIER = 7;
    }
    //PNIOV4Device_Substitute_DataObject
    @ObjectCatalogId(0x20015107L) //536957191
    class PNIOV4DeviceSubstitute implements ObjectCatalogItem
    {
        /**
         * A single SUBSTITUTE_MODE slot at 0, under the last id of the 0x20015100 run.
         */
        public static int SUBSTITUTE_MODE = 0;

    }
    //Assembly Descriptor
    @ObjectCatalogId(0x2000A000L) //536911872
    class AssemblyDescriptor implements ObjectCatalogItem
    {
        /**
         * The assembly group covers 0x2000A000 to 0x2000A008. The V3 descriptor sits at
         * 0x2000A100, outside that run, yet the file declares it second, before 0x2000A001.
         */
        public static int CIP_INSTANCE = 0;
        public static int TYPE = 1;
        public static int SIZE_MAX = 2;
        public static int SIZE_MIN = 3;
        public static int TRANSFER_FORMAT = 4;
    }
    //Assembly Descriptor V3
    @ObjectCatalogId(0x2000A100L) //536912128
    class AssemblyDescriptorV3 implements ObjectCatalogItem
    {
        /**
         * Repeats AssemblyDescriptor's indexes 0 to 4 unchanged and adds PDO_INSTANCE at 5, so
         * code written for the first five indexes reads the same positions in both classes. The
         * two ids differ by 0x100 = 256.
         */
        public static int CIP_INSTANCE = 0;
        public static int TYPE = 1;
        public static int SIZE_MAX = 2;
        public static int SIZE_MIN = 3;
        public static int TRANSFER_FORMAT = 4;
        public static int PDO_INSTANCE = 5;
    }
    //Assembly Member
    @ObjectCatalogId(0x2000A001L) //536911873
    class AssemblyMember implements ObjectCatalogItem
    {
        /**
         * CIP_INSTANCE is 0 here, as in both descriptor classes. FIELD_LENGTH is 2 here but 4 in
         * ExplicitMember.
         */
        public static int CIP_INSTANCE = 0;
        public static int PDO = 1;
        public static int FIELD_LENGTH = 2;
    }
    //QuickConnect
    @ObjectCatalogId(0x2000A002L) //536911874
    class QuickConnect implements ObjectCatalogItem
    {
        /**
         * Two slots: support at 0 and enable at 1.
         */
        public static int QUICK_CONNECT_SUPPORT = 0;
        public static int QUICK_CONNECT_ENABLE = 1;
    }
    //Quality of Service
    @ObjectCatalogId(0x2000A003L) //536911875
    class QualityService implements ObjectCatalogItem
    {
        /**
         * Nine slots, 0 to 8. The six DSCP_PTP_ values fill 3 to 8, after the enable flags at 0 to
         * 2.
         */
        public static int QOS_ENABLE = 0;
        public static int TAG802_ENABLE = 1;
        public static int DSCP_PTP_ENABLE = 2;
        public static int DSCP_PTP_GENERAL = 3;
        public static int DSCP_PTP_URGENT = 4;
        public static int DSCP_PTP_SCHEDULED = 5;
        public static int DSCP_PTP_HIGH = 6;
        public static int DSCP_PTP_LOW = 7;
        public static int DSCP_PTP_EXPLICIT = 8;
    }
    //Address Conflict Detection
    @ObjectCatalogId(0x2000A004L) //536911876
    class AddressConflictDetection implements ObjectCatalogItem
    {
        /**
         * Four slots, 0 to 3. The enable flag comes first, then the activity and the two address
         * values.
         */
        public static int ACD_ENABLE = 0;
        public static int ACD_ACTIVITY = 1;
        public static int REMOTE_MAC = 2;
        public static int ARP_PDU = 3;
    }
    //Device Capability
    @ObjectCatalogId(0x2000A005L) //536911877
    class DeviceCapability implements ObjectCatalogItem
    {
        public static int RESET_TYPE_1_SUPPORT = 0;
        public static int CAPABILITY_FLAGS = 1;
    }
    //Explicit Descriptor
    @ObjectCatalogId(0x2000A006L) //536911878
    class ExplicitDescriptor implements ObjectCatalogItem
    {
        /**
         * A single CLASS slot at 0. ExplicitMember names its own index 0 CLASS_ID.
         */
        public static int CLASS = 0;
    }
    //Explicit Member
    @ObjectCatalogId(0x2000A007L) //536911879
    class ExplicitMember implements ObjectCatalogItem
    {
        /**
         * Seven slots, 0 to 6. The addressing values take 0 to 3, and the two NPX_-prefixed slots
         * come last at 5 and 6.
         */
        public static int CLASS_ID = 0;
        public static int INSTANCE = 1;
        public static int ATTRIBUTE = 2;
        public static int SERVICE = 3;
        public static int FIELD_LENGTH = 4;
        public static int NPX_OBJECT_ACCESS = 5;
        public static int NPX_OBJECT_REFERENCE = 6;
    }
    //Encapsulation Inactivity Timeout
    @ObjectCatalogId(0x2000A008L) //536911880
    class EncapsulationInactivityTimeout implements ObjectCatalogItem
    {
        public static int ENCAP_INACTIVITY_TIMEOUT = 0;
    }
    //Communication Interface Control
    @ObjectCatalogId(0x20000000L) //536870912
    class CommunicatingInterfaceControl implements ObjectCatalogItem
    {
        /**
         * The interface group starts at 0x20000000, below the assembly group's 0x2000A000.
         * COMMAND, COMMAND_STATE and INTERFACE_STATE take 0 to 2, the same positions
         * ConfigProviderControl uses.
         */
        public static int COMMAND = 0;
        public static int COMMAND_STATE = 1;
        public static int INTERFACE_STATE = 2;
    }
    //Communicating Device Description
    @ObjectCatalogId(0x20000010L) //536870928
    class CommunicatingDeviceDescription implements ObjectCatalogItem
    {
        /**
         * Seven slots, 0 to 6. VENDOR_ID is 0 here, 3 in IOLMPortConfiguration and 1 in
         * IOLMDeviceInfo.
         */
        public static int VENDOR_ID = 0;
        public static int PRODUCT_NAME = 1;
        public static int PRODUCT_ID = 2;
        public static int PRODUCT_TYPE = 3;
        public static int ORDER_ID = 4;
        public static int PROFILE_ID = 5;
        public static int PROFILE_TYPE = 6;
    }
    //LED Indicator
    @ObjectCatalogId(0x20000020L) //536870944
    class LedIndicator implements ObjectCatalogItem
    {
        public static int INDICATOR_NAME = 0;
        public static int INDICATOR_STATUS = 1;
        public static int LED_COLOR = 2;
        public static int LED_SCRIPT = 2;
        public static int COUNT = 2;
    }
    //Communicating Output Trigger
    @ObjectCatalogId(0x20000030L) //536870960
    class CommunicatingOutputTrigger implements ObjectCatalogItem
    {
        /**
         * The output and input trigger classes have identical layouts, 0 to 3. Their ids,
         * 0x20000030 and 0x20000031, differ by one.
         */
        public static int TRIGGER_EVENT = 0;
        public static int SOURCE = 1;
        public static int TRIGGERED_COUNT = 2;
        public static int PROCESSED_COUNT = 3;
    }
    //Communicating Input Trigger
    @ObjectCatalogId(0x20000031L) //536870961
    class CommunicatingInputTrigger implements ObjectCatalogItem
    {
        public static int TRIGGER_EVENT = 0;
        public static int SOURCE = 1;
        public static int TRIGGERED_COUNT = 2;
        public static int PROCESSED_COUNT = 3;
    }
    //SSIO Configuration Object
    @ObjectCatalogId(0x53000001L) //1392508929
    class SSIOConfigurationObject implements ObjectCatalogItem
    {
            /**
             * Eight slots, 0 to 7. This class has the highest id in the interface, 0x53000001
             * (1392508929), which is still below Integer.MAX_VALUE (2147483647), so every id here
             * would also fit in an int even though the annotation literals are long.
             */
            public static int CLOCK_RATE = 0;
            public static int IN_LEN = 1;
            public static int OUT_LEN = 2;
            public static int CFG_FLAGS = 3;
            public static int SHIFT_CYCLE_TIME = 4;
            public static int WD_TIME = 5;
            public static int FAIL_SAFE_METHOD = 6;
            public static int FAIL_SAFE_RELEASE = 7;
    }
    //IPV4 Description
    @ObjectCatalogId(0x20019000L) //536973312
    class InternetProtocolV4Description implements ObjectCatalogItem
    {
            /**
             * Both IPv4 classes hold IP_ADDRESS, SUBNET_MASK and GATEWAY_ADDRESS, at 2 to 4 here
             * and at 0 to 2 in IPV4Status, so their index values cannot be swapped.
             */
            public static int CONFIG_CONTROL = 0;
            public static int CONFIG_SOURCE = 1;
            public static int IP_ADDRESS = 2;
            public static int SUBNET_MASK = 3;
            public static int GATEWAY_ADDRESS = 4;
    }
    //IPv4 Status
    @ObjectCatalogId(0x20019001L) //536973313
    class IPV4Status implements ObjectCatalogItem
    {
            public static int IP_ADDRESS = 0;
            public static int SUBNET_MASK = 1;
            public static int GATEWAY_ADDRESS = 2;
            public static int ADDRESS_CONFLICT = 3;
            public static int CONFLICT_DEVICE = 4;
    }
    //DHCP-Configuration
        @ObjectCatalogId(0x20019010L) //536973328
    class DHCPConfiguration  implements ObjectCatalogItem
    {
            /**
             * Five slots, 0 to 4, at 0x20019010, which is 0x10 above this group's base 0x20019000.
             */
            public static int DHCP_OPTIONS = 0;
            public static int NAME_SERVER_1 = 1;
            public static int NAME_SERVER_2 = 2;
            public static int DOMAIN_NAME = 3;
            public static int HOST_NAME = 4;
    }

    //Ethernet Configuration
    @ObjectCatalogId(0x20024000L) //537018368
    class EthernetConfiguration implements ObjectCatalogItem
    {
            /**
             * MAC_ADDRESS is 4 here, the same index DeviceTypeLabel gives its own MAC_ADDRESS, but
             * the two belong to different ids.
             */
            public static int MAUTYPES = 0;
            public static int MDIMODE = 1;
            public static int FIBER_OPTIC_MAU_TYPE = 2;
            public static int INTERFACE_LABEL = 3;
            public static int MAC_ADDRESS = 4;
    }
    //Ethernet Status
    @ObjectCatalogId(0x20024001L) //537018369
    class  EthernetStatus implements ObjectCatalogItem
    {
            public static int LINK_MAU = 0;
            public static int MDI_STATE = 1;
    }

    //MQTT Component Configuration
    @ObjectCatalogId(0x2002A000L) //537042944
    class MqttComponentConfiguration implements ObjectCatalogItem
    {
            /**
             * The MQTT group runs without gaps from 0x2002A000 to 0x2002A007. FLAGS moves around
             * within it: 0 here, 4 in MqttConnectionConfiguration, 2 in MqttActionConfiguration
             * and 1 in MqttComponentControl.
             */
            public static int FLAGS = 0;
    }
    //MQTT Component Info
    @ObjectCatalogId(0x2002A001L) //537042945
    class MqttComponentInfo implements ObjectCatalogItem
    {
            /**
             * Four slots, 0 to 3. SOFTWARE_VERSION at 2 and BUILD_TIMESTAMP at 3 match the
             * positions OPCUAComponentInfo uses.
             */
            public static int VENDOR_NAME = 0;
            public static int COMPONENT_NAME = 1;
            public static int SOFTWARE_VERSION = 2;
            public static int BUILD_TIMESTAMP = 3;
    }
    //MQTT Connection Configuration
    @ObjectCatalogId(0x2002A002L) //537042946
    class MqttConnectionConfiguration implements ObjectCatalogItem
    {
            /**
             * Twelve slots, 0 to 11, the longest of the three MQTT configuration layouts. The
             * three timeout values take 9 to 11.
             */
            public static int UNIQUE_ID = 0;
            public static int CLIENT_ID = 1;
            public static int BROKER_ADDRESS = 2;
            public static int BROKER_PORT = 3;
            public static int FLAGS = 4;
            public static int TOPIC_PREFIX = 5;
            public static int USER_NAME = 6;
            public static int PASSWORD = 7;
            public static int WILL_TOPIC = 8;
            public static int CONNECT_TIMEOUT = 9;
            public static int CONNECTION_IDLE_TIMEOUT = 10;
            public static int MQTT_KEEP_ALIVE_INTERVAL = 11;
    }
    //MQTT AcTION Configuration
    @ObjectCatalogId(0x2002A003L) //537042947
    class MqttActionConfiguration implements ObjectCatalogItem
    {
            /**
             * Six slots. OBJECT_REFERENCE at 0 and CONNECTION_ID at 1 come before the per-action
             * settings at 2 to 5.
             */
            public static int OBJECT_REFERENCE = 0;
            public static int CONNECTION_ID = 1;
            public static int FLAGS = 2;
            public static int ENCODING = 3;
            public static int QOS = 4;
            public static int TOPIC = 5;
    }
    //MQTT Component Control
    @ObjectCatalogId(0x2002A004L) //537042948
    class MqttComponentControl implements ObjectCatalogItem
    {
            /**
             * Seven slots. PARAM1 to PARAM4 take 3 to 6, so PARAMn sits at index n + 2; for
             * example, PARAM3 is 5.
             */
            public static int COMMAND = 0;
            public static int FLAGS = 1;
            public static int RESULT = 2;
            public static int PARAM1 = 3;
            public static int PARAM2 = 4;
            public static int PARAM3 = 5;
            public static int PARAM4 = 6;
    }
    //MQTT Component Status
    @ObjectCatalogId(0x2002A005L) //537042949
    class MqttComponentStatus implements ObjectCatalogItem
    {
            /**
             * Thirteen slots, 0 to 12. The command counters take 3 to 5 in request, success,
             * failure order, and the six LOG_ values take 7 to 12.
             */
            public static int COMPONENT_STATE = 0;
            public static int NUMBER_OF_CONNECTIONS = 1;
            public static int NUMBER_OF_ACTIONS = 2;
            public static int COMMAND_REQUEST_COUNT = 3;
            public static int COMMAND_SUCCESS_COUNT = 4;
            public static int COMMAND_FAILURE_COUNT = 5;
            public static int CYCLE_COUNT = 6;
            public static int LOG_ENTRIES = 7;
            public static int LOG_LEVEL = 8;
            public static int LOG_FORMAT = 9;
            public static int LOG_PORT = 10;
            public static int LOG_ADDRESS = 11;
            public static int LOG_BUFFER = 12;
    }
    //MQTT CONNECTION STATUS
    @ObjectCatalogId(0x2002A006L) //537042950
    class MqttConnectionStatus implements ObjectCatalogItem
    {
            /**
             * Thirteen slots, 0 to 12. The counters come in request, success and failure triples:
             * connect at 4 to 6 and disconnect at 7 to 9.
             */
            public static int CONNECTION_STATE = 0;
            public static int NUMBER_OF_ACTIONS = 1;
            public static int MQTT_VERSION = 2;
            public static int IDLE_TIMEOUT_COUNTER = 3;
            public static int CONNECT_REQUEST_COUNT = 4;
            public static int CONNECT_SUCCESS_COUNT = 5;
            public static int CONNECT_FAILURE_COUNT = 6;
            public static int DISCONNECT_REQUST_COUNT = 7;
            public static int DISCONNECT_SUCCESS_COUNT = 8;
            public static int DISCONNECT_FAILURE_COUNT = 9;
            public static int CONNECTION_LOST_COUNT = 10;
            public static int DELIVERY_COMPLETE_COUNT = 11;
            public static int MESSAGE_RECEIVED_COUNT = 12;
    }
    //MQTT Action STatus
    @ObjectCatalogId(0x2002A007L) //537042951
    class MqttActionStatus implements ObjectCatalogItem
    {
            /**
             * Eight slots, 0 to 7. REQUEST_COUNT, SUCCESS_COUNT and FAILURE_COUNT at 4 to 6 follow
             * the same order as MqttComponentStatus's command counters at 3 to 5.
             */
            public static int ACTION_STATE = 0;
            public static int OBJECT_DATA_LENGTH = 1;
            public static int OBJECT_DATA_CHANGED = 2;
            public static int OBJECT_DATA_WRITTEN_COUNT = 3;
            public static int REQUEST_COUNT = 4;
            public static int SUCCESS_COUNT = 5;
            public static int FAILURE_COUNT = 6;
            public static int GRANTED_QOS = 7;
    }
    //SSIO Configuration
    @ObjectCatalogId(0x30010000L) //805371904
    class SSIOConfiguration implements ObjectCatalogItem
    {
            /**
             * Same eight positions as SSIOConfigurationObject at 0x53000001, with longer names at
             * 1, 2 and 5. The two are separate classes with separate ids, so editing one layout
             * leaves the other unchanged.
             */
            public static int CLOCK_RATE = 0;
            public static int INPUT_LENGTH = 1;
            public static int OUTPUT_LENGTH = 2;
            public static int CFG_FLAGS = 3;
            public static int SHIFT_CYCLE_TIME = 4;
            public static int WATCHDOG_TIME = 5;
            public static int FAIL_SAFE_METHOD = 6;
            public static int FAIL_SAFE_RELEASE = 7;
    }
    //SSIO Status
    @ObjectCatalogId(0x30010010L) //805371920
    class SSIOStatus implements ObjectCatalogItem
    {
            /**
             * The SSIO group steps by 0x10 from 0x30010000 to 0x30010060, seven classes. This
             * status object has three slots, 0 to 2.
             */
            public static int INPUT_UPDATE_CNT = 0;
            public static int OUTPUT_UPDATE_CNT = 1;
            public static int WATCH_DOG_VAL = 2;
    }
    //SSIO Control
    @ObjectCatalogId(0x30010020L) //805371936
    class SSIOControl implements ObjectCatalogItem
    {
            /**
             * A single slot at 0. GpioControl uses the same position for its own fail-safe release
             * command.
             */
            public static int FAIL_SAFE_RELEASE_CMD = 0;
    }
    //SSIO Input Data
    @ObjectCatalogId(0x30010030L) //805371952
    class SSIOInputData implements ObjectCatalogItem
    {
            /**
             * Input and output data both put status at 0 and data at 1, prefixed with INPUT_ or
             * OUTPUT_.
             */
            public static int INPUT_DATA_STATUS = 0;
            public static int INPUT_DATA = 1;
    }
    //SSIO Output Data
    @ObjectCatalogId(0x30010040L) //805371968
    class  SSIOOutputData implements ObjectCatalogItem
    {
            public static int OUTPUT_DATA_STATUS = 0;
            public static int OUTPUT_DATA = 1;
    }
    //SSIO Input Mapping
    @ObjectCatalogId(0x30010050L) //805371984
    class SSIOInputMapping implements ObjectCatalogItem
    {
            /**
             * Input and output mapping share OBJECT_REF 0 and TRIGGER 1. The GPIO mapping classes
             * also start with OBJECT_REF at 0.
             */
            public static int OBJECT_REF = 0;
            public static int TRIGGER = 1;
    }
    // SSIO Output Mapping
    @ObjectCatalogId(0x30010060L) //805372000
    class SSIOOutputMapping implements ObjectCatalogItem
    {
            public static int OBJECT_REF = 0;
            public static int TRIGGER = 1;
    }
    // OPC/UA Component Configuration
    @ObjectCatalogId(0x2002B000L) //537047040
    class OPCUAComponentConfiguration implements ObjectCatalogItem
    {
            /**
             * Seventeen slots, 0 to 16, the longest layout in this interface. Related limits come
             * in min and max pairs, for example SUBSCRIPTION_MIN_KEEP_ALIVE_INTERVAL at 12 and
             * SUBSCRIPTION_MAX_KEEP_ALIVE_INTERVAL at 13.
             */
            public static int GENERAL_FLAGS = 0;
            public static int UA_SERVICES = 1;
            public static int SERVER_PORT = 2;
            public static int DISCOVERY_URL = 3;
            public static int DISCOVERY_INTERVAL = 4;
            public static int MAX_ALLOWED_NODES = 5;
            public static int MAX_SESSIONS = 6;
            public static int MAX_SESSION_LIFETIME = 7;
            public static int MAX_SUBS_PER_SESSION = 8;
            public static int MONITORED_ITEM_MIN_SAMPLING_RATE = 9;
            public static int MONITORED_ITEM_MAX_QUEUE_SIZE = 10;
            public static int MONITORED_ITEM_MAX_ITEMS_PER_SUBSCRIPTION = 11;
            public static int SUBSCRIPTION_MIN_KEEP_ALIVE_INTERVAL = 12;
            public static int SUBSCRIPTION_MAX_KEEP_ALIVE_INTERVAL = 13;
            public static int SUBSCRIPTION_MIN_LIFETIME_SUBS = 14;
            public static int SUBSCRIPTION_MAX_LIFETIME_SUBS = 15;
            public static int TRACE_OUTPUT_IP = 16;
    }
    // OPC/UA Component Info
    @ObjectCatalogId(0x2002B001L) //537047041
    class  OPCUAComponentInfo implements ObjectCatalogItem
    {
            public static int VENDOR_INFO = 0;
            public static int COMPONENT_INFO = 1;
            public static int SOFTWARE_VERSION = 2;
            public static int BUILD_TIMESTAMP = 3;
    }
    // OPC/UA Action Configuration
    @ObjectCatalogId(0x2002B002L) //537047042
    class OPCUAActionConfiguration implements ObjectCatalogItem
    {
            /**
             * The OPC/UA group covers 0x2002B000 to 0x2002B002, which starts 0x1000 = 4096 above
             * the MQTT base 0x2002A000.
             */
            public static int OBJECT_REF = 0;
            public static int FLAGS = 1;
    }
    //Config Provider Control
    @ObjectCatalogId(0x10004000L) //268451840
    class ConfigProviderControl implements ObjectCatalogItem
    {
            /**
             * The config provider ids, 0x10004000 and 0x10004010, share the 0x1000 high half with
             * DeviceDescription's group rather than the 0x2000 half.
             */
            public static int COMMAND = 0;
            public static int COMMAND_STATE = 1;
            public static int INTERFACE_STATE = 2;
    }
    // Config Provider Status
    @ObjectCatalogId(0x10004010L) //268451856
    class ConfigProviderStatus implements ObjectCatalogItem
    {
            /**
             * Three slots, 0 to 2.
             */
            public static int UUID = 0;
            public static int MD5 = 1;
            public static int DATE = 2;
    }
    // ECS PDO Mapping Assignment
    @ObjectCatalogId(0x20009C00L) //536910848
    class ECSPDOMappingAssignment implements ObjectCatalogItem
    {
            /**
             * The ECS ids run 0x20009C00 and 0x20009C01, then 0x20009C03 through 0x20009C06. No
             * class here uses 0x20009C02.
             */
            public static int SYNCMANAGER_OBJECT = 0;
            public static int SYNCMANAGER_SUBOBJECT = 1;
            public static int PDO_ASSIGNMENT_OBJECT = 2;
            public static int PDO_ASSIGNMENT_OBJECT_NAME = 3;
    }
    // ECS PDO Mapping Configuration
    @ObjectCatalogId(0x20009C01L) //536910849
    class ECSPDOMappingConfiguration implements ObjectCatalogItem
    {
            /**
             * PDO_ASSIGNMENT_OBJECT is 2 in ECSPDOMappingAssignment but 0 here, with INDEX and
             * SUBINDEX at 2 and 3.
             */
            public static int PDO_ASSIGNMENT_OBJECT = 0;
            public static int PDO_ASSIGNMENT_SUBOBJECT = 1;
            public static int INDEX = 2;
            public static int SUBINDEX = 3;
    }
    // ECS Explicit Device Identification
    @ObjectCatalogId(0x20009C03L) //536910851
    class ECSExplicitDeviceIdentification implements ObjectCatalogItem
    {
            /**
             * Two slots: station alias at 0 and selector at 1.
             */
            public static int CONFIGURED_STATION_ALIAS = 0;
            public static int ID_SELECTOR = 1;
    }
    // ECS CoE
    @ObjectCatalogId(0x20009C04L) //536910852
    class ECSCoE implements ObjectCatalogItem
    {
            public static int COE_CAPABILITY = 0;
    }
    // ECS FoE
    @ObjectCatalogId(0x20009C05L) //536910853
    class ECSFoE implements ObjectCatalogItem
    {
            public static int FOE_TIMEOUT = 0;
    }
    // ECS EoE
    @ObjectCatalogId(0x20009C06L) //536910854
    class ECSEoE implements ObjectCatalogItem
    {
            public static int EOE_ACTIVATE = 0;
    }
    // GPIO Configuration
    @ObjectCatalogId(0x30010100L) //805372160
    class GpioConfiguration implements ObjectCatalogItem
    {
            /**
             * The GPIO ids step by 0x10 from 0x30010100 to 0x30010140, five classes, starting
             * 0x100 = 256 above the SSIO ids.
             */
            public static int CYCLE_TIME = 0;
            public static int FAIL_SAFE_METHOD = 1;
            public static int FAIL_SAFE_RELEASE = 2;
    }
    // GPIO Status
    @ObjectCatalogId(0x30010110L) //805372176
    class GpioStatus implements ObjectCatalogItem
    {
            public static int DUMMY = 0;
    }
    // GPIO Control
    @ObjectCatalogId(0x30010120L) //805372192
    class GpioControl implements ObjectCatalogItem
    {
            public static int FAILSAFE_RELEASE_CMD = 0;
    }
    // GPIO Input Mapping
    @ObjectCatalogId(0x30010130L) //805372208
    class GpioInputMapping implements ObjectCatalogItem
    {
            /**
             * Input and output GPIO mappings share indexes 0 to 3. Only the id, 0x30010130 or
             * 0x30010140, selects the direction.
             */
            public static int OBJECT_REF = 0;
            public static int BIT_COUNT = 1;
            public static int GPIO_NUMBER = 2;
            public static int INVERSION = 3;
    }
    // GPIO Output Mapping
    @ObjectCatalogId(0x30010140L) //805372224
    class GpioOutputMapping implements ObjectCatalogItem
    {
            public static int OBJECT_REF = 0;
            public static int BIT_COUNT = 1;
            public static int GPIO_NUMBER = 2;
            public static int INVERSION = 3;
    }
    // HIF Adapter Configuration
    @ObjectCatalogId(0x30000000L) //805306368
    class HIFAdapterConfiguration implements ObjectCatalogItem
    {
            /**
             * The HIF adapter ids 0x30000000 to 0x30000003 run without gaps. The input and output
             * mapping configurations each have one OBJECT_REFERENCE slot at 0.
             */
            public static int COMMAND = 0;
            public static int STATUS = 1;
    }
    // HIF Adapter Status
    @ObjectCatalogId(0x30000001L) //805306369
    class HIFAdapterStatus implements ObjectCatalogItem
    {
            /**
             * Four slots. The three counters at 1 to 3 follow the channel value at 0.
             */
            public static int DPM_CHANNEL = 0;
            public static int REQUEST_COUNT = 1;
            public static int RESPONSE_COUNT = 2;
            public static int INVALID_REQUEST_COUNT = 3;
    }
    // HIF Adapter Input Mapping Configuration
    @ObjectCatalogId(0x30000002L) //805306370
    class HIFAdapterInputMappingConfiguration implements ObjectCatalogItem
    {
            public static int OBJECT_REFERENCE = 0;
    }
    // HIF Adapter Output Mapping Configuration
    @ObjectCatalogId(0x30000003L) //805306371
    class HIFAdapterOutputMappingConfiguration implements ObjectCatalogItem
    {
            public static int OBJECT_REFERENCE = 0;
    }
    // IOLM Process Data Mapping
    @ObjectCatalogId(0x2000E001L) //536928257
    class IOLMProcessDataMapping implements ObjectCatalogItem
    {
            /**
             * The IOLM ids run from 0x2000E001 to 0x2000E006, and no class here uses 0x2000E000.
             * The input reference sits at 0 and the output reference at 1.
             */
            public static int INPUT_DATA_NPXOBJECTREFERENCE = 0;
            public static int OUTPUT_DATA_NPXOBJECTREFERENCE = 1;
    }
    // IOLM Data Storage Mapping
    @ObjectCatalogId(0x2000E002L) //536928258
    class IOLMDataStorageMapping implements ObjectCatalogItem
    {
            public static int NPXOBJECTREFERENCE = 0;
    }
    // IOLM Port Configuration
    @ObjectCatalogId(0x2000E003L) //536928259
    class IOLMPortConfiguration implements ObjectCatalogItem
    {
            /**
             * Six slots, 0 to 5. VENDOR_ID, DEVICE_ID and SERIAL_NUMBER are 3 to 5 here but 1, 2
             * and 4 in IOLMDeviceInfo.
             */
            public static int OPERATING_MODE = 0;
            public static int CYCLE_TIME = 1;
            public static int INSPECTION_LEVEL = 2;
            public static int VENDOR_ID = 3;
            public static int DEVICE_ID = 4;
            public static int SERIAL_NUMBER = 5;
    }
    // IOLM Data Storage Configuration
    @ObjectCatalogId(0x2000E004L) //536928260
    class IOLMDataStorageConfiguration implements ObjectCatalogItem
    {
            /**
             * Three slots: the activation value at 0, then download and upload enables at 1 and 2.
             */
            public static int ACTIVATION_STAT = 0;
            public static int DOWNLOAD_ENABLE = 1;
            public static int UPLOAD_ENABLE = 2;
    }
    // IOLM PORT Status
    @ObjectCatalogId(0x2000E005L) //536928261
    class IOLMPortStatus implements ObjectCatalogItem
    {
            /**
             * Five slots. CYCLE_TIME is 2 here but 1 in IOLMPortConfiguration.
             */
            public static int PORT_STATE = 0;
            public static int BAUD_RATE = 1;
            public static int CYCLE_TIME = 2;
            public static int INPUT_DATA_LENGTH = 3;
            public static int OUTPUT_DATA_LENGTH = 4;
    }
    // IOLM Device Info
    @ObjectCatalogId(0x2000E006L) //536928262
    class IOLMDeviceInfo implements ObjectCatalogItem
    {
        public static int REVISION_ID = 0;
        public static int VENDOR_ID = 1;
        public static int DEVICE_ID = 2;
        public static int FUNCTION_ID = 3;
        public static int SERIAL_NUMBER = 4;
        public static int VENDOR_NAME = 5;
        public static int PRODUCT_NAME = 6;
    }
    // Modbus TCP Server Register Window Descriptors
    @ObjectCatalogId(0x20012000L) //536944640
    class  ModbusTcpServerRegisterWindowDescriptors implements ObjectCatalogItem
    {
        /**
         * The Modbus ids run 0x20012000 to 0x20012002. WINDOW_ID is 0 here and also 0 in
         * ModbusTcpServerMappingRelation, which puts SET_ID at 1 while ModbusTcpServerMapping has
         * SET_ID at 0.
         */
        public static int WINDOW_ID = 0;
        public static int UNIT_IDENTIFIER_START = 1;
        public static int UNIT_IDENTIFIER_END = 2;
        public static int START_ADDRESS = 3;
        public static int SIZE = 4;
        public static int FUNCTION_CODES = 5;
    }
    // Modbus TCP Server Mapping
    @ObjectCatalogId(0x20012001L) //536944641
    class  ModbusTcpServerMapping implements ObjectCatalogItem
    {
        /**
         * BIT_OFFSET and BIT_SIZE at 1 and 2 come before the reference at 3.
         */
        public static int SET_ID = 0;
        public static int BIT_OFFSET = 1;
        public static int BIT_SIZE = 2;
        public static int NETPROXY_OBJECT_REFERENCE = 3;
    }

    // Modbus TCP Server Mapping Relation
    @ObjectCatalogId(0x20012002L) //536944642
    class ModbusTcpServerMappingRelation implements ObjectCatalogItem
    {
        /**
         * Five slots, 0 to 4. SET_OFFSET at 2 is separate from BIT_OFFSET in
         * ModbusTcpServerMapping.
         */
        public static int WINDOW_ID = 0;
        public static int SET_ID = 1;
        public static int SET_OFFSET = 2;
        public static int MAPPING = 3;
        public static int ACCESS = 4;
    }

    // netPROXY.Object List [Object 00001000h]
    @ObjectCatalogId(0x1000L) //4096
    class netPROXYObjectList implements ObjectCatalogItem
    {
        /**
         * The two lowest ids here, 0x1000 (4096) and 0x2000 (8192), lie far below the 0x10000000
         * range the other classes use. Ids therefore span 4096 up to 1392508929.
         */
        public static int OBJECT_ID = 0;
        public static int GROUP = 1;
    }
    // netPROXY.Event Log [Object 00002000h]
    @ObjectCatalogId(0x2000L) //8192
    class netPROXYEventLog implements ObjectCatalogItem
    {
        /**
         * Eight slots, 0 to 7. ERROR_CODE is 5 here but 1 in SystemStatus.
         */
        public static int ENTRY_ID = 0;
        public static int TIMESTAMP = 1;
        public static int SEVERITY = 2;
        public static int MARKER = 3;
        public static int FACILITY = 4;
        public static int ERROR_CODE = 5;
        public static int ADDITIONAL_CODE = 6;
        public static int MESSAGE = 7;
    }
    // ODV3 Object Descriptor
    @ObjectCatalogId(0x20009001L) //536907777
    class ODV3ObjectDescriptor implements ObjectCatalogItem
    {
        /**
         * The ODV3 ids 0x20009001 to 0x20009004 run without gaps. INDEX is 0 in both descriptor
         * classes but 3 in ODV3ObjectMapping.
         */
        public static int INDEX = 0;
        public static int NAME = 1;
        public static int ACCESS_TYPE = 2;
        public static int ACCESS_FLAGS = 3;
        public static int ACCESS_RIGHTS = 4;
        public static int DATA_TYPE = 5;
        public static int NUMBER_OF_DATA_TYPE_UNITS = 6;
    }

    // ODV3 Subobject Descriptor
    @ObjectCatalogId(0x20009002L) //536907778
    class ODV3SubobjectDescriptor implements ObjectCatalogItem
    {
        /**
         * Six slots, 0 to 5. NAME is 1 in ODV3ObjectDescriptor and 2 here; DATA_TYPE is 5 there
         * and 4 here. The two descriptor layouts cannot share index values.
         */
        public static int INDEX = 0;
        public static int SUBINDEX = 1;
        public static int NAME = 2;
        public static int ACCESS_RIGHTS = 3;
        public static int DATA_TYPE = 4;
        public static int NUMBER_OF_DATA_TYPE_UNITS = 5;
    }

    // ODV3 Object Mapping
    @ObjectCatalogId(0x20009003L) //536907779
    class ODV3ObjectMapping implements ObjectCatalogItem
    {
        /**
         * NPXOBJECTREFERENCE at 0, then destination length and offset at 1 and 2, ahead of INDEX
         * at 3 and SUBINDEX at 4.
         */
        public static int NPXOBJECTREFERENCE = 0;
        public static int DESTINATION_LENGTH = 1;
        public static int DESTINATION_OFFSET = 2;
        public static int INDEX = 3;
        public static int SUBINDEX = 4;
    }

    // Protocol Adapter State
    @ObjectCatalogId(0x20009004L) //536907780
    class Adapterstate implements ObjectCatalogItem
    {
        public static int STATE = 0;
    }
    // Remanent Module Control
    @ObjectCatalogId(0x10003000L) //268447744
    class RemanentModuleControl implements ObjectCatalogItem
    {
        /**
         * The remanent module ids are 0x10003000 and 0x10003002. STORAGE_CLASS is index 0 in both,
         * followed at 1 by COMMAND here and OBJECT_REFERENCE in RemanentModuleAddReference.
         */
        public static int STORAGE_CLASS = 0;
        public static int COMMAND = 1;
    }
    //Remanent Module Add Reference
    @ObjectCatalogId(0x10003002L) //268447746
    class RemanentModuleAddReference implements ObjectCatalogItem
    {
        public static int STORAGE_CLASS = 0;
        public static int OBJECT_REFERENCE = 1;
    }
    // Safety Interface Communication State
    @ObjectCatalogId(0x30000201L) //805306881
    class SafetyInterfaceCommunicationState implements ObjectCatalogItem
    {
        /**
         * The safety interface ids span 0x30000201 to 0x30000221, starting 0x201 = 513 above the
         * HIF adapter base 0x30000000.
         */
        public static int CONTROL = 0;
        public static int STATE = 1;
    }

    // Safety Interface Communication LED Indicator
    @ObjectCatalogId(0x30000205L) //805306885
    class SafetyInterfaceCommunicationLEDIndicator implements ObjectCatalogItem
    {
        /**
         * Five slots, 0 to 4, each name at its own index in declaration order.
         */
        public static int INDICATOR_NAME = 0;
        public static int INDICATOR_STATUS = 1;
        public static int LED_COLOR = 2;
        public static int LED_SCRIPT = 3;
        public static int COUNT = 4;
    }
    //Safety Interface Input FData
    @ObjectCatalogId(0x30000210L) //805306896
    class SafetyInterfaceInputFData implements ObjectCatalogItem
    {
        /**
         * Input FData, output FData and output FParam each hold a single DATA slot at 0. Only
         * their ids, 0x30000210, 0x30000211 and 0x30000212, tell them apart.
         */
        public static int DATA = 0;
    }
    //Safety Interface Output FData
    @ObjectCatalogId(0x30000211L) //805306897
    class SafetyInterfaceOutputFData implements ObjectCatalogItem
    {
        public static int DATA = 0;
    }

    //Safety Interface Output FParam
    @ObjectCatalogId(0x30000212L) //805306898
    class SafetyInterfaceOutputFParam implements ObjectCatalogItem
    {
        public static int DATA = 0;
    }

    //Safety Interface Register Data
    @ObjectCatalogId(0x30000220L) //805306912
    class SafetyInterfaceRegisterData implements ObjectCatalogItem
    {
        /**
         * Seven slots, 0 to 6. SOFTWARE_VERSION is 4 here, also 4 in DeviceVersionInfo, but 2 in
         * MqttComponentInfo.
         */
        public static int F_CPU_VOLTAGE = 0;
        public static int IO_VOLTAGE = 1;
        public static int F_CPU_TEMPERATURE = 2;
        public static int SAFE_ADDRESS = 3;
        public static int SOFTWARE_VERSION = 4;
        public static int HARDWARE_VERSION = 5;
        public static int SERIAL_NUMBER = 6;
    }
    //Safety Interface Channel LED states
    @ObjectCatalogId(0x30000221L) //805306913
    class SafetyInterfaceChannelLEDstates implements ObjectCatalogItem
    {
        /**
         * STATECHn sits at index n; for example, STATECH2 is 2.
         */
        public static int STATECH0 = 0;
        public static int STATECH1 = 1;
        public static int STATECH2 = 2;
        public static int STATECH3 = 3;
    }
    //SerCOS Slave Configuration
    @ObjectCatalogId(0x20018C00L) //536972288
    class SercosSlaveConfiguration implements ObjectCatalogItem
    {
        /**
         * The SerCOS ids run from 0x20018C00 to 0x20018C0B. SERCOS_ADDRESS is 0 here and also 0 in
         * RotarySwitch at 0x20018C08.
         */
        public static int SERCOS_ADDRESS = 0;
        public static int SCP_CONFIGURATION_TYPE = 1;
        public static int FSP_TYPE = 2;
        public static int T11 = 3;
        public static int T5 = 4;
        public static int APPLICATION_TYPE = 5;
        public static int MINIMUM_CYCLE_TIME = 6;
        public static int MAXIMUM_CYCLE_TIME = 7;
    }
    /**
     * Empty marker interface that bounds the Class parameters of get and createInstance. It
     * declares no members, so a catalog class needs only the implements clause to satisfy it. Its
     * place among the nested classes does not affect them.
     */
    public interface ObjectCatalogItem
    {
    }
    // SerCOS User Slave Configuration
    @ObjectCatalogId(0x20018C01L) //536972289
    class SercosSlaveUserSCPConfiguration implements ObjectCatalogItem
    {
        /**
         * SCP_CONFIGURATION_TYPE is 1 in SercosSlaveConfiguration but 0 here.
         */
        public static int SCP_CONFIGURATION_TYPE = 0;
    }
    //SerCOS Slave Password
    @ObjectCatalogId(0x20018C02L) //536972290
    class SercosSlavePassword implements ObjectCatalogItem
    {
        public static int PASSWORD = 0;
    }
    //SerCOS Slave Password protected IDNs
    @ObjectCatalogId(0x20018C03L) //536972291
    class SercosSlavePasswordprotectedIDNs implements ObjectCatalogItem
    {
        public static int IDN = 0;
    }
    // SerCOS Slave Sync Configuration
    @ObjectCatalogId(0x20018C04L) //536972292
    class SercosSlaveSyncConfiguration implements ObjectCatalogItem
    {
        /**
         * Five slots, 0 to 4. The sync configuration and flags come first, then the clock values
         * at 2 to 4.
         */
        public static int SYNC_CONFIGURATION = 0;
        public static int SYNC_FLAGS = 1;
        public static int CON_CLOCK_LENGTH = 2;
        public static int TIME_DIVIDED_DIV_CLOCK = 3;
        public static int NUMBER_OF_DIV_CLOCK_PULSES_OR_CYCLES = 4;
    }
    // SerCOS Slave IO Configuration
    @ObjectCatalogId(0x20018C05L) //536972293
    class SercosSlaveIOConfiguration implements ObjectCatalogItem
    {
        /**
         * IO_FG and STRUCTURE_INSTANCE are 0 and 1 both here and in IODataMapping. IODataMapping,
         * with id 0x20018C0B, is declared next, ahead of 0x20018C06.
         */
        public static int IO_FG = 0;
        public static int STRUCTURE_INSTANCE = 1;
        public static int IO_FG_NAME = 2;
        public static int MINIMUM_DELAY_TIME = 3;
        public static int MAXIMUM_DELAY_TIME = 4;
        public static int AVAILABLE_STRUCTURE_ELEMENTS = 5;
    }
    // SerCOS Slave IO Data Mapping
    @ObjectCatalogId(0x20018C0BL) //536972299
    class IODataMapping implements ObjectCatalogItem
    {
        /**
         * Seven slots. REFERENCE at 6 ends this layout, after the element and channel values at 2
         * to 5.
         */
        public static int IO_FG = 0;
        public static int STRUCTURE_INSTANCE = 1;
        public static int ELEMENTS_CONFIGURATION = 2;
        public static int CHANNEL_QUANTITY = 3;
        public static int CHANNEL_WIDTH = 4;
        public static int CONFIGURATION_OF_IO_FG = 5;
        public static int REFERENCE = 6;
    }
    // SerCOS Slave GDP classes and version
    @ObjectCatalogId(0x20018C06L) //536972294
    class SercosSlaveGDPclassesandversion implements ObjectCatalogItem
    {
        public static int GDP_CLASS = 0;

    }
    //Module Type Code
    @ObjectCatalogId(0x20018C07L) //536972295
    class Moduletypecode implements ObjectCatalogItem
    {
        public static int MODULE_TYPE_CODE = 0;
    }
    //Rotary Switch Configuration
    @ObjectCatalogId(0x20018C08L) //536972296
    class RotarySwitch implements ObjectCatalogItem
    {
        public static int SERCOS_ADDRESS = 0;
    }
    //SerCOS Slave IDN Configuration
    @ObjectCatalogId(0x20018C09L) //536972297
    class IDNConfiguration implements ObjectCatalogItem
    {
        /**
         * Eight slots, 0 to 7. IDN is 0 in this class, in IDNMapping and in
         * SercosSlavePasswordprotectedIDNs.
         */
        public static int IDN = 0;
        public static int NAME = 1;
        public static int ATTRIBUTE = 2;
        public static int UNIT = 3;
        public static int MIN_VALUE = 4;
        public static int MAX_VALUE = 5;
        public static int MAX_LIST_LENGTH = 6;
        public static int CONFIGURATION_IDN = 7;
    }
    // SerCOS Slave IDN Mapping
    @ObjectCatalogId(0x20018C0AL) //536972298
    class  IDNMapping implements ObjectCatalogItem
    {
        /**
         * Closes the SerCOS run at 0x20018C0A. OBJ_REF at 2 follows IDN at 0 and LENGTH at 1.
         */
        public static int IDN = 0;
        public static int LENGTH = 1;
        public static int OBJ_REF = 2;
    }
}
