/*
 * Wraps one instance element as a table row. Name, variable name and type text come from the
 * element's object definition, while the value is held separately and can be replaced. The
 * constructor builds an initial ElementValue from the element's current value. setValue swaps in
 * newer readings and fires a "value" event, and the instance element serves as the key for
 * matching incoming values.
 */
package com.zalsania.netproxy.ui.onlineMonitor.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.ui.editors.editingSupport.TypeStringConstructor;

public class OnlineObjectionSectionRowBean extends AbstractBean {

    private ElementValue value;
    private IObjectElement element;
    private IInstanceElement instanceElement;

    public OnlineObjectionSectionRowBean(IInstanceElement instanceElement) {
        this.element = instanceElement.getObjectElement();
        this.value = new ElementValue(instanceElement.getValue());
        this.instanceElement = instanceElement;
    }

    public ElementValue getValue() {
        return value;
    }

    public void setValue(ElementValue value) {
        ElementValue temp = this.value;
        this.value = value;
        firePropertyChange("value", temp, value);
    }

    public DataType<?> getDataType() {
        return element.getType();
    }

    public String getDataTypeText() {
        // The type text is built from both the data type and the element count.
        return TypeStringConstructor.createTypeString(element.getType(), element.getCount());

    }

    public String getElementName() {
        return element.getName();
    }

    public String getVariableName() {
        return element.getVariableName();
    }

    public IInstanceElement getInstanceElement() {
        return instanceElement;
    }

}
