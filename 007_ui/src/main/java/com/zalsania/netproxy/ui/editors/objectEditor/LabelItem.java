package com.zalsania.netproxy.ui.editors.objectEditor;

import com.zalsania.netproxy.shared.visualstyle.CanvasButton;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Item in a label selection dialog
 *
 */
public class LabelItem extends Composite {

    private Label lblLabel;
    private CanvasButton btnX;
    private DataBindingContext m_bindingContext;
    private IObservableValue removingEnabledObserveValue;

    /**
     * Create the composite.
     *
     * @param parent the parent
     * @param style the style
     * @param removingEnabledObserveValue can be <code>null</code>
     */
    public LabelItem(final Composite parent, final int style,
            final IObservableValue removingEnabledObserveValue) {
        super(parent, style);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginLeft = 3;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);

        this.lblLabel = new Label(this, SWT.NONE);
        lblLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
        // Placeholder text that callers replace through setText.
        lblLabel.setText("label");

        this.btnX = new CanvasButton(this, SWT.NONE);
        GridData gd_btnX = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
        // Fixed size hint of 26 by 20 pixels for the remove button.
        gd_btnX.widthHint = 26;
        gd_btnX.heightHint = 20;
        btnX.setLayoutData(gd_btnX);
        btnX.setText("X"); //$NON-NLS-1$

        // With a null observable, no binding is created and the X button keeps its default enabled
        // state.
        if (removingEnabledObserveValue != null) {
            this.removingEnabledObserveValue = removingEnabledObserveValue;
            this.m_bindingContext = initDataBinding();
        }
    }

    /**
     * Inits the data binding.
     *
     * @return the data binding context
     */
    private DataBindingContext initDataBinding() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue m_btnXObserveEnabled = WidgetProperties.enabled().observe(btnX);
        // The enabled state of the button follows the observable in one direction only;
        // POLICY_NEVER stops button changes from writing back to the model.
        bindingContext.bindValue(m_btnXObserveEnabled, removingEnabledObserveValue,
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
        return bindingContext;
    }

    /**
     * Gets the text of the label.
     *
     * @return the text
     */
    public String getText() {
        // After disposal this returns null instead of letting SWT throw on a disposed widget.
        if (lblLabel.isDisposed()) {
            return null;
        }
        return lblLabel.getText();
    }

    /**
     * Sets the text.
     *
     * @param text the new text
     */
    public void setText(final String text) {
        // Calls after disposal are ignored.
        if (!lblLabel.isDisposed()) {
            lblLabel.setText(text);
        }
    }

    /**
     * Adds the selection listener (working with the X button).
     *
     * @param listener selection listener
     */
    public void addSelectionListener(final SelectionListener listener) {
        // Listeners are added only while the button exists; after disposal the call does nothing.
        if (!btnX.isDisposed()) {
            btnX.addSelectionListener(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // Children are disposed explicitly before the composite itself.
        for (Control child : this.getChildren()) {
            child.dispose();
        }
        super.dispose();
    }

}
