/*
 * Builds the EDS model of an EtherNet/IP device: the constructor turns each network I/O
 * configuration of the device model into assemblies and connections, then gives consecutive
 * parameter numbers to the connection points, the assembly sizes and the distinct assembly
 * members. createAssembliesAndConnections must run first because createParams reads the lists it
 * fills. The getters expose these structures, and getParams lists connection point, size and
 * member params in the same order as their numbers, since the LinkedHashMap fields keep insertion
 * order.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssembly;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssemblyMember;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnection;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnectionPoint;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.param.EdsParam;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompactEds extends Eds
{
    private List<EdsAssembly> assemblies = new ArrayList<>();
    private List<EdsConnection> connections = new ArrayList<>();
    /**
     * Keys that are equal share one entry, so a member or connection point used several times gets
     * a single param.
     */
    private Map<EdsAssemblyMember, EdsParam> assemblyMemberParams = new LinkedHashMap<>();
    private Map<EdsAssembly, EdsParam> assemblySizeParams = new LinkedHashMap<>();
    private Map<EdsConnectionPoint, EdsParam> connectionPointParams = new LinkedHashMap<>();

    public CompactEds(IVendorDetails deviceVendor, IProductTypeInformation productInformation, IDeviceModel deviceModel)
    {
        super(deviceVendor, productInformation, deviceModel);

        createAssembliesAndConnections(deviceModel);
        createParams(assemblies, connections);
    }


    @Override
    public List<EdsParam> getParams()
    {
        // The order matches the numbering: connection point params come first, then size params,
        // then member params.
        List<EdsParam> allParams = new ArrayList<>();
        allParams.addAll(connectionPointParams.values());
        allParams.addAll(assemblySizeParams.values());
        allParams.addAll(assemblyMemberParams.values());
        return allParams;
    }

    @Override
    public List<EdsAssembly> getAssemblies()
    {
        return assemblies;
    }

    @Override
    public EdsParam getAssemblySizeParam(EdsAssembly assembly)
    {
        // Returns null for an assembly that was not created by this model.
        return assemblySizeParams.get(assembly);
    }

    @Override
    public List<EdsParam> getAssemblySizeParams()
    {
        // A new list each call, so changing it does not affect the stored params.
        return new ArrayList<>(assemblySizeParams.values());
    }

    @Override
    public EdsParam getAssemblyMemberParam(EdsAssemblyMember assemblyMember)
    {
        return assemblyMemberParams.get(assemblyMember);
    }

    @Override
    public List<EdsParam> getAssemblyMemberParams()
    {
        return new ArrayList<>(assemblyMemberParams.values());
    }

    @Override
    public List<EdsConnection> getConnections()
    {
        return connections;
    }

    @Override
    public EdsParam getConnectionPointParam(EdsConnectionPoint connectionPoint)
    {
        return connectionPointParams.get(connectionPoint);
    }


    @Override
    public List<EdsParam> getConnectionPointParams()
    {
        return new ArrayList<>(connectionPointParams.values());
    }


    /**
     * Connection numbers start at 1, assembly instance numbers at 100 and configuration numbers at
     * 0, and each configuration moves the start values on by its counts; a first configuration
     * with 2 assemblies and 3 connections gets instances 100–101 and connections 1–3, so the next
     * one starts at 102 and 4.
     */
    private void createAssembliesAndConnections(IDeviceModel deviceModel)
    {
        int nextConnectionNumber = 1;
        int nextConfigurationNumber = 0;
        int nextAssemblyInstanceNumber = 100;
        for (INetworkIOConfiguration config : deviceModel.getNetworkIOConfigurationManager().getConfigurations()){
            // Every configuration is cast to IEtherNetIPConnection, so a configuration of any
            // other type throws a ClassCastException.
            EdsConnectionConfig edsConfig = new EdsConnectionConfig(nextAssemblyInstanceNumber, nextConnectionNumber, (IEtherNetIPConnection) config, nextConfigurationNumber++);
            assemblies.addAll(edsConfig.getAssemblies());
            connections.addAll(edsConfig.getConnections());
            nextConnectionNumber += edsConfig.getConnections().size();
            nextAssemblyInstanceNumber += edsConfig.getAssemblies().size();
        }
    }

    private void createParams(List<EdsAssembly> assemblies, List<EdsConnection> connections)
    {
        // One counter serves all param kinds, so the numbers are unique and consecutive across the
        // whole EDS.
        int nextParamNumber = 1;

        for (EdsConnection connection : connections)
        {
            // Listen-only and input-only points are left out here because they get fixed params
            // after the loop, and a point shared by several connections is numbered only on its
            // first use.
            if(!connectionPointParams.containsKey(connection.getOutputConnectionPoint())
            && !connection.getOutputConnectionPoint().equals(EdsConnectionPoint.LISTEN_ONLY_CONNECTION_POINT)
            && !connection.getOutputConnectionPoint().equals(EdsConnectionPoint.INPUT_ONLY_CONNECTION_POINT))
            {
                EdsParam outputCP = EdsParam.newConnectionPointParam(nextParamNumber++, connection.getOutputConnectionPoint());
                connectionPointParams.put(connection.getOutputConnectionPoint(), outputCP);
            }

            if(!connectionPointParams.containsKey(connection.getInputConnectionPoint()))
            {
                EdsParam inputCP = EdsParam.newConnectionPointParam(nextParamNumber++, connection.getInputConnectionPoint());
                connectionPointParams.put(connection.getInputConnectionPoint(), inputCP);
            }
        }

        // These two params are always created, numbered right after all per-connection points,
        // even when no connection uses them.
        EdsParam listenOnlyCP = EdsParam.newConnectionPointParam(nextParamNumber++, EdsConnectionPoint.LISTEN_ONLY_CONNECTION_POINT);
        connectionPointParams.put(EdsConnectionPoint.LISTEN_ONLY_CONNECTION_POINT, listenOnlyCP);

        EdsParam inputOnlyCP = EdsParam.newConnectionPointParam(nextParamNumber++, EdsConnectionPoint.INPUT_ONLY_CONNECTION_POINT);
        connectionPointParams.put(EdsConnectionPoint.INPUT_ONLY_CONNECTION_POINT, inputOnlyCP);

        // One size param per assembly; with 4 connection point params before it, 3 assemblies get
        // numbers 5, 6 and 7.
        for (EdsAssembly assembly : assemblies)
        {
            EdsParam assemblySize = EdsParam.newAssemblySizeParam(nextParamNumber++, assembly);
            assemblySizeParams.put(assembly, assemblySize);
        }

        // Member params come last, and a member that appears in several assemblies keeps the
        // number from its first occurrence.
        for (EdsAssembly assembly : assemblies)
        {
            for (EdsAssemblyMember assemblyMember : assembly.getMembers())
            {
                if(!assemblyMemberParams.containsKey(assemblyMember))
                {
                    EdsParam memberParam = EdsParam.newAssemblyMemberParam(nextParamNumber++, assemblyMember);
                    assemblyMemberParams.put(assemblyMember, memberParam);
                }
            }
        }
    }


}
