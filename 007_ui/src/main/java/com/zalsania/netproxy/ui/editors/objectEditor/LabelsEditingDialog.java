/*
 * Lets the user build a set of assigned labels, either by typing one into a text field or by
 * picking one from a list of the project's labels. The add and remove buttons move labels into or
 * out of the assigned list, and their enabled state is recomputed after every typing, selection
 * and removal. The widgets are built in createDialogArea and filled in createButtonsForButtonBar,
 * which runs afterwards. When the dialog closes, buttonPressed copies the assigned list into
 * labels on OK or sets it to null otherwise, and getLabels hands that result to the caller.
 */
package com.zalsania.netproxy.ui.editors.objectEditor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialog for editing a list of labels. The user can add labels or remove
 * them.
 *
 */
public class LabelsEditingDialog extends TitleAreaDialog {

    private String title;
    private Image titleImage;
    private String message;

    /**
     * Empty defaults stand in when the constructor gets null arrays, so the fill loops always have
     * an array.
     */
    private String[] allLabels = new String[0];
    private String[] labels = new String[0];
    private Button okButton;

    private List listAllLabels;
    private Button buttonAdd;
    private List listLabels;
    private Button btnX;
    /**
     * One font shared by the add and remove buttons, whose texts are single characters drawn in
     * it.
     */
    private Font buttonFont = SWTResourceManager.getFont("Marlett", 10, SWT.NORMAL); //$NON-NLS-1$
    private Text txtAddLabel;
    private Label lblLabelToAdd;
    private Label lblAssignedLabels;
    private Label lblLabelsInProject;

    /**
     * Instantiates a new labels editing dialog.
     *
     * @param parentShell the parent shell
     * @param dialogTitle the dialog title
     * @param dialogMessage the dialog message
     * @param allLabels the all labels
     * @param labels the labels
     */
    public LabelsEditingDialog(final Shell parentShell, final String dialogTitle,
            final String dialogMessage, final String[] allLabels, final String[] labels) {
        super(parentShell);
        this.title = dialogTitle;
        this.message = dialogMessage;
        if (allLabels != null) {
            this.allLabels = allLabels;
        }

        if (labels != null) {
            this.labels = labels;
        }
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        if (buttonId == OK) {
            // The items must be read here, before super.buttonPressed closes the dialog and
            // disposes the list.
            this.labels = listLabels.getItems();
        } else {
            // Any button other than OK leaves labels null, which is how getLabels tells the caller
            // the dialog was cancelled.
            this.labels = null;
        }
        super.buttonPressed(buttonId);
    }

    @Override
    public boolean close() {
        if (titleImage != null) {
            // The dialog created this image in createContents, so it disposes it itself.
            titleImage.dispose();
        }
        return super.close();
    }

    @Override
    protected Control createContents(final Composite parent) {
        Control parentControl = super.createContents(parent);
        // A 1x1 image is set as the title image; it is released again in close.
        titleImage = new Image(Display.getCurrent(), 1, 1);
        setTitleImage(titleImage);
        setTitle(this.title);
        setMessage(this.message);
        setErrorMessage(null);
        return parentControl;
    }

    @Override
    protected Point getInitialSize() {
        // Packing first makes the size computed by super.getInitialSize reflect the laid-out
        // widgets.
        getShell().pack();
        Point initialSize = super.getInitialSize();

        // add 5 pixels to the packed height
        return new Point(initialSize.x, initialSize.y + 5);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        if (this.title != null) {
            shell.setText(this.title);
        }
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        this.okButton = createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);

        // The lists already exist here because the dialog area is created before the button bar.
        this.listAllLabels.setFocus();
        if (this.allLabels != null) {
            for (String label : this.allLabels) {
                this.listAllLabels.add(label);
            }
        }

        if (this.labels != null) {
            for (String label : this.labels) {
                this.listLabels.add(label);
            }
        }
    }

    @Override
    protected Control createDialogArea(final Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);

        final Composite dialogComposite = new Composite(composite, SWT.NONE);
        dialogComposite.setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Five columns: label text field, add button, assigned list, spacer, remove button; the
        // empty labels below fill cells so each widget lands in its column.
        GridLayout gridLayout = new GridLayout(5, false);
        gridLayout.verticalSpacing = 4;
        dialogComposite.setLayout(gridLayout);

        this.lblLabelToAdd = new Label(dialogComposite, SWT.NONE);
        lblLabelToAdd.setText(LabelsEditingDialogMessages.LABEL_TO_ASSIGN);
        // Empty filler cells keep the assigned-list caption above the third column.
        new Label(dialogComposite, SWT.NONE);
        this.lblAssignedLabels = new Label(dialogComposite, SWT.NONE);
        lblAssignedLabels.setText(LabelsEditingDialogMessages.ASSIGNED_LABELS);
        new Label(dialogComposite, SWT.NONE);
        new Label(dialogComposite, SWT.NONE);

        this.txtAddLabel = new Text(dialogComposite, SWT.BORDER);
        txtAddLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        txtAddLabel.setMessage(LabelsEditingDialogMessages.TYPE_LABEL);
        applyDialogFont(dialogComposite);

        this.buttonAdd = new Button(dialogComposite, SWT.NONE);
        buttonAdd.setFont(buttonFont);
        // Adding a label also puts it into the project list when it is new there, so it can be
        // picked again later.
        buttonAdd.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {

                // add label to list
                String labelToAdd = txtAddLabel.getText();
                // Empty text or a label already assigned is ignored.
                if (!labelToAdd.isEmpty()
                        && !Arrays.asList(listLabels.getItems()).contains(labelToAdd)) {
                    listLabels.add(labelToAdd);
                    // The label just added is now a duplicate, so adding it again is disabled
                    // until the text changes.
                    buttonAdd.setEnabled(false);
                    // Selects the whole text so the next typing replaces it.
                    txtAddLabel.setSelection(0, labelToAdd.length());

                    if (!Arrays.asList(listAllLabels.getItems()).contains(labelToAdd)) {
                        listAllLabels.add(labelToAdd);
                    }
                }
            }
        });
        // Spans three rows so the add button sits beside the text field, the project-labels
        // caption and the project list.
        buttonAdd.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3));
        buttonAdd.setText('4' + ""); //$NON-NLS-1$
        buttonAdd.setEnabled(false);
        buttonAdd.setToolTipText(LabelsEditingDialogMessages.TOOLTIP_ASSIGN);

        this.listLabels = new List(dialogComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData gd_listLabels = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
        gd_listLabels.heightHint = 203;
        gd_listLabels.minimumWidth = 150;
        gd_listLabels.minimumHeight = 150;
        listLabels.setLayoutData(gd_listLabels);
        listLabels.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                super.widgetSelected(e);
                // Removal is possible only while at least one assigned label is selected.
                LabelsEditingDialog.this.btnX.setEnabled(listLabels.getSelectionCount() > 0);
            }
        });
        listLabels.setToolTipText(LabelsEditingDialogMessages.TOOLTIP_DOUBLE_TO_REMOVE);
        // Spacer in the fourth column, between the assigned list and the remove button.
        new Label(dialogComposite, SWT.NONE);

        this.btnX = new Button(dialogComposite, SWT.NONE);
        btnX.setFont(buttonFont);
        btnX.setEnabled(false);
        btnX.setToolTipText(LabelsEditingDialogMessages.TOOLTIP_REMOVE);
        btnX.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                removeSelectedLabels();
            }
        });
        GridData gd_btnX = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3);
        btnX.setLayoutData(gd_btnX);
        btnX.setText('r' + ""); //$NON-NLS-1$
        this.lblLabelsInProject = new Label(dialogComposite, SWT.NONE);
        lblLabelsInProject.setText(LabelsEditingDialogMessages.LABELS_IN_PROJECT);

        // Rows three and four only have free cells in the first and fourth columns, since the
        // buttons and the assigned list span three rows; these labels fill the fourth column.
        new Label(dialogComposite, SWT.NONE);
        this.listAllLabels = new List(dialogComposite, SWT.BORDER | SWT.V_SCROLL);
        GridData gd_combo = new GridData(GridData.FILL_HORIZONTAL);
        gd_combo.heightHint = 178;
        gd_combo.minimumWidth = 150;
        gd_combo.minimumHeight = 150;
        gd_combo.verticalAlignment = SWT.TOP;
        listAllLabels.setLayoutData(gd_combo);
        new Label(dialogComposite, SWT.NONE);
        listAllLabels.setToolTipText(LabelsEditingDialogMessages.TOOLTIP_DOUBLE_TO_ASSIGN);

        listAllLabels.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDoubleClick(final MouseEvent e) {
                // A double click on an empty area with no selection does nothing.
                if (listAllLabels.getSelectionCount() <= 0) {
                    return;
                }
                // Setting the text fires the modify listener, which updates the add button before
                // the label is assigned directly below.
                txtAddLabel.setText(listAllLabels.getSelection()[0]);

                // add label to list
                String labelToAdd = txtAddLabel.getText();
                if (!labelToAdd.isEmpty()
                        && !Arrays.asList(listLabels.getItems()).contains(labelToAdd)) {
                    // The label came from the project list, so unlike the add button it is not
                    // added there again.
                    listLabels.add(labelToAdd);
                    buttonAdd.setEnabled(false);
                }
            }
        });

        listAllLabels.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                if (listAllLabels.getSelectionCount() < 1) {
                    return;
                }

                txtAddLabel.setText(listAllLabels.getSelection()[0]);
                // Selecting a project label only copies it into the text field; assigning it still
                // needs the add button or a double click.
                buttonAdd.setEnabled(!txtAddLabel.getText().isEmpty()
                        && !Arrays.asList(listLabels.getItems()).contains(txtAddLabel.getText()));
            }
        });

        this.listLabels.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDoubleClick(final MouseEvent e) {
                removeSelectedLabels();
            }
        });

        this.txtAddLabel.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                String labelToAdd = txtAddLabel.getText();
                // The add button stays enabled only for non-empty text that is not yet assigned
                // and contains no semicolon; for example "lab;x" keeps it disabled.
                buttonAdd.setEnabled(!labelToAdd.isEmpty()
                        && !Arrays.asList(listLabels.getItems()).contains(labelToAdd) && !labelToAdd
                                .contains(";"));
            }
        });
        return composite;
    }

    private void removeSelectedLabels() {
        // The original project labels, used to tell labels added in this dialog from labels that
        // already existed.
        Set<String> setAllLabels = new HashSet<String>(Arrays.asList(this.allLabels));
        for (String label : listLabels.getSelection()) {
            listLabels.remove(label);
            // Labels added in this dialog are also dropped from the project list; for example with
            // project labels {a, b} and "c" added here, removing "c" removes it from both lists,
            // while removing "a" keeps it in the project list.
            if (!setAllLabels.contains(label)) {
                listAllLabels.remove(label);
            }
        }

        // adjust button add
        String labelToAdd = txtAddLabel.getText();
        // Removal can make the typed text no longer a duplicate, so the add button is recomputed
        // with the same rule as in the modify listener.
        buttonAdd.setEnabled(!labelToAdd.isEmpty() && !Arrays.asList(listLabels.getItems())
                .contains(labelToAdd) && !labelToAdd.contains(";"));
        // adjust button X
        this.btnX.setEnabled(listLabels.getSelectionCount() > 0);
    }

    /**
     * Gets the error message label.
     *
     * @return always <code>null</code>
     */
    @Deprecated
    protected Label getErrorMessageLabel() {
        return null;
    }

    /**
     * Gets the ok button.
     *
     * @return the ok button
     */
    protected Button getOkButton() {
        // Null until createButtonsForButtonBar has run.
        return this.okButton;
    }

    /**
     * Gets the labels.
     *
     * @return the labels
     */
    public String[] getLabels() {
        // After OK the assigned labels in list order, after cancel null, and before closing the
        // labels passed to the constructor or an empty array.
        return this.labels;
    }

    /**
     * Gets the style of the input combo.
     *
     * @return the combo style
     */
    @SuppressWarnings("static-method")
    protected int getInputComboStyle() {
        return SWT.SIMPLE;
    }
}
