/*
 * Holds the state of the wizard's product selection page and keeps derived values in step with the
 * user's choices. Setting a solution runs it through a SolutionValidator, whose result becomes the
 * solution status; a valid solution also has its products handed back through setProducts.
 * Selecting a product sets the protocol from that product's device model. Each setter stores the
 * new value and then fires a property change with the old and new values under the matching PROP_
 * name, so bound views and other validators, such as the firmware check reading getProtocol,
 * follow along.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators.SolutionValidator;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SelectProductPageBean extends AbstractBean {

    /**
     * @see #getSolution()
     */
    public static final String PROP_SOLUTION = "solution";
    /**
     * @see #getProducts()
     */
    public static final String PROP_PRODUCTS = "products";
    /**
     * @see #getSelectedProduct()
     */
    public static final String PROP_SELECTED_PRODUCT = "selectedProduct";

    /**
     * @see #getProtocol()
     */
    public static final String PROP_PROTOCOL = "protocol";

    /**
     * @see #getSolutionStatus()
     */
    public static final String PROP_SOLUTION_STATUS = "solutionStatus";

    /**
     * Parent wizard model, exposed so validators can reach the beans of the other pages.
     */
    private BuildFirmwareImageBean wizardBean;
    private ISolutionProject solution;
    /**
     * Starts as an empty array, so getProducts returns a non-null value before any solution has
     * passed validation.
     */
    private IProduct[] products = new IProduct[0];
    private IProduct selectedProduct;
    private FieldbusProtocol protocol;
    private SolutionValidator solutionValidator;
    /**
     * Starts as OK, so no error is shown until a solution is first set.
     */
    private IStatus solutionStatus = Status.OK_STATUS;

    public SelectProductPageBean(BuildFirmwareImageBean wizardBean) {
        super();
        this.wizardBean = wizardBean;
        // The validator is given this bean so that a successful check can call setProducts on it.
        this.solutionValidator = new SolutionValidator(this);
    }

    /**
     * 
     * @see #wizardBean
     */
    public BuildFirmwareImageBean getWizardBean() {
        return wizardBean;
    }

    /**
     * 
     * @see #solution
     */
    public ISolutionProject getSolution() {
        return solution;
    }

    /**
     * 
     * @see #solution
     */
    public void setSolution(ISolutionProject solution) {
        ISolutionProject oldSolution = this.solution;
        this.solution = solution;
        // The solution change fires before validation, so listeners see the new solution while
        // products and status still hold their old values. During validate, a valid solution fires
        // the products change, and the status change fires last.
        firePropertyChange(PROP_SOLUTION, oldSolution, solution);

        // A failed validation only replaces the status and leaves the previous products array in
        // place.
        setSolutionStatus(this.solutionValidator.validate(solution));

    }

    /**
     * 
     * @see #products
     */
    public IProduct[] getProducts() {
        return products;
    }

    /**
     * 
     * @see #products
     */
    public void setProducts(IProduct[] products) {
        IProduct[] oldProducts = this.products;
        this.products = products;
        firePropertyChange(PROP_PRODUCTS, oldProducts, products);
    }

    /**
     * 
     * @see #selectedProduct
     */
    public IProduct getSelectedProduct() {
        return selectedProduct;
    }

    /**
     * 
     * @see #selectedProduct
     */
    public void setSelectedProduct(IProduct selectedProduct) {
        IProduct oldSelectedProduct = this.selectedProduct;
        this.selectedProduct = selectedProduct;
        firePropertyChange(PROP_SELECTED_PRODUCT, oldSelectedProduct, selectedProduct);

        // A null selection clears the protocol; otherwise the protocol comes from the product's
        // device model, firing a second change after the selection change.
        setProtocol(this.selectedProduct == null ? null : this.selectedProduct.getDeviceModel().getProtocol());
    }

    /**
     * 
     * @see #protocol
     */
    public FieldbusProtocol getProtocol() {
        return protocol;
    }

    /**
     * 
     * @see #protocol
     */
    public void setProtocol(FieldbusProtocol protocol) {
        FieldbusProtocol oldProtocol = this.protocol;
        this.protocol = protocol;
        firePropertyChange(PROP_PROTOCOL, oldProtocol, protocol);
    }

    /**
     * 
     * @see #solutionStatus
     */
    public IStatus getSolutionStatus() {
        return solutionStatus;
    }

    /**
     * 
     * @see #solutionStatus
     */
    public void setSolutionStatus(IStatus solutionStatus) {
        IStatus oldSolutionStatus = this.solutionStatus;
        this.solutionStatus = solutionStatus;
        firePropertyChange(PROP_SOLUTION_STATUS, oldSolutionStatus, solutionStatus);
    }

}
