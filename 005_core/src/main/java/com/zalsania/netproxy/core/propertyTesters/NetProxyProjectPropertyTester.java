/*
 * Answers Eclipse expression tests against an INetProxyProject by comparing the length of one of
 * its arrays with an Integer expected value: device models for deviceModelCount and model variants
 * for modelVariantsCount. Any other receiver type or property name yields false.
 */
package com.zalsania.netproxy.core.propertyTesters;

import com.zalsania.netproxy.core.projects.INetProxyProject;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester for {@link INetProxyProject} object.
 * 
 */
public class NetProxyProjectPropertyTester extends PropertyTester {

  public static final String PROP_DEVICE_MODEL_COUNT = "deviceModelCount";
  public static final String PROP_MODEL_VARIANTS_COUNT = "modelVariantsCount";

  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    // A receiver that is not a project fails every property here, before any of the casts below
    // can throw.
    if (!(receiver instanceof INetProxyProject)) return false;

    if (property.equals(PROP_DEVICE_MODEL_COUNT)) {
      return testDeviceModelCount((INetProxyProject) receiver, args, expectedValue);
    } else if (property.equals(PROP_MODEL_VARIANTS_COUNT)) {
      return testModelVariantsCount((INetProxyProject) receiver, args, expectedValue);
    }

    return false;
  }

  private boolean testDeviceModelCount(INetProxyProject project, Object[] args, Object expectedValue) {
    // A missing or non-Integer expected value, such as a string, makes the test false instead of
    // raising a ClassCastException.
    if (!(expectedValue instanceof Integer)) return false;

    return (project.getDeviceModelManager().getDeviceModels().length == ((Integer) expectedValue).intValue()) ? true : false;
  }

  private boolean testModelVariantsCount(INetProxyProject project, Object[] args, Object expectedValue) {
    if (!(expectedValue instanceof Integer)) return false;

    return (project.getAppModel().getModelVariants().length == ((Integer) expectedValue).intValue()) ? true : false;
  }

}
