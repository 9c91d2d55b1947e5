/*
 * Abstract base of the EDS model: the constructor derives a short numeric revision, the vendor
 * home URL and the device block from vendor and product information, and subclasses supply the
 * params, assemblies and connections together with lookups of the param that belongs to a given
 * assembly, member or connection point.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssembly;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssemblyMember;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnection;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnectionPoint;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.param.EdsParam;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Eds
{
    private final String revision;
    private final String homeUrl;
    private final EdsDevice device;
    private Map<String, String> descriptionsMap = new HashMap<>();

    public Eds(IVendorDetails deviceVendor, IProductTypeInformation productInformation, IDeviceModel deviceModel)
    {
        //reduces the revision to a short numeric value without letters
        String productRevision = productInformation.getProductRevision();
        // Keeps only the first "digits.digits" run, e.g. "V2.13b" becomes "2.13"; without a match
        // the revision stays as given, letters included.
        Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
        Matcher matcher = pattern.matcher(productRevision);
        if(matcher.find())
        {
            productRevision = matcher.group();
            if(!productRevision.contains(".")){
            	productRevision = productRevision + ".0";
            }
        }
        this.revision = productRevision;

        // The vendor information must be present, or this call fails during construction.
        homeUrl = deviceVendor.getVendorInformation().getVendorUrl();

        device = new EdsDevice(deviceVendor, productInformation);
    }

    public String getRevision()
    {
        return revision;
    }

    public String getHomeUrl()
    {
        return homeUrl;
    }

    public Map<String, String> getDescriptions()
    {
        return descriptionsMap;
    }

    public EdsDevice getDevice()
    {
        return device;
    }

    /**
     * The lists and the single-object lookups should agree, so that each param a lookup returns
     * also appears in the matching list.
     */
    public abstract List<EdsParam> getParams();
    public abstract List<EdsParam> getConnectionPointParams();
    public abstract List<EdsParam> getAssemblySizeParams();
    public abstract List<EdsParam> getAssemblyMemberParams();
    public abstract List<EdsAssembly> getAssemblies();
    public abstract EdsParam getAssemblySizeParam(EdsAssembly assembly);
    public abstract EdsParam getAssemblyMemberParam(EdsAssemblyMember assemblyMember);
    public abstract List<EdsConnection> getConnections();
    public abstract EdsParam getConnectionPointParam(EdsConnectionPoint connectionPoint);
}
