/*
 * Models one object definition in the library tree: its id, name, description, version, type name,
 * labels and ordered element array, with each change announced as a bean property event. Setting
 * the name, version or type name runs the injected validator and stores the result. Each change to
 * such a result also fires an "errors" event whose values are the aggregated error arrays before
 * and after. Element edits build a new array and go through setElements, which fires "elements",
 * disposes elements that left and revalidates those that are ObjectElements. The standard flag is
 * fixed at construction from the id's range.
 */
package com.zalsania.netproxy.core.application.library.internal;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.internal.Instance;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.ObjectElementValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The representation of a NetPROXY object. Instances of this class can hold
 * meta data like the {@code Typename} and the {@code ID} of the object. The
 * object elements, which are sort of variables, are represented by the
 * {@link ObjectElement} class.
 *
 */
public class ObjectDefinition extends LibraryItem implements IObjectDefinition {
	private static final String DEFAULT_VERSION_NUMBER = "1.0";

	/**
	 * Must be set before any validating setter runs, since setName, setVersion and setTypename all
	 * call it.
	 */
	private IObjectDefinitionValidator validator;
	private final long id;
	/**
	 * Results start as OK, so getErrors stays empty until a validation reports a problem; the
	 * version result is replaced in the constructor.
	 */
	private ValidationResult nameError = ValidationResult.OK;
	private String description;
	private String version;
	private ValidationResult versionError = ValidationResult.OK;
	private String typename;
	private ValidationResult typeNameError = ValidationResult.OK;
	/**
	 * Empty rather than null, so the loops over elements and labels work on a fresh definition.
	 */
	private IObjectElement[] elements = new IObjectElement[0];
	private String[] labels = new String[0];

	private final boolean isStandard;

	/**
	 * Constructs a new {@code ObjectDefinition} & assigns an ID.
	 */
	public ObjectDefinition(long id, IObjectDefinitionValidator validator) {
		// The validator is stored before setVersion, which calls it to fill versionError.
		this.validator = validator;
		this.id = id;
		typename = "";
		description = "";
		// Only ids in the CUSTOMER range count as non-standard; the flag cannot change later.
		this.isStandard = ObjectIdRange.fromObjectId(id) != ObjectIdRange.CUSTOMER;
		setVersion(DEFAULT_VERSION_NUMBER);
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getIdAsHex() {
		// Zero-padded to at least eight hex digits: id 255 gives "0x000000FF", and larger ids
		// print more digits.
		return String.format("0x%08X", id);
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		// The inherited setter fires "name" first; the validator then checks the stored value.
		setNameError(validator.validateName(this.name));
	}

	@Override
	public ValidationResult getNameError() {
		return nameError;
	}

	@Override
	public void setNameError(ValidationResult nameError) {
		// Errors are captured before the field changes so that the "errors" event carries the old
		// and new lists.
		IValidationError[] oldErros = getErrors();
		ValidationResult previousNameError = this.nameError;
		this.nameError = nameError;
		firePropertyChange("nameError", previousNameError, nameError);
		firePropertyChange("errors", oldErros, getErrors());
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		String previousDescription = this.description;
		this.description = description;
		firePropertyChange("description", previousDescription, description);
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		String previousVersion = this.version;
		this.version = version;
		firePropertyChange("version", previousVersion, version);
		setVersionError(validator.validateVersion(this.version));
	}

	@Override
	public ValidationResult getVersionError() {
		return versionError;
	}

	@Override
	public void setVersionError(ValidationResult versionError) {
		IValidationError[] oldErros = getErrors();
		ValidationResult previousVersionError = this.versionError;
		this.versionError = versionError;
		firePropertyChange("versionError", previousVersionError, versionError);
		firePropertyChange("errors", oldErros, getErrors());
	}

	@Override
	public String getTypename() {
		return typename;
	}

	@Override
	public void setTypename(String typename) {
		String previousTypename = this.typename;
		this.typename = typename;
		firePropertyChange("typename", previousTypename, typename);
		// The validator receives this definition along with the type name.
		setTypeNameError(validator.validateTypeName(this.typename, this));
	}

	@Override
	public ValidationResult getTypeNameError() {
		return typeNameError;
	}

	@Override
	public void setTypeNameError(ValidationResult typeNameError) {
		IValidationError[] oldErros = getErrors();
		ValidationResult previousTypeNameError = this.typeNameError;
		this.typeNameError = typeNameError;
		firePropertyChange("typeNameError", previousTypeNameError, typeNameError);
		firePropertyChange("errors", oldErros, getErrors());
	}

	@Override
	public IObjectElement[] getElements() {
		// Returns the live array; editing it directly fires no events and skips disposal and
		// revalidation, so changes go through setElements or the helpers below.
		return elements;
	}

	@Override
	public void setElements(IObjectElement[] elements) {
		IObjectElement[] oldElements = this.elements;
		IObjectElement[] previousElements = this.elements;
		this.elements = elements;
		firePropertyChange("elements", previousElements, elements);
		// Removed elements are those in the old array but not the new one; they are disposed only
		// after listeners have been told of the change.
		Object[] removed = ArrayComparer.getRemoved(oldElements, this.elements);
		for (Object o : removed) {
			((IObjectElement) o).dispose();
		}
		// Every element left, whether new or kept, that is an ObjectElement is revalidated after
		// each change.
		for (IObjectElement elem : this.elements) {
			if (elem instanceof ObjectElement) {
				((ObjectElement) elem).validate();
			}
		}
	}

	/**
	 * Creates and adds a new element to this definition.
	 */
	@Override
	public IObjectElement createElement(String name, String variableName, String description, DataType<?> type,
			int count, ElementAttributes attr) {
		ObjectElement newElem = new ObjectElement(this, name, variableName, description, type, count, attr,
				new ObjectElementValidator());
		addElement(newElem);
		return newElem;
	}

	@Override
	public void addElement(IObjectElement element) {
		// The LinkedHashSet keeps the current order and appends the element at the end; an element
		// already present by equals is ignored and no event fires.
		Set<IObjectElement> set = new LinkedHashSet<IObjectElement>(Arrays.asList(elements));
		if (set.add(element)) {
			setElements(set.toArray(new IObjectElement[set.size()]));
		}
	}

	@Override
	public void removeElement(IObjectElement element) {
		List<IObjectElement> list = new ArrayList<IObjectElement>(Arrays.asList(elements));
		// Only the first equal entry is removed; if none is found, nothing changes and no event
		// fires.
		if (list.remove(element)) {
			setElements(list.toArray(new IObjectElement[list.size()]));
		}
	}

	@Override
	public void moveElementDown(IObjectElement element) {
		// The last element, compared by identity, stays put, and the element must be in the array.
		// With [a, b, c], moving a down removes index 0 to give [b, c] and reinserts it at 1,
		// giving [b, a, c].
		if (elements.length > 1 && element != elements[elements.length - 1]) {
			List<IObjectElement> list = new LinkedList<IObjectElement>(Arrays.asList(elements));
			int index = list.indexOf(element);
			list.add(index + 1, list.remove(index));
			setElements(list.toArray(new IObjectElement[list.size()]));
		}
	}

	@Override
	public void moveElementUp(IObjectElement element) {
		// With [a, b, c], moving c up removes index 2 to give [a, b] and reinserts it at 1, giving
		// [a, c, b]; the first element stays put.
		if (elements.length > 1 && element != elements[0]) {
			List<IObjectElement> list = new LinkedList<IObjectElement>(Arrays.asList(elements));
			int index = list.indexOf(element);
			list.add(index - 1, list.remove(index));
			setElements(list.toArray(new IObjectElement[list.size()]));
		}
	}

	@Override
	public String[] getLabels() {
		return labels;
	}

	@Override
	public void setLabels(String[] labels) {
		// Null becomes an empty array, so getLabels never returns null, which the library's label
		// merge in getObjectsLabels passes to Arrays.asList.
		if (labels == null) {
			labels = new String[0];
		}
		String[] previousLabels = this.labels;
		this.labels = labels;
		firePropertyChange("labels", previousLabels, labels);
	}

	@Override
	public IValidationError[] getErrors() {
		// The order is name, type name, version; only results that report an error are included,
		// so all OK gives an empty array.
		List<IValidationError> errors = new ArrayList<IValidationError>();
		if (nameError.hasError()) {
			errors.add(nameError.getError());
		}
		if (typeNameError.hasError()) {
			errors.add(typeNameError.getError());
		}
		if (versionError.hasError()) {
			errors.add(versionError.getError());
		}
		return errors.toArray(new IValidationError[errors.size()]);
	}

	/**
	 * Re-validates the type name.
	 */
	public void validateTypeName() {
		// Reruns the check on the current type name and fires the same events as setTypeNameError,
		// with no "typename" event.
		setTypeNameError(validator.validateTypeName(this.typename, this));
	}

	@Override
	public String getErrorPath() {
		// getPath starts at the parent, so an object under User/Sensors gives "Object
		// Definitions/User/Sensors" without its own name.
		return new StringBuilder("Object Definitions").append(getPath()).toString();
	}

	/**
	 * Returns the byte size of this definition, sums the size of all contained
	 * elements in bytes.
	 * 
	 * @return The byte size of this definition.
	 */
	@Override
	public int getByteSize() {
		// Each element adds its type's byte size times its count: a 4-byte type with count 3 plus
		// a 2-byte type with count 1 gives 14.
		int byteLength = 0;
		for (IObjectElement elem : this.elements) {
			byteLength += elem.getType().getByteSize() * elem.getCount();
		}
		return byteLength;
	}

	@Override
	public IInstance createInstance() {
		// Built directly on the calling thread, unlike the catalog, which creates instances
		// through the display's syncExec.
		return new Instance(this);
	}

	@Override
	public boolean isStandard() {
		return this.isStandard;
	}

}
