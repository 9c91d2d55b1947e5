/*
 * Declares how PROFINET acyclic messaging is validated: checks for mapping size, access, module
 * and index, together with the error types they report. Module errors are enum constants. Size and
 * access errors are classes whose instances all return one fixed id. Index errors carry the
 * offending item alongside their id, and a list of mappings is checked as a whole for index
 * problems.
 */
package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;

import java.util.List;

/**
 * Interface for validating {@link IProfinetAcyclicMapping}
 */
public interface IProfinetAcyclicMappingValidator extends IValidator<IProfinetAcyclicMessaging>
{
	interface IProfinetAcyclicMappingError extends IValidationError 
	{
		
	}
	
    public enum ModuleError implements IProfinetAcyclicMappingError
    {
        PN_MODULE_EMPTY;

        @Override
        public String getErrorId()
        {
            return name( );
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }
    
    /**
     * Every SizeError instance returns the same id, so all of them report identically.
     */
    public static class SizeError implements IProfinetAcyclicMappingError
    {
        private static String PN_MAX_LEN = "PN_MAX_LEN";

        @Override
        public String getErrorId()
        {
            return PN_MAX_LEN;
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }
    
    public static class AccessError implements IProfinetAcyclicMappingError
    {
        private static String ACCESS_REQUIRED = "ACCESS_REQUIRED";

        @Override
        public String getErrorId()
        {
            return ACCESS_REQUIRED;
        }

        @Override
        public boolean isWarning()
        {
            return false;
        }
    }
    
    /**
     * Unlike the other error types here, an IndexError holds both a name and an arbitrary item.
     * One error id can thus be reported separately for several distinct items.
     */
    public static class IndexError implements IProfinetAcyclicMappingError
    {
    	/**
    	 * This is a shared instance with no item, so getItem returns null for it.
    	 */
    	public static IndexError PN_INDEX_EMPTY = new IndexError("PN_INDEX_EMPTY", null); 
    	/**
    	 * Only the id text is kept here, not an instance. A duplicate report is built with new
    	 * IndexError, passing this name and the duplicated item.
    	 */
    	public static String PN_MODULE_INDEX_DUPLICATES = "PN_MODULE_INDEX_DUPLICATES";
    	
    	private String name;
    	private Object item;

		public IndexError(String name, Object item)
    	{
    		this.name = name;
    		this.item = item;
    	}
    	
    	public Object getItem() 
    	{
    		return item;
    	}
    	
    	/**
    	 * For example, PN_INDEX_EMPTY prints as "PN_INDEX_EMPTY - null", because String.format
    	 * renders a null item as null.
    	 */
    	@Override
    	public String toString()
    	{
    		return String.format("%s - %s", this.name, this.item);
    	}

		@Override
		public String getErrorId() 
		{
			return this.name;
		}

		@Override
		public boolean isWarning() 
		{
			return false;
		}
    }
    
    /**
     * Validate size.
     * 
     * @param size size
     * @return validation result
     */
    ValidationResult validateSize(int size);
    
    /**
     * Validate access.
     * 
     * @param access access
     * @return validation result
     */
    ValidationResult validateAccess(ProfinetAcyclicMappingAccess[] access);
    
    /**
     * Validate module.
     * 
     * @param module module
     * @return validation result
     */
    ValidationResult validateModule(Long module);
    
    /**
     * Validate index.
     * 
     * @param mappings mappings
     * @return validation result
     */
    ValidationResult validateIndex(List<IProfinetAcyclicMapping> mappings);

}
