package com.zalsania.netproxy.ui.wizards;

import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.projects.INetProxyProject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

public class ObjectIDGenerator {

    /**
     * Returns a free object ID for given project in the customer range
     * @param project - project to get a free object ID from
     * @return - free object ID, or null if the range is full
     */
    public static Long getFreeObjectIdLong(INetProxyProject project) {
        return getFreeObjectIdLong(project, ObjectIdRange.CUSTOMER);
    }
    
    /**
     * Returns a free object ID for given project and range, searching from the
     * last created object ID and wrapping around within the range
     * @param project - project to get a free object ID from
     * @param range - ObjectID range to get from
     * @return - free object ID, or null if the range is full
     */
    public static Long getFreeObjectIdLong(INetProxyProject project, ObjectIdRange range) {
        
        // A null range means the CUSTOMER range.
        range = range != null ? range : ObjectIdRange.CUSTOMER;
        
        long initial = range.getMinId();
        IProject workspaceProject = project.getWorkspaceProject();
        long result;

        try {
            // A missing property makes Long.parseLong(null) throw NumberFormatException, so
            // initial keeps the range minimum.
            initial = Long.parseLong(workspaceProject.getPersistentProperty(new QualifiedName("com.zalsania.netproxy.ui", "lastObjecId")));
        } catch (NumberFormatException e) {
        } catch (CoreException e) {
            Logger.getLogger(ObjectIDGenerator.class.getName()).log(Level.SEVERE, e.getMessage(), e);      
        }
        
        // A stored id outside this range, e.g. from another category, restarts the search at the
        // minimum.
        initial = (initial <= range.getMaxId() && initial >= range.getMinId()) ? initial : range.getMinId();
        result = initial;
        INetProxyLibrary library = project.getLibrary();
        Set<Long> ids = new HashSet<>(Arrays.asList(library.getObjectIds()));

        long min = range.getMinId();
        long max = range.getMaxId() + 1;
        long d = max - min;

        // Starts at the last created id itself and wraps within [min, max]. With min 0x1000 and
        // max 0x10FF, d is 256, and 0x10FF steps to ((0xFF + 1) % 256) + 0x1000 = 0x1000. After
        // all d ids are visited the search returns null.
        for (;;) {
            if (!ids.contains(result)) {
                return result;
            } else {
                result = ((result - min + 1) % d) + min;
                if (initial == result) {
                    break;
                }
            }
        }

        return null;
    }

    public static String getFreeObjectId(INetProxyProject project) {
        return getFreeObjectId(project, ObjectIdRange.CUSTOMER);
    }
    
    /**
     * Returns a free object ID for given project and range as hex string
     * @param project - project to get a free object ID from
     * @param range - ObjectID range to get from
     * @return - free object ID formatted as 0x%08X, or null if the range is full
     */
    public static String getFreeObjectId(INetProxyProject project, ObjectIdRange range) {
        
        Long id = getFreeObjectIdLong(project, range);
        
        // Formats as eight uppercase hex digits, e.g. 4096 becomes "0x00001000".
        return id == null ? null : String.format("0x%08X", getFreeObjectIdLong(project, range));
    }
}
