/*
 * Holds one element of an object definition: name, variable name, description, data type, count,
 * default value and attributes, each changed through a setter that fires a property change. Every
 * name or variable-name change is checked by the injected validator, and the two results feed the
 * combined error array. Changing the type or count replaces the default value with a new
 * ElementValue for the new pair. A flag stays raised during that change so listeners can tell why
 * the default moved.
 */
package com.zalsania.netproxy.core.application.library.internal;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.validation.IObjectElementValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectElement extends DisposableItem implements IObjectElement{
  
  private final IObjectDefinition objectDefinition;
  
  public ObjectElement(IObjectDefinition objectDefinition, String name, String variableName,
      String description, DataType<?> type, int count, ElementAttributes attributes,
      IObjectElementValidator validator){
    // The definition and validator must be assigned before setName and setVariableName, because
    // both setters call the validator with this element.
    this.objectDefinition = objectDefinition;
    this.validator = validator;
    setName(name);
    setVariableName(variableName);
    
    // Description, type and count are stored directly, so no change events fire for them during
    // construction; only name and variable name go through their setters.
    this.description = description;
    this.type = type;
    this.count = count;
    defaultValue = new ElementValue(type, count);
    this.attributes = attributes;
  }
  
  /**
   * @return the objectDefinition
   */
  @Override
  public IObjectDefinition getObjectDefinition(){
    return objectDefinition;
  }
  
  private String name;
  
  @Override
  public String getName(){
    return name;
  }
  
  @Override
  public void setName(String name){
    String oldName = this.name;
    this.name = name;
    
    // The event fires before validation, so listeners see the new name while nameError still holds
    // the previous result.
    firePropertyChange("name", oldName, name);
    
    setNameError(validator.validateName(this.name, this));
  }
  
  private String variableName;
  
  @Override
  public String getVariableName(){
    return variableName;
  }
  
  @Override
  public void setVariableName(String variableName){
    String oldVariableName = this.variableName;
    this.variableName = variableName;
    
    firePropertyChange("variableName", oldVariableName, variableName);
    
    setVariableNameError(validator.validateVariableName(this.variableName, this));
  }
  
  private String description;
  
  @Override
  public String getDescription(){
    return description;
  }
  
  @Override
  public void setDescription(String description){
    String oldDescription = this.description;
    
    this.description = description;
    firePropertyChange("description", oldDescription, description);
  }
  
  private DataType<?>  type;
  
  @Override
  public DataType<?> getType(){
    return type;
  }
  
  @Override
  public void setType(DataType<?> type){
    // isSetType stays true while the new default value and the attribute check run, so listeners
    // of the defaultValue event can query it; those listeners still see the old type through
    // getType, since the field is assigned afterwards.
    isSetType = true;
    setDefaultValue(new ElementValue(type, count));
    checkAttributes(type, count);
    DataType oldType = this.type;
    this.type = type;
    
    firePropertyChange("type", oldType, type);
    isSetType = false;
  }
  
  private int count;
  
  @Override
  public int getCount(){
    return count;
  }
  
  @Override
  public void setCount(int count){
    // Same flow as setType: the default is rebuilt for the new count while the flag is raised, and
    // getCount still returns the old count during the defaultValue event.
    isSetCount = true;
    setDefaultValue(new ElementValue(type, count));
    checkAttributes(type, count);
    Integer oldCount = this.count;
    this.count = count;
    
    firePropertyChange("count", oldCount, count);
    isSetCount = false;
  }
  
  private ElementValue defaultValue;
  
  @Override
  public ElementValue getDefaultValue(){
    return defaultValue;
  }
  
  @Override
  public void setDefaultValue(ElementValue defaultValue){
    ElementValue oldDefaultValue = this.defaultValue;
    this.defaultValue = defaultValue;
    
    firePropertyChange("defaultValue", oldDefaultValue, defaultValue);
  }
  
  private ElementAttributes attributes;
  
  @Override
  public ElementAttributes getAttributes(){
    return attributes;
  }
  
  @Override
  public void setAttributes(ElementAttributes attributes){
    ElementAttributes oldAttributes = this.attributes;
    this.attributes = attributes;
    firePropertyChange("attributes", oldAttributes, attributes);
  }
  
  private ValidationResult nameError = ValidationResult.OK;
  
  @Override
  public ValidationResult getNameError(){
    return nameError;
  }
  
  @Override
  public void setNameError(ValidationResult nameError){
    // The error array is captured before the change so the errors event carries both the old and
    // the new combination.
    IValidationError[] oldErros = getErrors();
    ValidationResult oldNameError = this.nameError;
    this.nameError = nameError;
    
    firePropertyChange("nameError", oldNameError, nameError);
    firePropertyChange("errors", oldErros, getErrors());
  }
  
  private ValidationResult variableNameError = ValidationResult.OK;
  
  @Override
  public ValidationResult getVariableNameError(){
    return variableNameError;
  }
  
  @Override
  public void setVariableNameError(ValidationResult variableNameError){
    IValidationError[] oldErros = getErrors();
    ValidationResult oldVariableNameError = this.variableNameError;
    this.variableNameError = variableNameError;
    
    firePropertyChange("variableNameError", oldVariableNameError, variableNameError);
    firePropertyChange("errors", oldErros, getErrors());
  }
  
  @Override
  public IValidationError[] getErrors(){
    // Collects up to two errors, the name error first, from whichever result reports one.
    List<IValidationError> errors = new ArrayList<IValidationError>();
    
    if (nameError.hasError()){
      errors.add(nameError.getError());
    }
    
    if (variableNameError.hasError()){
      errors.add(variableNameError.getError());
    }
    
    return errors.toArray(new IValidationError[errors.size()]);
  }
  
  @Override
  public String getErrorPath(){
    // For an id of 255 this gives Library, then the definition path, then /Object 0x000000FF: the
    // id is printed as eight upper-case hex digits, zero-padded.
    return String.format("Library%s/Object 0x%08X", objectDefinition.getPath(),
        Long.valueOf(objectDefinition.getId()));
  }
  
  private IObjectElementValidator validator;
  
  /**
   * Re-runs both validators on the current values without changing them, which refreshes
   * nameError, variableNameError and the errors event.
   */
  public void validate(){
    setNameError(validator.validateName(name, this));
    setVariableNameError(validator.validateVariableName(variableName, this));
  }
  
  private boolean isSetCount = false;
  @Override
  public boolean isSetCount() {
    return this.isSetCount;
  }
  private boolean isSetType = false;
  @Override
  public boolean isSetType() {
    return this.isSetType;
  }
  
  
  /**
   * When the size check fails and the current attributes have the diagnostic flag set, the same
   * attributes object is passed back through setAttributes; otherwise nothing happens.
   */
  private void checkAttributes(DataType<?> dataType, int count) {
    boolean canChangeType = checkSize(dataType, count);
    
    if (!canChangeType) {
      if (attributes != null) {
        if (attributes.getDiagnostic()) {
          setAttributes(attributes);
        }
      }
    }
  }
  
  /**
   * Returns true only for the bit, byte, word and dword types when the total fits in 32 bits;
   * every other type gives false. For bit, byte size times count is the bit length; for the others
   * it is multiplied by 8, so byte size 2 with count 3 gives 48 and fails, while count 2 gives 32
   * and passes.
   */
  private boolean checkSize(DataType<?> dataType, int count) {
    boolean ret = false;
    List<DataType<?>> searchList = new ArrayList<DataType<?>>();
    
    Collections.addAll(searchList, DataType.TYPE_BIT, DataType.TYPE_BYTE, DataType.TYPE_WORD, DataType.TYPE_DWORD);
    if (searchList.contains(dataType)) {
      int len;
      
      if (dataType.equals(DataType.TYPE_BIT)) {
        len = dataType.getByteSize() * count;
      } else {
        len = (dataType.getByteSize() * count) * 8;
      }
      
      if (len <= 32) {
        ret = true;
      } else  {
        ret = false;
      }
    }
    
    return ret;
  }
}
