/*
 * A single acyclic data mapping that holds a module, an index and an access list, and keeps one
 * validation result per field. Setting the module, access or size runs the matching
 * ProfinetAcyclicMappingValidator check and stores the result through its error setter. Every
 * error setter calls checkErrors, which rebuilds the combined errors array from the four results.
 * A property change fires only when the contents of that array change, so listeners that collect
 * errors see real changes only.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.AcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.ProfinetAcyclicMappingValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfinetAcyclicMapping extends AcyclicMapping implements
		IProfinetAcyclicMapping {

	private Long module;
	/**
	 * The index is kept as text and starts at "1". The access list starts as a one-element array
	 * holding the default access.
	 */
	private String index = "1";
	private ProfinetAcyclicMappingAccess[] access = new ProfinetAcyclicMappingAccess[]{ProfinetAcyclicMappingAccess.getDefault()};

	/**
	 * Each result starts as OK, so a new mapping reports no errors until a setter stores a failing
	 * result.
	 */
	private ValidationResult sizeError = ValidationResult.OK;
	private ValidationResult accessError = ValidationResult.OK;
	private ValidationResult moduleError = ValidationResult.OK;
	private ValidationResult indexError = ValidationResult.OK;
	private boolean editable = true;
	private IValidationError[] errors = new IValidationError[0];

	/**
	 * Each mapping owns its validator. The index check is not run here; its result arrives only
	 * through setIndexError.
	 */
	private ProfinetAcyclicMappingValidator validator = new ProfinetAcyclicMappingValidator();

	@Override
	public void dispose() {
		// Clearing the errors before the superclass dispose fires an "errors" change whenever the
		// array was not empty. Listeners that collect errors can then drop this mapping's entries.
		setErrors(new IValidationError[0]);
		super.dispose();
	}

	@Override
	public Long getModule() {
		return module;
	}

	@Override
	public void setModule(Long module) {
		Long oldModule = this.module;
		this.module = module;
		// The change event fires before validation. Listeners see the new module while moduleError
		// still holds the previous result.
		firePropertyChange("module", oldModule, module);
		setModuleError(validator.validateModule(this.module));
	}

	@Override
	public String getIndex() {
		return index;
	}

	@Override
	public void setIndex(String index) {
		String oldIndex = this.index;
		this.index = index;
		firePropertyChange("index", oldIndex, index);
		// No validator runs for the index. The combined errors are rebuilt from the results
		// already stored, including any indexError set from outside.
		checkErrors();
	}

	@Override
	public ProfinetAcyclicMappingAccess[] getAccess() {
		return access;
	}

	@Override
	public void setAccess(ProfinetAcyclicMappingAccess[] access) {
		ProfinetAcyclicMappingAccess[] oldAccess = this.access;
		this.access = access;
		firePropertyChange("access", oldAccess, access);
		setAccessError(validator.validateAccess(this.access));
	}

	@Override
	public void setSize(int size) {
		super.setSize(size);
		// The check reads getSize() after the superclass has stored the value, so it validates
		// what was actually kept.
		setSizeError(validator.validateSize(getSize()));
	}
	
	@Override
	public ValidationResult getSizeError() {
		return sizeError;
	}

	@Override
	public void setSizeError(ValidationResult sizeError) {
		ValidationResult oldSizeError = this.sizeError;
		this.sizeError = sizeError;
		firePropertyChange("sizeError", oldSizeError, sizeError);
		checkErrors();
	}

	@Override
	public ValidationResult getAccessError() {
		return accessError;
	}

	@Override
	public void setAccessError(ValidationResult accessError) {
		ValidationResult oldAccessError = this.accessError;
		this.accessError = accessError;
		firePropertyChange("accessError", oldAccessError, accessError);
		checkErrors();
	}

	@Override
	public ValidationResult getModuleError() {
		return moduleError;
	}

	@Override
	public void setModuleError(ValidationResult moduleError) {
		ValidationResult oldModuleError = this.moduleError;
		this.moduleError = moduleError;
		firePropertyChange("moduleError", oldModuleError, moduleError);
		checkErrors();
	}

	@Override
	public ValidationResult getIndexError() {
		return indexError;
	}

	@Override
	public void setIndexError(ValidationResult indexError) {
		ValidationResult oldIndexError = this.indexError;
		this.indexError = indexError;
		firePropertyChange("indexError", oldIndexError, indexError);
		checkErrors();
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// Arrays.equals compares element by element. For example, if checkErrors rebuilds [e1]
		// while [e1] is already held, the reference is replaced but no event fires.
		if (Arrays.equals(errors, this.errors)){
			this.errors = errors;
		} else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	@Override
	public String getErrorPath() {
		return "";
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void setEditable(boolean editable) {
		// The old value is boxed so it can be passed as an event value.
		Boolean oldEditable = this.editable;
		this.editable = editable;
		firePropertyChange("editable", oldEditable, editable);
	}

	// Collects the errors of all single validation results into the errors property.
	private void checkErrors() {
		// The errors are always listed in this fixed order: size, access, module, index. Results
		// without an error are skipped, so the array has between zero and four entries.
		List<IValidationError> errors = new ArrayList<>();
		if (sizeError.hasError()){
			errors.add(sizeError.getError());
		}
		if (accessError.hasError()){
			errors.add(accessError.getError());
		}
		if (moduleError.hasError()){
			errors.add(moduleError.getError());
		}
		if (indexError.hasError()){
			errors.add(indexError.getError());
		}
		
		setErrors(errors.toArray(new IValidationError[0]));
	}
}
