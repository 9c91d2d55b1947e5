/*
 * Runs a one-page wizard that creates a library object in a project. The constructor reads the
 * remembered open-editor choice from this wizard's dialog-settings section. addPages hands that
 * choice and the selection from init to NewObjectPage, and createPageControls later calls the
 * page's initText to auto-fill the ID. On finish, the object is created from the page's values and
 * its ID is stored as the project's "lastObjecId" property, from which ObjectIDGenerator starts
 * its search. The object editor is opened if requested, and the checkbox state is saved for next
 * time.
 */
package com.zalsania.netproxy.ui.wizards;

import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditorInput;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NewObjectWizard extends Wizard implements INewWizard {

    private NewObjectPage newObjectPage;
    private IObjectDefinitionValidator validator;
    private IStructuredSelection currentSelection;
    private INetProxyProject netProxyPoject;
    private Image pageImage;
    private boolean openEditor;

    /**
     * NLS message fields, filled by LocalizationUtil from the static block when the class is
     * initialised.
     */
    public static class ObjectWizardMessages extends NLS {
        public static String NEW_OBJECT_WIZARD_WINDOW_TITLE;
        public static String NEW_OBJECT_PAGE_TITLE;
        public static String NEW_DEVICE_LIBRARY_OBJECT_PAGE_TITLE;
        public static String NEW_DEVICE_LIBRARY_OBJECT_PAGE_MESSAGE;
        public static String NEW_SHARED_LIBRARY_OBJECT_PAGE_TITLE;
        public static String NEW_OBJECT_PAGE_DESCRIPTION;
        public static String NEW_OBJECT_PAGE_OBJECT_ID_LABEL;
        public static String NEW_OBJECT_PAGE_OBJECT_NAME_LABEL;
        public static String NEW_OBJECT_WIZARD_ERROR_TITLE;
        public static String NEW_OBJECT_WIZARD_ERROR_AUTO_GEN;
        public static String NEW_OBJECT_PAGE_OBJECT_CATEGORIES;
        public static String NEW_OBJECT_PAGE_FAILED_TO_FILL_OBJECT_LIST;
        public static String NEW_OBJECT_PAGE_LIBARARY_OBJECTS_TREEVEIWER_TOOLTIP;
        public static String NEW_OBJECT_PAGE_FAILED_ACCESS_LIBRARY;
        public static String NEW_OBJECT_PAGE_FAILED_GET_LIBRARY_OBJECTS;
        public static String NEW_OBJECT_PAGE_OBJECT_ID_FULL;
        public static String NEW_OBJECT_PAGE_OBJECT_ID_FULL_TITLE;
        public static String NEW_OBJECT_PAGE_OPEN_EDITOR;
        public static String OBJECTID_REQUIRED_FIELD_TEXT;
        public static String OBJECT_NAME_REQUIRED_FIELD_TEXT;

        static {

            LocalizationUtil.initializeMessages(ObjectWizardMessages.class);
        }
    }
    
    /**
     * Keys for the persisted dialog settings: the section is named after this wizard's class, and
     * OPEN_EDITOR holds the checkbox state.
     */
    public static class NewObjectWizardStoreConstants {
        public static String SECTION_NAME = NewObjectWizard.class.getCanonicalName();
        public static String OPEN_EDITOR = "openEditor";
    }
    
    /**
     * Initialised before the constructor body runs; the lookup yields null while the section does
     * not yet exist, which the constructor handles by adding it.
     */
    private IDialogSettings dialogSettings = NetProxyPlugin.getDefault().getDialogSettings().getSection(NewObjectWizardStoreConstants.SECTION_NAME);

    public NewObjectWizard(IObjectDefinitionValidator validator, INetProxyProject netProxyPoject) {
        this.validator = validator;
        this.netProxyPoject = netProxyPoject;
        setWindowTitle(ObjectWizardMessages.NEW_OBJECT_WIZARD_WINDOW_TITLE);

        // A 1x1 image is used as the default page image; this wizard owns it and releases it in
        // dispose.
        pageImage = new Image(Display.getCurrent(), 1, 1);
        setDefaultPageImageDescriptor(ImageDescriptor.createFromImage(pageImage));
        
        if (dialogSettings == null) {
            dialogSettings = NetProxyPlugin.getDefault().getDialogSettings().addNewSection(NewObjectWizardStoreConstants.SECTION_NAME);
        }
        // Loads the last saved checkbox state, which addPages passes on to the page.
        openEditor = dialogSettings.getBoolean(NewObjectWizardStoreConstants.OPEN_EDITOR);

    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // The selection must be stored before addPages runs, since the page uses it as its initial
        // category selection.
        this.currentSelection = selection;
    }

    @Override
    public void dispose() {
        if (pageImage != null) {
            pageImage.dispose();
        }

        super.dispose();
    }

    public boolean performFinish() {

        String objectName = newObjectPage.getObjectName();
        // The checkbox is read first, but its value is saved to the settings only on the success
        // path below.
        openEditor = newObjectPage.getOpenEditor();

        try {

            INetProxyLibrary library = netProxyPoject.getLibrary();

            // Creation errors arrive as IllegalArgumentException and are handled below by showing
            // an error dialog and keeping the wizard open.
            IObjectDefinition objectDefinition = library.createObject(newObjectPage.getObjectId(), objectName, newObjectPage.getSelectedCategory());

            /* save last created custom object ID into project */

            try {

                // The ID is stored in decimal via Long.toString, matching the decimal
                // Long.parseLong in ObjectIDGenerator, so the next generated ID is searched from
                // here; failing to store it is only logged.
                netProxyPoject.getWorkspaceProject().setPersistentProperty(new QualifiedName("com.zalsania.netproxy.ui", "lastObjecId"),
                        newObjectPage.getObjectId().toString());

            } catch (CoreException e) {

                Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            }

            /* Opening Object Editor */
            if (openEditor) {
                // A failure to open the editor is logged and neither undoes the created object nor
                // fails the wizard.
                try {
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .openEditor(new ObjectEditorInput(objectDefinition), "com.zalsania.netproxy.editor.object");
                } catch (PartInitException e) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
                }
            }

            // Persisted only when finishing succeeds, so a failed attempt keeps the previous
            // preference.
            dialogSettings.put(NewObjectWizardStoreConstants.OPEN_EDITOR, openEditor);
            return true;

        } catch (IllegalArgumentException e) {

            MessageDialog.openError(getShell(), ObjectWizardMessages.NEW_OBJECT_WIZARD_ERROR_TITLE, e.getMessage());
            return false;
        }
    }

    public void addPages() {
        // The page is kept in a field because performFinish and createPageControls read from it.
        addPage(newObjectPage = new NewObjectPage(currentSelection, validator, netProxyPoject, openEditor));
    }

    public Image getDefaultPageImage() {
        return pageImage;
    }

    @Override
    public void createPageControls(Composite pageContainer) {
        super.createPageControls(pageContainer);
        // Deferred with asyncExec so it runs after the controls are created and the current event
        // finishes; the page then fills in the first ID, and the shell's current size becomes its
        // minimum.
        getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                newObjectPage.initText();
                getShell().setMinimumSize(getShell().getSize());
            }
        });
    }
}
