/*
 * Property tester that lets expressions check whether a solution is currently loaded in the
 * plugin's project manager.
 */
package com.zalsania.solutionmanager.propertyTester;

import com.zalsania.solutionmanager.SolutionManagerPlugin;

import org.eclipse.core.expressions.PropertyTester;

public class SolutionAvailable extends PropertyTester 
{
  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
  {
    // The receiver, property and arguments are ignored.
    if (SolutionManagerPlugin.getDefault().getProjectManager().getSolution() != null) 
    {
      return true;
    }

    return false;
  }
}
