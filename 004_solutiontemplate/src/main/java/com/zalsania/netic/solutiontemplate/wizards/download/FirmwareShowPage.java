/*
 * Wizard page that shows device and selected firmware information from a FirmwareShowBean and lets
 * the user choose between a full download and an update. The constructor sets the localized title
 * and message. createControl builds a FormLayout of captions, value labels, and two radio buttons
 * with wrapping descriptions, then calls initDataBindings, which needs every bound widget to exist
 * already. Through the bindings, bean changes refresh the two info labels and the enabled state of
 * the update controls, and the full-download radio stays in step with the bean's fullDownload
 * property.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FirmwareShowPage extends WizardPage
{
	private FirmwareShowBean theBean;
	private Label lblDeviceinfo;
	private Label lblSelectedinfo;
	private Button btnFullDownload;
	private Button btnUpdate;
	private Label lblUpdate;

	/**
	 * NLS holder whose public static fields are filled by LocalizationUtil in the static block,
	 * which runs on first access, so the constructor's read of TITLE already sees loaded text.
	 */
	private static class FirmwareShowPageMessages extends NLS
	{
		public static String TITLE;
		public static String MESSAGE;
		public static String LABEL_DEVICE;
		public static String LABEL_SELECTED;
		public static String BUTTON_FULL_DOWNLOAD_TEXT;
		public static String LABEL_FULL_DOWNLOAD_TEXT;
		public static String BUTTON_UPDATE_TEXT;
		public static String LABEL_UPDATE_TEXT;

		static
		{
			LocalizationUtil.initializeMessages(FirmwareShowPageMessages.class);
		}
	}

	/**
	 * Only stores the bean; all widgets and bindings are created later in createControl.
	 */
	protected FirmwareShowPage(String pageName, FirmwareShowBean bean)
	{
		super(pageName);
		theBean = bean;
		setTitle(FirmwareShowPageMessages.TITLE);
		setMessage(FirmwareShowPageMessages.MESSAGE);
	}

	/**
	 * Create contents of the wizard.
	 */
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new FormLayout());

		Label lblDevice = new Label(container, SWT.NONE);
		FormData fd_lblDevice = new FormData();
		fd_lblDevice.top = new FormAttachment(0, 10);
		fd_lblDevice.left = new FormAttachment(0, 10);
		lblDevice.setLayoutData(fd_lblDevice);
		lblDevice.setText(FirmwareShowPageMessages.LABEL_DEVICE);

		Label lblSelected = new Label(container, SWT.NONE);
		FormData fd_lblSelected = new FormData();
		// Positioned 31 pixels from the container top, not attached to lblDevice, so the two
		// caption rows keep fixed offsets whatever the font height.
		fd_lblSelected.top = new FormAttachment(0, 31);
		fd_lblSelected.left = new FormAttachment(0, 10);
		lblSelected.setLayoutData(fd_lblSelected);
		lblSelected.setText(FirmwareShowPageMessages.LABEL_SELECTED);

		lblDeviceinfo = new Label(container, SWT.NONE);
		FormData fd_lblDeviceinfo = new FormData();
		fd_lblDeviceinfo.right = new FormAttachment(100, -11);
		fd_lblDeviceinfo.top = new FormAttachment(lblDevice, 0, SWT.TOP);
		lblDeviceinfo.setLayoutData(fd_lblDeviceinfo);
		// Placeholder text; the binding set up in initDataBindings overwrites it with the bean's
		// deviceFirmwareInfo.
		lblDeviceinfo.setText("deviceInfo");

		lblSelectedinfo = new Label(container, SWT.NONE);
		// Set only after lblSelected exists, because the value column starts at the selected
		// caption's preferred width plus 20; a caption 80 pixels wide puts both info labels at x =
		// 100, which is 10 pixels past the caption's right edge at 90.
		fd_lblDeviceinfo.left = new FormAttachment(0, lblSelected.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 20);
		FormData fd_lblSelectedinfo = new FormData();
		// The selected info label reuses the device info label's left and right edges, so both
		// values share one column.
		fd_lblSelectedinfo.right = new FormAttachment(lblDeviceinfo, 0, SWT.RIGHT);
		fd_lblSelectedinfo.left = new FormAttachment(lblDeviceinfo, 0, SWT.LEFT);
		fd_lblSelectedinfo.top = new FormAttachment(lblSelected, 0, SWT.TOP);
		lblSelectedinfo.setLayoutData(fd_lblSelectedinfo);
		lblSelectedinfo.setText("selectedInfo");

		btnFullDownload = new Button(container, SWT.RADIO);
		FormData fd_btnFullDownload = new FormData();
		// Top is 25 pixels and bottom 41 pixels below lblSelected's bottom, which fixes the radio
		// button at 16 pixels high.
		fd_btnFullDownload.bottom = new FormAttachment(lblSelected, 41, SWT.BOTTOM);
		fd_btnFullDownload.top = new FormAttachment(lblSelected, 25);
		fd_btnFullDownload.left = new FormAttachment(lblDevice, 0, SWT.LEFT);
		btnFullDownload.setLayoutData(fd_btnFullDownload);
		btnFullDownload.setText(FirmwareShowPageMessages.BUTTON_FULL_DOWNLOAD_TEXT);

		Label lblFullDownload = new Label(container, SWT.WRAP);
		FormData fd_lblFullDownload = new FormData();
		fd_lblFullDownload.width = 200;
		// Indented 25 pixels from the radio button's left edge and stretched to the info column's
		// right edge, so the wrapping description sits under its button.
		fd_lblFullDownload.left = new FormAttachment(btnFullDownload, 25, SWT.LEFT);
		fd_lblFullDownload.right = new FormAttachment(lblDeviceinfo, 0, SWT.RIGHT);
		fd_lblFullDownload.top = new FormAttachment(btnFullDownload, 6);
		lblFullDownload.setLayoutData(fd_lblFullDownload);
		lblFullDownload.setText(FirmwareShowPageMessages.LABEL_FULL_DOWNLOAD_TEXT);

		btnUpdate = new Button(container, SWT.RADIO);
		FormData fd_btnUpdate = new FormData();
		fd_btnUpdate.top = new FormAttachment(lblFullDownload, 6);
		fd_btnUpdate.left = new FormAttachment(lblDevice, 0, SWT.LEFT);
		btnUpdate.setLayoutData(fd_btnUpdate);
		btnUpdate.setText(FirmwareShowPageMessages.BUTTON_UPDATE_TEXT);

		lblUpdate = new Label(container, SWT.WRAP);
		FormData fd_lblUpdate = new FormData();
		fd_lblUpdate.left = new FormAttachment(lblFullDownload, 0, SWT.LEFT);
		fd_lblUpdate.top = new FormAttachment(btnUpdate, 6);
		lblUpdate.setLayoutData(fd_lblUpdate);
		lblUpdate.setText(FirmwareShowPageMessages.LABEL_UPDATE_TEXT);
		// Runs last because every observed widget must exist before it is bound.
		m_bindingContext = initDataBindings();

	}

	/**
	 * Holds the context returned by initDataBindings; it is assigned only in createControl.
	 */
	private DataBindingContext m_bindingContext;

	protected DataBindingContext initDataBindings()
	{
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextLblDeviceinfoObserveWidget = WidgetProperties.text().observe(lblDeviceinfo);
		IObservableValue deviceFirmwareInfoTheBeanObserveValue = BeanProperties.value("deviceFirmwareInfo").observe(theBean);
		// POLICY_NEVER on the widget-to-bean side means label text is never written back; bean
		// changes still flow to the label.
		bindingContext.bindValue(observeTextLblDeviceinfoObserveWidget, deviceFirmwareInfoTheBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IObservableValue observeTextLblSelectedinfoObserveWidget = WidgetProperties.text().observe(lblSelectedinfo);
		IObservableValue selectedFirmwareInfoTheBeanObserveValue = BeanProperties.value("selectedFirmwareInfo").observe(theBean);
		bindingContext.bindValue(observeTextLblSelectedinfoObserveWidget, selectedFirmwareInfoTheBeanObserveValue,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IObservableValue observeSelectionBtnFullDownloadObserveWidget = WidgetProperties.selection().observe(btnFullDownload);
		IObservableValue fullDownloadTheBeanObserveValue = BeanProperties.value("fullDownload").observe(theBean);
		// Two-way with default strategies. Only the full-download radio is bound; both radios
		// share a parent, so choosing update clears this selection and stores false in
		// fullDownload.
		bindingContext.bindValue(observeSelectionBtnFullDownloadObserveWidget, fullDownloadTheBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnUpdateObserveWidget = WidgetProperties.enabled().observe(btnUpdate);
		IObservableValue updateEnabledTheBeanObserveValue = BeanProperties.value("updateEnabled").observe(theBean);
		// One updateEnabled observable drives the enabled state of both the update button and its
		// description label.
		bindingContext.bindValue(observeEnabledBtnUpdateObserveWidget, updateEnabledTheBeanObserveValue, null, null);
		IObservableValue observeEnabledLblUpdateObserveWidget = WidgetProperties.enabled().observe(lblUpdate);
		bindingContext.bindValue(observeEnabledLblUpdateObserveWidget, updateEnabledTheBeanObserveValue, null, null);
		return bindingContext;
	}
}
