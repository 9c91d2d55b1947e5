package com.zalsania.netproxy.ui.editors.editingSupport.validators;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Element name validator. It checks that name of the element is not empty and
 * unique within the object.
 */
public class ElementNameValidator implements IValidator {

	private IObjectDefinition definition;
	private IObjectElement current;

	/**
	 * Create a new instance with object definition this element belongs to, and
	 * this element.
	 *
	 * @param definition
	 *            The definition of the object this element belongs to
	 * @param current
	 *            The element to validate the name for
	 */
	public ElementNameValidator(IObjectDefinition definition, IObjectElement current) {
		this.definition = definition;
		this.current = current;
	}

	@Override
	public IStatus validate(Object value) {
		if (!(value instanceof String)) {
			return ValidationStatus.error("not a string"); //$NON-NLS-1$
		}
		String name = (String) value;

		// Only the empty string is rejected here; a name of blanks passes.
		if (name.isEmpty()) {
			return ValidationStatus.error("The name cannot be empty."); //$NON-NLS-1$
		}

		// Names must be unique among the definition's elements. The edited element is skipped by
		// identity, so keeping its own name passes. The comparison is case-sensitive.
		for (Object obj : definition.getElements()) {
			if (obj != current) {
				IObjectElement elem = (IObjectElement) obj;
				if (elem.getName().equals(name)) {
					return ValidationStatus.error("There is another element with this name."); //$NON-NLS-1$
				}
			}
		}
		return Status.OK_STATUS;
	}
}
