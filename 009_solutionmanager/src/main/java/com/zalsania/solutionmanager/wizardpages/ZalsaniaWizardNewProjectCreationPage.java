/*
 * Adapts the standard new-project wizard page so the user must pick a location and the page
 * completes only after validation. createControl lets the parent build its widgets, then enables
 * the location controls and hides the default-location box. validatePage checks the trimmed name,
 * the workspace naming rules and the plugin's folder check, and stops at the first failure with
 * its message. The getters reach the parent's widgets by child index, so they work only after
 * createControl and depend on the parent's layout order.
 */
package com.zalsania.solutionmanager.wizardpages;

import com.zalsania.solutionmanager.SolutionManagerPlugin;

import java.net.URI;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class ZalsaniaWizardNewProjectCreationPage extends WizardNewProjectCreationPage 
{
    public ZalsaniaWizardNewProjectCreationPage(String pageName)
    {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent)
    {
        super.createControl(parent);
        
        // The default-location box is unchecked and hidden, so the location field, label and
        // browse button stay enabled and a location is always entered.
        getProjectLocationField().setEnabled(true);
        getProjectLocationLabel().setEnabled(true);
        getUseDefaultLocationCheckBox().setSelection(false);
        getProjectLocationBrowseButton().setEnabled(true);
        getUseDefaultLocationCheckBox().setVisible(false);
        
        // The page starts incomplete, so Finish stays disabled until validatePage succeeds.
        this.setPageComplete(false);
    }

    @Override
    protected boolean validatePage()
    {
        String projectFieldContents = getProjectName().trim();
        if (projectFieldContents.equals(""))
        {
            setErrorMessage(UtilsMessages.NETX_SOLUTION_WIZARD_ERROR_SOLUTION_NAME_EMPTY);
            return false;
        }

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
        if (!nameStatus.isOK())
        {
            setErrorMessage(nameStatus.getMessage());
            return false;
        }
        
        // The target folder is the location plus the name; for example, location /work and name
        // demo give /work/demo.
        URI projectUri = URIUtil.append(getLocationURI(), projectFieldContents);
        if (!SolutionManagerPlugin.getDefault().getProjectManager().isFolderValidForNewProject(projectUri))
        {
            // The message is formatted with the folder as a local file path.
            setErrorMessage(String.format(UtilsMessages.NETX_SOLUTION_WIZARD_ERROR_NOT_EMPTY_FOLDER, new Path(projectUri.getPath()).toFile()));
            return false;
        }
        // The error is cleared because an earlier failed check leaves its message set.
        setErrorMessage(null);
        setPageComplete(true);

        return true;
    }

	public Composite getPageContainer()
	{
		return (Composite) this.getControl();
	}

	public Composite getProjectNameControlsContainer()
	{
		// Child 0 of the page composite is the name row and child 1 is the location row.
		return (Composite) getPageContainer().getChildren()[0];
	}
	
	public Composite getProjectLocationControlsContainer()
	{
		return (Composite) getPageContainer().getChildren()[1];
	}
	
	public Label getProjectNameLabel()
	{
		return (Label) getProjectNameControlsContainer().getChildren()[0];
	}
	
	public Text getProjectNameField()
	{
		return (Text) getProjectNameControlsContainer().getChildren()[1];
	}
	
	public Button getUseDefaultLocationCheckBox()
	{
		return (Button) getProjectLocationControlsContainer().getChildren()[0];
	}	
	
	public Label getProjectLocationLabel()
	{
		return (Label) getProjectLocationControlsContainer().getChildren()[1];
	}
	
	public Text getProjectLocationField()
	{
		return (Text) getProjectLocationControlsContainer().getChildren()[2];
	}
	
	public Button getProjectLocationBrowseButton()
	{
		return (Button) getProjectLocationControlsContainer().getChildren()[3];
	}	
}
