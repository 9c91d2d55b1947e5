package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;
import com.zalsania.netproxy.ui.validator.ModelVariantNameValidator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles adding a new modelVariant to a project when executed.
 */
public class NewModelVariantHandler
{

    /**
     * Localized messages of the new model variant dialog.
     */
    public static class NewModelVariantMessages extends NLS
    {

        /**
         * NLS fills these static fields from the message bundle when the class loads, so each
         * field name must match a bundle key.
         */
        public static String TITLE, MESSAGE;

        public static String LABEL;

        static
        {
            // Must run in the static initializer so the fields are set before the dialog first
            // reads them.
            LocalizationUtil.initializeMessages(NewModelVariantMessages.class);
        }
    }

    /**
     * Asks for a name and adds a new model variant to the application model.
     * 
     * @param shell
     *        Current shell
     * @param projMngr
     *        Project manager
     * @throws InvocationTargetException
     *         Adding a new model variant failed
     * @throws InterruptedException
     *         Adding a new model variant failed
     */
    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SHELL)
    Shell shell, INetProxyProjectManager projMngr)
        throws InvocationTargetException, InterruptedException
    {
        IApplicationModel appModel = projMngr.getProject().getAppModel();
        List<String> names = new ArrayList<>();
        for (IModelVariant variant : appModel.getModelVariants())
        {
            names.add(variant.getName());
        }

        // The validator is given the application model so it can check the entered name against
        // the existing variants.
        ZalsaniaInputDialog dialog =
            new ZalsaniaInputDialog(shell, NewModelVariantMessages.TITLE, NewModelVariantMessages.MESSAGE,
                null, NewModelVariantMessages.LABEL, new ModelVariantNameValidator(appModel));
        // On cancel no variant is added.
        if (dialog.open() != Window.OK)
        {
            return;
        }

        // Only reached with a name the validator accepted.
        appModel.addModelVariant(dialog.getValue());
    }
}
