/*
 * Creates remanent-module add-reference instances that point at other object instances, one per
 * referenced instance. Each is created from the object catalog, given storage class 1 and an
 * object reference, and wrapped without a volatile object. Values are written as text through a
 * converter for each element's type and count.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.List;

public class RemanentStorage
{
    protected IObjectCatalog objectCatalog;
    protected IConverterFactory converterFactory;

    public RemanentStorage(IObjectCatalog objectCatalog, IConverterFactory converterFactory)
    {
        this.objectCatalog = objectCatalog;
        this.converterFactory = converterFactory;
    }


    /**
     * The reference is built from the target's object id and instance index between the fixed
     * values 0 and -1. Every member gets index 0, so members made for different targets differ
     * only in their reference.
     */
    public ISystemObjectInstance createRemanentMember(IInstance instanceToReference)
        throws SystemObjectLoadException
    {
        IInstance remanentModuleMemberInstance =
            objectCatalog.createInstance(IObjectCatalog.RemanentModuleAddReference.class);

        ObjectReferenceValue objectReference =
            new ObjectReferenceValue(0, instanceToReference.getObject().getId(),
                instanceToReference.getIndex(), -1);

        IInstanceElement[] elements = remanentModuleMemberInstance.getElements();
        setValue(elements[IObjectCatalog.RemanentModuleAddReference.STORAGE_CLASS], 1);
        setValue(elements[IObjectCatalog.RemanentModuleAddReference.OBJECT_REFERENCE],
            objectReference);
        remanentModuleMemberInstance.setIndex(0);

        return new SystemObjectInstance(remanentModuleMemberInstance, false);
    }


    /**
     * Keeps the order of the array, one member per entry; an empty array gives an empty list.
     */
    public List<ISystemObjectInstance> createRemanentMembers(IInstance[] instancesToReference)
        throws SystemObjectLoadException
    {
        List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();

        for (int i = 0; i < instancesToReference.length; i++)
        {
            result.add(createRemanentMember(instancesToReference[i]));
        }

        return result;
    }


    private void setValue(IInstanceElement element, Object value)
    {
        element.setValue(getElementValueConverter(element).convert(value.toString()));
    }


    private ISimpleConverter<String, ElementValue> getElementValueConverter(
        IInstanceElement element)
    {
        return converterFactory.createStringToElementValueConverter(element.getObjectElement()
            .getType(), element.getObjectElement().getCount());
    }

}
