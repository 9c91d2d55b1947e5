<?xml version="1.0" encoding="iso-8859-1"?>
<ISO15745Profile xmlns="http://www.profibus.com/GSDML/2003/11/DeviceProfile" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="http://www.profibus.com/GSDML/2003/11/DeviceProfile ..\xsd\GSDML-DeviceProfile-V2.33.xsd">
	<ProfileHeader>
		<ProfileIdentification>${profileHeader.profileIdentification}</ProfileIdentification>
		<ProfileRevision>${profileHeader.profileRevision}</ProfileRevision>
		<ProfileName>${profileHeader.profileName}</ProfileName>
		<ProfileSource>${profileHeader.profileSource}</ProfileSource>
		<ProfileClassID>${profileHeader.profileClassID}</ProfileClassID>
		<ISO15745Reference>
			<ISO15745Part>${profileHeader.iso15745Part}</ISO15745Part>
			<ISO15745Edition>${profileHeader.iso15745Edition}</ISO15745Edition>
			<ProfileTechnology>${profileHeader.profileTechnology}</ProfileTechnology>
		</ISO15745Reference>
	</ProfileHeader>
	<ProfileBody>
		<DeviceIdentity VendorID="${deviceIdentity.vendorIdHex}" DeviceID="${deviceIdentity.deviceIdHex}">
			<InfoText TextId="${deviceIdentity.infoTextId}"/>
			<VendorName Value="${deviceIdentity.vendorName?xml}"/>
		</DeviceIdentity>
		<DeviceFunction>
			<Family MainFamily="${deviceFunction.mainFamily}" ProductFamily="${deviceFunction.productFamily}"/>
		</DeviceFunction>
		<ApplicationProcess>
			<DeviceAccessPointList>
				<DeviceAccessPointItem ID="${dap.id}" PhysicalSlots="${dap.physicalSlots}" ModuleIdentNumber="${dap.moduleIdentNumber}" MinDeviceInterval="${dap.minDeviceInterval}" DNS_CompatibleName="${dap.dns_CompatibleName}" FixedInSlots="${dap.fixedInSlots}" ObjectUUID_LocalIndex="${dap.objectUUID_LocalIndex}" RequiredSchemaVersion="V2.33">
					<ModuleInfo>
						<Name TextId="${dap.moduleNameTextId}"/>
						<InfoText TextId="${dap.moduleInfoTextId}"/>
						<VendorName Value="${dap.moduleVendorNameText?xml}"/>
						<OrderNumber Value="${dap.moduleOrderNumberText?xml}"/>
						<HardwareRelease Value="${dap.hardwareRelease?xml}"/>
						<SoftwareRelease Value="${dap.softwareRelease?xml}"/>
					</ModuleInfo>
					<IOConfigData MaxInputLength="${dap.maxInputLength?c}" MaxOutputLength="${dap.maxOutputLength?c}"/>
					<UseableModules>
<#list dap.moduleItems as item>
						<ModuleItemRef ModuleItemTarget="${item.id}" AllowedInSlots="${item.allowedInSlots}"/>
</#list>
					</UseableModules>
					<VirtualSubmoduleList>
						<VirtualSubmoduleItem ID="${dap.virtualSubmoduleItemID}" SubmoduleIdentNumber="${dap.submoduleIdentNumber}">
							<IOData/>
							<ModuleInfo>
								<Name TextId="${dap.moduleNameTextId}"/>
								<InfoText TextId="${dap.moduleInfoTextId}"/>
							</ModuleInfo>
						</VirtualSubmoduleItem>
					</VirtualSubmoduleList>
<#if dap.interfaceSubmoduleItemId?has_content>
					<SystemDefinedSubmoduleList>
						<InterfaceSubmoduleItem ID="Interface" SubslotNumber="${dap.interfaceSubslotNumber}" SubmoduleIdentNumber="${dap.interfaceSubmoduleItemId}" SupportedRT_Classes="RT_CLASS_1" TextId="${dap.moduleNameTextId}"/>
						<PortSubmoduleItem ID="Port1" SubslotNumber="${dap.portSubmoduleItem1SubslotNumber}" SubmoduleIdentNumber="${dap.portSubmoduleItemId1}" TextId="${dap.moduleNameTextId}"/>
						<PortSubmoduleItem ID="Port2" SubslotNumber="${dap.portSubmoduleItem2SubslotNumber}" SubmoduleIdentNumber="${dap.portSubmoduleItemId2}" TextId="${dap.moduleNameTextId}"/>
					</SystemDefinedSubmoduleList>
</#if>
					<Graphics>
						<GraphicItemRef Type="DeviceSymbol" GraphicItemTarget="1"/>
					</Graphics>
				</DeviceAccessPointItem>
			</DeviceAccessPointList>
			<ModuleList>
<#list dap.moduleItems as item>
				<ModuleItem ID="${item.id}" ModuleIdentNumber="${item.moduleIdentNumber}">
					<ModuleInfo>
						<Name TextId="${item.nameTextId}"/>
						<InfoText TextId="${item.nameTextId}"/>
					</ModuleInfo>
					<VirtualSubmoduleList>
						<VirtualSubmoduleItem ID="${item.id}_${item.virtualSubmoduleItemId?c}" SubmoduleIdentNumber="${item.submoduleIdentNumber}" MayIssueProcessAlarm="false">
							<IOData>
<#if item.inputDataItems?has_content>
								<Input>
<#list item.inputDataItems as d>
									<DataItem DataType="${d.dataType}"<#if d.dataType?ends_with("String")> Length="${d.length?c}"</#if> TextId="${d.nameTextId}"/>
</#list>
								</Input>
</#if>
<#if item.outputDataItems?has_content>
								<Output>
<#list item.outputDataItems as d>
									<DataItem DataType="${d.dataType}"<#if d.dataType?ends_with("String")> Length="${d.length?c}"</#if> TextId="${d.nameTextId}"/>
</#list>
								</Output>
</#if>
							</IOData>
							<ModuleInfo>
								<Name TextId="${item.nameTextId}"/>
							</ModuleInfo>
						</VirtualSubmoduleItem>
					</VirtualSubmoduleList>
				</ModuleItem>
</#list>
			</ModuleList>
		</ApplicationProcess>
		<ExternalTextList>
			<PrimaryLanguage>
<#list gsdml.texts as t>
				<Text TextId="${t.textId}" Value="${(t.text!"")?xml}"/>
</#list>
			</PrimaryLanguage>
		</ExternalTextList>
		<GraphicsList>
			<GraphicItem ID="1" GraphicFile="${deviceIdentity.graphicName}"/>
		</GraphicsList>
	</ProfileBody>
</ISO15745Profile>
