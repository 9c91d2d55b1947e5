/*
 * Shows an EtherNet/IP connection's exclusive owner, listen only and input only flags as check
 * boxes in the inherited I/O configuration form, and keeps them in step with a bean that wraps the
 * connection. init casts the input, builds the bean and listens for its "disposed" event so the
 * editor closes when the bean goes away. createPartControl adds the controls to the inherited
 * section body and then binds them through the inherited binding context, which dispose tears
 * down. init must run before createPartControl, because the title and the bean it sets are used
 * when the controls are built and bound.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP;

import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.ioConfigurationEditor.IOConfigurationEditor;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.operations.UndoRedoActionGroup;

public class EthernetIPConnectionEditor extends IOConfigurationEditor {

	/** The Constant ID. */
	public static final String ID = "com.zalsania.netproxy.ui.editors.ethernetip.connection.editor"; //$NON-NLS-1$

	private Button btnExclusiveOwner;
	private Button btnListenOnly;
	private Button btnInputOnly;
	/**
	 * Kept in a field so that the same listener instance that init registers can be removed again
	 * in dispose.
	 */
	private PropertyChangeListener disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
	private String editorTitle;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The parent's init runs first so that the site and input are set up before this subclass
		// uses the input.
		super.init(site, input);
		// Any other input type fails here with a ClassCastException, so the editor can only be
		// opened with this input class.
		EthernetIPConnectionEditorInput ethernetConInput = (EthernetIPConnectionEditorInput) input;
		editorTitle = ethernetConInput.getName();
		// The bean is stored in the inherited field that initDataBindings observes and dispose
		// releases.
		bean = new EthernetIPConnectionEditorBean(ethernetConInput.getConnection());
		bean.addPropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
		// Skips the call when the bean is already disposed, which is the case when this editor is
		// closing because the bean reported its own disposal.
		if (!bean.isDisposed()) {
			bean.dispose();
		}
		// After the listener is removed, the binding context is disposed inside its validation
		// realm, and only then does the parent dispose run.
		bean.removePropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$

		// Remove data context
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {
		// The parent builds mainForm, compositeSctnBody, formToolkit and the fonts and colors, so
		// it must run before any control below is created.
		super.createPartControl(parent);
		setPartName(editorTitle);
		setTitleToolTip(editorTitle);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.EipConnectionEditorHelp"); //$NON-NLS-1$

		Label lblConnections = new Label(compositeSctnBody, SWT.NONE);
		lblConnections.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		formToolkit.adapt(lblConnections, true, true);
		lblConnections.setForeground(labelColor);
		lblConnections.setFont(normalFont);
		lblConnections.setText(EthernetIPConnectionEditorMessages.CONNECTIONS);

		btnExclusiveOwner = new Button(compositeSctnBody, SWT.CHECK);
		formToolkit.adapt(btnExclusiveOwner, true, true);
		btnExclusiveOwner.setText(EthernetIPConnectionEditorMessages.EXCLUSIVE_OWNER);
		btnExclusiveOwner.setFont(normalFont);
		
		//Dummy labels for aligning controls
		new Label(compositeSctnBody, SWT.NONE);

		btnListenOnly = new Button(compositeSctnBody, SWT.CHECK);
		formToolkit.adapt(btnListenOnly, true, true);
		btnListenOnly.setText(EthernetIPConnectionEditorMessages.LISTEN_ONLY);
		btnListenOnly.setFont(normalFont);
		
		//Dummy labels for aligning controls
		new Label(compositeSctnBody, SWT.NONE);

		btnInputOnly = new Button(compositeSctnBody, SWT.CHECK);
		formToolkit.adapt(btnInputOnly, true, true);
		btnInputOnly.setFont(normalFont);
		btnInputOnly.setText(EthernetIPConnectionEditorMessages.INPUT_ONLY);

		// update(true) forces the toolbar to refresh so the help action just added becomes
		// visible.
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.EipConnectionEditorHelp")); //$NON-NLS-1$
		mainForm.getToolBarManager().update(true);
		// Called only after all three check boxes exist, because the bindings observe those
		// widgets.
		initDataBindings();
		
		// Reflow lets the form recompute its layout after the new controls were added.
		formIOConfigEditor.reflow(true);
		
		//Set-up the undo-redo support
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(),
				UndoRedoUtils.getUndoContext(), true /* use global actions for Undo/Redo */);
		// The undo and redo actions work on the shared undo context from UndoRedoUtils and are
		// installed into this editor's action bars.
		historyActionGroup.fillActionBars(getEditorSite().getActionBars());
		
	}

	/**
	 * Each check box's selection is bound to the bean property of the same meaning with default
	 * update strategies in both directions, so a click updates the bean and a bean change updates
	 * the box.
	 */
	private void initDataBindings() {

		//Bind the checkboxes
		IObservableValue observeSelectionBtnExclusiveOwnerObserveWidget = WidgetProperties.selection()
				.observe(btnExclusiveOwner);
		IObservableValue exclusiveOwnerBeanObserveValue = BeanProperties
				.value(EthernetIPConnectionEditorBean.PROP_EXCLUSIVE_OWNER).observe(bean);
		m_bindingContext.bindValue(observeSelectionBtnExclusiveOwnerObserveWidget, exclusiveOwnerBeanObserveValue, null,
				null);

		IObservableValue observeSelectionBtnListenOnlyObserveWidget = WidgetProperties.selection()
				.observe(btnListenOnly);
		IObservableValue listenOnlyBeanObserveValue = BeanProperties.value(EthernetIPConnectionEditorBean.PROP_LISTEN_ONLY)
				.observe(bean);
		m_bindingContext.bindValue(observeSelectionBtnListenOnlyObserveWidget, listenOnlyBeanObserveValue, null, null);

		IObservableValue observeSelectionBtnInputOnlyObserveWidget = WidgetProperties.selection().observe(btnInputOnly);
		IObservableValue inputOnlyBeanObserveValue = BeanProperties.value(EthernetIPConnectionEditorBean.PROP_INPUT_ONLY).observe(bean);
		m_bindingContext.bindValue(observeSelectionBtnInputOnlyObserveWidget, inputOnlyBeanObserveValue, null, null);

	}

	/**
	 * This and the next two overrides give the parent the texts for its section title and its
	 * input and output assembly labels.
	 */
	@Override
	protected String getSectionTitle() {
		return EthernetIPConnectionEditorMessages.SECTION_TITLE;
	}

	@Override
	protected String getInputLabel() {
		return EthernetIPConnectionEditorMessages.INPUT_ASSEMBLY;
	}

	@Override
	protected String getOutputLabel() {
		return EthernetIPConnectionEditorMessages.OUTPUT_ASSEMBLY;
	}
}
