package com.zalsania.netproxy.ui.editors.AcyclicMapping;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.dialogs.addInstances.AddInstancesDialog;
import com.zalsania.netproxy.ui.editors.editingSupport.BaseTextDialogCellEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog cell editor for selecting objects via the add instances dialog.
 */
public class ObjectDialogCellEditor extends BaseTextDialogCellEditor
{

    private IDeviceModel deviceModel;

    /**
     * Create a new dialog cell editor on the given
     * parent control.
     *
     * @param parent
     */
    public ObjectDialogCellEditor(Composite parent)
    {
        super(parent);
    }

    @Override
    protected Object openDialogBox(Control cellEditorWindow)
    {
        AddInstancesDialog dialog = new AddInstancesDialog(cellEditorWindow.getShell(), deviceModel, true);

        // On OK, returns the selected objects as an array; null on cancel leaves the cell value
        // unchanged.
        if (dialog.open() == Dialog.OK)
        {
            return dialog.getObjects();
        }

        return null;
    }

    @Override
    protected Control createContents(Composite cell)
    {
        Control control = super.createContents(cell);

        // disable edit mode
        this.getDefaultText().setEditable(false);

        return control;
    }

    /**
     * @param deviceModel
     */
    public void setDeviceModel(IDeviceModel deviceModel)
    {
        // Must be set before the dialog opens; ObjectEditingSupport sets it on every edit.
        this.deviceModel = deviceModel;
    }


}
