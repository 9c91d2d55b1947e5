/*
 * Declares an object definition in the library: an item with a numeric ID, a description, a
 * version, a type name, labels and an ordered list of elements. Validation results for the name,
 * version and type name are held alongside those values. Elements are created, added, removed and
 * moved up or down through the definition. The definition also reports its total byte size, builds
 * an IInstance, and tells whether it is standard.
 */
package com.zalsania.netproxy.core.application.library;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.validation.ValidationResult;

public interface IObjectDefinition extends ILibraryItem, IErrorableObject {

	// Properties
	public static final String PROP_ID = "id";
	/**
	 * Each PROP_ constant is a string key naming one property of the definition. The ...Error keys
	 * name the ValidationResult paired with the name, version and type name.
	 */
	public static final String PROP_NAME_ERROR = "nameError";
	public static final String PROP_DESCRIPTION = "description";
	public static final String PROP_VERSION = "version";
	public static final String PROP_VERSION_ERROR = "versionError";
	public static final String PROP_TYPENAME = "typename";
	public static final String PROP_CATEGORY = "category";
	public static final String PROP_LABELS = "labels";
	public static final String PROP_ELEMENTS = "elements";
	public static final String PROP_ID_AS_HEX = "idAsHex";
	public static final String PROP_TYPENAME_ERROR = "typeNameError";
	public static final String PROP_STANDARD = "standard";

	long getId();
	
	ValidationResult getNameError();
	
	void setNameError(ValidationResult newValue);
	
	String getDescription();
	
	void setDescription(String newValue);
	
	String getVersion();
	
	void setVersion(String newValue);
	
	ValidationResult getVersionError();
	
	void setVersionError(ValidationResult newValue);
	
	String getTypename();
	
	void setTypename(String typename);
	
	IObjectElement[] getElements();
	
	void setElements(IObjectElement[] elements);
	
	IObjectElement createElement(String name, String varName, String description,
			DataType<?> type, int count, ElementAttributes attributes);
	
	void addElement(IObjectElement element);
	
	void removeElement(IObjectElement element);
	
	void moveElementDown(IObjectElement element);
	
	void moveElementUp(IObjectElement element);

	String[] getLabels();
	
	void setLabels(String[] labels);
	
	String getIdAsHex();
	
	/**
	 * computes the total byte size of this object
	 * @return the byte size
	 */
	int getByteSize();

	ValidationResult getTypeNameError();

	void setTypeNameError(ValidationResult newValue);

	IInstance createInstance();

	boolean isStandard();
}
