/*
 * Holds the four vendor text values entered on the vendor page, each starting as an empty string.
 * Every setter reports its change through firePropertyChange, so bindings that observe these bean
 * properties can follow model updates.
 */
package com.zalsania.netproxy.ui.wizards.newproject;

import com.zalsania.common.util.AbstractBean;

public class VendorInformationBean extends AbstractBean
{

    private String vendorName = "";
    private String txtVendorAddress = ""; 
    private String txtVendorPhone = "";
    private String txtVendorUrl = "";
    
    public VendorInformationBean()
    {
      
    }

    public String getVendorName()
    {
      return vendorName;
    }

    public void setVendorName(String vendorName)
    {
      // The previous value is read before assignment so the event carries both old and new values.
      // The name passed must match the bean property name that bindings observe, here vendorName.
      String oldvalue = this.vendorName;
      this.vendorName = vendorName;
      firePropertyChange("vendorName", oldvalue, vendorName);
    }

    public String getTxtVendorAddress()
    {
      return txtVendorAddress;
    }

    public void setTxtVendorAddress(String txtVendorAddress)
    {
      String oldvalue = this.txtVendorAddress;
      this.txtVendorAddress = txtVendorAddress;
      firePropertyChange("txtVendorAddress", oldvalue, txtVendorAddress);      
    }

    public String getTxtVendorPhone()
    {
      return txtVendorPhone;
    }

    public void setTxtVendorPhone(String txtVendorPhone)
    {
      String oldvalue = this.txtVendorPhone;
      this.txtVendorPhone = txtVendorPhone;
      firePropertyChange("txtVendorPhone", oldvalue, txtVendorPhone);        
    }
    
    public String getTxtVendorUrl()
    {
      return txtVendorUrl;
    }

    public void setTxtVendorUrl(String txtVendorUrl)
    {
      String oldvalue = this.txtVendorUrl;
      this.txtVendorUrl = txtVendorUrl;
      firePropertyChange("txtVendorUrl", oldvalue, txtVendorUrl);          
    }
   
}
