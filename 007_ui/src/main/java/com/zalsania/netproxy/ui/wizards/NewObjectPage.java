/*
 * Wizard page that collects a hexadecimal object ID, an object name and a category from the
 * project's library, and reports whether they form a valid new object. Selecting a category fills
 * the ID field with the next free ID in that category's range, unless the user has already typed
 * an ID. Edits to either text field rerun validatePage, which sets the page's error message and
 * completion state. The ID listeners keep the field in the form "0x" plus up to eight hex digits,
 * and parseObjectId turns it back into a Long. The init, autoGenId and manualGenId flags, shared
 * between the listeners and setText, decide whether an edit counts as the user's and whether
 * errors are shown yet.
 */
package com.zalsania.netproxy.ui.wizards;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.utils.UIHelper;
import com.zalsania.netproxy.ui.validator.ValidationMessages;
import com.zalsania.netproxy.ui.wizards.NewObjectWizard.ObjectWizardMessages;

import java.util.Arrays;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

public class NewObjectPage extends WizardPage {

    static final String PAGE_ID = "NewObjectWizardPage1";
    private Text textObjectId;
    private TreeViewer treeViewerCategories;
    private Text textObjectName;
    private IStructuredSelection initialSelection;
    /**
     * Set only while setText writes a generated ID, so modifyText can tell that write apart from
     * the user's typing.
     */
    private boolean autoGenId = false;
    /**
     * Becomes true on the first ID edit not made by setText and is never reset; after that,
     * category changes stop overwriting the ID.
     */
    private boolean manualGenId = false;
    /**
     * True from initText until the next ID modification; while it is set, validatePage hides most
     * error messages so the first auto-fill shows no errors.
     */
    private boolean init = false;

    Button btnOpenEditor;

    private boolean openEditor;
    private IObjectDefinitionValidator validator;
    private INetProxyProject netProxyProject;
    
    /**
     * One instance is registered as the verify listener and a second as the modify listener; they
     * hold no state of their own and work only through the page's fields and flags.
     */
    protected class ObjectIdListener implements ModifyListener, VerifyListener {

        /**
         * Accepts inserted text made of hex digits, optionally preceded by "0x". When the field
         * has the prefix and the edit falls inside it, or the field already holds 10 characters,
         * only replacements of a selection (start != end) are allowed, so neither the prefix nor
         * the length can grow. Otherwise, typing 'x' at position 1 (as in "0" then "x") is also
         * let through.
         */
        @Override
        public void verifyText(VerifyEvent e) {
            String fullText = ((Text) e.widget).getText();
            String txt = e.text;
            
            boolean valid = txt.matches("[0-9a-fA-F]*") || txt.matches("0x[0-9a-fA-F]*");
            
            if( (fullText.startsWith("0x") && e.start < 2) || fullText.length() >= 10) {
                e.doit = valid && (e.start != e.end);
            } else {
                e.doit = valid || (e.start == 1 && e.character == 'x');
            }
        }

        @Override
        public void modifyText(ModifyEvent e) {
            
            // Sticky: once true it stays true; otherwise it becomes true whenever this change did
            // not come from setText.
            manualGenId = manualGenId ? true : !autoGenId;
            
            String txt = ((Text) e.widget).getText();
            
            // An "0x" after the first character is merged into one leading prefix. For example,
            // pasting "120x3" removes "0x" and any other 'x' to give "123", then prefixes it to
            // "0x123", with the caret placed after the prefix.
            if( txt.matches(".+0x.*") ) {
                ((Text) e.widget).setText("0x" + txt.replaceAll("0x", "").replaceAll("x", ""));
                ((Text) e.widget).setSelection(2);
            }
            else if( (txt.length() > 1) && (!txt.startsWith("0x") || txt.substring(2).contains("x")) ) { 
    
                ((Text) e.widget).setText("0x" + txt.replaceAll("0x", "").replaceAll("x", ""));
            
                // Text typed without the prefix, such as "1a", becomes "0x1a"; the caret then
                // moves to txt.length() + 2 = 4 because the prefix shifted the text.
                if( !txt.startsWith("0x") ) {
                    ((Text) e.widget).setSelection(txt.length() + 2);
                }
            }
            
            // Ten characters is "0x" plus eight hex digits, the width of the 0x%08X IDs the
            // generator produces; longer text is cut back from the text as it was read at the
            // start of this call.
            if( txt.length() > 10 ) {
                ((Text) e.widget).setText(txt.substring(0, 10));
                ((Text) e.widget).setSelection(10);
            }
            
            // Revalidates after every ID change and then clears init, so only the first change
            // after initText is spared its error messages.
            setPageComplete(validatePage(true));
            init = false;
        }
    }
    
    protected class ObjectNameListener implements ModifyListener {

        @Override
        public void modifyText(ModifyEvent e) {
            // Name edits only revalidate; they leave the ID flags untouched.
            setPageComplete(validatePage(true));
        }
    }

    /**
     * Create the wizard page.
     */
    public NewObjectPage(IStructuredSelection initialSelection, IObjectDefinitionValidator validator, INetProxyProject netProxyProject, boolean openEditor) {
        super(PAGE_ID);
        this.initialSelection = initialSelection;
        this.validator = validator;
        this.netProxyProject = netProxyProject;
        // Runs before any controls exist, so parseObjectId sees no text (a null ID) and
        // getSelectedCategory falls back to the library's user category; passing false keeps this
        // first result from setting an error message.
        setPageComplete(validatePage(false));
        this.openEditor = openEditor;
        setTitle(ObjectWizardMessages.NEW_DEVICE_LIBRARY_OBJECT_PAGE_TITLE);
        setMessage(ObjectWizardMessages.NEW_DEVICE_LIBRARY_OBJECT_PAGE_MESSAGE);
    }

    /**
     * Create contents of the wizard page.
     * 
     * @param parent
     */
    public void createControl(Composite parent) {
        // Fields are injected from the bundle's Eclipse context before any widget is built.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.zalsania.netproxy.ui.newObjectWizardHelp");
        // Two-column grid: each label sits beside its field, and the empty labels only fill cells
        // so that the category label and the tree start on fresh rows.
        GridLayout gl_container = new GridLayout(2, false);
        gl_container.marginLeft = 5;
        container.setLayout(gl_container);

        Label lblObjectId = new Label(container, SWT.NONE);
        lblObjectId.setText(ObjectWizardMessages.NEW_OBJECT_PAGE_OBJECT_ID_LABEL);

        textObjectId = new Text(container, SWT.BORDER);
        textObjectId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        textObjectId.addVerifyListener(new ObjectIdListener());
        textObjectId.addModifyListener(new ObjectIdListener());

        LabelModifier.setLabelAsRequired(lblObjectId, textObjectId, ObjectWizardMessages.OBJECTID_REQUIRED_FIELD_TEXT);

        Label lblObjectName = new Label(container, SWT.NONE);
        lblObjectName.setText(ObjectWizardMessages.NEW_OBJECT_PAGE_OBJECT_NAME_LABEL);

        textObjectName = new Text(container, SWT.BORDER);
        textObjectName.setText("");
        textObjectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        textObjectName.addModifyListener(new ObjectNameListener());

        LabelModifier.setLabelAsRequired(lblObjectName, textObjectName, ObjectWizardMessages.OBJECT_NAME_REQUIRED_FIELD_TEXT);
        
        new Label(container, SWT.NONE);
        new Label(container, SWT.NONE);

        final Label lblTreeViewerCategories = new Label(container, SWT.NONE);
        lblTreeViewerCategories.setText(ObjectWizardMessages.NEW_OBJECT_PAGE_OBJECT_CATEGORIES);
        new Label(container, SWT.NONE);

        treeViewerCategories = new TreeViewer(container, SWT.BORDER);
        Tree tree = treeViewerCategories.getTree();
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        tree.setToolTipText(ObjectWizardMessages.NEW_OBJECT_PAGE_LIBARARY_OBJECTS_TREEVEIWER_TOOLTIP);

        UIHelper.fillObjectCategoriesTreeViewer(treeViewerCategories, netProxyProject);

        // The initial selection is applied before the listener is attached, so it does not trigger
        // setText; the first auto-fill comes from initText instead.
        treeViewerCategories.setSelection(initialSelection);

        treeViewerCategories.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Each category change regenerates the ID for the new range, unless the user has
                // already typed one.
                setText();
            }

        });

        btnOpenEditor = new Button(container, SWT.CHECK);
        btnOpenEditor.setText(ObjectWizardMessages.NEW_OBJECT_PAGE_OPEN_EDITOR);
        // Pre-checked from the openEditor value the wizard passed in.
        btnOpenEditor.setSelection(openEditor);
        new Label(container, SWT.NONE);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            if (textObjectName != null) {
                textObjectName.setFocus();
            }
        }
    }

    public void initText() {
        // Called by the wizard once the controls exist; setting init suppresses the error messages
        // the auto-fill would otherwise show.
        init = true;
        setText();
    }

    private void setText() {
        // Generates an ID only when the field exists, a category resolves and the user has not
        // typed an ID. Wrapping the write in autoGenId marks the resulting modify event as
        // automatic. If no free ID exists, the field is emptied, and the validation that follows
        // reports the full range.
        if (textObjectId != null && getSelectedCategory() != null && !manualGenId) {
            autoGenId = true;
            String idStr = ObjectIDGenerator.getFreeObjectId(netProxyProject, getSelectedCategory().getRange());
            textObjectId.setText(idStr == null ? "" : idStr);
            autoGenId = false;
        } else {
            // Without generation the ID stays as it is, but the new category may change the range,
            // so the page is revalidated.
            setPageComplete(validatePage(true));
        }
    }

    public Long getObjectId() {
        // Before createControl there is no field and 0 is returned; afterwards, parseObjectId can
        // return null for text of two characters or fewer.
        if (textObjectId == null) {
            return 0L;
        } else {
            return parseObjectId();
        }
    }

    public String getObjectName() {
        if (textObjectName == null) {
            return "";
        } else {
            return textObjectName.getText();
        }
    }

    public ICategory getSelectedCategory() {
        if (treeViewerCategories == null) {
            return null;
        }

        // Only the first selected element counts, and only if it is a CategoryTreeElement;
        // anything else, or an empty selection, falls back to the library's user category.
        IStructuredSelection currentSelection = (IStructuredSelection) treeViewerCategories.getSelection();
        if (!currentSelection.isEmpty() && (currentSelection.getFirstElement() instanceof CategoryTreeElement)) {
            CategoryTreeElement categoryElement = (CategoryTreeElement) currentSelection.getFirstElement();
            return categoryElement.getCategory();
        }

        return getLibrary().getUserCategory();
    }

    private boolean validatePage(boolean showErrorMessage) {

        ValidationResult validationResult = null;
        ICategory category = getSelectedCategory();
        ObjectIdRange range;
        
        // The range comes from the category, falling back to CUSTOMER when the category or its
        // range is absent.
        if( category != null ){
            range = category.getRange() != null ? category.getRange() : ObjectIdRange.CUSTOMER;
        }
        else {
            range = ObjectIdRange.CUSTOMER;
        }

        Long objectId = parseObjectId();

        // Checks run in a fixed order and the first failure wins: no free ID in the range while
        // the ID is still automatic, an ID already in the library, an ID the validator rejects,
        // then a name it rejects. The free-ID message ignores init, so it appears even during the
        // first auto-fill.
        if (ObjectIDGenerator.getFreeObjectId(netProxyProject, range) == null && !manualGenId) {

            setErrorMessage(showErrorMessage ? String.format(ObjectWizardMessages.NEW_OBJECT_WIZARD_ERROR_AUTO_GEN, category.getName(), 
                    String.format("0x%08X", range.getMinId()), String.format("0x%08X", range.getMaxId()) ): null);
            return false;
        } else if (Arrays.asList(getLibrary().getObjectIds()).contains(objectId)) {
            // The parsed ID, which may be null, has been compared against the library's existing
            // IDs.
            setErrorMessage(showErrorMessage && !init ? ValidationMessages
                    .getErrorString(IObjectDefinitionValidator.ObjectIdError.OBJECT_ID_EXISTS) : null);
            return false;
        } else if ((validationResult = validator.validateId(objectId, range)).hasError()) {
            String errorMsg = null;
            // A missing ID keeps the validator's own message. Any other ID error is reported as
            // the range message, with both bounds printed as 0x%08X; for example, a minimum of
            // 4096 shows as 0x00001000.
            if (validationResult.getError().getErrorId().equals(IObjectDefinitionValidator.ObjectIdError.OBJECT_ID_REQUIRED.getErrorId())) {
                errorMsg = ValidationMessages.getErrorString(validationResult.getError());
            }
            else {
                errorMsg = String.format(ValidationMessages.OBJECT_ID_RESERVED_RANGE, 
                        String.format("0x%08X", range.getMinId()), String.format("0x%08X", range.getMaxId()));
            }
            setErrorMessage(showErrorMessage && !init ? errorMsg : null);
            return false;
        } else if ((validationResult = validator.validateName(getObjectName())).hasError()) {
            setErrorMessage(showErrorMessage && !init ? ValidationMessages.getErrorString(validationResult.getError()) : null);
            return false;
        }

        // All checks passed, so any earlier message is cleared.
        setErrorMessage(null);
        return true;
    }
    
    /**
     * Returns null when the text has two characters or fewer, such as empty or just "0x".
     * Otherwise it strips a leading "0x" or "0X" and parses the rest as hex, so "0x1A" gives 26.
     */
    private Long parseObjectId() {

        String objectIdText;

        if (textObjectId == null) {
            objectIdText = "";
        } else {
            objectIdText = textObjectId.getText();
        }

        if (objectIdText.length() <= 2) {
            return null;
        }

        String hex;

        if (objectIdText.toLowerCase().startsWith("0x")) {
            hex = objectIdText.substring(2);
        } else {
            hex = objectIdText;
        }

        return Long.parseLong(hex, 16);
    }

    public boolean getOpenEditor() {
        // Reads the checkbox widget directly, so this can only be called after createControl.
        return btnOpenEditor.getSelection();
    }

    private INetProxyLibrary getLibrary() {
        return netProxyProject.getLibrary();
    }
}
