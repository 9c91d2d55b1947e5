package com.zalsania.netproxy.core.devicemodel.netconf.profinet;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.validation.ValidationResult;

/**
 * A Profinet acyclic mapping that carries its own validation results per field.
 */
public interface IProfinetAcyclicMapping extends IAcyclicMapping, IErrorableObject {
	/**
	 * The module is a boxed Long and the index a String, so either may be null.
	 */
	public final static String PROP_MODULE = "module"; //$NON-NLS-1$
	public final static String PROP_INDEX = "index"; //$NON-NLS-1$
	public final static String PROP_ACCESS = "access"; //$NON-NLS-1$
	/**
	 * Each error property name matches one of the error getters below.
	 */
	public final static String PROP_SIZE_ERROR = "sizeError"; //$NON-NLS-1$
	public final static String PROP_ACCESS_ERROR = "accessError"; //$NON-NLS-1$
	public final static String PROP_MODULE_ERROR = "moduleError"; //$NON-NLS-1$
	public final static String PROP_INDEX_ERROR = "indexError"; //$NON-NLS-1$
	public final static String PROP_EDITABLE = "editable"; //$NON-NLS-1$
	

	/**
	 * @return the module
	 */
	public Long getModule();
	
	/**
	 * @param module the module to set
	 */
	public void setModule(Long module);
	
	/**
	 * @return the index
	 */
	public String getIndex();
	
	/**
	 * @param index the index to set
	 */
	public void setIndex(String index);
	
	/**
	 * @return the access
	 */
	public ProfinetAcyclicMappingAccess[] getAccess();
	
	/**
	 * @param access the access to set
	 */
	public void setAccess(ProfinetAcyclicMappingAccess[] access);

	/**
	 * Size comes from IAcyclicMapping, but its error lives here next to the access, module and
	 * index errors.
	 */
	public ValidationResult getSizeError();
	
	public void setSizeError(ValidationResult error);
	
	public ValidationResult getAccessError();
	
	public void setAccessError(ValidationResult error);
	
	public ValidationResult getModuleError();
	
	public void setModuleError(ValidationResult error);
	
	public ValidationResult getIndexError();
	
	public void setIndexError(ValidationResult error);
	
	
	/**
	 * Editability is its own property, apart from the validation results.
	 */
	public boolean isEditable();
	
	public void setEditable(boolean editable);
}
