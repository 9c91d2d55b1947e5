/*
 * Clones the selected model variant under a new name. The user enters the name in a dialog whose
 * input is checked by ModelVariantNameValidator against the application model. On OK, a new
 * variant with that name is added to the model. Each instance of the source variant is then passed
 * through an instance converter from the injected factory, and the converted array becomes the
 * clone's instances. Cancelling the dialog leaves the model unchanged.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.validator.ModelVariantNameValidator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class CloneModelVariantHandler {
	
	/**
	 * Optional injection leaves this field null when the context holds no converter factory. It is
	 * first used only after the user confirms the dialog.
	 */
	@Inject
	@Optional
	private IConverterFactory converterFactory;

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, INetProxyProjectManager projectManager) throws InvocationTargetException, InterruptedException {

		IApplicationModel appModel = projectManager.getProject().getAppModel();
		// The cast requires the first selected element to be a ModelVariantTreeElement; any other
		// element throws ClassCastException here.
		ModelVariantTreeElement selectedModelVariant = (ModelVariantTreeElement) selection.getFirstElement();
		IModelVariant source = selectedModelVariant.getModelVariant();
		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(shell, UiMessages.CLONE_APPLICATION_TITLE,
				UiMessages.CLONE_APPLICATION_MESSAGE, null, UiMessages.CLONE_APPLICATION_LABEL_TEXT,
				new ModelVariantNameValidator(appModel));
		if (dialog.open() != Dialog.OK) {
			return;
		}

		// Create clone
		IModelVariant clone = appModel.addModelVariant(dialog.getValue());
		// The variant is added to the model before its contents are built, and the instances are
		// filled in afterwards with a single setInstances call.
		ISimpleConverter<IInstanceConvertable, IInstance> converter = converterFactory.createInstanceConverter();
		List<IInstance> instances = new ArrayList<>();
		// Instances are converted one by one and kept in the source variant's order.
		for(IInstance i : source.getInstances()) {
			instances.add(converter.convert(i));
		}
		
		clone.setInstances(instances.toArray(new IInstance[] {}));

	}

}
