/*
 * Eclipse editor part that shows one Profinet network configuration as four check boxes in a
 * titled section. init pulls the configuration from the editor input, wraps it in the bean, and
 * listens for the configuration's "disposed" event so the editor closes when its model goes away.
 * createPartControl builds the form and then binds each check box's selection to the matching bean
 * property. A click travels from the widget to the bean, and the bean's own bindings pass it on to
 * the configuration. Changes therefore take effect at once: the editor never reports itself dirty
 * and its save methods do nothing.
 */
package com.zalsania.netproxy.ui.editors.profinet.configuration;

import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.networkConfigurationEditor.NetworkConfigurationEditorInput;

import java.beans.PropertyChangeListener;

import javax.inject.Inject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProfinetNetworkConfigurationEditor extends NetProxyEditor {

	private DataBindingContext m_bindingContext;

	/**
	 * Editor id string under which this editor is identified in the workbench.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.editors.ProfinetNetworkConfigurationEditor";
	/**
	 * Injected help system; it may be null, and createPartControl checks for that before
	 * registering context help.
	 */
	@Inject
	private IWorkbenchHelpSystem help;

	private Form mainForm;

	private ProfinetNetworkConfigurationBean bean;

	/**
	 * Listener on the configuration's "disposed" property; the same instance must be handed to
	 * removePropertyChangeListener in dispose.
	 */
	private PropertyChangeListener disposeListener;

	private Button btn100Mb;

	private Button btnFullDuplex;

	private Button btnAutoneg;

	private Button btnFiber;

	/**
	 * DPI-scaled copy of the form header image, owned by this editor. It stays null when no scaled
	 * copy was made, so dispose frees only an image this editor created.
	 */
	private Image headImageRescale;

	public ProfinetNetworkConfigurationEditor() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}
	
	/**
	 * Frees the scaled image and the widget bindings, then disposes the bean and detaches the
	 * close-on-dispose listener from the configuration. bean is used without a null check, so this
	 * expects init to have run.
	 */
	@Override
	public void dispose() {

		if (headImageRescale != null) {
			headImageRescale.dispose();
		}

		if (m_bindingContext != null) {
			m_bindingContext.dispose();
		}

		bean.dispose();
		bean.getConfig().removePropertyChangeListener(
				"disposed", disposeListener);

		super.dispose();
	}

	/**
	 * Expects a NetworkConfigurationEditorInput whose network configuration is an
	 * IProfinetNetworkConfiguration; any other input fails with a ClassCastException. The bean is
	 * created here, before any widget exists, so createPartControl can bind to it.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
		NetworkConfigurationEditorInput networkConfigurationInput = (NetworkConfigurationEditorInput) input;

		IProfinetNetworkConfiguration profinetConfig = (IProfinetNetworkConfiguration) networkConfigurationInput
				.getNetworkConfiguration();
		setPartName(networkConfigurationInput.getName());
		setTitleToolTip(networkConfigurationInput.getToolTipText());
		bean = new ProfinetNetworkConfigurationBean(profinetConfig);

		// When the configuration reports it is disposed, the editor is closed through the UI
		// helper; the false argument is passed on unchanged.
		disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);

		bean.getConfig().addPropertyChangeListener(
				"disposed", disposeListener);

	}

	/**
	 * Always false because edits go straight to the configuration through the bindings, so there
	 * is nothing left to save.
	 */
	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		Image headImage = ResourceManager.getPluginImage(
				"com.zalsania.netproxy.ui", "icons/navigator/networkConfiguration_24x24.gif");
		// When rescaling returns the same instance, no new image was made. The field is cleared so
		// dispose does not free the plugin's shared image, and the form falls back to the
		// original.
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		if( headImageRescale == headImage )
		{
			headImageRescale = null;
		}

		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		Color textColor = ZalsaniaColorManager.getInstance().getLabelColor();

		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		if (help != null) {
			help.setHelp(parent, "com.zalsania.netproxy.ui.networkConfigurationHelp");
		}

		Font normalFont = ZalsaniaFontManager.getNormalFont();
		
		mainForm = formToolkit.createForm(parent);
		mainForm.getHead().setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setText(ProfinetNetworkConfigurationEditorMessages.NETWORK_CONFIGURATION);
		mainForm.setBackground(backgroundColor);

		mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);
		
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.networkConfigurationHelp"));
		mainForm.getToolBarManager().update(true);

		CustomSection sctnNetworkConfiguration = new CustomSection(mainForm.getBody(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		sctnNetworkConfiguration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		sctnNetworkConfiguration.setText(ProfinetNetworkConfigurationEditorMessages.PROFINET);
		sctnNetworkConfiguration.setExpanded(true);

		formToolkit.paintBordersFor(sctnNetworkConfiguration);

		Composite container = new Composite(sctnNetworkConfiguration, SWT.NONE);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		container.setFont(normalFont);
		formToolkit.paintBordersFor(container);
		sctnNetworkConfiguration.setClient(container);
		{
			// Three columns per row: a right-aligned label, a check box, and an empty label that
			// fills the third cell so each setting starts on a new row.
			GridLayout gridLayout = new GridLayout(3, false);
			gridLayout.marginBottom = 5;
			gridLayout.marginTop = 5;
			container.setLayout(gridLayout);
		}
		{
			Label lbl100mbit = formToolkit.createLabel(container, ProfinetNetworkConfigurationEditorMessages.MBIT100_LABEL, SWT.RIGHT);
			lbl100mbit.setFont(normalFont);
			lbl100mbit.setForeground(textColor);
			
			btn100Mb = formToolkit.createButton(container, null, SWT.CHECK);
			btn100Mb.setFont(normalFont);
			btn100Mb.setToolTipText(ProfinetNetworkConfigurationEditorMessages.MBIT100_ENABLE_TOOLTIP);
			btn100Mb.setLayoutData(EditorManager.getInstance().getLabelsGridData());

			Label labelSeparator = new Label(container, SWT.NONE);
		}
		{
			Label lblFullDuplex = formToolkit.createLabel(container, ProfinetNetworkConfigurationEditorMessages.FULLDUPLEX_LABEL, SWT.RIGHT);
			lblFullDuplex.setFont(normalFont);
			lblFullDuplex.setForeground(textColor);
			
			btnFullDuplex = formToolkit.createButton(container, null, SWT.CHECK);
			btnFullDuplex.setFont(normalFont);
			btnFullDuplex.setToolTipText(ProfinetNetworkConfigurationEditorMessages.FULLDUPLEX_ENABLE_TOOLTIP);
			btnFullDuplex.setLayoutData(EditorManager.getInstance().getLabelsGridData());

			Label labelSeparator = new Label(container, SWT.NONE);
		}
		{
			Label lblAutonegotiation = formToolkit.createLabel(container, ProfinetNetworkConfigurationEditorMessages.AUTONEG_LABEL, SWT.RIGHT);
			lblAutonegotiation.setFont(normalFont);
			lblAutonegotiation.setForeground(textColor);
			
			btnAutoneg = formToolkit.createButton(container, null, SWT.CHECK);
			btnAutoneg.setFont(normalFont);
			btnAutoneg.setToolTipText(ProfinetNetworkConfigurationEditorMessages.AUTONEG_ENABLE_TOOLTIP);
			btnAutoneg.setLayoutData(EditorManager.getInstance().getLabelsGridData());

			Label labelSeparator = new Label(container, SWT.NONE);
		}
		{
			Label lblFiber  = formToolkit.createLabel(container,ProfinetNetworkConfigurationEditorMessages.FIBER_USED_LABEL, SWT.RIGHT);
			lblFiber.setFont(normalFont);
			lblFiber.setForeground(textColor);
			
			btnFiber = formToolkit.createButton(container, null, SWT.CHECK);
			btnFiber.setFont(normalFont);
			btnFiber.setToolTipText(ProfinetNetworkConfigurationEditorMessages.FIBER_USED_TOOLTIP);
			btnFiber.setLayoutData(EditorManager.getInstance().getLabelsGridData());

			Label labelSeparator = new Label(container, SWT.NONE);
		}

		// Connects the workbench undo and redo actions to the shared undo context for this
		// editor's site.
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(), true);
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
		// Bindings are created only after all four buttons exist, since initDataBindings observes
		// those fields.
		m_bindingContext = initDataBindings();
	}

	@Override
	public void setFocus() {
		// Gives focus to the first check box; this relies on createPartControl having already
		// created it.
		btn100Mb.setFocus();
	}
	/**
	 * Binds each check box's selection two ways to one bean property, using default update
	 * strategies. The property names here must match the bean's property constants, or the binding
	 * will not find the bean's getter and setter.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSelectionBtn100MbObserveWidget = WidgetProperties.selection().observe(btn100Mb);
		IObservableValue _100MbitEnabledBeanObserveValue = BeanProperties.value("100MbitEnabled").observe(bean);
		bindingContext.bindValue(observeSelectionBtn100MbObserveWidget, _100MbitEnabledBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnFullDuplexObserveWidget = WidgetProperties.selection().observe(btnFullDuplex);
		IObservableValue fullDuplexEnabledBeanObserveValue = BeanProperties.value("fullDuplexEnabled").observe(bean);
		bindingContext.bindValue(observeSelectionBtnFullDuplexObserveWidget, fullDuplexEnabledBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnAutonegObserveWidget = WidgetProperties.selection().observe(btnAutoneg);
		IObservableValue autonegEnabledBeanObserveValue = BeanProperties.value("autonegEnabled").observe(bean);
		bindingContext.bindValue(observeSelectionBtnAutonegObserveWidget, autonegEnabledBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnFiberObserveWidget = WidgetProperties.selection().observe(btnFiber);
		IObservableValue fiberOpticUsedBeanObserveValue = BeanProperties.value("fiberOpticUsed").observe(bean);
		bindingContext.bindValue(observeSelectionBtnFiberObserveWidget, fiberOpticUsedBeanObserveValue, null, null);
		return bindingContext;
	}

}
