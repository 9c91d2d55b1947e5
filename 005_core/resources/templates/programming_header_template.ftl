${header}

/* Object types and DPM areas of the netPROXY project ${project}. */

#ifndef OBJECTS_H_
#define OBJECTS_H_

#include <stdint.h>

#pragma pack(push, 1)

<#list objects as obj>
/* ${obj.name} [Object ${obj.idAsHex}]<#if obj.description?has_content> - ${obj.description}</#if> */
typedef struct ${obj.typename}tag
{
<#list obj.elements as el>
	<#assign decl = getTypeName(el.type) + " " + el.variableName + (el.count > 1)?then("[" + el.count?c + "]", "") + ";">
	${decl?right_pad(obj.longestElementLength + 2)} /* ${el.description} */
</#list>
} ${obj.typename};

</#list>
<#if dpmInputs?has_content>
/* DPM input area: data from the network to the application */
typedef struct NPX_DPM_INPUT_Ttag
{
<#list dpmInputs as el>
	<#assign decl = getTypeName(el.type) + " " + el.variableName + (el.count > 1)?then("[" + el.count?c + "]", "") + ";">
	${decl?right_pad(longestDpmInput + 12)} /* ${el.description} */
</#list>
<#list dpmStatusInputs as el>
	<#assign decl = getTypeName(el.type) + " " + el.variableName + ";">
	${decl?right_pad(longestDpmInput + 12)} /* ${el.description} */
</#list>
} NPX_DPM_INPUT_T;

</#if>
<#if dpmOutputs?has_content>
/* DPM output area: data from the application to the network */
typedef struct NPX_DPM_OUTPUT_Ttag
{
<#list dpmOutputs as el>
	<#assign decl = getTypeName(el.type) + " " + el.variableName + (el.count > 1)?then("[" + el.count?c + "]", "") + ";">
	${decl?right_pad(longestDpmOutput + 12)} /* ${el.description} */
</#list>
<#list dpmStatusOutputs as el>
	<#assign decl = getTypeName(el.type) + " " + el.variableName + ";">
	${decl?right_pad(longestDpmOutput + 12)} /* ${el.description} */
</#list>
} NPX_DPM_OUTPUT_T;

</#if>
#pragma pack(pop)

#endif /* OBJECTS_H_ */
