package com.zalsania.netproxy.ui.alerts.markers;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * This is the basic marker for alerts.
 * 
 */
public class NetProxyMarker {
	
	/**
	 * Holds the type which defines the netPROXY marker.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.markers.netproxy"; //$NON-NLS-1$
	
	
	/**
	 * Holds the string which will be presented at the alerts view tree.
	 */
	public static final String TYPE_STRING = "netPROXY Marker"; //$NON-NLS-1$
	
	/**
	 * Holds the key for the message attribute of the marker.
	 */
	public static final String MESSAGE_ATTRIBUTE = "message"; //$NON-NLS-1$
	
	/**
	 * Holds the key for the severity attribute of the marker. 
	 */
	public static final String SEVERITY_ATTRIBUTE = "severity"; //$NON-NLS-1$
	
	/**
	 * Holds the key for the error path attribute of the marker.
	 */
	public static final String LOCATION_ATTRIBUTE = "location"; //$NON-NLS-1$
	
	
	/**
	 * Holds the key for the element attribute of the marker.
	 */
	public static final String ERRORABLE_OBJECT_ATTRIBUTE = "IErrorableObject"; //$NON-NLS-1$
	
	/**
	 * Holds the key for the validation error attribute of the marker.
	 */
	public static final String VALIDATION_ERROR_ATTRIBUTE = "validationError"; //$NON-NLS-1$
	
	
	
	/**
	 * Holds the eclipse marker object.
	 */
	protected final IMarker marker;

	
	
	/**
	 * The constructor for the marker.
	 * 
	 * @param resource - The resource of the marker. This is what appears at the left side of the marker.
	 * @param element - The element having the error.
	 * @param validationError - the validation error.
	 */
	public NetProxyMarker(IResource resource, IErrorableObject element,
			IValidationError validationError) {
		// Markers built this way have the base type, which AlertsView's TypeField shows with the
		// generic label.
		this(ID, resource, element,
				validationError);
	}
	
	
	/**
	 * The constructor for the marker.
	 * 
	 * @param id - The ID of the marker.
	 * @param resource - The resource of the marker. This is what appears at the left side of the marker.
	 * @param errorElement - The element having the error.
	 * @param validationError - the validation error.
	 */
	public NetProxyMarker(String id, IResource resource,
			IErrorableObject errorElement, IValidationError validationError) {
		try {
			// The marker is created on the resource before any attribute is written; creation
			// fails with CoreException if the resource does not exist.
			this.marker = resource.createMarker(id);
			// The element and the validation error must be non-null; Validate.notNull throws
			// NullPointerException otherwise.
			setAttribute(ERRORABLE_OBJECT_ATTRIBUTE, Validate.notNull(errorElement));
			setAttribute(VALIDATION_ERROR_ATTRIBUTE, Validate.notNull(validationError));			
			// The message is derived from the error once, here; setMessage can replace it later.
			setAttribute(MESSAGE_ATTRIBUTE, ValidationMessages.getErrorString(validationError));
			// The severity defaults to error; subclasses set their own severity after this
			// constructor has run.
			setAttribute(SEVERITY_ATTRIBUTE, IMarker.SEVERITY_ERROR);
			setAttribute(LOCATION_ATTRIBUTE, errorElement.getErrorPath());
		} catch (CoreException ex) {
			// A CoreException is rethrown unchecked, so construction either yields a marker or
			// throws.
			throw new RuntimeException(ex);
		}
	}
	
	
	/**
	 * Sets the severity of an error marker.
	 * 
	 * @param severityLevel - The severity level (warning/error).
	 */
	public void setSeverity(int severityLevel) {
		setAttribute(SEVERITY_ATTRIBUTE, severityLevel);
	}

	
	/**
	 * Delete the marker.
	 */
	public void delete() {
		try {
			// A failed delete is only logged, and the caller is not told.
			marker.delete();
		} catch (CoreException e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	
	/**
	 * Return the erroneous object.
	 * 
	 * @return IErrorableObject - The erroneous object.
	 */
	public IErrorableObject getElement() {
		// Gives null when the attribute is absent.
		return (IErrorableObject) getAttribute(ERRORABLE_OBJECT_ATTRIBUTE);		
	}
	
	/**
	 * Return the validation error of the marker.
	 * 
	 * @return IValidationError - The validation error.
	 */
	public IValidationError getNotification() {
		return (IValidationError) getAttribute(VALIDATION_ERROR_ATTRIBUTE);	
	}
	
	
	
	/**
	 * Returns the error message of the marker.
	 * 
	 * @return String - The error message.
	 */
	public String getMessage() {
		return (String) getAttribute(MESSAGE_ATTRIBUTE);
	}
	
	
	
	/**
	 * Returns the marker severity.
	 * 
	 * @return int - The marker severity.
	 */
	public int getSeverity() {
		// Unboxing throws NullPointerException if the severity attribute is absent.
		return (Integer) getAttribute(SEVERITY_ATTRIBUTE);
	}
	
	
	/**
	 * Returns the attribute of the marker.
	 * 
	 * @param attributeName - The key of the attribute.
	 * @return Object - The attribute found.
	 */
	private Object getAttribute(String attributeName) {
		try {
			// Once the marker is deleted, this throws CoreException, which becomes a
			// RuntimeException for every getter.
			return marker.getAttribute(attributeName);
		} catch (CoreException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	
	/**
	 * Sets the attribute to the marker.
	 * 
	 * @param attributeName - The key of the attribute.
	 * @param attributeValue - The value of the attribute.
	 */
	private void setAttribute(String attributeName, Object attributeValue) {
		try {
			marker.setAttribute(attributeName, attributeValue);
		} catch (CoreException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	
	/**
	 * Returns the marker object.
	 * 
	 * @return IMarker - The underlying eclipse marker.
	 */
	public IMarker getMarker() {
		return marker;
	}


	/**
	 * Sets the marker message.
	 * 
	 * @param errorString - The message to set.
	 */
	public void setMessage(String errorString) {
		setAttribute(MESSAGE_ATTRIBUTE,errorString);		
	}
	
}
