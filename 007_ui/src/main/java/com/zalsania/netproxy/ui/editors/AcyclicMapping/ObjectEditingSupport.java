/*
 * Column editing support that lets a mapping row pick its object through a dialog cell editor.
 * getCellEditor hands out one shared ObjectDialogCellEditor primed with the device model, and
 * getValue shows the bean's name. setValue takes the first item the dialog returned and sets it on
 * the bean as either an instance or an instance element.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.AcyclicDataExchangeMappingBean;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Composite;

/**
 * Edit / Selection of objects
 *
 */

public class ObjectEditingSupport extends EditingSupport
{

    private IDeviceModel deviceModel;
    /**
     * Created once in the constructor on the viewer's control and reused for every cell.
     */
    private ObjectDialogCellEditor editor;


    /**
     * Default Constructor
     *
     * @param viewer
     * @param deviceModel
     */
    public ObjectEditingSupport(ColumnViewer viewer, IDeviceModel deviceModel)
    {
        super(viewer);
        this.deviceModel = deviceModel;
        editor = new ObjectDialogCellEditor((Composite) viewer.getControl());

    }

    @Override
    protected CellEditor getCellEditor(Object element)
    {
        // The device model is set again on each edit, before the editor opens its dialog.
        editor.setDeviceModel(this.deviceModel);
        return editor;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
     */
    @Override
    protected boolean canEdit(Object element)
    {
        // Rows of this type answer through their own isEditable; other MappingElementBean rows are
        // always editable and anything else is not.
        if (element instanceof AcyclicDataExchangeMappingBean)
        {
            return ((AcyclicDataExchangeMappingBean) element).isEditable();
        }

        if (element instanceof MappingElementBean)
        {
            return true;
        }

        return false;
    }

    @Override
    protected Object getValue(Object element)
    {

        if (element instanceof MappingElementBean)
        {
            // Shows the derived name, such as "H / Inst2", rather than the instance itself.
            return ((MappingElementBean) element).getName();
        }

        return "";
    }

    /**
     * A null value, an empty array or a first item of any other type changes nothing; items after
     * the first are ignored.
     */
    @Override
    protected void setValue(Object element, Object value)
    {
        // value is an array of objects asked from add instance dialog
        if (value instanceof Object[] && ((Object[])value).length >= 1)
        {
            // we need only the first object
            Object newValue = ((Object[])value)[0];

            // An instance sets the row's instance and an instance element sets its element; each
            // setter rebuilds the name.
            if (newValue instanceof IInstance)
            {
                if (element instanceof MappingElementBean)
                {
                    ((MappingElementBean) element).setInstance((IInstance)newValue);
                }
            }
            else if (newValue instanceof IInstanceElement)
            {
                if (element instanceof MappingElementBean)
                {
                    ((MappingElementBean) element).setElement((IInstanceElement)newValue);
                }
            }
        }
    }

}
