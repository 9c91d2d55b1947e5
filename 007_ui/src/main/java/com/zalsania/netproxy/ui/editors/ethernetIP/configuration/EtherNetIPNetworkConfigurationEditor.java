/*
 * An Eclipse workbench editor that shows one EtherNet/IP network configuration as a form of
 * address fields, check boxes and a reset button. init accepts only a
 * NetworkConfigurationEditorInput whose configuration is an IEtherNetIPNetworkConfiguration. It
 * wraps that configuration in an EtherNetIPNetworkConfigurationBean and closes the editor when the
 * model reports "disposed". createPartControl builds the widgets, then initDataBindings ties
 * widget text, selection and enablement to bean properties, and initErrorBinding makes the bean's
 * error properties show or hide a decoration beside each address field. isDirty always returns
 * false and both save methods are empty, so edits reach the model only through the bean's property
 * setters.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP.configuration;

import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.networkConfigurationEditor.NetworkConfigurationEditorInput;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditor;
import com.zalsania.netproxy.ui.utils.converter.IPv4AddressToStringConverter;
import com.zalsania.netproxy.ui.utils.converter.StringToIPv4AddressConverter;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeListener;
import java.util.function.Consumer;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class EtherNetIPNetworkConfigurationEditor extends NetProxyEditor {

  /**
   * Property names shared by the IPv4AddressControl constructors and BeanProperties.value; each
   * must match a bean property, or the binding observes nothing.
   */
  private static final String GATEWAY = "gateway";

  private static final String NETMASK = "netmask";

  private static final String IP_ADDRESS = "ipAddress";

  /**
   * Public identifier string for this editor type.
   */
  public static final String ID = "com.zalsania.netproxy.ui.editors.EtherNetIPNetworkConfigurationEditor";

  /**
   * Created in initDataBindings and disposed in dispose; it stays null if createPartControl never
   * ran, which is why dispose checks it.
   */
  private DataBindingContext m_bindingContext;

  /**
   * Set in init and read by every widget binding, listener and the reset button; dispose removes
   * the model listener through it and then disposes it.
   */
  private EtherNetIPNetworkConfigurationBean bean;

  /**
   * Kept as a field so dispose can remove the same listener instance that init registered on the
   * core model.
   */
  private PropertyChangeListener disposeListener;

  private IPv4AddressControl txtIpAddress;
  private Button btnEnableIpAddress;
  private IPv4AddressControl txtNetmask;
  private Button btnEnableNetmask;
  private IPv4AddressControl txtGateway;
  private Button btnEnableGateway;

  private Button btnBootP;
  private Button btnDhcp;
  private Button btn100Mb;
  private Button btnFullDuplex;
  private Button btnAutoneg;
  private Button btnFiber;

  private Form mainForm;
  private ScrolledForm formNetworkEditor;

  /**
   * Non-null only when rescaling produced a new image, which this editor then owns and disposes;
   * the unscaled plugin image is never disposed here.
   */
  private Image headImageRescale;
  /**
   * Resolved with SWTResourceManager.getImage relative to ObjectEditor.class, and used for all
   * three error decorations.
   */
  private String errorImagePath = "/org/eclipse/jface/fieldassist/images/error_ovr.gif";
  private ControlDecoration decorationIpAddress;
  private ControlDecoration decorationNetmask;
  private ControlDecoration decorationGateway;
  private CanvasButton btnDefault;

  /**
   * On focus gain, the control's own setFocus is called again, so whatever
   * IPv4AddressControl.setFocus does also runs when focus arrives by tab or click; focusLost does
   * nothing.
   */
  private FocusListener ipFocusListener = new FocusListener() {
    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
      if (e.widget instanceof IPv4AddressControl) {
        ((IPv4AddressControl) e.widget).setFocus();
      }
    }
  };

  /**
   * Empty, because isDirty always returns false and the workbench therefore never asks this editor
   * to save.
   */
  @Override
  public void doSave(IProgressMonitor monitor) {

  }

  @Override
  public void doSaveAs() {

  }

  /**
   * The cast on the next steps throws ClassCastException for any input that is not a
   * NetworkConfigurationEditorInput. A configuration of another type throws PartInitException
   * after the site and input are already set.
   */
  @Override
  public void init(final IEditorSite site, IEditorInput input) throws PartInitException {
    setSite(site);
    setInput(input);
    final NetworkConfigurationEditorInput networkConfigurationInput = (NetworkConfigurationEditorInput) input;
    setPartName(networkConfigurationInput.getName());
    setTitleToolTip(networkConfigurationInput.getToolTipText());

    if (networkConfigurationInput.getNetworkConfiguration() instanceof IEtherNetIPNetworkConfiguration) {
      bean = new EtherNetIPNetworkConfigurationBean((IEtherNetIPNetworkConfiguration) networkConfigurationInput.getNetworkConfiguration());
      // Any change event on the "disposed" property closes the editor, whatever its new value is.
      disposeListener = evt -> {
        EditorHelper.closeEditorInUI(this, false);
      };
      // Registered on the core configuration object; dispose removes it through
      // bean.getCoreModel(), which must return this same object for the removal to match.
      networkConfigurationInput.getNetworkConfiguration().addPropertyChangeListener("disposed", disposeListener);
    } else {
      throw new PartInitException("Wrong network configuration fieldbus.");
    }

    // Contributes Undo/Redo actions bound to the shared undo context, so undo in this editor acts
    // on the same history as the rest of the UI.
    UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(site, UndoRedoUtils.getUndoContext(), true);
    historyActionGroup.fillActionBars(site.getActionBars());
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  /**
   * Widgets go into a three-column grid in row order: label, field, enable check box for IP,
   * netmask and gateway. Then come a blank cell, the BootP/DHCP pair and a blank cell, followed by
   * the options check boxes in the middle column with blank labels padding the sides. The plain
   * "new Label" calls only fill cells; removing one shifts every later widget by a column.
   */
  @Override
  public void createPartControl(Composite parent) {
    Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/networkConfiguration_24x24.gif");
    headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
    // Rescaling can hand back the same image object; clearing the field then keeps dispose from
    // disposing the shared plugin image.
    if (headImageRescale == headImage) {
      headImageRescale = null;
    }
    Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
    Color textColor = ZalsaniaColorManager.getInstance().getLabelColor();

    parent.setBackground(backgroundColor);
    parent.setLayout(EditorManager.getInstance().getParentGridLayout());

    // The same help context ID is also given to the help action in the form toolbar.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.networkConfigurationHelp");

    Font normalFont = ZalsaniaFontManager.getNormalFont();
    mainForm = formToolkit.createForm(parent);
    mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
    mainForm.setText(EthernetIPNetworkConfigurationMessages.NETWORK_CONFIGURATION);
    mainForm.setBackground(backgroundColor);
    mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
    formToolkit.paintBordersFor(mainForm);

    formNetworkEditor = formToolkit.createScrolledForm(mainForm.getBody());
    formNetworkEditor.setBackground(backgroundColor);
    formNetworkEditor.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
    formNetworkEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.networkConfigurationHelp"));
    mainForm.getToolBarManager().update(true);

    // EtherNet/IP configuration
    CustomSection sctnNetworkConfiguration = new CustomSection(formNetworkEditor.getBody(), Section.TITLE_BAR | Section.EXPANDED);
    // Fills horizontally but not vertically, so the section keeps its natural height inside the
    // scrolled form.
    sctnNetworkConfiguration.setLayoutData(
        new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    sctnNetworkConfiguration.setText(EthernetIPNetworkConfigurationMessages.ETHERNETIP);
    sctnNetworkConfiguration.setExpanded(true);
    formToolkit.paintBordersFor(sctnNetworkConfiguration);

    Composite container = new Composite(sctnNetworkConfiguration, SWT.NONE);
    container.setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
    container.setFont(normalFont);
    formToolkit.paintBordersFor(container);
    sctnNetworkConfiguration.setClient(container);

    // Three columns, matching the label, field and check box on each address row; all later
    // padding labels assume this count.
    GridLayout gridLayout = new GridLayout(3, false);
    gridLayout.marginBottom = 5;
    gridLayout.marginTop = 5;
    container.setLayout(gridLayout);

    Label lblIpAddress = formToolkit.createLabel(container, EthernetIPNetworkConfigurationMessages.IPADDRESS_LABEL, SWT.LEFT);
    lblIpAddress.setFont(normalFont);
    lblIpAddress.setForeground(textColor);
    lblIpAddress.setLayoutData(EditorManager.getInstance().getLabelsGridData());

    // The control receives the bean and the property name, the same pair that initDataBindings
    // uses for the text binding.
    txtIpAddress = new IPv4AddressControl(container, SWT.RIGHT | SWT.BORDER, bean, IP_ADDRESS);
    decorationIpAddress = new ControlDecoration(txtIpAddress, SWT.LEFT | SWT.TOP, container);
    decorationIpAddress.setImage(SWTResourceManager.getImage(ObjectEditor.class, errorImagePath));
    // Sets the decoration from the bean's current error, because the listener from
    // initErrorBinding only reacts to later changes.
    updateDecoration(bean.getIpAddressError(), decorationIpAddress);
    // Stores the decoration on the widget under the "CONTROL_DECORATION" key so other code can
    // look it up from the control.
    txtIpAddress.setData("CONTROL_DECORATION", decorationIpAddress);
    txtIpAddress.setFont(normalFont);
    // This result is discarded; the size that is used is measured again after the layout data is
    // set.
    txtIpAddress.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // Fixed 192x19 field size with a 10-pixel indent; the netmask and gateway rows repeat these
    // numbers so the three fields line up.
    GridData gd_txtIpAddress = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_txtIpAddress.widthHint = 192;
    gd_txtIpAddress.heightHint = 19;
    gd_txtIpAddress.horizontalIndent = 10;
    txtIpAddress.setLayoutData(gd_txtIpAddress);
    txtIpAddress.setToolTipText(EthernetIPNetworkConfigurationMessages.IPADDRESS_TOOLTIP);
    // Preferred height of the IP field, reused as the heightHint of the protocol and option check
    // boxes so all rows are equally tall.
    int height = txtIpAddress.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    txtIpAddress.addFocusListener(ipFocusListener);

    // Created with empty text and labelled afterwards; the same pattern is used for the netmask
    // and gateway check boxes.
    btnEnableIpAddress = formToolkit.createButton(container, "", SWT.CHECK);
    btnEnableIpAddress.setFont(normalFont);
    btnEnableIpAddress.setText(EthernetIPNetworkConfigurationMessages.ENABLE_LABEL);
    btnEnableIpAddress.setToolTipText(EthernetIPNetworkConfigurationMessages.IPADDRESS_ENABLE_TOOLTIP);

    Label lblNetmask = formToolkit.createLabel(container, EthernetIPNetworkConfigurationMessages.NETMASK_LABEL, SWT.RIGHT);
    lblNetmask.setFont(normalFont);
    lblNetmask.setForeground(textColor);
    lblNetmask.setLayoutData(EditorManager.getInstance().getLabelsGridData());

    txtNetmask = new IPv4AddressControl(container, SWT.RIGHT | SWT.BORDER, bean, NETMASK);
    txtNetmask.setFont(normalFont);
    decorationNetmask = new ControlDecoration(txtNetmask, SWT.LEFT | SWT.TOP, container);
    decorationNetmask.setImage(SWTResourceManager.getImage(ObjectEditor.class, errorImagePath));
    updateDecoration(bean.getNetmaskError(), decorationNetmask);
    txtNetmask.setData("CONTROL_DECORATION", decorationNetmask);
    GridData gd_txtNetmask = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_txtNetmask.widthHint = 192;
    gd_txtNetmask.heightHint = 19;
    gd_txtNetmask.horizontalIndent = 10;
    txtNetmask.setLayoutData(gd_txtNetmask);
    txtNetmask.setToolTipText(EthernetIPNetworkConfigurationMessages.NETMASK_TOOLTIP);
    txtNetmask.addFocusListener(ipFocusListener);

    btnEnableNetmask = formToolkit.createButton(container, "", SWT.CHECK);
    btnEnableNetmask.setFont(normalFont);
    btnEnableNetmask.setToolTipText(EthernetIPNetworkConfigurationMessages.NETMASK_ENABLE_TOOLTIP);
    btnEnableNetmask.setText(EthernetIPNetworkConfigurationMessages.ENABLE_LABEL);

    Label lblGateway = formToolkit.createLabel(container, EthernetIPNetworkConfigurationMessages.GATEWAY_LABEL, SWT.RIGHT);
    lblGateway.setFont(normalFont);
    lblGateway.setForeground(textColor);
    lblGateway.setLayoutData(EditorManager.getInstance().getLabelsGridData());

    txtGateway = new IPv4AddressControl(container, SWT.RIGHT | SWT.BORDER, bean, GATEWAY);
    decorationGateway = new ControlDecoration(txtGateway, SWT.LEFT | SWT.TOP, container);
    decorationGateway.setImage(SWTResourceManager.getImage(ObjectEditor.class, errorImagePath));
    updateDecoration(bean.getGatewayError(), decorationGateway);
    txtGateway.setData("CONTROL_DECORATION", decorationGateway);
    txtGateway.setFont(normalFont);
    GridData gd_txtGateway = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_txtGateway.widthHint = 192;
    gd_txtGateway.heightHint = 19;
    gd_txtGateway.horizontalIndent = 10;
    txtGateway.setLayoutData(gd_txtGateway);
    txtGateway.setToolTipText(EthernetIPNetworkConfigurationMessages.GATEWAY_TOOLTIP);
    txtGateway.addFocusListener(ipFocusListener);

    btnEnableGateway = formToolkit.createButton(container, "", SWT.CHECK);
    btnEnableGateway.setFont(normalFont);
    btnEnableGateway.setToolTipText(EthernetIPNetworkConfigurationMessages.GATEWAY_ENABLE_TOOLTIP);
    btnEnableGateway.setText(EthernetIPNetworkConfigurationMessages.ENABLE_LABEL);

    // Blank first cell of the row holding the BootP/DHCP composite.
    new Label(container, SWT.NONE);

    Composite hostConfigProtocolsComposite = new Composite(container, SWT.NONE);
    hostConfigProtocolsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    // Two equal-width columns with no margins; BootP is left-aligned in the first and DHCP
    // right-aligned in the second.
    GridLayout gl_hostConfigProtocolsComposite = new GridLayout(2, true);
    gl_hostConfigProtocolsComposite.marginWidth = 0;
    gl_hostConfigProtocolsComposite.marginHeight = 0;
    hostConfigProtocolsComposite.setLayout(gl_hostConfigProtocolsComposite);
    // This GridData replaces the one set a few lines earlier, so the composite ends up
    // left-aligned with a 200-pixel width hint.
    GridData gd_hostConfigProtocolsComposite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
    gd_hostConfigProtocolsComposite.widthHint = 200;
    hostConfigProtocolsComposite.setLayoutData(gd_hostConfigProtocolsComposite);

    btnBootP = formToolkit.createButton(hostConfigProtocolsComposite, null, SWT.CHECK);
    GridData gd_btnBootP = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
    gd_btnBootP.heightHint = height;
    gd_btnBootP.horizontalIndent = 10;
    btnBootP.setLayoutData(gd_btnBootP);
    btnBootP.setFont(normalFont);
    btnBootP.setToolTipText(EthernetIPNetworkConfigurationMessages.BOOTP_ENABLE_TOOLTIP);
    btnBootP.setText(EthernetIPNetworkConfigurationMessages.BOOTP_LABEL);

    btnDhcp = formToolkit.createButton(hostConfigProtocolsComposite, null, SWT.CHECK);
    btnDhcp.setFont(normalFont);
    btnDhcp.setToolTipText(EthernetIPNetworkConfigurationMessages.DHCP_ENABLE_TOOLTIP);
    GridData gd_btnDHCP = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
    gd_btnDHCP.heightHint = height;
    btnDhcp.setLayoutData(gd_btnDHCP);
    btnDhcp.setText(EthernetIPNetworkConfigurationMessages.DHCP_LABEL);
    // Blank third cell that closes the BootP/DHCP row.
    new Label(container, SWT.NONE);

    Label optionsLabel = new Label(container, SWT.NONE);
    optionsLabel.setText(EthernetIPNetworkConfigurationMessages.OPTIONS_LABEL);
    optionsLabel.setFont(normalFont);
    optionsLabel.setForeground(textColor);
    optionsLabel.setLayoutData(EditorManager.getInstance().getLabelsGridData());

    btn100Mb = formToolkit.createButton(container, null, SWT.CHECK);
    btn100Mb.setFont(normalFont);
    btn100Mb.setToolTipText(EthernetIPNetworkConfigurationMessages.MBIT100_ENABLE_TOOLTIP);
    GridData gd_btn100Mb = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_btn100Mb.heightHint = height;
    gd_btn100Mb.horizontalIndent = 10;
    btn100Mb.setLayoutData(gd_btn100Mb);
    btn100Mb.setText(EthernetIPNetworkConfigurationMessages.MBIT100_LABEL);
    // These two blanks close the 100 Mbit row and open the next, keeping full duplex in the middle
    // column.
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    btnFullDuplex = formToolkit.createButton(container, null, SWT.CHECK);
    btnFullDuplex.setFont(normalFont);
    btnFullDuplex.setToolTipText(EthernetIPNetworkConfigurationMessages.FULLDUPLEX_ENABLE_TOOLTIP);
    GridData gd_btnFullDuplex = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_btnFullDuplex.heightHint = height;
    gd_btnFullDuplex.horizontalIndent = 10;
    btnFullDuplex.setLayoutData(gd_btnFullDuplex);
    btnFullDuplex.setText(EthernetIPNetworkConfigurationMessages.FULLDUPLEX_LABEL);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    btnAutoneg = formToolkit.createButton(container, null, SWT.CHECK);
    btnAutoneg.setFont(normalFont);
    btnAutoneg.setToolTipText(EthernetIPNetworkConfigurationMessages.AUTONEG_ENABLE_TOOLTIP);
    GridData gd_btnAutoneg = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_btnAutoneg.heightHint = height;
    gd_btnAutoneg.horizontalIndent = 10;
    btnAutoneg.setLayoutData(gd_btnAutoneg);
    btnAutoneg.setText(EthernetIPNetworkConfigurationMessages.AUTONEG_LABEL);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    btnFiber = formToolkit.createButton(container, null, SWT.CHECK);
    btnFiber.setFont(normalFont);
    btnFiber.setToolTipText(EthernetIPNetworkConfigurationMessages.FIBER_USED_TOOLTIP);
    btnFiber.setText(EthernetIPNetworkConfigurationMessages.FIBER_USED_LABEL);
    GridData gd_btnFiber = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_btnFiber.heightHint = height;
    gd_btnFiber.horizontalIndent = 10;
    btnFiber.setLayoutData(gd_btnFiber);
    // One blank closes the fiber row, three make an empty spacer row, and the last two fill
    // columns one and two so the default button lands right-aligned in column three.
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);
    new Label(container, SWT.NONE);

    btnDefault = new CanvasButton(container, SWT.NONE);
    btnDefault.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
    btnDefault.setText(EthernetIPNetworkConfigurationMessages.DEFAULT_LABEL);
    btnDefault.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        bean.setIpAddress(IPv4Address.create(0, 0, 0, 0));
        bean.setGateway(IPv4Address.create(0, 0, 0, 0));
        bean.setDhcpEnabled(true);
        bean.setAutonegEnabled(true);
        bean.set100MbitEnabled(false);
        bean.setAddressConflictEnabled(true);
        bean.setFiberOpticUsed(false);
        bean.setFullDuplexEnabled(false);
        bean.setIpAddressError(ValidationResult.OK);
        bean.setNetmaskError(ValidationResult.OK);
        bean.setGatewayError(ValidationResult.OK);
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

    // Defines keyboard traversal: the BootP/DHCP composite counts as a single stop. Labels and the
    // default button are not listed, so tabbing skips them.
    container.setTabList(new Control[] {txtIpAddress, btnEnableIpAddress, txtNetmask, btnEnableNetmask, txtGateway, btnEnableGateway, hostConfigProtocolsComposite, btn100Mb,
        btnFullDuplex, btnAutoneg, btnFiber,});

    // Must run after every widget exists and the bean is set, since both methods observe widgets
    // and register listeners on the bean.
    initDataBindings();
    initErrorBinding();
  }

  /**
   * The order is: release the owned image, detach from the core model, then dispose the bindings
   * before the bean, so no binding still observes a disposed bean.
   */
  @Override
  public void dispose() {
    if (headImageRescale != null) {
      headImageRescale.dispose();
    }
    bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
    // m_bindingContext is null when the part was disposed before createPartControl ran.
    if (m_bindingContext != null) {
      m_bindingContext.dispose();
    }
    bean.dispose();
    super.dispose();
  }

  /**
   * The scrolled form takes focus first; the IP field gets it only when enabled, because a
   * disabled control cannot receive focus.
   */
  @Override
  public void setFocus() {
    formNetworkEditor.setFocus();
    if (txtIpAddress.isEnabled()) {
      txtIpAddress.setFocus();
    }
  }

  /**
   * Each address field binds its text on SWT.FocusOut, so the bean is updated when focus leaves
   * the field, not on every keystroke. Strings are converted to IPv4Address on the way in and back
   * on the way out. For example, with ipAddressEnabled false the field is disabled and its check
   * box unticked, and ticking the box sets the property to true, which enables the field.
   */
  protected DataBindingContext initDataBindings() {
    m_bindingContext = new DataBindingContext();
    IObservableValue observeTextTxtIpAddressObserveWidget = WidgetProperties.text(SWT.FocusOut).observe(txtIpAddress);
    IObservableValue iPAddressBeanObserveValue = BeanProperties.value(IP_ADDRESS).observe(bean);
    UpdateValueStrategy ipAddressToBeanStrategy = new UpdateValueStrategy();
    ipAddressToBeanStrategy.setConverter(new StringToIPv4AddressConverter());
    UpdateValueStrategy ipAddressToWidgetStrategy = new UpdateValueStrategy();
    ipAddressToWidgetStrategy.setConverter(new IPv4AddressToStringConverter());
    m_bindingContext.bindValue(observeTextTxtIpAddressObserveWidget, iPAddressBeanObserveValue, ipAddressToBeanStrategy, ipAddressToWidgetStrategy);
    IObservableValue observeEnabledTxtIpAddressObserveWidget = WidgetProperties.enabled().observe(txtIpAddress);
    IObservableValue iPAddressEnabledBeanObserveValue = BeanProperties.value("ipAddressEnabled").observe(bean);
    // Null strategies use the default two-way update policy with no conversion, as every boolean
    // binding below does.
    m_bindingContext.bindValue(observeEnabledTxtIpAddressObserveWidget, iPAddressEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnEnableIpAddressObserveWidget = WidgetProperties.selection().observe(btnEnableIpAddress);
    // The check box selection and the field's enablement observe the same bean property, which
    // links the two widgets through the bean.
    m_bindingContext.bindValue(observeSelectionBtnEnableIpAddressObserveWidget, iPAddressEnabledBeanObserveValue, null, null);
    IObservableValue observeTextTxtNetmaskObserveWidget = WidgetProperties.text(SWT.FocusOut).observe(txtNetmask);
    IObservableValue netmaskBeanObserveValue = BeanProperties.value("netmask").observe(bean);
    UpdateValueStrategy netmaskToBeanStrategy = new UpdateValueStrategy();
    netmaskToBeanStrategy.setConverter(new StringToIPv4AddressConverter());
    UpdateValueStrategy netmaskToWidgetStrategy = new UpdateValueStrategy();
    netmaskToWidgetStrategy.setConverter(new IPv4AddressToStringConverter());
    m_bindingContext.bindValue(observeTextTxtNetmaskObserveWidget, netmaskBeanObserveValue, netmaskToBeanStrategy, netmaskToWidgetStrategy);
    IObservableValue observeEnabledTxtNetmaskObserveWidget = WidgetProperties.enabled().observe(txtNetmask);
    IObservableValue netmaskEnabledBeanObserveValue = BeanProperties.value("netmaskEnabled").observe(bean);
    m_bindingContext.bindValue(observeEnabledTxtNetmaskObserveWidget, netmaskEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnEnableNetmaskObserveWidget = WidgetProperties.selection().observe(btnEnableNetmask);
    m_bindingContext.bindValue(observeSelectionBtnEnableNetmaskObserveWidget, netmaskEnabledBeanObserveValue, null, null);
    IObservableValue observeTextTxtGatewayObserveWidget = WidgetProperties.text(SWT.FocusOut).observe(txtGateway);
    IObservableValue gatewayBeanObserveValue = BeanProperties.value(GATEWAY).observe(bean);
    UpdateValueStrategy gatewayToBeanStrategy = new UpdateValueStrategy();
    gatewayToBeanStrategy.setConverter(new StringToIPv4AddressConverter());
    UpdateValueStrategy gatewayToWidgetStrategy = new UpdateValueStrategy();
    gatewayToWidgetStrategy.setConverter(new IPv4AddressToStringConverter());
    m_bindingContext.bindValue(observeTextTxtGatewayObserveWidget, gatewayBeanObserveValue, gatewayToBeanStrategy, gatewayToWidgetStrategy);
    IObservableValue observeEnabledTxtGatewayObserveWidget = WidgetProperties.enabled().observe(txtGateway);
    IObservableValue gatewayEnabledBeanObserveValue = BeanProperties.value("gatewayEnabled").observe(bean);
    m_bindingContext.bindValue(observeEnabledTxtGatewayObserveWidget, gatewayEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnEnableGatewayObserveWidget = WidgetProperties.selection().observe(btnEnableGateway);
    m_bindingContext.bindValue(observeSelectionBtnEnableGatewayObserveWidget, gatewayEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnBootPObserveWidget = WidgetProperties.selection().observe(btnBootP);
    IObservableValue bootpEnabledBeanObserveValue = BeanProperties.value("bootpEnabled").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtnBootPObserveWidget, bootpEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnDhcpObserveWidget = WidgetProperties.selection().observe(btnDhcp);
    IObservableValue dhcpEnabledBeanObserveValue = BeanProperties.value("dhcpEnabled").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtnDhcpObserveWidget, dhcpEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtn100MbObserveWidget = WidgetProperties.selection().observe(btn100Mb);
    // The property name starts with a digit; it must match the bean's accessor name exactly for
    // the bean property lookup to find it.
    IObservableValue mbit100EnabledBeanObserveValue = BeanProperties.value("100MbitEnabled").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtn100MbObserveWidget, mbit100EnabledBeanObserveValue, null, null);
    IObservableValue observeEnabledBtn100MbObserveWidget = WidgetProperties.enabled().observe(btn100Mb);
    IObservableValue btn100MbitCheckEnabledBeanObserveValue = BeanProperties.value("100MbitCheckEnabled").observe(bean);
    // Enablement of the 100 Mbit check box is driven by a separate bean property, independent of
    // whether the box is ticked.
    m_bindingContext.bindValue(observeEnabledBtn100MbObserveWidget, btn100MbitCheckEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnFullDuplexObserveWidget = WidgetProperties.selection().observe(btnFullDuplex);
    IObservableValue fullduplexEnabledBeanObserveValue = BeanProperties.value("fullDuplexEnabled").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtnFullDuplexObserveWidget, fullduplexEnabledBeanObserveValue, null, null);
    IObservableValue observeEnabledBtnFullDuplexObserveWidget = WidgetProperties.enabled().observe(btnFullDuplex);
    IObservableValue btnfullDuplexCheckEnabledBeanObserveValue = BeanProperties.value("fullDuplexCheckEnabled").observe(bean);
    m_bindingContext.bindValue(observeEnabledBtnFullDuplexObserveWidget, btnfullDuplexCheckEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnAutonegObserveWidget = WidgetProperties.selection().observe(btnAutoneg);
    IObservableValue autonegEnabledBeanObserveValue = BeanProperties.value("autonegEnabled").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtnAutonegObserveWidget, autonegEnabledBeanObserveValue, null, null);
    IObservableValue observeSelectionBtnFiberWidget = WidgetProperties.selection().observe(btnFiber);
    IObservableValue fiberEnabledBeanObserveValue = BeanProperties.value("fiberOpticUsed").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtnFiberWidget, fiberEnabledBeanObserveValue, null, null);
    // Binds the IP check box selection to ipAddressEnabled through new observables, in addition to
    // the binding made above.
    IObservableValue observeSelectionBtnEnableIpAddressCheckWidget = WidgetProperties.selection().observe(btnEnableIpAddress);
    IObservableValue ipAddressEnabledCheckBeanObserveValue = BeanProperties.value("ipAddressEnabled").observe(bean);
    m_bindingContext.bindValue(observeSelectionBtnEnableIpAddressCheckWidget, ipAddressEnabledCheckBeanObserveValue, null, null);
    // Despite the variable names, these three bindings control whether each enable check box can
    // be clicked, following the bean's *CheckEnabled properties.
    IObservableValue observeEnabledTxtIpAddressCheckWidget = WidgetProperties.enabled().observe(btnEnableIpAddress);
    IObservableValue ipAddressTextEnabledBeanObserveValue = BeanProperties.value("ipAddressCheckEnabled").observe(bean);
    m_bindingContext.bindValue(observeEnabledTxtIpAddressCheckWidget, ipAddressTextEnabledBeanObserveValue, null, null);
    IObservableValue observeEnabledTxtNetmaskCheckWidget = WidgetProperties.enabled().observe(btnEnableNetmask);
    IObservableValue netmaskTextEnabledBeanObserveValue = BeanProperties.value("netmaskCheckEnabled").observe(bean);
    m_bindingContext.bindValue(observeEnabledTxtNetmaskCheckWidget, netmaskTextEnabledBeanObserveValue, null, null);
    IObservableValue observeEnabledTxtGatewayCheckWidget = WidgetProperties.enabled().observe(btnEnableGateway);
    IObservableValue gatewayTextEnabledBeanObserveValue = BeanProperties.value("gatewayCheckEnabled").observe(bean);
    m_bindingContext.bindValue(observeEnabledTxtGatewayCheckWidget, gatewayTextEnabledBeanObserveValue, null, null);

    return m_bindingContext;
  }

  /**
   * Connects each address field's decoration to its error property, so validation results set on
   * the bean appear next to the field.
   */
  private void initErrorBinding() {
    bindDecorator("ipAddressError", result -> {
      updateDecoration(result, decorationIpAddress);
    });
    bindDecorator("netmaskError", result -> {
      updateDecoration(result, decorationNetmask);
    });
    bindDecorator("gatewayError", result -> {
      updateDecoration(result, decorationGateway);
    });

  }

  /**
   * Registers a bean listener for one property and hands the event's new value to the consumer; a
   * value that is not a ValidationResult throws ClassCastException here.
   */
  private void bindDecorator(String errorProperty, Consumer<ValidationResult> consumer) {
    bean.addPropertyChangeListener(errorProperty, evt -> {
      ValidationResult result = (ValidationResult) evt.getNewValue();
      consumer.accept(result);
    });
  }

  /**
   * A null or OK result hides the decoration; otherwise the error is turned into text through
   * ValidationMessages.getErrorString and the decoration is shown.
   */
  private void updateDecoration(ValidationResult result, ControlDecoration decoration) {
    if ((result != null) && (!result.isOk())) {
      decoration.setDescriptionText(ValidationMessages.getErrorString(result.getError()));
      decoration.show();
    } else {
      decoration.hide();
    }
  }
}
