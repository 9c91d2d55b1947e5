/*
 * Keeps the shared description listener attached to the descriptions held in a manager's
 * "descriptions" array as that array is replaced. On each change, the old and new arrays are
 * compared. The listener is then detached from entries no longer present and attached to new ones,
 * so later edits to a description reach DiagnosticDescriptionListener without a second
 * registration.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Singleton listener for the "descriptions" property of a diagnostic description manager holder.
 * It keeps DiagnosticDescriptionListener attached to exactly the descriptions in the new array and
 * never records an undo operation itself.
 */
public class DiagnosticDescriptionManagerListener implements PropertyChangeListener, IUndoRedoListener{

    /**
     * Shared undo/redo state, exposed through getUndoRedoListeners as IUndoRedoListener requires;
     * nothing in this class reads its flag.
     */
    private UndoRedoListeners undoRedoListeners = UndoRedoListeners.getInstance();

    private static DiagnosticDescriptionManagerListener instance = null;

    /**
     * Created on the first call and reused afterwards, so the remove and add calls below always
     * pass the same listener object and can pair up.
     */
    public static DiagnosticDescriptionManagerListener getInstance(){

        if(instance == null){
            instance = new DiagnosticDescriptionManagerListener();
        }

        return instance;
    }

    private DiagnosticDescriptionManagerListener(){

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if(evt.getPropertyName().equals("descriptions")){

            Object[] oldArray = (Object[])evt.getOldValue();
            Object[] newArray = (Object[])evt.getNewValue();
            Object[] removed = ArrayComparer.getRemoved(oldArray, newArray);
            Object[] added = ArrayComparer.getAdded(oldArray, newArray);

            // move the description listener from removed descriptions to added ones
            for(Object o : removed){

                // Entries of any other type are skipped; the arrays are cast only to Object[], so
                // no element type is assumed.
                if(o instanceof IEtherNetIPDiagnosticDescription){
                    ((IEtherNetIPDiagnosticDescription)o).removePropertyChangeListener(DiagnosticDescriptionListener.getInstance());
                }
            }
            for(Object o : added){

                if(o instanceof IEtherNetIPDiagnosticDescription){
                    ((IEtherNetIPDiagnosticDescription)o).addPropertyChangeListener(DiagnosticDescriptionListener.getInstance());
                }
            }
        }
    }

    @Override
    public UndoRedoListeners getUndoRedoListeners(){
        return undoRedoListeners;
    }

}
