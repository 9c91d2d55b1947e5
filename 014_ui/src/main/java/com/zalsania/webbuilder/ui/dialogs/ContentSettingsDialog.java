/*
 * Shows a dialog with two check boxes that choose whether the project's web manager adds its
 * default OPC UA and MQTT web content, and stores the choices when OK is pressed. The constructor
 * injects the project manager. createDialogArea builds the widgets and loads their state from the
 * current project's web manager. buttonPressed writes both flags back and saves the project
 * settings. createContents sets a blank title image, which close disposes.
 */
package com.zalsania.webbuilder.ui.dialogs;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.webbuilder.core.WebBuilderCore;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.ui.localization.WebBuilderMessages;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for the default web content settings (OPC UA, MQTT) of the project.
 * 
 */
public class ContentSettingsDialog extends TitleAreaDialog {

	/** Dialog Title */
	private String title = WebBuilderMessages.CONTENT_SETTINGS_WINDOW_TITLE;

	/**
	 * Created in createContents and owned by this dialog, so close has to dispose it.
	 */
	private Image titleImage;

	/**
	 * Filled by the injection in the constructor; createDialogArea and buttonPressed both reach
	 * the current project through it, so it must be set before the dialog opens.
	 */
	@Inject
	private IWebBuilderProjectManager manager;
	
	private Button btnMqttDesc;
	private Button btnOpcuaDesc;

	/**
	 * Ctor.
	 * 
	 * @param shell parent shell.
	 */
	public ContentSettingsDialog(Shell shell) {
		super(shell);
		// Uses the Eclipse context of this class's bundle; injection has to happen here because
		// createDialogArea, which runs during open, already reads manager.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public boolean close() {
		
		// Null when the dialog is closed before its contents were created.
		if (titleImage != null) {
			titleImage.dispose();
		}

		return super.close();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		Composite dialogComposite = new Composite(composite, SWT.NONE);
		dialogComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginBottom = 5;
		gl_container.marginLeft = 5;
		gl_container.marginTop = 5;
		gl_container.marginRight = 5;
		gl_container.horizontalSpacing = 10;
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 5;
		dialogComposite.setLayout(gl_container);
		dialogComposite.setFont(ZalsaniaFontManager.getNormalFont());

		Group grpOpcUa = new Group(dialogComposite, SWT.NONE);
		GridLayout gl_grpOpcUa = new GridLayout(2, false);
		gl_grpOpcUa.marginBottom = 1;
		gl_grpOpcUa.marginRight = 1;
		grpOpcUa.setLayout(gl_grpOpcUa);
		grpOpcUa.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpOpcUa.setText(WebBuilderMessages.CONTENT_SETTINGS_OPCUA_GROUP_TITLE);

		// Each group has two columns, the check box on the left and the wrapping description label
		// taking the remaining width.
		this.btnOpcuaDesc = new Button(grpOpcUa, SWT.CHECK | SWT.WRAP);
		btnOpcuaDesc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		
		Label lblAddDefaultOpc = new Label(grpOpcUa, SWT.WRAP);
		lblAddDefaultOpc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		lblAddDefaultOpc.setText(WebBuilderMessages.CONTENT_SETTINGS_OPCUA_GROUP_DESCRIPTION);

		Group grpMqtt = new Group(dialogComposite, SWT.NONE);
		grpMqtt.setText(WebBuilderMessages.CONTENT_SETTINGS_MQTT_GROUP_TITLE);
		GridLayout gl_grpMqtt = new GridLayout(2, false);
		gl_grpMqtt.marginTop = 1;
		gl_grpMqtt.marginBottom = 1;
		gl_grpMqtt.marginRight = 5;
		grpMqtt.setLayout(gl_grpMqtt);
		grpMqtt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		this.btnMqttDesc = new Button(grpMqtt, SWT.CHECK | SWT.WRAP);
		btnMqttDesc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));

		Label lblAddDefaultMqtt = new Label(grpMqtt, SWT.WRAP);
		lblAddDefaultMqtt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		lblAddDefaultMqtt.setText(WebBuilderMessages.CONTENT_SETTINGS_MQTT_GROUP_DESCRIPTION);
		
		// The check boxes start from the values stored in the project's web manager, so reopening
		// the dialog shows the last saved choices.
		this.btnOpcuaDesc.setSelection(this.manager.getProject().getWebManager().addOpcUaDefaultWeb());
		this.btnMqttDesc.setSelection(this.manager.getProject().getWebManager().addMqttDefaultWeb());
		
		return composite;
	}

	@Override
	protected Control createContents(Composite parent) {

		Control control = super.createContents(parent);
		setTitle(WebBuilderMessages.CONTENT_SETTINGS_WINDOW_TITLE);
		setMessage(WebBuilderMessages.CONTENT_SETTINGS_DESCRIPTION);

		// A 1x1 image makes the title area show a blank picture instead of the default one; it is
		// disposed in close.
		titleImage = new Image(Display.getCurrent(), 1, 1);
		setTitleImage(titleImage);

		// Clears any error message so only the description is shown.
		setErrorMessage(null);

		return control;
	}

	@Override
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);
		if (title != null) {
			newShell.setText(title);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		
		// Only OK stores anything; Cancel or closing the window leaves the project unchanged.
		if (buttonId == IDialogConstants.OK_ID) {			
			
			//Store/overwrite content settings
			this.manager.getProject().getWebManager().setAddMqttDefaultWeb(this.btnMqttDesc.getSelection());
			// Both flags are updated before the project file is saved, so the save sees the new
			// values.
			this.manager.getProject().getWebManager().setAddOpcUaDefaultWeb(this.btnOpcuaDesc.getSelection());
			
			//Update project file
			WebBuilderCore.getDefault().getPersistenceManager().saveIotSettings();
		}
		
		// Lets the base dialog finish handling the button, which closes it with the matching
		// return code for OK and Cancel.
		super.buttonPressed(buttonId);
	}

}
