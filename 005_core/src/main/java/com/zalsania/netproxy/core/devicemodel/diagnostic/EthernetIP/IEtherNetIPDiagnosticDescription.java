package com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * This is an interface to query diagnostic descriptions and modify them.
 */
public interface IEtherNetIPDiagnosticDescription extends IDisposableItem 
{
  /**
   * This is the same string as IEtherNetIPDiagnosticBitElement.PROP_VALUE. The name alone does not
   * tell a description's value change from a bit element's.
   */
  public static final String PROP_ELEMENT_VALUE = "value";
  public static final String PROP_DESCRIPTION = "description";

  /**
   * @return Returns the configuration element candidate for the description.
   */ 
  public ElementValue getValue();

  /**
   * @param newValue The new configuration element candidate for the description.
   */ 
  public void setValue(ElementValue newValue);

  /**
   * @return Returns the description which explains the configuration element 
   * candidate.
   */
  public String getDescription();

  /**
   * @param newDescription The new description which explains the configuration
   * element candidate.
   */
  public void setDescription(String newDescription);
  
  /**
   * @return Returns the diagnostic description manager which holds this diagnostic description.
   */
  public IEtherNetIPDiagnosticDescriptionManager getDescriptionManager();
}
