/*
 * Shows one MQTT connection in an Eclipse editor, with form fields for the connection settings and
 * a tree of objects and elements whose publishing attributes can be edited in place. init wraps
 * the connection from the editor input in an MQTTConnectionEditorBean and closes the editor when
 * the connection reports "disposed". createPartControl builds the settings section and the
 * configuration section first, then binds widgets to bean properties, then subscribes to the
 * bean's error properties, and last attaches the cell editors, which need the binding context made
 * in the step before. Nothing is saved here: isDirty always returns false and the save methods are
 * empty.
 */
package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection;

import com.zalsania.netproxy.core.devicemodel.mqtt.Action;
import com.zalsania.netproxy.core.devicemodel.mqtt.Encoding;
import com.zalsania.netproxy.core.devicemodel.mqtt.QoS;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.CheckedEditingSupport;
import com.zalsania.netproxy.shared.CheckedLabelProvider;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.dialogs.TitleSelectionDialog;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.FontCellLabelProvider;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.MQTTConnectionEditorBean;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.ElementMqttTreeItem;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.MqttTreeItem;
import com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTConnection.viewModel.tree.ObjectMqttTreeItem;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.OwnerDrawObservableMapCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxySimpleObserValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;
import com.zalsania.netproxy.ui.editors.vendorInformationEditor.VendorInformationEditor;
import com.zalsania.netproxy.ui.utils.TreeViewerNetProxy;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.CellEditorProperties;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class MQTTConnectionEditor extends NetProxyEditor
{

	/**
	 * Tree cell label provider that also finds a tooltip when the cell's own error property has
	 * none, by looking at the row's action error and then at its children.
	 */
	private class MQTTConnectionCellLabelProvider extends FontCellLabelProvider
	{
		public MQTTConnectionCellLabelProvider(IObservableSet observableSet, String labelProperty,
				String errorProperty, String validProperty, Font font)
		{
			super(observableSet, labelProperty, errorProperty, validProperty, font);
		}

		/**
		 * Takes the inherited tooltip first, and only when that is null or empty falls back to the
		 * action error, then to the children. For example, an object row with no error of its own
		 * whose second element has a failing action shows that element's message.
		 */
		@Override
		public String getToolTipText(Object element)
		{
			String toolTipText = super.getToolTipText(element);
			if(toolTipText == null || toolTipText.isEmpty())
			{
				// Both a non-null error and a result that is not ok are required, so an empty or
				// passing ValidationResult never produces a tooltip here.
				if(element instanceof MqttTreeItem && ((MqttTreeItem)element).getActionError().getError() != null && !((MqttTreeItem)element).getActionError().isOk())
				{
					return ValidationMessages.getErrorString(((MqttTreeItem)element).getActionError().getError());
				}
				// the first child with a tooltip supplies the text
				for(MqttTreeItem item : ((MqttTreeItem) element).getChildren())
				{
					// Calling this same method on each child means nested items are searched
					// depth-first, with each child's own inherited tooltip and action error
					// checked before its descendants.
					toolTipText = getToolTipText(item);
					if(toolTipText != null && !toolTipText.isEmpty())
					{
						return toolTipText;
					}
				}
			}
			// Reaches here with the inherited text when it was non-empty, or with the last child's
			// result (possibly null or empty) when no child supplied one.
			return toolTipText;
		}
	}

	/**
	 * Public identifier string for this editor type.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.editors.MQTTConnectionEditor";
	/**
	 * Holds a rescaled copy of the header image only when rescaling created a new image; it stays
	 * null otherwise, so dispose frees only an image this editor made.
	 */
	private Image headImageRescale;
	/**
	 * Pencil icon placed in the header of each column that has a cell editor.
	 */
	private Image editImage = null;
	/**
	 * View model for the edited connection; every widget binding, error listener and cell editor
	 * reads and writes through it. It is created in init, so createPartControl and dispose rely on
	 * init having run.
	 */
	private MQTTConnectionEditorBean bean;
	/**
	 * Created by initDataBindings, also handed to the combo and text editing supports, and
	 * disposed in dispose.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Kept so dispose can remove the exact listener instance that init registered on the
	 * connection.
	 */
	private PropertyChangeListener disposeListener;
	private Form mainForm;
	private ScrolledForm formMqttConnection;

	private Color labelColor;
	private Color backgroundColor;
	private Font normalFont;
	private Font italicBoldFont;
	private Font buttonFont;
	private Text txtClientID;
	private Text txtBrokerAddress;
	private Text txtBrokerPort;
	private Text txtTopicPrefix;
	private Text txtUserName;
	private Text txtPassword;
	private Text txtWillTopic;
	private Text txtConnectTimeout;
	private Text txtConnectionIdleTimeout;
	private Text txtMQTTKeepAliveInterval;
	/**
	 * Read-only field that shows the bean's labels; it changes only through the Edit Labels dialog
	 * and the one-way binding.
	 */
	private Text txtTypeFilterText;
	/**
	 * One decoration per validated text field; updateDecoration shows or hides each according to
	 * the matching error property of the bean.
	 */
	private ControlDecoration decorationtxtClientID;
	private ControlDecoration decorationTxtBrokerAddress;
	private ControlDecoration decorationTxtBrokerPort;
	private ControlDecoration decorationTxtTopicPrefix;
	private ControlDecoration decorationTxtUserName;
	private ControlDecoration decorationTxtPassword;
	private ControlDecoration decorationTxtWillTopic;
	private ControlDecoration decorationTxtConnectTimeout;
	private ControlDecoration decorationTxtConnectionIdleTimeout;
	private ControlDecoration decorationTxtMQTTKeepAliveInterval;
	private Button btnCleanSession;
	private Button btnReliable;
	private Button btnWill;
	private Button btnPrefixWill;
	private Button btnSecure;
	private Button btnVerifyCertificate;
	/**
	 * Opens the label selection dialog through editLabels.
	 */
	private CanvasButton btnEditLabels;
	private TreeViewerNetProxy treeViewer;

	/**
	 * The editable columns are kept as fields because their editing support is attached later, in
	 * setEditingSupport.
	 */
	private TreeViewerColumn trvColumnAction;
	private TreeViewerColumn trvColumnRetained;
	private TreeViewerColumn trvColumnPrefix;
	private TreeViewerColumn trvColumnEncoding;
	private TreeViewerColumn trvColumnQoS;
	private TreeViewerColumn trvColumnTopic;
    /**
     * Filled by the injection call in the constructor; being optional, it stays null when no
     * project manager is available in the context, and editLabels dereferences it.
     */
    @Inject
    @Optional
    private final INetProxyProjectManager projectMngr = null;
	
	/**
	 * Rejects any insertion whose text contains a non-digit. Deletions arrive with empty text,
	 * which matches "[0-9]*", so they always pass; pasting "1883" is accepted, while pasting
	 * "18a3" is refused as a whole. Length and numeric range are not limited here.
	 */
	private VerifyListener onlyNumbers  = new VerifyListener() 
	{
		@Override
		public void verifyText(VerifyEvent e) 
		{
			e.doit = e.text.matches("[0-9]*");
		}
	};

	/**
	 * Injects this editor's annotated fields from the Eclipse context of the bundle that owns this
	 * class, before the workbench calls init.
	 */
	public MQTTConnectionEditor()
	{
		ContextInjectionFactory.inject(this,
									   DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/**
	 * Does no work; because isDirty always returns false, the workbench does not treat this editor
	 * as holding unsaved changes.
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{

	}

	@Override
	public void doSaveAs()
	{

	}

	/**
	 * Requires an MQTTConnectionEditorInput, since the cast below throws ClassCastException for
	 * any other input. It sets site and input, takes name and tooltip from the input, and builds
	 * the bean around the input's connection.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);

		MQTTConnectionEditorInput editorInput = (MQTTConnectionEditorInput) input;


		setPartName(editorInput.getName());
		setTitleToolTip(editorInput.getToolTipText());
		
		bean = new MQTTConnectionEditorBean(editorInput.getConnection());
		// Closes this editor through EditorHelper whenever the connection fires a "disposed"
		// property change, so the editor never outlives the connection it shows.
		disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
		editorInput.getConnection().addPropertyChangeListener("disposed", disposeListener);
	}

	/**
	 * Always false, matching the empty doSave.
	 */
	@Override
	public boolean isDirty()
	{
		return false;
	}

	/**
	 * Always false, matching the empty doSaveAs.
	 */
	@Override
	public boolean isSaveAsAllowed()
	{

		return false;
	}

	/**
	 * Builds the header form and a scrolled body, then the two sections. The order after that is
	 * fixed: bindings need the widgets created by the sections, and setEditingSupport passes
	 * m_bindingContext, which is null until initDataBindings returns.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// Loads the 24x24 header icon through ResourceManager, which caches its images; that
		// cached image is not disposed by this editor.
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/vendorInformation_24x24.gif");
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// When rescaling returns the same instance, the field is cleared so dispose does not free
		// the cached plugin image.
		if(headImageRescale == headImage)
			headImageRescale = null;
		editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");

		labelColor = ZalsaniaColorManager.getInstance().getLabelColor();
		backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		normalFont = ZalsaniaFontManager.getNormalFont();
		italicBoldFont = ZalsaniaFontManager.getNormalBoldItalicFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();

		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		mainForm = formToolkit.createForm(parent);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Uses the rescaled icon when one was made, otherwise the original.
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);
		mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		mainForm.setText(MQTTConnectionEditorMessages.EDITOR_NAME);
		formToolkit.paintBordersFor(mainForm);

		// Sections go into a scrolled form inside the main form's body, so the sections can scroll
		// while the form heading with its toolbar stays in place.
		formMqttConnection = formToolkit.createScrolledForm(mainForm.getBody());
		formMqttConnection.setBackground(backgroundColor);
		formMqttConnection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formMqttConnection.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
		// Adds a help button to the form toolbar for this editor's help context, then refreshes
		// the toolbar so it appears.
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.mqttConnEditorHelp"));
		mainForm.getToolBarManager().update(true);

		createSettingSection();
		createConfigurationSection();

		m_bindingContext = initDataBindings();
		initErrorBinding();
		setEditingSupport();
	}

	/**
	 * Focus goes to the client ID field; it exists only after createPartControl has run.
	 */
	@Override
	public void setFocus()
	{
		txtClientID.setFocus();
	}

	/**
	 * Frees the rescaled image if one was made, unhooks the connection listener, then disposes the
	 * binding context before the bean, and finally the base editor.
	 */
	@Override
	public void dispose()
	{
		if(headImageRescale != null)
			headImageRescale.dispose();
		// getCoreModel is expected to return the connection that init registered the listener on,
		// so the same pair is removed here.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
		if(m_bindingContext != null)
			m_bindingContext.dispose();
		bean.dispose();
		super.dispose();
	}

	/**
	 * Builds a two-column grid with a label on the left and a control on the right for each
	 * setting. Each text field gets an error decoration whose state starts from the bean's current
	 * error and is stored under the "CONTROL_DECORATION" data key. The undo and redo actions are
	 * registered at the end.
	 */
	private void createSettingSection()
	{		
		// The error overlay image comes from the JFace field-assist images, loaded relative to
		// VendorInformationEditor's class.
		Image errorImage = SWTResourceManager.getImage(VendorInformationEditor.class, "/org/eclipse/jface/fieldassist/images/error_ovr.gif");

		CustomSection settingsSection = new CustomSection(formMqttConnection.getBody(), Section.TWISTIE | Section.TITLE_BAR);
		formToolkit.adapt(settingsSection);
		settingsSection.setLayout(new GridLayout());
		settingsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		formToolkit.paintBordersFor(settingsSection);
		settingsSection.setText(MQTTConnectionEditorMessages.SECTION_SETTINGS);
		settingsSection.setExpanded(true);

		Composite settingsSctnBody = new Composite(settingsSection, SWT.NONE);
		settingsSctnBody.setBackground(formToolkit.getColors().getBackground());
		settingsSctnBody.setFont(normalFont);
		formToolkit.paintBordersFor(settingsSctnBody);
		settingsSection.setClient(settingsSctnBody);
		GridLayout gl_composite = new GridLayout(2, false);
		settingsSctnBody.setLayout(gl_composite);

		Label lblClientID = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.CLIENT_ID, SWT.NONE);
		lblClientID.setFont(normalFont);
		lblClientID.setForeground(labelColor);
		lblClientID.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		txtClientID = formToolkit.createText(settingsSctnBody, "", SWT.BORDER);
		txtClientID.setFont(normalFont);
		GridData gd_txtClientID = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// A width hint of 1 keeps long text from widening the column, while FILL with horizontal
		// grab still stretches the field over the free space; the other fields use the same
		// pattern.
		gd_txtClientID.widthHint = 1;
		txtClientID.setLayoutData(gd_txtClientID);
		// Drawn at the field's top-left corner and painted on the section body, so the icon may
		// sit outside the text control's own bounds.
		decorationtxtClientID = new ControlDecoration(txtClientID, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationtxtClientID.setImage(errorImage);
		// Sets the initial decoration state from the bean now; later changes arrive through the
		// listeners made in initErrorBinding.
		updateDecoration(bean.getClientIDError(), decorationtxtClientID);
		// Stores the decoration on the widget under a fixed key so code that has only the Text
		// control can reach its decoration.
		txtClientID.setData("CONTROL_DECORATION", decorationtxtClientID);

		Label lblBrokerAddress = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.BROKER_ADDRESS, SWT.NONE);
		lblBrokerAddress.setFont(normalFont);		
		lblBrokerAddress.setForeground(labelColor);
		lblBrokerAddress.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		// A nested three-column row puts the broker address, the port label and the port field on
		// one line of the right-hand column.
		Composite compositeBroker = formToolkit.createComposite(settingsSctnBody, SWT.NONE);
		compositeBroker.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(compositeBroker);
		GridLayout gl_Broker = new GridLayout(3, false);
		gl_Broker.marginHeight = 0;
		gl_Broker.marginWidth = 0;
		gl_Broker.horizontalSpacing = 8;
		compositeBroker.setLayout(gl_Broker);

		txtBrokerAddress = formToolkit.createText(compositeBroker, "", SWT.BORDER);
		txtBrokerAddress.setFont(normalFont);
		GridData gd_txtBrokerAddress = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtBrokerAddress.widthHint = 1;
		txtBrokerAddress.setLayoutData(gd_txtBrokerAddress);
		// Unlike the port decoration, which is painted on compositeBroker, the address decoration
		// is painted on the outer section body.
		decorationTxtBrokerAddress = new ControlDecoration(txtBrokerAddress, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtBrokerAddress.setImage(errorImage);
		updateDecoration(bean.getBrokerAddressError(), decorationTxtBrokerAddress);
		txtBrokerAddress.setData("CONTROL_DECORATION", decorationTxtBrokerAddress);


		Label lblBrokerPort = formToolkit.createLabel(compositeBroker, MQTTConnectionEditorMessages.BROKER_PORT, SWT.NONE);
		lblBrokerPort.setFont(normalFont);
		lblBrokerPort.setForeground(labelColor);
		lblBrokerPort.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		txtBrokerPort = formToolkit.createText(compositeBroker, "", SWT.BORDER);
		txtBrokerPort.setFont(normalFont);
		GridData gd_txtBrokerPort = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		// The port field has a fixed 60-pixel width and does not grab space, so the address field
		// absorbs all spare width in the row.
		gd_txtBrokerPort.minimumWidth = 60;
		gd_txtBrokerPort.widthHint = 60;
		txtBrokerPort.setLayoutData(gd_txtBrokerPort);
		// Only digit insertions reach the port text and thus the brokerPort binding.
		txtBrokerPort.addVerifyListener(onlyNumbers);
		decorationTxtBrokerPort = new ControlDecoration(txtBrokerPort, SWT.TOP | SWT.LEFT, compositeBroker);
		decorationTxtBrokerPort.setImage(errorImage);
		updateDecoration(bean.getBrokerPortError(), decorationTxtBrokerPort);
		txtBrokerPort.setData("CONTROL_DECORATION", decorationTxtBrokerPort);

		Label lblTopicPrefix = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.TOPIC_PREFIX, SWT.NONE);
		lblTopicPrefix.setFont(normalFont);
		lblTopicPrefix.setForeground(labelColor);
		lblTopicPrefix.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		txtTopicPrefix = formToolkit.createText(settingsSctnBody, "", SWT.BORDER);
		txtTopicPrefix.setFont(normalFont);
		GridData gd_txtTopicPrefix = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtTopicPrefix.widthHint = 1;
		txtTopicPrefix.setLayoutData(gd_txtTopicPrefix);
		decorationTxtTopicPrefix = new ControlDecoration(txtTopicPrefix, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtTopicPrefix.setImage(errorImage);
		updateDecoration(bean.getTopicPrefixError(), decorationTxtTopicPrefix);
		txtTopicPrefix.setData("CONTROL_DECORATION", decorationTxtTopicPrefix);


		Label lblUserName = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.USER_NAME, SWT.NONE);
		lblUserName.setFont(normalFont);
		lblUserName.setForeground(labelColor);
		lblUserName.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		txtUserName = formToolkit.createText(settingsSctnBody, "", SWT.BORDER);
		txtUserName.setFont(normalFont);
		GridData gd_txtUserName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtUserName.widthHint = 1;
		txtUserName.setLayoutData(gd_txtUserName);
		decorationTxtUserName = new ControlDecoration(txtUserName, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtUserName.setImage(errorImage);
		updateDecoration(bean.getUserNameError(), decorationTxtUserName);
		txtUserName.setData("CONTROL_DECORATION", decorationTxtUserName);


		Label lblPassword = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.PASSWORD, SWT.NONE);
		lblPassword.setFont(normalFont);
		lblPassword.setForeground(labelColor);
		lblPassword.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		txtPassword = formToolkit.createText(settingsSctnBody, "", SWT.BORDER);
		txtPassword.setFont(normalFont);
		GridData gd_txtPassword = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtPassword.widthHint = 1;
		txtPassword.setLayoutData(gd_txtPassword);
		decorationTxtPassword = new ControlDecoration(txtPassword, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtPassword.setImage(errorImage);
		updateDecoration(bean.getPasswordError(), decorationTxtPassword);
		txtPassword.setData("CONTROL_DECORATION", decorationTxtPassword);


		Label lblWillTopic = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.WILL_TOPIC, SWT.NONE);
		lblWillTopic.setFont(normalFont);
		lblWillTopic.setForeground(labelColor);
		lblWillTopic.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		// Will topic is a plain text field; its enabled state is not tied to the Will checkbox in
		// this code.
		txtWillTopic = formToolkit.createText(settingsSctnBody, "", SWT.BORDER);
		txtWillTopic.setFont(normalFont);
		GridData gd_txtWillTopic = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtWillTopic.widthHint = 1;
		txtWillTopic.setLayoutData(gd_txtWillTopic);
		decorationTxtWillTopic = new ControlDecoration(txtWillTopic, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtWillTopic.setImage(errorImage);
		updateDecoration(bean.getWillTopicError(), decorationTxtWillTopic);
		txtWillTopic.setData("CONTROL_DECORATION", decorationTxtWillTopic);


		Label lblConnectTimeout = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.CONNECT_TIMEOUT, SWT.NONE);
		lblConnectTimeout.setFont(normalFont);		
		lblConnectTimeout.setForeground(labelColor);
		lblConnectTimeout.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		Composite compositeConnectTimeout = formToolkit.createComposite(settingsSctnBody, SWT.NONE);
		compositeConnectTimeout.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		formToolkit.paintBordersFor(compositeConnectTimeout);
		GridLayout gl_ConnectTimeout = new GridLayout(2, false);
		gl_ConnectTimeout.marginHeight = 0;
		gl_ConnectTimeout.marginWidth = 0;
		compositeConnectTimeout.setLayout(gl_ConnectTimeout);

		// Each timeout row nests the text field and a seconds label in a borderless two-column
		// composite.
		txtConnectTimeout = formToolkit.createText(compositeConnectTimeout, "", SWT.BORDER);
		txtConnectTimeout.setFont(normalFont);
		// The field is created disabled, so its value is shown and bound but cannot be typed into
		// from this editor; the idle timeout and keep-alive fields are created the same way.
		txtConnectTimeout.setEnabled(false);
		GridData gd_txtConnectTimeout = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtConnectTimeout.minimumWidth = 80;
		gd_txtConnectTimeout.widthHint = 1;
		txtConnectTimeout.setLayoutData(gd_txtConnectTimeout);
		txtConnectTimeout.addVerifyListener(onlyNumbers);
		decorationTxtConnectTimeout = new ControlDecoration(txtConnectTimeout, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtConnectTimeout.setImage(errorImage);
		updateDecoration(bean.getConnectTimeoutError(), decorationTxtConnectTimeout);
		txtConnectTimeout.setData("CONTROL_DECORATION", decorationTxtConnectTimeout);
		
		// Unit label placed to the right of the value.
		Label lblConnectTimeoutS = formToolkit.createLabel(compositeConnectTimeout, MQTTConnectionEditorMessages.SECONDS, SWT.NONE);
		lblConnectTimeoutS.setFont(normalFont);		
		lblConnectTimeoutS.setForeground(labelColor);

		Label lblConnectionIdleTimeout = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.CONNECTION_IDLE_TIMEOUT, SWT.NONE);
		lblConnectionIdleTimeout.setFont(normalFont);		
		lblConnectionIdleTimeout.setForeground(labelColor);
		lblConnectionIdleTimeout.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		Composite compositeConnectionIdleTimeout = formToolkit.createComposite(settingsSctnBody, SWT.NONE);
		formToolkit.paintBordersFor(compositeConnectionIdleTimeout);
		GridLayout gl_ConnectionIdleTimeout = new GridLayout(2, false);
		gl_ConnectionIdleTimeout.marginHeight = 0;
		gl_ConnectionIdleTimeout.marginWidth = 0;
		compositeConnectionIdleTimeout.setLayout(gl_ConnectionIdleTimeout);

		txtConnectionIdleTimeout = formToolkit.createText(compositeConnectionIdleTimeout, "", SWT.BORDER);
		txtConnectionIdleTimeout.setFont(normalFont);
		txtConnectionIdleTimeout.setEnabled(false);
		GridData gd_txtConnectionIdleTimeout = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtConnectionIdleTimeout.minimumWidth = 80;
		gd_txtConnectionIdleTimeout.widthHint = 1;
		txtConnectionIdleTimeout.setLayoutData(gd_txtConnectionIdleTimeout);
		// Same digit-only restriction as the port field.
		txtConnectionIdleTimeout.addVerifyListener(onlyNumbers);
		decorationTxtConnectionIdleTimeout = new ControlDecoration(txtConnectionIdleTimeout, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtConnectionIdleTimeout.setImage(errorImage);
		updateDecoration(bean.getConnectionIdleTimeoutError(), decorationTxtConnectionIdleTimeout);
		txtConnectionIdleTimeout.setData("CONTROL_DECORATION", decorationTxtConnectionIdleTimeout);

		Label lblConnectionIdleTimeoutS = formToolkit.createLabel(compositeConnectionIdleTimeout, MQTTConnectionEditorMessages.SECONDS, SWT.NONE);
		lblConnectionIdleTimeoutS.setFont(normalFont);		
		lblConnectionIdleTimeoutS.setForeground(labelColor);

		Label lblMQTTKeepAliveInterval = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.MQTT_KEEP_ALIVE_INTERVAL, SWT.NONE);
		lblMQTTKeepAliveInterval.setFont(normalFont);
		lblMQTTKeepAliveInterval.setForeground(labelColor);
		lblMQTTKeepAliveInterval.setLayoutData(EditorManager.getInstance().getLabelsGridData());
		
		Composite compositeMQTTKeepAliveInterval = formToolkit.createComposite(settingsSctnBody, SWT.NONE);
		formToolkit.paintBordersFor(compositeMQTTKeepAliveInterval);
		GridLayout gl_MQTTKeepAliveInterval = new GridLayout(2, false);
		gl_MQTTKeepAliveInterval.marginHeight = 0;
		gl_MQTTKeepAliveInterval.marginWidth = 0;
		compositeMQTTKeepAliveInterval.setLayout(gl_MQTTKeepAliveInterval);

		txtMQTTKeepAliveInterval = formToolkit.createText(compositeMQTTKeepAliveInterval, "", SWT.BORDER);
		txtMQTTKeepAliveInterval.setFont(normalFont);
		txtMQTTKeepAliveInterval.setEnabled(false);
		GridData gd_txtMQTTKeepAliveInterval = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtMQTTKeepAliveInterval.minimumWidth = 80;
		gd_txtMQTTKeepAliveInterval.widthHint = 1;
		txtMQTTKeepAliveInterval.setLayoutData(gd_txtMQTTKeepAliveInterval);
		txtMQTTKeepAliveInterval.addVerifyListener(onlyNumbers);
		decorationTxtMQTTKeepAliveInterval = new ControlDecoration(txtMQTTKeepAliveInterval, SWT.TOP | SWT.LEFT, settingsSctnBody);
		decorationTxtMQTTKeepAliveInterval.setImage(errorImage);
		// The bean property is named mqttKeepAliveInternal, and the getter used here and the
		// property in initErrorBinding follow that name.
		updateDecoration(bean.getMqttKeepAliveInternalError(), decorationTxtMQTTKeepAliveInterval);
		txtMQTTKeepAliveInterval.setData("CONTROL_DECORATION", decorationTxtMQTTKeepAliveInterval);
		
		Label lblMQTTKeepAliveIntervalS = formToolkit.createLabel(compositeMQTTKeepAliveInterval, MQTTConnectionEditorMessages.SECONDS, SWT.NONE);
		lblMQTTKeepAliveIntervalS.setFont(normalFont);
		lblMQTTKeepAliveIntervalS.setForeground(labelColor);


		// The caption sits in the left column next to the first checkbox; after it, every checkbox
		// but the last is followed by an empty label, which fills the left column so the next
		// checkbox lands in the right column below it.
		Label lblHandlingOfAnMQTTConnection = formToolkit.createLabel(settingsSctnBody, MQTTConnectionEditorMessages.HANDLING_OF_AN_MQTT_CONN, SWT.NONE);
		lblHandlingOfAnMQTTConnection.setFont(normalFont);		
		lblHandlingOfAnMQTTConnection.setForeground(labelColor);
		lblHandlingOfAnMQTTConnection.setLayoutData(EditorManager.getInstance().getLabelsGridData());

		btnCleanSession = formToolkit.createButton(settingsSctnBody, "", SWT.CHECK);
		formToolkit.adapt(btnCleanSession, true, true);
		btnCleanSession.setText(MQTTConnectionEditorMessages.CLEAN_SESSION);
		btnCleanSession.setFont(normalFont);
		// Placeholder for the left column of the next row.
		new Label(settingsSctnBody, SWT.NONE);

		btnReliable = formToolkit.createButton(settingsSctnBody, "", SWT.CHECK);
		formToolkit.adapt(btnReliable, true, true);
		btnReliable.setText(MQTTConnectionEditorMessages.RELIABLE);
		btnReliable.setFont(normalFont);
		new Label(settingsSctnBody, SWT.NONE);

		btnWill = formToolkit.createButton(settingsSctnBody, "", SWT.CHECK);
		formToolkit.adapt(btnWill, true, true);
		btnWill.setText(MQTTConnectionEditorMessages.WILL);
		btnWill.setFont(normalFont);
		new Label(settingsSctnBody, SWT.NONE);

		btnPrefixWill = formToolkit.createButton(settingsSctnBody, "", SWT.CHECK);
		formToolkit.adapt(btnPrefixWill, true, true);
		btnPrefixWill.setText(MQTTConnectionEditorMessages.PREFIX_WILL);
		btnPrefixWill.setFont(normalFont);
		new Label(settingsSctnBody, SWT.NONE);

		btnSecure = formToolkit.createButton(settingsSctnBody, "", SWT.CHECK);
		formToolkit.adapt(btnSecure, true, true);
		btnSecure.setText(MQTTConnectionEditorMessages.SECURE);
		btnSecure.setFont(normalFont);
		new Label(settingsSctnBody, SWT.NONE);	

		btnVerifyCertificate = formToolkit.createButton(settingsSctnBody, "", SWT.CHECK);
		formToolkit.adapt(btnVerifyCertificate, true, true);
		btnVerifyCertificate.setText(MQTTConnectionEditorMessages.VERIFY_CERTIFICATE);
		btnVerifyCertificate.setFont(normalFont);
        
        // Registers Undo and Redo actions for the shared undo context in this editor's action
        // bars, so those commands act on that history while the editor is active.
        UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(), true);
        historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}
	
	/**
	 * Builds a row with a filter label, the read-only labels field and an Edit Labels button, then
	 * a tree whose height follows the section's size. The tree reads children and parents from
	 * MqttTreeItem beans, shows name, element, action, retained, prefix, encoding, QoS and topic
	 * columns, starts from the bean's root item, and ends with invalid entries expanded.
	 */
	private void createConfigurationSection()
	{
		CustomSection configurationSection = new CustomSection(formMqttConnection.getBody(), Section.TWISTIE | Section.TITLE_BAR);
		formToolkit.adapt(configurationSection);

		GridLayout sectionLayout = new GridLayout(1, false);
		sectionLayout.verticalSpacing = 0;
		sectionLayout.marginBottom = 0;
		sectionLayout.marginTop = 0;
		configurationSection.setLayout(sectionLayout);
		GridData gd_configurationSection = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A 620-pixel width hint for the section's preferred width.
		gd_configurationSection.widthHint = 620;
		configurationSection.setLayoutData(gd_configurationSection);
		formToolkit.paintBordersFor(configurationSection);
		configurationSection.setText(MQTTConnectionEditorMessages.SECTION_CONFIGURATION);
		configurationSection.setExpanded(true);

		Composite configurationSctnBody = formToolkit.createComposite(configurationSection);
		configurationSctnBody.setForeground(SWTResourceManager.getColor(0, 0, 255));
		configurationSctnBody.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridLayout gl_SctnBody = new GridLayout(1, false);
		gl_SctnBody.verticalSpacing = 0;
		gl_SctnBody.marginBottom = 0;
		gl_SctnBody.marginTop = 0;
		configurationSctnBody.setLayout(gl_SctnBody);
		configurationSctnBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite filterComposite = formToolkit.createComposite(configurationSctnBody);
		filterComposite.setForeground(SWTResourceManager.getColor(0, 0, 255));
		filterComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData filterCompositeGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		filterCompositeGridData.widthHint = 1;
		filterComposite.setLayoutData(filterCompositeGridData);
		GridLayout gl_ApplyFilterComposite = new GridLayout(3, false);
		gl_ApplyFilterComposite.verticalSpacing = 0;
		filterComposite.setLayout(gl_ApplyFilterComposite);

		Label filterLabel = formToolkit.createLabel(filterComposite, MQTTConnectionEditorMessages.LBL_FILTER, SWT.NONE);
		filterLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		txtTypeFilterText = formToolkit.createText(filterComposite,
												   "",
												   SWT.LEFT | SWT.BORDER);
		txtTypeFilterText.setFont(normalFont);
		txtTypeFilterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Not editable by the user; the value only changes when the labels binding pushes a new
		// array from the bean.
		txtTypeFilterText.setEditable(false);
		
		btnEditLabels = new CanvasButton(filterComposite,SWT.DOUBLE_BUFFERED);
		btnEditLabels.setFont(buttonFont);
		btnEditLabels.setText(MQTTConnectionEditorMessages.BTN_EDIT_LABELS);
		btnEditLabels.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		btnEditLabels.setLayout(new GridLayout(1, false));
		// A click on the canvas button opens the label dialog.
		btnEditLabels.addSelectionListener(new SelectionAdapter() {
			@Override

			public void widgetSelected(SelectionEvent e) {
				editLabels();
			}
		});
		
		Composite tableBody = formToolkit.createComposite(configurationSctnBody);
		tableBody.setForeground(SWTResourceManager.getColor(0, 0, 255));
		tableBody.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		TableWrapLayout elementsPanelLayout = new TableWrapLayout();

		tableBody.setLayout(elementsPanelLayout);
		// Space subtracted from the body height to size the tree: the layout's top and bottom
		// margins plus 21 pixels. With margins of 5 and 5 this gives 31.
		int marginSize =  elementsPanelLayout.bottomMargin + elementsPanelLayout.topMargin + 21;
		
		GridData containerLD = new GridData(SWT.FILL, SWT.FILL, true, true);
		containerLD.widthHint = 1;
		tableBody.setLayoutData(containerLD);
		
		Composite tableComposite = formToolkit.createComposite(tableBody);
		// Starts with a height hint of 250, which the resize listener replaces with the measured
		// height; maxWidth of 1 keeps the tree's preferred width from forcing the body wider.
		TableWrapData tableWrapData = new TableWrapData(256, 256, 1, 1);
		tableWrapData.maxWidth = 1;
		tableWrapData.heightHint = 250;
		tableComposite.setLayoutData(tableWrapData);

		// Distributes the tree's width over the columns according to each column's
		// ColumnWeightData.
		TreeColumnLayout treeLayout = new TreeColumnLayout();
		tableComposite.setLayout(treeLayout);
		
		Tree tree = formToolkit.createTree(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		treeViewer = new TreeViewerNetProxy(tree);
		// Hash lookup lets the viewer map model elements to tree items without a linear search,
		// which also makes setExpandedState on elements cheaper.
		treeViewer.setUseHashlookup(true);
		tree.setFont(normalFont);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		formToolkit.paintBordersFor(tree);
		treeViewer.getControl().addListener(SWT.MeasureItem, new Listener() {

			@Override
			public void handleEvent(Event event) {
			}
		});
		// On every resize of the body, the tree gets the body height minus marginSize, but never
		// less than 200 pixels. For example, a 500-pixel body gives 469, while a 150-pixel body
		// gives 119, which is raised to 200.
		tableBody.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e)
			{
				TableWrapData layoutData = (TableWrapData)tableComposite.getLayoutData();
				int size = tableBody.getSize().y - marginSize;
				if(size < 200)
				{
					size = 200;
				}
				layoutData.heightHint = size;
				layoutData.maxHeight = size;
				// Forces the tree's parent to recompute its layout so the new height takes effect
				// at once.
				tree.getParent().layout(true);
			}
		});

		// Children are read from each item's "children" list and parents from its "parent"
		// property. The content provider's known elements are the set the label providers watch,
		// so a property change on any shown item refreshes its cells.
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(MqttTreeItem.class, "children");
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(MqttTreeItem.class, "parent", null, null);
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);

		IObservableSet observableSet = treeContentProvider.getKnownElements();

		// The first column carries the expand arrows, has a fixed width and shows no header text.
		TreeViewerColumn trvColumnExpanders = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trcImnExpanders = trvColumnExpanders.getColumn();
		trcImnExpanders.setResizable(false);
		treeLayout.setColumnData(trcImnExpanders, new ColumnWeightData(30, TreeViewerNetProxy.MINIMUM_WIDTH, false));
		// Viewer-wide label provider; the columns below replace it with their own providers.
		treeViewer.setLabelProvider(new TreeObservableLabelProvider(observableSet, MqttTreeItem.class, null, null));

		TreeViewerColumn trvColumnObject = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnObject = trvColumnObject.getColumn();
		treeLayout.setColumnData(trclmnObject, new ColumnWeightData(140, 20, true));
		trclmnObject.setText(MQTTConnectionEditorMessages.COLUMN_OBJECT);
		// Shows each item's "name" with validity from "valid"; no error property is used here, so
		// tooltips come only from the action-error and child fallbacks.
		MQTTConnectionCellLabelProvider objectColumnLabelProvider = new MQTTConnectionCellLabelProvider(
			observableSet,
			"name", //NON-NLS-1$
			null,
			"valid", //NON-NLS-1$
			null);
		// Object rows are drawn in the italic bold font, and other rows keep the default font.
		objectColumnLabelProvider.setOptionalFont(italicBoldFont,o->o instanceof ObjectMqttTreeItem);
		trvColumnObject.setLabelProvider(objectColumnLabelProvider);

		TreeViewerColumn trvColumnName  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trcImnName = trvColumnName.getColumn();
		treeLayout.setColumnData(trcImnName, new ColumnWeightData(70, 20, true));
		trcImnName.setText(MQTTConnectionEditorMessages.COLUMN_ELEMENT);
		// Element column whose error state comes from the item's "countError" property.
		trvColumnName.setLabelProvider(new MQTTConnectionCellLabelProvider(
			observableSet,
			"elementName", //NON-NLS-1$
			"countError",
			"valid", //NON-NLS-1$
			null));
		
		trvColumnAction  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnAction = trvColumnAction.getColumn();
		tblclmnAction.setText(MQTTConnectionEditorMessages.COLUMN_ACTION);
		treeLayout.setColumnData(tblclmnAction,new ColumnWeightData(60,20, true));
		tblclmnAction.setImage(editImage);
		// Action column whose error state comes from "actionError", the same result the tooltip
		// fallback reads.
		trvColumnAction.setLabelProvider(new MQTTConnectionCellLabelProvider(
			observableSet,
			"action", //NON-NLS-1$
			"actionError",
			"valid", //NON-NLS-1$
			null));

		trvColumnRetained  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnRetained = trvColumnRetained.getColumn();
		tblclmnRetained.setText(MQTTConnectionEditorMessages.COLUMN_RETAINED);
		treeLayout.setColumnData(tblclmnRetained,new ColumnWeightData(60,20, true));
		tblclmnRetained.setImage(editImage);
		// A checkbox renderer for the boolean "retained" property.
		CheckedLabelProvider retainedLabelProvider=new CheckedLabelProvider(
			observableSet,
			"retained"); //NON-NLS-1$

		// Only element rows get a checkbox drawn, which matches the editing rule set in
		// setEditingSupport.
		retainedLabelProvider.setPaintPredicate(t->t instanceof ElementMqttTreeItem);
		trvColumnRetained.setLabelProvider(retainedLabelProvider);
		
		
		trvColumnPrefix  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnPrefix = trvColumnPrefix.getColumn();
		tblclmnPrefix.setText(MQTTConnectionEditorMessages.COLUMN_PREFIX);
		treeLayout.setColumnData(tblclmnPrefix,new ColumnWeightData(60,20, true));
		tblclmnPrefix.setImage(editImage);
		CheckedLabelProvider prefixLabelProvider=new CheckedLabelProvider(
			observableSet,
			"prefix"); //NON-NLS-1$

		prefixLabelProvider.setPaintPredicate(t->t instanceof ElementMqttTreeItem);
		trvColumnPrefix.setLabelProvider(prefixLabelProvider);
		
		trvColumnEncoding  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnEncoding = trvColumnEncoding.getColumn();
		tblclmnEncoding.setText(MQTTConnectionEditorMessages.COLUMN_ENCODING);
		treeLayout.setColumnData(tblclmnEncoding,new ColumnWeightData(60,20, true));
		tblclmnEncoding.setImage(editImage);
		trvColumnEncoding.setLabelProvider(new MQTTConnectionCellLabelProvider(
			observableSet,
			"encoding", //NON-NLS-1$
			null,
			"valid", //NON-NLS-1$
			null));
		
		trvColumnQoS  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnQoS = trvColumnQoS.getColumn();
		tblclmnQoS.setText(MQTTConnectionEditorMessages.COLUMN_Q_O_S);
		treeLayout.setColumnData(tblclmnQoS,new ColumnWeightData(60,20, true));
		tblclmnQoS.setImage(editImage);
		trvColumnQoS.setLabelProvider(new MQTTConnectionCellLabelProvider(
			observableSet,
			"qos", //NON-NLS-1$
			null,
			"valid", //NON-NLS-1$
			null));

		trvColumnTopic  = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnTopic = trvColumnTopic.getColumn();
		tblclmnTopic.setText(MQTTConnectionEditorMessages.COLUMN_TOPIC);
		tblclmnTopic.setResizable(false);
		treeLayout.setColumnData(tblclmnTopic,new ColumnWeightData(60,20, false));
		tblclmnTopic.setImage(editImage);
		// Topic is drawn by an owner-draw provider that marks errors from the item's "topicError"
		// property.
		trvColumnTopic.setLabelProvider(new OwnerDrawObservableMapCellLabelProvider(
			observableSet,
			"topic", //NON-NLS-1$
			"topicError",
			null,
			trvColumnTopic.getViewer(),8));
		
		// The composite becomes the section's client only after all its children exist.
		configurationSection.setClient(configurationSctnBody);
		// The content provider is set before the input, since the viewer needs it to read the root
		// item.
		treeViewer.setContentProvider(treeContentProvider);		
		treeViewer.setInput(bean.getRootItem());
		// Enables per-cell tooltips, which call the label providers' getToolTipText, such as the
		// override above.
		ColumnViewerToolTipSupport.enableFor(treeViewer, ToolTip.RECREATE);
		// Two toggles leave the section expanded as before; each call to setExpanded makes the
		// section lay out its client again.
		configurationSection.setExpanded(!configurationSection.isExpanded());
		configurationSection.setExpanded(!configurationSection.isExpanded());
		
		// Expands each invalid top-level item and, among its direct children, each invalid one.
		// Deeper items are expanded only through these two levels, so an invalid grandchild is
		// visible but its own children stay collapsed.
		for(TreeItem item : treeViewer.getTree().getItems())
		{
			Object data = item.getData();
			if(data!= null && data instanceof MqttTreeItem)
			{
				if(!((MqttTreeItem)data).isValid())
				{
					treeViewer.setExpandedState(data, true);
					for(MqttTreeItem child: ((MqttTreeItem)data).getChildren())
					{
						if(!child.isValid())
						{
							treeViewer.setExpandedState(child, true);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Attaches cell editors to the editable columns: read-only combos for action, encoding and
	 * QoS, checkboxes for retained and prefix, and a text editor for topic. Every one of them is
	 * limited to element rows by an edit predicate, so object rows can never be edited.
	 */
	private void setEditingSupport()
	{
		ComboBoxViewerCellEditor cellEditorAction = createComboEditingSupport();
		// The combo offers every Action constant, shown by its toString.
		cellEditorAction.getViewer().setInput(Action.values());
		
		// Follows the cell editor's "viewer" property to its single selection, so the chosen enum
		// constant is what gets bound to the item's "action" property.
		IValueProperty cellEditorActionProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
		IBeanValueProperty valuePropertyAction = BeanProperties.value("action");
		NetProxySimpleObserValueEditingSupport actionEditingSupport = new NetProxySimpleObserValueEditingSupport(
			trvColumnAction.getViewer(),
			m_bindingContext,
			cellEditorAction,
			cellEditorActionProperty,
			valuePropertyAction);
		// Only ElementMqttTreeItem rows can open this editor; for others the cell stays read-only.
		actionEditingSupport.setCanEditPredicate(t->t instanceof ElementMqttTreeItem);
		trvColumnAction.setEditingSupport(actionEditingSupport);


		// Toggles the boolean "retained" property directly on the element.
		CheckedEditingSupport retainedEditingSupport = new CheckedEditingSupport(trvColumnRetained.getViewer(),
				"retained"); //NON-NLS-1$
		retainedEditingSupport.setCanEditPredicate(t-> t instanceof ElementMqttTreeItem);
		trvColumnRetained.setEditingSupport(retainedEditingSupport);

		CheckedEditingSupport prefixEditingSupport = new CheckedEditingSupport(trvColumnPrefix.getViewer(),
				"prefix"); //NON-NLS-1$
		prefixEditingSupport.setCanEditPredicate(t-> t instanceof ElementMqttTreeItem);
		trvColumnPrefix.setEditingSupport(prefixEditingSupport);
		
		ComboBoxViewerCellEditor cellEditorEncoding = createComboEditingSupport();
		// The combo offers every Encoding constant.
		cellEditorEncoding.getViewer().setInput(Encoding.values());
		
		IValueProperty cellEditorEncodingProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
		IBeanValueProperty valuePropertyEncoding = BeanProperties.value("encoding");
		NetProxySimpleObserValueEditingSupport encodingEditingSupport = new NetProxySimpleObserValueEditingSupport(
			trvColumnEncoding.getViewer(),
			m_bindingContext,
			cellEditorEncoding,
			cellEditorEncodingProperty,
			valuePropertyEncoding);
		encodingEditingSupport.setCanEditPredicate(t->t instanceof ElementMqttTreeItem);
		trvColumnEncoding.setEditingSupport(encodingEditingSupport);

		ComboBoxViewerCellEditor cellEditorQoS = createComboEditingSupport();
		// The combo offers every QoS constant.
		cellEditorQoS.getViewer().setInput(QoS.values());
		
		IValueProperty cellEditorQoSProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
		IBeanValueProperty valuePropertyQoS = BeanProperties.value("qos");
		NetProxySimpleObserValueEditingSupport qosEditingSupport = new NetProxySimpleObserValueEditingSupport(
			trvColumnQoS.getViewer(),
			m_bindingContext,
			cellEditorQoS,
			cellEditorQoSProperty,
			valuePropertyQoS);
		qosEditingSupport.setCanEditPredicate(t->t instanceof ElementMqttTreeItem);
		trvColumnQoS.setEditingSupport(qosEditingSupport);

		// A text editor on the tree; its control's text is observed on each Modify event.
		CellEditor cellEditorTopic = new NetProxyTextCellEditor(treeViewer.getTree());
		
		// Binding the control's text on Modify pushes every keystroke to the item's "topic"
		// property while the editor is open.
		IValueProperty cellEditorTopicProperty = CellEditorProperties.control().value(WidgetProperties.text(SWT.Modify));
		IBeanValueProperty valuePropertyTopic = BeanProperties.value("topic");
		NetProxySimpleObserValueEditingSupport topicEditingSupport = new NetProxySimpleObserValueEditingSupport(
			treeViewer,
			m_bindingContext,
			cellEditorTopic,
			cellEditorTopicProperty,
			valuePropertyTopic);
		
		topicEditingSupport.setCanEditPredicate(t->t instanceof ElementMqttTreeItem);
		trvColumnTopic.setEditingSupport(topicEditingSupport);
	}

	/**
	 * Creates a fresh read-only combo cell editor on each call, so every combo column owns its own
	 * editor. It drops down on mouse, key or traversal activation, and its ArrayContentProvider
	 * lets the callers supply an enum array as input.
	 */
	private ComboBoxViewerCellEditor createComboEditingSupport()
	{
		ComboBoxViewerCellEditor cellEditorType = new NetProxyComboBoxViewerCellEditor(treeViewer.getTree(), SWT.READ_ONLY);
		cellEditorType.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_KEY_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);
		cellEditorType.getViewer().setContentProvider(new ArrayContentProvider());
		cellEditorType.getViewer().setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Items are labelled by their toString.
				return element.toString();
			}
		});
		return cellEditorType;
	}

	/**
	 * Each error property name of the bean is paired with the decoration of its field; the names
	 * must match the bean's property names, or the listener is never called.
	 */
	private void initErrorBinding()
	{
		bindDecorator("clientIDError", result->updateDecoration(result,decorationtxtClientID));
		bindDecorator("brokerAddressError", result->updateDecoration(result,decorationTxtBrokerAddress));
		bindDecorator("brokerPortError", result->updateDecoration(result,decorationTxtBrokerPort));
		bindDecorator("topicPrefixError", result->updateDecoration(result,decorationTxtTopicPrefix));
		bindDecorator("userNameError", result->updateDecoration(result,decorationTxtUserName));
		bindDecorator("passwordError", result->updateDecoration(result,decorationTxtPassword));
		bindDecorator("willTopicError", result->updateDecoration(result,decorationTxtWillTopic));
		bindDecorator("connectTimeoutError", result->updateDecoration(result,decorationTxtConnectTimeout));
		bindDecorator("connectionIdleTimeoutError", result->updateDecoration(result,decorationTxtConnectionIdleTimeout));
		bindDecorator("mqttKeepAliveInternalError", result->updateDecoration(result,decorationTxtMQTTKeepAliveInterval));
	}
	
	/**
	 * Registers a listener for one named property of the bean. The new value of each change is
	 * cast to ValidationResult and passed to the consumer, which here updates one decoration.
	 */
	private void bindDecorator(String errorProperty,Consumer<ValidationResult> consumer)
	{
		bean.addPropertyChangeListener(errorProperty,evt->
		{
			ValidationResult result = (ValidationResult) evt.getNewValue();
			consumer.accept(result);
		});
	}

	/**
	 * A null or ok result hides the decoration. Otherwise the error is turned into a message that
	 * becomes the decoration's hover text, and the icon is shown.
	 */
	private void updateDecoration(ValidationResult result,ControlDecoration decoration)
	{
		if(result != null && !result.isOk())
		{
			decoration.setDescriptionText(ValidationMessages.getErrorString(result.getError()));
			decoration.show();
		}
		else
		{
			decoration.hide();
		}
	}

	/**
	 * Offers every object label from the current project's library, with the bean's current labels
	 * passed to the dialog. On OK, the chosen labels replace the bean's labels, which the one-way
	 * binding then shows; on cancel nothing changes. projectMngr must have been injected and have
	 * an open project.
	 */
	private void editLabels()
	{
		TitleSelectionDialog dlg = new TitleSelectionDialog(getSite().getShell(), projectMngr.getProject().getLibrary().getObjectsLabels(),
			bean.getLabels(),
			new ArrayContentProvider(),
			new LabelProvider(),
			MQTTConnectionEditorMessages.EDIT_LABELS_DIALOG_TITLE,
			MQTTConnectionEditorMessages.EDIT_LABELS_DIALOG_MESSAGE);
		if(dlg.open() == Window.OK)
		{
			// The dialog result is an Object array, so each entry is cast to String to build the
			// String array the bean expects.
			List<String> labels = new ArrayList<String>();
			for(Object obj : dlg.getResult())
			{
				labels.add((String)obj);
			}
			// An empty selection stores an empty array, which the labels field shows as empty
			// text.
			bean.setLabels(labels.toArray(new String[0]));
		}
	}

	/**
	 * Binds every settings widget to the bean property of the same meaning by name, with default
	 * update strategies in both directions. Text fields are observed on Modify, so each keystroke
	 * reaches the bean and its validation at once; checkboxes are observed on selection.
	 */
	private DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtClientIDObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtClientID);
		IObservableValue clientIDBeanObserveValue = BeanProperties.value("clientID").observe(bean);
		bindingContext.bindValue(observeTextTxtClientIDObserveWidget, clientIDBeanObserveValue, null, null);
		IObservableValue observeTextTxtBrokerAddressObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtBrokerAddress);
		IObservableValue brokerAddressBeanObserveValue = BeanProperties.value("brokerAddress").observe(bean);
		bindingContext.bindValue(observeTextTxtBrokerAddressObserveWidget, brokerAddressBeanObserveValue, null, null);
		IObservableValue observeTextTxtBrokerPortObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtBrokerPort);
		IObservableValue brokerPortBeanObserveValue = BeanProperties.value("brokerPort").observe(bean);
		bindingContext.bindValue(observeTextTxtBrokerPortObserveWidget, brokerPortBeanObserveValue, null, null);
		IObservableValue observeTextTxtTopicPrefixObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTopicPrefix);
		IObservableValue topicPrefixBeanObserveValue = BeanProperties.value("topicPrefix").observe(bean);
		bindingContext.bindValue(observeTextTxtTopicPrefixObserveWidget, topicPrefixBeanObserveValue, null, null);
		IObservableValue observeTextTxtUserNameObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtUserName);
		IObservableValue userNameBeanObserveValue = BeanProperties.value("userName").observe(bean);
		bindingContext.bindValue(observeTextTxtUserNameObserveWidget, userNameBeanObserveValue, null, null);
		IObservableValue observeTextTxtPasswordObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtPassword);
		IObservableValue passwordBeanObserveValue = BeanProperties.value("password").observe(bean);
		bindingContext.bindValue(observeTextTxtPasswordObserveWidget, passwordBeanObserveValue, null, null);
		IObservableValue observeTextTxtWillTopicObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtWillTopic);
		IObservableValue willTopicBeanObserveValue = BeanProperties.value("willTopic").observe(bean);
		bindingContext.bindValue(observeTextTxtWillTopicObserveWidget, willTopicBeanObserveValue, null, null);
		IObservableValue observeTextTxtConnectTimeoutObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtConnectTimeout);
		IObservableValue connectTimeoutBeanObserveValue = BeanProperties.value("connectTimeout").observe(bean);
		bindingContext.bindValue(observeTextTxtConnectTimeoutObserveWidget, connectTimeoutBeanObserveValue, null, null);
		IObservableValue observeTextTxtConnectionIdleTimeoutObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtConnectionIdleTimeout);
		IObservableValue connectionIdleTimeoutBeanObserveValue = BeanProperties.value("connectionIdleTimeout").observe(bean);
		bindingContext.bindValue(observeTextTxtConnectionIdleTimeoutObserveWidget, connectionIdleTimeoutBeanObserveValue, null, null);
		IObservableValue observeTextTxtMQTTKeepAliveIntervalObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtMQTTKeepAliveInterval);
		IObservableValue mqttKeepAliveInternalBeanObserveValue = BeanProperties.value("mqttKeepAliveInternal").observe(bean);
		bindingContext.bindValue(observeTextTxtMQTTKeepAliveIntervalObserveWidget, mqttKeepAliveInternalBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnCleanSessionObserveWidget = WidgetProperties.selection().observe(btnCleanSession);
		IObservableValue cleanSessionBeanObserveValue = BeanProperties.value("cleanSession").observe(bean);
		bindingContext.bindValue(observeSelectionBtnCleanSessionObserveWidget, cleanSessionBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnReliableObserveWidget = WidgetProperties.selection().observe(btnReliable);
		IObservableValue reliableBeanObserveValue = BeanProperties.value("reliable").observe(bean);
		bindingContext.bindValue(observeSelectionBtnReliableObserveWidget, reliableBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnWillObserveWidget = WidgetProperties.selection().observe(btnWill);
		IObservableValue willBeanObserveValue = BeanProperties.value("will").observe(bean);
		bindingContext.bindValue(observeSelectionBtnWillObserveWidget, willBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnPrefixWillObserveWidget = WidgetProperties.selection().observe(btnPrefixWill);
		IObservableValue prefixWillBeanObserveValue = BeanProperties.value("prefixWill").observe(bean);
		bindingContext.bindValue(observeSelectionBtnPrefixWillObserveWidget, prefixWillBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnSecureObserveWidget = WidgetProperties.selection().observe(btnSecure);
		IObservableValue secureBeanObserveValue = BeanProperties.value("secure").observe(bean);
		bindingContext.bindValue(observeSelectionBtnSecureObserveWidget, secureBeanObserveValue, null, null);
		IObservableValue observeSelectionBtnVerifyCertificateObserveWidget = WidgetProperties.selection().observe(btnVerifyCertificate);
		IObservableValue verifyCertificateBeanObserveValue = BeanProperties.value("verifyCertificate").observe(bean);
		bindingContext.bindValue(observeSelectionBtnVerifyCertificateObserveWidget, verifyCertificateBeanObserveValue, null, null);
		// labels are shown read-only, joined with ';'
		IObservableValue observeTextTxtTypeFilterTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTypeFilterText);
		IObservableValue labelStringBeanObserveValue = BeanProperties.value("labels").observe(bean);
		// POLICY_NEVER stops the text from ever being written back to "labels"; the bean is
		// changed only through editLabels.
		UpdateValueStrategy targetToModelLabels = new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER);
		UpdateValueStrategy modelToTargetLabels = new UpdateValueStrategy();
		// Turns the bean's String array into one line, so labels {"A", "B"} appear as "A;B" and an
		// empty array as empty text.
		modelToTargetLabels.setConverter(new Converter(String[].class,String.class)
		{			
			@Override
			public Object convert(Object fromObject) 
			{
				String[] from = (String[]) fromObject;
				return StringUtils.join(from,";");
			}
		});
		
		// Passing null for either strategy would bring back default two-way updates, which the
		// labels field must not have.
		bindingContext.bindValue(observeTextTxtTypeFilterTextObserveWidget, labelStringBeanObserveValue, targetToModelLabels, modelToTargetLabels);
		return bindingContext;
	}
}
