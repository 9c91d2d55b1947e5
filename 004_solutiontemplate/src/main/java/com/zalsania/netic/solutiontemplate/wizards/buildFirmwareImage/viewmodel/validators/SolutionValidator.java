/*
 * Validates the solution chosen in the wizard and, on success, fills the product page bean with
 * the solution's products. The checks run in a fixed order: the solution's last build must have
 * succeeded, the netPROXY and Web Builder projects must exist, and there must be at least one
 * product. The first failing check decides which ERROR message is returned.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.validators;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizardMessages;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectProductPageBean;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProject;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import javax.inject.Inject;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

@SuppressWarnings("restriction")
public class SolutionValidator implements IValidator {

    @Inject
    private INetProxyProjectManager projectManager;

    @Inject
    private IWebBuilderProjectManager webBuilderProjectManager;

    private SelectProductPageBean bean;

    public SolutionValidator(SelectProductPageBean bean) {
        // Must run before validate is called, because validate dereferences both injected
        // managers.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));

        this.bean = bean;
    }

    @Override
    public IStatus validate(Object value) {
        // A null solution also fails here with ERROR.
        if (!(value instanceof ISolutionProject)) {

            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.ERROR_SOLUTION);
        }

        ISolutionProject solution = (ISolutionProject)value;

        // Both projects are fetched up front but checked only after the build result, so a failed
        // build is reported even when a project is missing.
        INetProxyProject netProxyProject = projectManager.getProject();
        IWebBuilderProject webProject = webBuilderProjectManager.getProject();
        if (!solution.isLastBuildOK()) {
            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.ERROR_BUILD);
        }

        if (netProxyProject == null) {
            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.ERROR_NETPROXY);
        }

        if (webProject == null) {
            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.ERROR_WEBBUILDER);
        }

        IProduct[] products = netProxyProject.getProductManager().getProducts();
        if ((products == null) || (products.length == 0)) {
            return new Status(IStatus.ERROR, "com.zalsania.netic.solutiontemplate",
                    BuildFirmwareImageWizardMessages.ERROR_PRODUCTS);
        }

        // Reached only after every check passes, so on error the bean's products stay unchanged;
        // this fires the bean's products change.
        bean.setProducts(products);
        return Status.OK_STATUS;
    }

}
