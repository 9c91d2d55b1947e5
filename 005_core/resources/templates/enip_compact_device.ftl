$ EtherNet/IP Electronic Data Sheet of ${eds.device.productName}

[File]
	DescText = "${eds.device.productName}";
	CreateDate = ${.now?string("MM-dd-yyyy")};
	CreateTime = ${.now?string("HH:mm:ss")};
	ModDate = ${.now?string("MM-dd-yyyy")};
	ModTime = ${.now?string("HH:mm:ss")};
	Revision = ${eds.revision};
	HomeURL = "${eds.homeUrl!}";
<#list eds.descriptions?keys as key>
	${key} = "${eds.descriptions[key]}";
</#list>

[Device]
	VendCode = ${eds.device.vendorCode};
	VendName = "${eds.device.vendorName}";
	ProdType = ${eds.device.productType};
	ProdTypeStr = "${eds.device.productTypeString}";
	ProdCode = ${eds.device.productCode};
	MajRev = ${eds.device.majorRevision?c};
	MinRev = ${eds.device.minorRevision?c};
	ProdName = "${eds.device.productName}";
	Catalog = "${eds.device.catalog!}";

[Device Classification]
	Class1 = EtherNetIP;

[Params]
<#list eds.params as p>
	Param${p.number?c} =
		0,                      $ reserved, shall equal 0
		,,                      $ Link Path Size, Link Path
		0x0000,                 $ Descriptor
		${p.dataType},                   $ Data Type
		${p.byteSize?c},                      $ Data Size in bytes
		"${p.name}",
		"",                     $ units
		"${p.description!}",
		${(p.minValue?c)!},${(p.maxValue?c)!},${p.defaultValue!},  $ min, max, default data values
		,,,,                    $ mult, div, base, offset scaling
		,,,,                    $ mult, div, base, offset links
		;                       $ decimal places
</#list>

[Assembly]
<#list eds.assemblies as a>
	Assem${a.instanceNumber?c} =
		"${a.name}",
		"",
		${a.byteSize?c},
		0x0000,
		,,
<#list a.members as m>
		${m.bitSize?c},Param${eds.getAssemblyMemberParam(m).number?c}<#if m?has_next>,<#else>;</#if>
<#else>
		,;
</#list>
</#list>

[Connection Manager]
<#list eds.connections as c>
	Connection${c.number?c} =
		${c.triggerAndTransportFlags.toHexString()},             $ trigger & transport
		${c.connectionParameterFlags.toHexString()},             $ connection parameters
		,<#if c.outputAssembly??>Param${eds.getAssemblySizeParam(c.outputAssembly).number?c},${c.outputAssembly}<#else>0,</#if>,   $ O->T RPI, size, format
		,<#if c.inputAssembly??>Param${eds.getAssemblySizeParam(c.inputAssembly).number?c},${c.inputAssembly}<#else>0,</#if>,   $ T->O RPI, size, format
		,,                      $ proxy config size, format
		,,                      $ target config size, format
		"${c.name}",
		"${c.ioConfigurationNameNumber}",
		"20 04 24 01 2C [Param${eds.getConnectionPointParam(c.outputConnectionPoint).number?c}] 2C [Param${eds.getConnectionPointParam(c.inputConnectionPoint).number?c}]";
</#list>
