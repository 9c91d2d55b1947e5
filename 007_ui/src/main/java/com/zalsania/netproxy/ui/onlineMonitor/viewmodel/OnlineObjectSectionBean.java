/*
 * Holds the view state for one object instance shown in the online monitor: a heading built from
 * the object and instance, one row bean per instance element, the number format used to render
 * values, and a read status flag. Row beans are created once from the instance's elements at
 * construction. Later reads push fresh values in through setElements, which matches each map entry
 * to its row by instance element. Changes to the read status and the number format are published
 * as bean property events, so bound views can refresh.
 */
package com.zalsania.netproxy.ui.onlineMonitor.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class OnlineObjectSectionBean extends AbstractBean {

    /**
     * Status codes for readErrorState; any value other than READ_OBJECT_OK takes the error branch
     * in setReadErrorState.
     */
    public static final int READ_OBJECT_OK = 0;
    public static final int READ_OBJECT_ERROR = 1;

    private IInstance instance;
    private List<OnlineObjectionSectionRowBean> elementBeans = new ArrayList<OnlineObjectionSectionRowBean>();
    private String sectionName;
    private String viewId;
    private int readErrorState = READ_OBJECT_OK;
    private EditorNumberFormat numberFormat;

    public OnlineObjectSectionBean(IInstance instance, String viewId, EditorNumberFormat numberFormat) {
        this.instance = instance;
        this.viewId = viewId;
        // For example, id text A, object name N, index 2 and instance name M give "Object A N -
        // Instance 2 (M)".
        sectionName = String.format("Object %s %s - Instance %d (%s)", 
                                    instance.getObject().getIdAsHex(), instance.getObject().getName(),
                                    instance.getIndex(), instance.getName());
        this.numberFormat = numberFormat;
        // Rows are built last, from the instance passed in, so the list is complete before the
        // constructor returns.
        fillElements(instance);
    }

    public int getReadErrorState() {
        return readErrorState;
    }

    public void setReadErrorState(int readErrorState) {
        // Only a change of state queues a UI task. The runnable captures the parameter, not the
        // field, so it reports the requested state even if the field changes again before it runs.
        // asyncExec runs it later on the display thread, and the caller does not wait.
        if (readErrorState != this.readErrorState) {
            Display display = PlatformUI.getWorkbench().getDisplay();
            display.asyncExec(new Runnable() {

                @Override
                public void run() {
                    String message = "";
                    if (readErrorState == READ_OBJECT_OK) {
                        message = new StringBuilder("Sucessfully read Object ")
                                                                               .append(instance.getObject().getName())
                                                                               .append(" Instance ")
                                                                               .append(instance.getIndex())
                                                                               .append(".").toString();
                    } else {
                        message = new StringBuilder("Error reading Object ")
                                                                            .append(instance.getObject().getName())
                                                                            .append(" Instance ")
                                                                            .append(instance.getIndex())
                                                                            .append(".")
                                                                            .toString();
                        // In the error case the message is written to this class's logger at
                        // SEVERE.
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, message, true);
                    }
                }
            });
        }
        // The old value is kept before the field is overwritten so the event carries both old and
        // new; firePropertyChange is called on every call, changed or not.
        Integer int1 = this.readErrorState;
        this.readErrorState = readErrorState;
        firePropertyChange("readErrorState", int1, readErrorState);
    }

    public EditorNumberFormat getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(EditorNumberFormat numberFormat) {
        EditorNumberFormat temp = this.numberFormat;
        this.numberFormat = numberFormat;
        firePropertyChange("numberFormat", temp, numberFormat);
    }

    private void fillElements(IInstance instance) {
        for (IInstanceElement instanceElement : instance.getElements()) {
            elementBeans.add(new OnlineObjectionSectionRowBean(instanceElement));
        }
    }

    public String getSectionName() {
        return sectionName;
    }

    public IInstance getObjectInstance() {
        return instance;
    }

    public String getViewId() {
        return viewId;
    }

    public List<OnlineObjectionSectionRowBean> getElementBeans() {
        return elementBeans;
    }

    public void setElements(Map<IInstanceElement, ElementValue> values) {
        for (OnlineObjectionSectionRowBean elementBean : elementBeans) {
            // Rows whose element is absent from the map, or mapped to null, keep their current
            // value. Each row that is found gets setValue, which fires its own "value" event.
            Optional.ofNullable(values.get(elementBean.getInstanceElement())).ifPresent(value -> elementBean.setValue(value));
        }
    }

}
