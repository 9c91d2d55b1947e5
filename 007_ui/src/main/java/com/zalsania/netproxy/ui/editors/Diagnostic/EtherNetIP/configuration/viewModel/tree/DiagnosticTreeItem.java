/*
 * Forms the base node of a diagnostic tree view model. It holds parent, children, name, type label
 * and element value as bean properties. Each setter stores the new value and fires a property
 * change carrying the old and new values, which lets data bindings and viewers observe it.
 * Subclasses bind these properties to model objects, and disposal cascades down through the
 * children.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class DiagnosticTreeItem extends DisposableItem
{
    public static final String PROP_PARENT = "parent";
    public static final String PROP_CHILDREN = "children";
    public static final String PROP_NAME = "name";
    public static final String PROP_ELEM_TYPE_LABEL = "elementTypeLabel";
    public static final String PROP_ELEMENT_VALUE = "elementValue";

    private DiagnosticTreeItem parent;
    /**
     * Starts as an empty array, so getChildren and dispose see no children rather than null until
     * setChildren is called.
     */
    private DiagnosticTreeItem[] children = new DiagnosticTreeItem[0];
    private String name;
    private String elementTypeLabel;
    private ElementValue elementValue;

    @Override
    public void dispose()
    {
        super.dispose();

        // Children already disposed are skipped, so each child is disposed once even when it is
        // shared or was disposed earlier. The loop expects a non-null array.
        for (DiagnosticTreeItem child : children)
        {
            if(child.isDisposed())
                continue;

            child.dispose();
        }
    }

    public DiagnosticTreeItem getParent()
    {
        return parent;
    }

    public void setParent(DiagnosticTreeItem parent)
    {
        DiagnosticTreeItem previousParent = this.parent;
        this.parent = parent;
        firePropertyChange(PROP_PARENT, previousParent, parent);
    }

    public DiagnosticTreeItem[] getChildren()
    {
        // Returns the stored array itself, so changing its slots does not fire a PROP_CHILDREN
        // event.
        return children;
    }

    public void setChildren(DiagnosticTreeItem[] children)
    {
        DiagnosticTreeItem[] previousChildren = this.children;
        // Only the array is replaced. The children's parent links are not touched and must be set
        // through setParent.
        this.children = children;
        firePropertyChange(PROP_CHILDREN, previousChildren, children);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        String previousName = this.name;
        this.name = name;
        firePropertyChange(PROP_NAME, previousName, name);
    }

    public String getElementTypeLabel()
    {
        return elementTypeLabel;
    }

    public void setElementTypeLabel(String elementTypeLabel)
    {
        String previousElementTypeLabel = this.elementTypeLabel;
        this.elementTypeLabel = elementTypeLabel;
        firePropertyChange(PROP_ELEM_TYPE_LABEL, previousElementTypeLabel, elementTypeLabel);
    }

    public ElementValue getElementValue()
    {
        return elementValue;
    }

    public void setElementValue(ElementValue elementValue)
    {
        ElementValue previousElementValue = this.elementValue;
        this.elementValue = elementValue;
        firePropertyChange(PROP_ELEMENT_VALUE, previousElementValue, elementValue);
    }
}
