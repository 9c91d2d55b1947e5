/*
 * Edits the single ATTR_PROJECT attribute of a launch configuration through one text field.
 * setDefaults fills it from the netPROXY project the project manager has open, initializeFrom
 * copies the stored value into the field, and performApply writes the trimmed field text back.
 * Every edit of the field calls updateLaunchConfigurationDialog, so the dialog refreshes its
 * buttons and message from isValid. createControl must run before initializeFrom, performApply or
 * isValid, since they all read projectText.
 */
package com.zalsania.netproxy.ui.launch;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.ui.dialogs.UiMessages;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The project of an online configuration, typed or picked among the open workspace projects.
 */
public class GeneralLaunchTab extends AbstractLaunchConfigurationTab {

	/**
	 * Created in createControl and null until then.
	 */
	private Text projectText;

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: the label, the text field that takes the spare width, and the Browse
		// button.
		composite.setLayout(new GridLayout(3, false));
		new Label(composite, SWT.NONE).setText(UiMessages.GENERAL_LAUNCH_TAB_PROJECT_LABEL);
		projectText = new Text(composite, SWT.BORDER);
		projectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		projectText.addModifyListener(e -> updateLaunchConfigurationDialog());
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(UiMessages.GENERAL_LAUNCH_TAB_BROWSE_LABEL);
		browse.addListener(SWT.Selection, e -> browseProject());
		setControl(composite);
	}

	@Override
	public String getMessage() {
		return UiMessages.GENERAL_LAUNCH_TAB_MESSAGE;
	}

	private void browseProject() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new WorkbenchLabelProvider());
		dialog.setTitle(UiMessages.GENERAL_LAUNCH_TAB_TITLE);
		// Closed projects are filtered out, so only open ones can be picked.
		dialog.setElements(Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects()).filter(IProject::isOpen).toArray());
		// Cancel or no pick leaves the field unchanged; setText fires the modify listener, which
		// refreshes the dialog.
		if (dialog.open() == Window.OK && dialog.getFirstResult() != null) {
			projectText.setText(((IProject) dialog.getFirstResult()).getName());
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// With no netPROXY project open the default is an empty name, which isValid rejects until
		// one is entered.
		INetProxyProject project = DIUtils.getEclipseContextFromBundleContext(NetProxyCore.class)
				.get(INetProxyProjectManager.class).getProject();
		configuration.setAttribute(NetProxyOnlineLaunchDelegate.ATTR_PROJECT,
				project != null ? project.getWorkspaceProject().getName() : ""); //$NON-NLS-1$
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// A missing attribute reads as an empty string; on a CoreException the field keeps its
			// text and the tab shows the error.
			projectText.setText(configuration.getAttribute(NetProxyOnlineLaunchDelegate.ATTR_PROJECT, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Trimmed so that, e.g., " demo " is stored as "demo" and can equal the project name that
		// NetProxyOnlineLaunchDelegate compares with.
		configuration.setAttribute(NetProxyOnlineLaunchDelegate.ATTR_PROJECT, projectText.getText().trim());
	}

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Only checks for a non-blank name; whether it names the open netPROXY project is checked
		// at launch time by NetProxyOnlineLaunchDelegate.
		return !projectText.getText().trim().isEmpty();
	}

	@Override
	public String getName() {
		return UiMessages.GENERAL_LAUNCH_TAB_LABEL;
	}
}
