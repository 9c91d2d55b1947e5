/*
 * View model for one PROFINET acyclic mapping row that holds the module, index and access, plus
 * validation results and an editable flag. Each setter fires a property change. initBinding ties
 * each of these properties to the property of the same name on the core mapping held by the base
 * class, so edits flow between the row and the core object. The valid flag is derived only from
 * indexError and sizeError, and it is recomputed whenever either of them is set.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel;

import com.zalsania.netproxy.core.convertion.IPNAcyclicMappingConvertable;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.MappingElementBean;

/**
 * Класс сушности для маппинга в Acyclic Data Exchange
 */
public class AcyclicDataExchangeMappingBean extends MappingElementBean implements IPNAcyclicMappingConvertable
{
	public final static String PROP_MODULE = "module"; //$NON-N$
	public final static String PROP_INDEX = "index"; //$NON-N$
	public final static String PROP_ACCESS = "access"; //$NON-N$
	public final static String PROP_SIZE_ERROR = "sizeError"; //$NON-N$
	public final static String PROP_ACCESS_ERROR = "accessError"; //$NON-N$
	public final static String PROP_VALID = "valid"; //$NON-N$
	public final static String PROP_MODULE_ERROR = "moduleError"; //$NON-N$
	public final static String PROP_INDEX_ERROR = "indexError"; //$NON-N$
	public final static String PROP_EDITABLE = "editable"; //$NON-N$
	
	/**
	 * Has no default, so the module stays null until setModule or the binding supplies one.
	 */
	private Long module; 
	
	/**
	 * New rows start with index "1" and a single default access entry.
	 */
	private String index = "1";
	
	private ProfinetAcyclicMappingAccess[] access = {ProfinetAcyclicMappingAccess.getDefault()};
	
	private ValidationResult sizeError = ValidationResult.OK;
	
	private ValidationResult accessError = ValidationResult.OK;
	
	private ValidationResult moduleError = ValidationResult.OK;
	
	private ValidationResult indexError = ValidationResult.OK;
	
	/**
	 * False until setSizeError or setIndexError first runs checkValid. There is no public setter,
	 * so the value is only ever derived.
	 */
	private boolean valid;
	
	/**
	 * Read by AcyclicDataExchangeEditorBean.checkEditableList: a selection that contains any bean
	 * with this flag false cannot be removed or moved.
	 */
	private boolean editable = true;

	@Override
	public IProfinetAcyclicMapping getCoreMapping() 
	{ 
		// coreMapping comes from the base class and can be null for a row that has not been
		// converted yet. In that case BeanToPNAcyclicMapping creates the mapping and stores it
		// back through setCoreMapping.
		return (IProfinetAcyclicMapping)coreMapping; 
	}
	
	public Long getModule() {
		return module;
	}

	public void setModule(Long module) 
	{
		Long oldModule = this.module;
		this.module = module;
		firePropertyChange(PROP_MODULE, oldModule, module);
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) 
	{
		String oldIndex = this.index;
		this.index = index;
		firePropertyChange(PROP_INDEX, oldIndex, index);
	}

	public ProfinetAcyclicMappingAccess[] getAccess() {
		return access;
	}

	public void setAccess(ProfinetAcyclicMappingAccess[] access) 
	{
		ProfinetAcyclicMappingAccess[] oldAccess = this.access;
		this.access = access;
		firePropertyChange(PROP_ACCESS, oldAccess, access);
	}

	public ValidationResult getSizeError() 
	{
		return sizeError;
	}

	public void setSizeError(ValidationResult sizeError) 
	{
		ValidationResult oldSizeError = this.sizeError;
		this.sizeError = sizeError;
		firePropertyChange(PROP_SIZE_ERROR, oldSizeError, sizeError);
		// Only this setter and setIndexError update valid; moduleError and accessError do not
		// affect it.
		checkValid();
	}

	public ValidationResult getAccessError() 
	{
		return accessError;
	}

	public void setAccessError(ValidationResult accessError) 
	{
		ValidationResult oldAccessError = this.accessError;
		this.accessError = accessError;
		firePropertyChange(PROP_ACCESS_ERROR, oldAccessError, accessError);
	}

	public boolean isValid() 
	{
		return valid;
	}

	private void setValid(boolean valid)
	{
		Boolean oldValue = this.valid;
		this.valid = valid;
		firePropertyChange(PROP_VALID, oldValue, valid);
	}

	public ValidationResult getModuleError() {
		return moduleError;
	}

	public void setModuleError(ValidationResult moduleError) {
		ValidationResult oldModuleError = this.moduleError;
		this.moduleError = moduleError;
		firePropertyChange(PROP_MODULE_ERROR, oldModuleError, moduleError);
	}

	public ValidationResult getIndexError() {
		return indexError;
	}

	public void setIndexError(ValidationResult indexError) 
	{
		ValidationResult oldIndexError = this.indexError;
		this.indexError = indexError;
		firePropertyChange(PROP_INDEX_ERROR, oldIndexError, indexError);
		checkValid();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		Boolean oldValue = this.editable;
		this.editable = editable;
		firePropertyChange(PROP_EDITABLE, oldValue, editable);
	}	
	private void checkValid()
	{
		// A null error counts as OK. For example, indexError OK and sizeError null give true, and
		// a non-OK result in either gives false.
		setValid((indexError == null || indexError.isOk()) && (sizeError == null || sizeError.isOk()));
	}
	
	@Override
	protected void initBinding() 
	{
		// The base binding is set up first. Each later call pairs a property of this bean with the
		// core mapping property of the same name.
		super.initBinding();
		bind(bindingContext, this, coreMapping, PROP_MODULE, "module");
		bind(bindingContext, this, coreMapping, PROP_INDEX, "index");
		bind(bindingContext, this, coreMapping, PROP_ACCESS, "access");
		bind(bindingContext, this, coreMapping, PROP_SIZE_ERROR, "sizeError");
		bind(bindingContext, this, coreMapping, PROP_ACCESS_ERROR, "accessError");
		bind(bindingContext, this, coreMapping, PROP_MODULE_ERROR, "moduleError");
		bind(bindingContext, this, coreMapping, PROP_INDEX_ERROR, "indexError");
		bind(bindingContext, this, coreMapping, PROP_EDITABLE, "editable");
	}
}
