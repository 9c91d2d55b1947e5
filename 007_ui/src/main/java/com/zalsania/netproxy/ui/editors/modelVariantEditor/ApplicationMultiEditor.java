package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.ApplicationMultiEditorBean;

import java.beans.PropertyChangeListener;

import javax.inject.Inject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * The application editor is a multi-page editor containing 2 pages:
 * the Variant page, where the user can select which object should be a part of the model variant
 * and the detail page, where the user can specify the detail informations for each element.
 * <pre>
 *   The opened MultiEditorPart is an appropriate UI object for the global working.
 *   It manages also the events of IModelVariant instance, associated with this
 *   editor.
 * </pre>
 */
public class ApplicationMultiEditor extends MultiPageEditorPart 
{	
	/**
	 * The public ID of this editor.
	 */
	public static final String ID = "com.zalsania.netproxy.ui.editors.modelVariantEditor";

	/**
	 *         The model variant associated with this editor
	 */
	private IModelVariant variant;
	/**
	 *         The model container for the editors data
	 */
	private ApplicationMultiEditorBean bean;
	/**
	 *         The pages of this editor
	 */
	private ModelVariantPage modelVariantPage;
	private DetailsPage detailsPage;
	private int detailsPageIndex;
	/**
	 *         Closes the editor when the model variant is disposed
	 */
	private PropertyChangeListener disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
	
	@Inject
	private IProperties settingsProperties;
	/**
	 * Only an explicit Boolean false removes the details page. Any other new value leaves the
	 * pages unchanged.
	 */
	private PropertyChangeListener settingsListener = evt -> 
	{
		//Check if the details page should be shown.
		Object support = evt.getNewValue();
		if (support != null && support instanceof Boolean && (Boolean) support == false && detailsPageIndex >= 0)
		{
			removePage(detailsPageIndex);
			detailsPageIndex = -1;
		}
	};
	
	/**
	 * The default Constructor.
	 */
	public ApplicationMultiEditor() 
	{
		super();
		// Fills settingsProperties from the active context before init and createPages use it.
		ContextInjectionFactory.inject( this, DIUtils.getActiveContext());
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {}
	@Override
	public void doSaveAs() {}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
		
		// Only ApplicationMultiEditorInput is accepted. Any other input type throws a
		// ClassCastException.
		ApplicationMultiEditorInput objectDatabaseInput = (ApplicationMultiEditorInput) input;
		
		variant = objectDatabaseInput.getVariant();
		variant.addPropertyChangeListener("disposed", disposeListener);
		
		bean = new ApplicationMultiEditorBean(variant, objectDatabaseInput.getProject());
		// Connects the site's undo and redo actions to the shared undo context.
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(site, UndoRedoUtils.getUndoContext(), true);
		historyActionGroup.fillActionBars(site.getActionBars());
	}
	
	@Override
	public boolean isSaveAsAllowed() {return false;}
	
	@Override
	protected void createPages() 
	{	
		// The variant page is added first, so the details page always comes after it.
		createModelVariantPage();
		createDetailsPage();
	}
	
	@Override
	public void setPartName(String partName) 
	{
		super.setPartName(partName);
	}
	
	/**
	 * Create and initialize the Model Variant page:
	 * set the page text and the input of this page.
	 */
	private void createModelVariantPage()
	{
		modelVariantPage = new ModelVariantPage(getContainer(), this, bean);
		
    	int index = addPage(modelVariantPage);
    	setPageText(index, ApplicationMultiEditorMessages.VARIANT_PAGE_NAME);
	}
	
	/**
	 * Create and initialize the Details page:
	 * set the page text and the input of this page.
	 */
	private void createDetailsPage()
	{
		//Check if the details page should be shown
		Object support = settingsProperties.getProperty("AppEditorDetailsSupport");
		// The page is shown unless the setting is Boolean false. A missing or non-Boolean value
		// counts as shown.
		if (!(support instanceof Boolean) || (Boolean) support)
		{
			detailsPage = new DetailsPage(getContainer(), this, bean);
			// Kept so settingsListener can remove this page later.
			detailsPageIndex = addPage(detailsPage);
			setPageText(detailsPageIndex, ApplicationMultiEditorMessages.DETAILS_PAGE_NAME);
			
			// Registered only when the page exists, so the listener never removes a page that was
			// not added.
			settingsProperties.addPropertyChangeListener("AppEditorDetailsSupport", settingsListener);
		}
	}
	
	@Override
	public void dispose() 
	{
		variant.removePropertyChangeListener("disposed", disposeListener);
		settingsProperties.removePropertyChangeListener("AppEditorDetailsSupport", settingsListener);
		
		modelVariantPage.dispose();
		// Null when the setting suppressed the details page.
		if(detailsPage != null)
		{
			detailsPage.dispose();	
		}
		super.dispose();
	}
}
