/*
 * Declares checks that the input and output element counts of a NetworkIOConfigurationManager stay
 * within 64 each, with one error constant for each direction. The error constants return their
 * enum name as their id and are never warnings.
 */
package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfigurationManager;

public interface INetworkIOConfigurationManagerValidator {

  public final static int MAX_INPUT_ELEMENTS_COUNT = 64;
  public final static int MAX_OUTPUT_ELEMENTS_COUNT = 64;

  public void validateInputElementsCount(NetworkIOConfigurationManager networkIOConfigurationManager);

  public void validateOutputElementsCount(NetworkIOConfigurationManager networkIOConfigurationManager);

  public enum NumberOfElementsError implements IValidationError {
    TOO_MANY_INPUT_ELEMENTS_ERROR,
    TOO_MANY_OUTPUT_ELEMENTS_ERROR;

    @Override
    public String getErrorId() {
      return name();
    }

    @Override
    public boolean isWarning() {
      return false;
    }
  }

}
