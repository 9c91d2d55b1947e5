package com.zalsania.usermanagement.core.persistance;

/**
 * Keeps the active project's user accounts in step with their XML file.
 */
public interface IPersistanceManager {

    /**
     * Reload differences from the file system to memory
     */
    void load();

    /**
     * dispose the persistence system
     */
    void dispose(); 
    
    /**
     * @return true if a modification is running, otherwise false
     */
    boolean isModifying();
        
}
