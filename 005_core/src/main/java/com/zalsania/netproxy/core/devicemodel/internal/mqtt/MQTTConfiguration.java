/*
 * Maps one instance element to its MQTT publishing settings: connection ID, flag bits, encoding,
 * QoS and topic. Each setter fires a property event. setElement binds the configuration to an
 * element, records that element's object ID, instance index and position, and listens to the
 * element. When the element is disposed, the configuration disposes itself. When the element's
 * attributes change, the flag/direction check in validateAction runs again. The topic, count and
 * action results are merged by checkErrors into one errors array, which is published as an
 * "errors" event when its contents change.
 */
package com.zalsania.netproxy.core.devicemodel.internal.mqtt;

import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.mqtt.Encoding;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.QoS;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.MQTTConfigurationValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MQTTConfiguration extends DisposableItem implements IMQTTConfiguration {
	private MQTTConfigurationValidator validator = new MQTTConfigurationValidator();

	private long objectId;
	private int instanceIndex;
	private int elementIndex;
	private IInstanceElement element;
	private long connectionID = 0;
	/**
	 * Only the SUBSCRIBE bit (1) is tested in this class. The default 4 gives 4 & 1 = 0, so a
	 * fresh configuration passes the action check.
	 */
	private long flags = 4;
	private Encoding encoding = Encoding.JSON;
	private QoS qos = QoS.AT_MOST_ONCE;
	private String topic = "";
	public static final int SUBSCRIBE = 1;
	private ValidationResult topicError = ValidationResult.OK;
	private IValidationError[] errors = new IValidationError[0];
	/**
	 * Kept in a field so dispose can remove the same listener instance that setElement added.
	 */
	private PropertyChangeListener elementDisposeListener = evt -> dispose();
	private ValidationResult countError = ValidationResult.OK;
	private ValidationResult actionError = ValidationResult.OK;
	/**
	 * Revalidates whenever the object element's "attributes" property changes, because the action
	 * check depends on those attributes.
	 */
	private PropertyChangeListener elementAttributeListener = evt -> validateAction();

	@Override
	public ValidationResult getCountError() {
		return countError;
	}

	@Override
	public void setCountError(ValidationResult countError) {
		ValidationResult oldCountError = this.countError;
		this.countError = countError;
		firePropertyChange("countError", oldCountError, countError);
		checkErrors();
	}

	@Override
	public void dispose() {
		// Expects setElement to have been called, since the element is used here without a null
		// check.
		element.getObjectElement().removePropertyChangeListener("attributes", elementAttributeListener);
		// Clearing errors before the parent dispose fires an "errors" event, so any owner still
		// listening drops this configuration's errors from its own list.
		setErrors(new IValidationError[0]);
		element.removePropertyChangeListener("disposed", elementDisposeListener);
		super.dispose();
	}

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getInstanceIndex() {
		return instanceIndex;
	}

	public void setInstanceIndex(int instanceIndex) {
		this.instanceIndex = instanceIndex;
	}

	public int getElementIndex() {
		return elementIndex;
	}

	public void setElementIndex(int elementIndex) {
		this.elementIndex = elementIndex;
	}

	@Override
	public IInstanceElement getElement() {
		return element;
	}

	public void setElement(IInstanceElement element) {
		IInstanceElement oldElement = this.element;
		this.element = element;
		firePropertyChange("element", oldElement, element);
		// setElement expects a non-null element, which is used directly here and below.
		element.addPropertyChangeListener("disposed", elementDisposeListener);

		setObjectId(this.element.getObjectElement().getObjectDefinition().getId());
		setInstanceIndex(this.element.getInstance().getIndex());
		// Gives the element's position in its instance's element array, or -1 if it is not found
		// there.
		setElementIndex(Arrays.asList(this.element.getInstance().getElements()).indexOf(this.element));
		// Runs before the attributes listener is attached, so the action result reflects the new
		// element at once.
		validateAction();
		element.getObjectElement().addPropertyChangeListener("attributes", elementAttributeListener);
	}

	@Override
	public long getConnectionID() {
		return connectionID;
	}

	@Override
	public void setConnectionID(long connectionID) {
		Long oldValue = this.connectionID;
		this.connectionID = connectionID;
		firePropertyChange("connectionID", oldValue, connectionID);
	}

	@Override
	public long getFlags() {
		return flags;
	}

	@Override
	public void setFlags(long flags) {
		Long oldValue = this.flags;
		this.flags = flags;
		firePropertyChange("flags", oldValue, flags);
		// A change of flags can turn the SUBSCRIBE bit on or off, so the action result is
		// recomputed.
		validateAction();
	}

	@Override
	public Encoding getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(Encoding encoding) {
		Encoding oldEncoding = this.encoding;
		this.encoding = encoding;
		firePropertyChange("encoding", oldEncoding, encoding);
	}

	@Override
	public QoS getQos() {
		return qos;
	}

	@Override
	public void setQos(QoS qos) {
		QoS oldQos = this.qos;
		this.qos = qos;
		firePropertyChange("qos", oldQos, qos);
	}

	@Override
	public String getTopic() {
		return topic;
	}

	@Override
	public void setTopic(String topic) {
		String oldTopic = this.topic;
		this.topic = topic;
		firePropertyChange("topic", oldTopic, topic);
		// The topic is validated after its event, on every call.
		setTopicError(validator.validateTopic(this.topic));
	}

	/*
	 * ===Validation====================================================================================================================
	 */
	@Override
	public ValidationResult getTopicError() {
		return topicError;
	}

	public void setTopicError(ValidationResult topicError) {
		ValidationResult oldTopicError = this.topicError;
		this.topicError = topicError;
		firePropertyChange("topicError", oldTopicError, topicError);
		checkErrors();
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// The array is compared by contents: an equal array only replaces the reference, and an
		// event fires only when the contents differ.
		if (Arrays.equals(errors, this.errors)) {
			this.errors = errors;
		} else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	@Override
	public String getErrorPath() {
		return "MQTT/Connection";
	}

	private void checkErrors() {
		List<IValidationError> errors = new ArrayList<IValidationError>();
		// Errors are always collected in the order topic, count, action.
		if (topicError.hasError()) {
			errors.add(topicError.getError());
		}
		if (countError.hasError()) {
			errors.add(countError.getError());
		}
		if (actionError.hasError()) {
			errors.add(actionError.getError());
		}
		setErrors(errors.toArray(new IValidationError[errors.size()]));
	}
	
	private void validateAction() {
		// Before setElement runs there is nothing to check against, so the current action result
		// is left unchanged.
		if (element == null) {
			return;
		}
		// For example, flags 5 gives 5 & 1 = 1. The error is then set only if the element's
		// attributes equal ApplicationToNetwork or NetworkToApplication. With flags 4 the result
		// is OK.
		if ((flags & SUBSCRIBE) == SUBSCRIBE
				&& (element.getObjectElement().getAttributes().equals(ElementAttributes.ApplicationToNetwork)
						|| element.getObjectElement().getAttributes().equals(ElementAttributes.NetworkToApplication))) {
			setActionError(new ValidationResult(new IValidationError() {
				
				@Override
				public boolean isWarning() {
					return false;
				}
				
				@Override
				public String getErrorId() {
					return "MQTT_ACTION_ERROR";
				}
			}));
		} else {
			setActionError(ValidationResult.OK);
		}
	}

	@Override
	public ValidationResult getActionError() {
		return actionError;
	}

	@Override
	public void setActionError(ValidationResult actionError) {
		ValidationResult oldActionError = this.actionError;
		this.actionError = actionError;
		firePropertyChange("actionError", oldActionError, actionError);
		checkErrors();
	}
}
