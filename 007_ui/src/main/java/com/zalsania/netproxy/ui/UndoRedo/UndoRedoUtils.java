package com.zalsania.netproxy.ui.UndoRedo;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.ui.PlatformUI;

/**
 * Class containing the methods needed for exact working of the undo/redo operations.
 */
public class UndoRedoUtils {
    
    /**
     * Set only by getUndoContext. The other methods read this field directly, so it stays null
     * until getUndoContext has run once.
     */
    private static IUndoContext undoContext = null;
    
    /**
     * The maximum number of operations the history keeps for this context.
     */
    private static int undoHistoryLimit = 10;
    
    /**
     * Returns the application context in which are the undo/redo operations saved. 
     * 
     * @return
     */
    public static IUndoContext getUndoContext() {
        if (undoContext == null) {
            undoContext = PlatformUI.getWorkbench().getOperationSupport().getUndoContext();
            // The limit is applied only once, together with the first lookup of the context.
            OperationHistoryFactory.getOperationHistory().setLimit(undoContext, undoHistoryLimit);
        }
        
        return undoContext;
    }
    
    /**
     * Adds the given operation to the undo/redo history.
     * 
     * @param operation
     *            The operation which will be added to the undo/redo history.
     */
    public static void addUndoRedoOperation(AbstractOperation operation) {
        try {
            // Running execute performs the operation and records it in the history. A failure is
            // only logged, so callers cannot tell that it happened.
            OperationHistoryFactory.getOperationHistory().execute(operation, null, null);
        } catch (ExecutionException e) {
            Logger.getLogger(UndoRedoUtils.class.getName()).log(Level.SEVERE, e.getMessage(), e);
        }
    }
    
    /**
     * Removes the given operation from the undo/redo history.
     * 
     * @param operation
     *            The operation which will be removed from the history.
     */
    public static void removeUndoRedoOperation(AbstractOperation operation) {
        // Replacing the operation with an empty array takes it out of the history without running
        // undo.
        OperationHistoryFactory.getOperationHistory().replaceOperation(operation, new IUndoableOperation[0]);
    }
    
    /**
     * Removes all undo/redo operations from the undo/redo history.
     */
    public static void removeAllUndoRedoOperations() {
        
        // The undo and redo histories are cleared separately, and both are read through the cached
        // context.
        for (IUndoableOperation operation : OperationHistoryFactory.getOperationHistory().getUndoHistory(undoContext)) {
            OperationHistoryFactory.getOperationHistory().replaceOperation(operation, new IUndoableOperation[0]);
        }
        
        for (IUndoableOperation operation : OperationHistoryFactory.getOperationHistory().getRedoHistory(undoContext)) {
            OperationHistoryFactory.getOperationHistory().replaceOperation(operation, new IUndoableOperation[0]);
        }
        
    }
    
    /**
     * Returns the last undo operation added in to undo/redo operation history.
     * 
     * @return
     */
    public static IUndoableOperation getUndoOperation() {
        // Returns null when the context has no undoable operation.
        return OperationHistoryFactory.getOperationHistory().getUndoOperation(undoContext);
    }
}
