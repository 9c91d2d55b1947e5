/*
 * Common Navigator drop assistant that lets object definitions, or whole categories of them, be
 * dropped onto a model variant node, adding one new instance per definition. validateDrop checks
 * the local selection transfer while dragging. handleDrop rechecks the dropped tree selection and
 * flattens categories into definitions. It then builds a view-model instance with default element
 * values, converts it through the injected converter factory, and writes the enlarged instance
 * array back to the variant. checkElements gates both methods, accepting only definitions and
 * categories.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.dnd;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class ModelVariantDropAssistant extends CommonDropAdapterAssistant {
	@Inject
	@Optional
	private INetProxyProjectManager projectMananger;

	@Inject
	@Optional
	private IConverterFactory convertorFactory;

	public ModelVariantDropAssistant() {
		super();
		// Injects the @Optional project manager and converter factory from the context DIUtils
		// returns for this class.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public IStatus validateDrop(final Object target, final int operation, final TransferData transferType) {
		// validateDrop receives no drop data, so the dragged selection is read from
		// LocalSelectionTransfer; only model variant targets with a supported transfer type
		// qualify.
		if (target instanceof ModelVariantTreeElement && isSupportedType(transferType)) {

			ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
			if (selection != null && !selection.isEmpty() && (selection instanceof ITreeSelection)) {
				// A selection that contains anything other than definitions or categories falls
				// through to the final cancel.
				if (checkElements(((ITreeSelection) selection).toArray())) {
					return Status.OK_STATUS;
				}
			} else {
				return Status.CANCEL_STATUS;
			}

		}
		return Status.CANCEL_STATUS;
	}

	@Override
	public IStatus handleDrop(final CommonDropAdapter aDropAdapter, final DropTargetEvent aDropTargetEvent,
			final Object aTarget) {

		// The dropped data must itself be a tree selection and the target a model variant;
		// otherwise the drop is refused.
		if (!(aDropTargetEvent.data instanceof ITreeSelection)) {
			return Status.CANCEL_STATUS;
		}

		if (!(aTarget instanceof ModelVariantTreeElement)) {
			return Status.CANCEL_STATUS;
		}

		final ITreeSelection selection = (ITreeSelection) aDropTargetEvent.data;

		if (!selection.isEmpty()) {

			if (checkElements((selection).toArray())) {

				if (aTarget instanceof ModelVariantTreeElement) {
					final ModelVariantTreeElement variantElement = (ModelVariantTreeElement) aTarget;

					final IModelVariant variant = variantElement.getModelVariant();
					// Existing instances are copied into a list so new ones can be appended.
					// instancesArray keeps the pre-drop contents, so the indexes computed below
					// count only instances that existed before this drop.
					IInstance instancesArray[] = variant.getInstances();
					final List<IInstance> instancesList = new ArrayList<>(Arrays.asList(instancesArray));

					// The definitions come back as a LinkedHashSet, so equal tree elements, for
					// example a definition selected directly and again through its category, yield
					// only one instance, in first-seen order.
					for (final Object selectedElement : getObjectDefinitions(selection.toArray())) {
						if (!(selectedElement instanceof ObjectDefinitionTreeElement)) {
							return Status.CANCEL_STATUS;
						}
						final ObjectDefinitionTreeElement objDefTreeElement = (ObjectDefinitionTreeElement) selectedElement;
						final IObjectDefinition objectDefinition = objDefTreeElement.getDefinition();
						// Example: if the variant already holds two instances of this definition,
						// the index is 2 and the new instance is named "Instance - 2".
						final int instanceIndex = getLastInstanceIndex(instancesArray, objectDefinition);

						final ISimpleConverter<IInstanceConvertable, IInstance> converter = convertorFactory
								.createInstanceConverter();
						// The view-model instance gets one child item per definition element, each
						// holding that element's default value and attributes and pointing back to
						// the instance item as its parent; the converter then turns this tree into
						// a model instance.
						final InstanceTreeItem instanceItem = new InstanceTreeItem();
						instanceItem.setObject(objectDefinition);
						instanceItem.setName(String.format("Instance - %d", instanceIndex));
						final IObjectElement objectElements[] = objectDefinition.getElements();
						final ElementTreeItem elementItems[] = new ElementTreeItem[objectElements.length];
						for (int j = 0; j < objectElements.length; j++) {
							final IObjectElement elem = objectElements[j];
							elementItems[j] = new ElementTreeItem();
							elementItems[j].setObjectElement(elem);
							elementItems[j].setValue(elem.getDefaultValue());
							elementItems[j].setElementAttributes(elem.getAttributes());
							elementItems[j].setParent(instanceItem);
						}
						instanceItem.setChildren(elementItems);

						final IInstance instance = converter.convert(instanceItem);
						// The converted instance gets the same index that was used in its name.
						instance.setIndex(instanceIndex);
						instancesList.add(instance);
					}
					instancesArray = new IInstance[instancesList.size()];
					instancesArray = instancesList.toArray(instancesArray);
					// Writing the new array back with setInstances is what makes the additions
					// reach the model variant; without it the appended list would be discarded.
					variantElement.getModelVariant().setInstances(instancesArray);
					return Status.OK_STATUS;
				}
			} else {
				return Status.CANCEL_STATUS;
			}
		}

		return Status.CANCEL_STATUS;

	}

	/**
	 * Returns true for an empty array, so callers check for an empty selection separately.
	 */
	private boolean checkElements(final Object[] objects) {
		for (final Object el : objects) {
			if (!(el instanceof ObjectDefinitionTreeElement) && !(el instanceof CategoryTreeElement)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Recurses into category children, so nested categories also contribute their definitions;
	 * children of other types are ignored.
	 */
	private LinkedHashSet<ObjectDefinitionTreeElement> getObjectDefinitions(final Object[] objects) {
		final LinkedHashSet<ObjectDefinitionTreeElement> definitions = new LinkedHashSet<>();
		for (final Object obj : objects) {
			if (obj instanceof ObjectDefinitionTreeElement)
				definitions.add((ObjectDefinitionTreeElement) obj);
			if (obj instanceof CategoryTreeElement) {
				definitions.addAll(getObjectDefinitions(((CategoryTreeElement) obj).getChildren()));
			}
		}
		return definitions;
	}

	// the next index is the number of existing instances of this definition
	private int getLastInstanceIndex(final IInstance[] instancesArray, final IObjectDefinition object) {
		int startIndex = 0;
		for (final IInstance instance : instancesArray) {
			// Matching uses the definition's equals; for example, instances of definitions A, B
			// and A give 2 for A.
			if (instance.getObject().equals(object)) {
				startIndex++;
			}
		}
		return startIndex;
	}
}
