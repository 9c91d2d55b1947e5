package com.zalsania.netproxy.ui.editors.editingSupport.validators;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The class which validates that the variable name field does not contain
 * incorrect characters.
 * 
 */
public class ElementVarNameValidator implements IValidator {

	private IObjectDefinition definition;
	private IObjectElement current;

	/**
	 * Create a new instance with the object definition this element belongs to,
	 * and this element.
	 * 
	 * @param definition
	 *            The definition of the object this element belongs to
	 * @param current
	 *            The element to validate the name for
	 */
	public ElementVarNameValidator(IObjectDefinition definition, IObjectElement current) {
		this.definition = definition;
		this.current = current;
	}

	@Override
	public IStatus validate(Object value) {
		if (!(value instanceof String)) {
			return ValidationStatus.error("not a string"); //$NON-NLS-1$
		}
		String varName = (String) value;
		// Checked before the regex so an empty value gets its own message.
		if (varName.isEmpty()) {
			return ValidationStatus.error("The variable name cannot be empty."); //$NON-NLS-1$
		}
		// The first character must be a letter or underscore, and the rest letters, digits or
		// underscores (ASCII by default). "_a1" passes; "1a", "a-b" and "ä" fail.
		if (!varName.matches("[\\w&&[\\D]]+\\w*")) { //$NON-NLS-1$
			return ValidationStatus.error("This value cannot be a variable name."); //$NON-NLS-1$
		}
		// Variable names must be unique among the other elements; the edited one is skipped by
		// identity. The comparison is case-sensitive.
		for (Object obj : definition.getElements()) {
			if (obj != current) {
				IObjectElement elem = (IObjectElement) obj;
				if (elem.getVariableName().equals(varName)) {
					return ValidationStatus.error("There is another element with this variable name."); //$NON-NLS-1$
				}
			}
		}
		return Status.OK_STATUS;
	}
}
