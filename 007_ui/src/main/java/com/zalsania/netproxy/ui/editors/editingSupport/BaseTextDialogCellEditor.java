/*
 * Provides a JFace cell editor that pairs an editable single-line StyledText with a "..." button,
 * which opens a dialog supplied by a subclass. Each text modification is checked with isCorrect.
 * Typed text is converted by fromStringToValue and stored through setValueToModel when the user
 * presses Enter or F2 or the text loses focus. A dialog result goes through applyNewValue instead.
 * A balloon tooltip shows the message of VALIDATION_FAILED events on the text and follows the text
 * when it moves or resizes. Focus-loss checks run asynchronously, so moving focus between the text
 * and the button, or into the dialog, does not end editing.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.PlatformUI;

/**
 * This cell editor is similar to DialogCellEditor but allows the user to edit
 * the cell's text in the normal manner (instead of deactivating the cell editor
 * and showing a dialog).
 * 
 */
public abstract class BaseTextDialogCellEditor extends DialogCellEditor {

	/**
	 * Inner class which handles layout in BaseTextDialogCellEditor.
	 */
	private class DialogCellLayout extends Layout {
		/**
		 * Gap in pixels before the contents control; the button sits flush against the right edge.
		 */
		private static final int leftMargin = 4;

		/**
		 * The button gets its preferred width at the right edge and the full height, and the
		 * contents take the remaining width minus the margin. For example, with a client width of
		 * 100 and a button width of 24, the contents span x=4 with width 72 and the button spans
		 * x=76 with width 24. With the button hidden its size is 0, so the contents get width 96.
		 */
		public void layout(Composite editor, boolean force) {
			Rectangle bounds = editor.getClientArea();
			Point size = buttonVisible ? button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force) : new Point(0, 0);
			if (contents != null)
				contents.setBounds(leftMargin, 0, bounds.width - size.x - leftMargin, bounds.height);
			button.setBounds(bounds.width - size.x, 0, size.x, bounds.height);
		}

		/**
		 * The size is the hints only when both hints are given; otherwise the width is just the
		 * button's width (0 when hidden) and the height is the larger of the two preferred
		 * heights.
		 */
		public Point computeSize(Composite editor, int wHint, int hHint, boolean force) {
			if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
				return new Point(wHint, hHint);
			Point contentsSize = contents.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			Point buttonSize = buttonVisible ? button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force) : new Point(0, 0);
			// Just return the button width to ensure the button is not clipped
			// if the label is long.
			// The label will just use whatever extra width there is
			return new Point(buttonSize.x, Math.max(contentsSize.y, buttonSize.y));
		}
	}

	/**
	 * Composite returned as the editor control; it parents the text and the button, and its shell
	 * hosts the tooltip.
	 */
	private Composite editor;
	private Control contents;
	/**
	 * Last accepted value, returned by doGetValue; it is assigned only in doSetValue.
	 */
	private Object value = null;

	/**
	 * Assigned only by this class's createContents, yet createControl and the focus and edit
	 * handlers use it directly.
	 */
	private StyledText defaultText;
	private Button button;
	/**
	 * Each listener field is filled once by its getter, so the same instance reaches every add and
	 * remove call.
	 */
	private FocusListener buttonFocusListener;
	private FocusListener textFocusListener;
	private ModifyListener modifyListener;
	private Listener textValidationErrorListener;
	private ControlAdapter textResizedListener;

	/**
	 * True from the button press until applyNewValue; while it is set, the asynchronous focus
	 * checks do not call focusLost.
	 */
	private boolean isDialogOpened = false;

	/**
	 * Set by activate and read by doSetFocus to decide the initial text and selection.
	 */
	protected boolean enterActivated = false;
	protected boolean charActivated = false;
	protected char initChar = 'a';

	/**
	 * Read by the layout and by text traversal; change it through setButtonVisible so the
	 * composite is laid out again.
	 */
	protected boolean buttonVisible = true;

	private static final int defaultStyle = SWT.NONE;

	ToolTip whyInputIsNotValisTooltip;

	/**
	 * Creates no control; the style is stored for the composite built later in createControl.
	 */
	public BaseTextDialogCellEditor() {
		super();
		setStyle(defaultStyle);
	}

	protected BaseTextDialogCellEditor(Composite parent) {
		this(parent, defaultStyle);
	}

	protected BaseTextDialogCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * The returned button receives the parent font and all button listeners in createControl.
	 */
	protected Button createButton(Composite parent) {

		Button result = new Button(parent, SWT.DOWN);
		result.setText("..."); //$NON-NLS-1$
		return result;
	}

	protected Control createContents(Composite cell) {
		defaultText = new StyledText(cell, SWT.SINGLE);
		defaultText.setFont(cell.getFont());
		defaultText.setBackground(cell.getBackground());
		return defaultText;
	}

	/**
	 * Creates the balloon at most once per editor, on the shell holding the cell. An
	 * empty or null message keeps the previous text.
	 */
	protected void createWhyInputIsNotValidTooltip(String message) {

		if (whyInputIsNotValisTooltip == null) {
			whyInputIsNotValisTooltip = new ToolTip(editor.getShell(), SWT.BALLOON);
		}

		if (message != null && message.length() != 0) {
			whyInputIsNotValisTooltip.setMessage(message);
		}
	}

	/**
	 * The text is created before the button, so default tab order goes from text to button. The
	 * tooltip is created up front because the validation listener acts only when it is non-null.
	 */
	protected Control createControl(Composite parent) {

		Font font = parent.getFont();
		Color bg = parent.getBackground();

		editor = new Composite(parent, getStyle());
		editor.setFont(font);
		editor.setBackground(bg);
		editor.setLayout(new DialogCellLayout());
		contents = createContents(editor);
		button = createButton(editor);
		button.setFont(font);

		createWhyInputIsNotValidTooltip("");

		// The tooltip lives on the shell, not on the composite, so it must be disposed explicitly
		// when the editor goes away.
		editor.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (whyInputIsNotValisTooltip != null) {
					whyInputIsNotValisTooltip.dispose();
					whyInputIsNotValisTooltip = null;
				}
			}
		});

		// Escape released on the button cancels the edit.
		button.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\u001b') {
					fireCancelEditor();
				}
			}
		});

		button.addFocusListener(getButtonFocusListener());

		// The focus listener is removed so that focus moving into the dialog does not end editing;
		// applyNewValue adds it back and clears the flag.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// remove the listener while the dialog is opened
				button.removeFocusListener(getButtonFocusListener());
				isDialogOpened = true;
				Object newValue = openDialogBox(editor);
				applyNewValue(newValue);
			}
		});

		// Tab forward from the button is passed on to the editor composite's own traverse
		// listeners.
		button.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				Control c = getControl();
				if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
					c.notifyListeners(SWT.Traverse, event);
				}
			}
		});

		defaultText.addFocusListener(getTextFocusListener());

		defaultText.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				handleDefaultSelection();
			}
		});

		// Key presses, not releases, are routed into keyReleaseOccured.
		defaultText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keyReleaseOccured(e);
			}
		});

		defaultText.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {

				// Tab traversal hides the validation tooltip; tabbing back, or
				// tabbing forward when no button is shown, is passed on to the
				// cell editor control.

				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					if (whyInputIsNotValisTooltip != null && whyInputIsNotValisTooltip.isVisible()) {
						whyInputIsNotValisTooltip.setVisible(false);
					}
					e.doit = true;
				}
				Control c = getControl();
				// The && binds before the ||, so Tab back is always forwarded, and Tab forward is
				// forwarded only when no button is shown.
				if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS || e.detail == SWT.TRAVERSE_TAB_NEXT && !buttonVisible) {
					c.notifyListeners(SWT.Traverse, e);
				}
			}
		});

		defaultText.addListener(CustomEvents.VALIDATION_FAILED, getTextValidationErrorListener());

		defaultText.addControlListener(getTextControlResizedListener());

		defaultText.addModifyListener(getModifyListener());

		// Shows the current value; before any value is set this is null, which gives empty text.
		this.updateContents(value);

		setValueValid(true);

		return editor;
	}

	/**
	 * A null result (dialog cancelled) or a result equal to the current value leaves the model
	 * untouched, but the apply event is still fired. A changed value is stored only if isCorrect
	 * accepts it, and valueChanged then reports the old and new validity.
	 */
	protected void applyNewValue(Object newValue) {

		boolean oldValidState = isValueValid();
		Object oldValue = doGetValue();
		button.addFocusListener(getButtonFocusListener());
		isDialogOpened = false;

		if (newValue != null && !newValue.equals(oldValue)) {

			setValueToModel(newValue);

			boolean newValidState = isCorrect(newValue);
			if (!newValidState) {
				setErrorMessage(MessageFormat.format(getErrorMessage(), value));
			}
			valueChanged(oldValidState, newValidState);
		}
		fireApplyEditorValue();
	}

	/**
	 * Called on default selection (Enter in the text) and on F2: commits the text, fires apply,
	 * then ends editing.
	 */
	protected void handleDefaultSelection() {
		setTextValueToModel();
		fireApplyEditorValue();
		deactivate();
	}

	/**
	 * F2 commits and closes the editor. Enter only stores the text here; the superclass then sees
	 * the same event.
	 */
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		if (keyEvent.keyCode == SWT.F2) {
			handleDefaultSelection();
		} else if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.KEYPAD_CR) {
			setTextValueToModel();
		}
		super.keyReleaseOccured(keyEvent);
	}

	/**
	 * The focus listeners are removed so no late focusLost runs after deactivation; doSetFocus
	 * adds them back on the next activation. Disposed widgets are skipped.
	 */
	public void deactivate() {

		if (button != null && !button.isDisposed()) {
			button.removeFocusListener(getButtonFocusListener());
		}
		if (defaultText != null && !defaultText.isDisposed()) {
			defaultText.removeFocusListener(getTextFocusListener());
		}

		super.deactivate();
	}

	protected Object doGetValue() {
		return value;
	}

	/**
	 * Activation by a letter or digit replaces the text with that character, so typing starts a
	 * new value. Enter and character activation place the caret at the end; other activations
	 * select all. For example, with value "123" activated by '5', the text becomes "5" with the
	 * caret after it.
	 */
	protected void doSetFocus() {
		defaultText.setFocus();

		if (charActivated) {
			defaultText.setText(Character.toString(initChar));
		}

		if (!enterActivated && !charActivated)
			defaultText.setSelection(0, defaultText.getText().length());
		else
			defaultText.setSelection(defaultText.getText().length());

		button.addFocusListener(getButtonFocusListener());
		defaultText.addFocusListener(getTextFocusListener());
	}

	/**
	 * The check is posted with asyncExec so focus has settled before it tests whether the text now
	 * has focus.
	 */
	private FocusListener getButtonFocusListener() {
		if (buttonFocusListener == null) {
			buttonFocusListener = new FocusListener() {
				public void focusLost(FocusEvent e) {
					e.display.asyncExec(new Runnable() {
						public void run() {
							if (!defaultText.isDisposed() && !defaultText.isFocusControl() && !isDialogOpened) {
								BaseTextDialogCellEditor.this.focusLost();
							}
						}
					});
				}

				public void focusGained(FocusEvent e) {
					// do nothing
				}
			};
		}
		return buttonFocusListener;
	}

	/**
	 * Losing focus commits the typed text at once and hides the tooltip. The editor ends only if,
	 * after focus settles, neither the text nor the button holds it and no dialog is open.
	 */
	private FocusListener getTextFocusListener() {
		if (textFocusListener == null) {
			textFocusListener = new FocusListener() {
				public void focusLost(FocusEvent e) {
					setTextValueToModel();
					if (whyInputIsNotValisTooltip != null && whyInputIsNotValisTooltip.isVisible()) {
						whyInputIsNotValisTooltip.setVisible(false);
					}
					e.display.asyncExec(new Runnable() {
						@Override
						public void run() {
							if (!button.isDisposed() && !button.isFocusControl() && !defaultText.isDisposed()
									&& !defaultText.isFocusControl() && !isDialogOpened) {
								BaseTextDialogCellEditor.this.focusLost();
							}
						}
					});

				}

				public void focusGained(FocusEvent e) {
					defaultText.setSelection(defaultText.getText().length());
				}
			};
		}
		return textFocusListener;
	}

	/**
	 * Acts only for a StyledText source carrying a non-OK IStatus in data. The balloon is placed
	 * under the text at its horizontal middle minus the border. For example, text at display
	 * (200,300) with size 120x20 and border 1 puts the tooltip at (259,320).
	 */
	private Listener getTextValidationErrorListener() {

		if (textValidationErrorListener == null) {
			textValidationErrorListener = new Listener() {
				@Override
				public void handleEvent(Event e) {
					if (e != null && e.widget instanceof StyledText && e.data != null && e.data instanceof IStatus
							&& ((IStatus) e.data).isOK() == false && whyInputIsNotValisTooltip != null) {
						StyledText actionWidget = (StyledText) e.widget;
						Point loc = actionWidget.toDisplay(0, 0);
						whyInputIsNotValisTooltip.setMessage(((IStatus) e.data).getMessage());
						whyInputIsNotValisTooltip.setLocation(loc.x + actionWidget.getSize().x / 2
								- actionWidget.getBorderWidth(), loc.y + actionWidget.getSize().y);
						whyInputIsNotValisTooltip.setVisible(true);
					}
				}
			};
		}
		return textValidationErrorListener;
	}

	/**
	 * On move or resize, a visible tooltip is repositioned by the same formula as the validation
	 * listener.
	 */
	private ControlAdapter getTextControlResizedListener() {

		if (textResizedListener == null) {
			textResizedListener = new ControlAdapter() {
				public void controlMoved(ControlEvent e) {

					if (whyInputIsNotValisTooltip != null && whyInputIsNotValisTooltip.isVisible()
							&& e.widget instanceof StyledText) {

						StyledText actionWidget = (StyledText) e.widget;
						Point loc = actionWidget.toDisplay(0, 0);
						moveTooptip(loc.x + actionWidget.getSize().x / 2 - actionWidget.getBorderWidth(), loc.y
								+ actionWidget.getSize().y);
					}
				}

				@Override
				public void controlResized(ControlEvent e) {

					if (whyInputIsNotValisTooltip != null && whyInputIsNotValisTooltip.isVisible()
							&& e.widget instanceof StyledText) {

						StyledText actionWidget = (StyledText) e.widget;
						Point loc = actionWidget.toDisplay(0, 0);
						moveTooptip(loc.x + actionWidget.getSize().x / 2 - actionWidget.getBorderWidth(), loc.y
								+ actionWidget.getSize().y);
					}
				}
			};

		}

		return textResizedListener;
	}

	/**
	 * A visible tooltip is hidden and shown again around the move; a hidden one stays hidden and
	 * is not moved.
	 */
	private void moveTooptip(int newX, int newY) {

		if (whyInputIsNotValisTooltip != null && whyInputIsNotValisTooltip.isVisible()) {

			whyInputIsNotValisTooltip.setVisible(false);
			whyInputIsNotValisTooltip.setLocation(newX, newY);
			whyInputIsNotValisTooltip.setVisible(true);
		}
	}

	/**
	 * Stores the value and rewrites the text without triggering the modify listener.
	 */
	protected void doSetValue(Object value) {
		this.value = value;
		updateContents(value);
	}

	public StyledText getDefaultText() {
		return defaultText;
	}

	protected abstract Object openDialogBox(Control cellEditorWindow);

	/**
	 * The modify listener is detached around setText, so a programmatic update does not run
	 * editOccured, revalidate, or hide the tooltip. A null value shows as empty text.
	 */
	protected void updateContents(Object value) {

		if (defaultText == null)
			return;

		String text = ""; //$NON-NLS-1$
		if (value != null) {
			text = value.toString(); // a converter could be used, but as
										// there is a Modify Listener a
										// conversion on every edit will occured.
										// Instead, the text updates the model in
										// a backward direction
		}
		defaultText.removeModifyListener(getModifyListener());
		defaultText.setText(text);
		defaultText.addModifyListener(getModifyListener());
	}

	protected void setTextValueToModel() {

		// get values
		String newStringValue = defaultText.getText();

		// set values
		Object newValue = fromStringToValue(newStringValue);
		setValueToModel(newValue);
	}

	/**
	 * A valid value marks the editor dirty and becomes the stored value. An invalid one only sets
	 * the error message, with its toString as argument {0}, and the stored value stays as it was.
	 */
	protected void setValueToModel(Object value) {

		boolean newValidState = isCorrect(value);

		if (newValidState) {
			markDirty();
			doSetValue(value);
		} else {
			// try to insert the current value into the error message.
			setErrorMessage(MessageFormat.format(getErrorMessage(), value.toString()));
		}
	}

	/**
	 * Converts a string value from the text widget to another value of another
	 * type
	 */
	protected Object fromStringToValue(String string) {
		// The default keeps the string unchanged; subclasses convert to their own value type here.
		return string;
	}

	private ModifyListener getModifyListener() {

		if (modifyListener == null) {
			modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					editOccured(e);
				}
			};
		}
		return modifyListener;
	}

	/**
	 * Runs on every text change: it hides the tooltip and validates the raw string, not a
	 * converted value, then reports validity through valueChanged. It does not store the text.
	 */
	protected void editOccured(ModifyEvent e) {
		String value = defaultText.getText();

		if (value == null) {
			value = "";
		}

		if (whyInputIsNotValisTooltip != null && whyInputIsNotValisTooltip.isVisible()) {
			whyInputIsNotValisTooltip.setVisible(false);
		}

		String typedValue = value;
		boolean oldValidState = isValueValid();
		Object typedValueObj = typedValue;

		boolean newValidState = isCorrect(typedValueObj);
		if (!newValidState) {
			// try to insert the current value into the error message.
			setErrorMessage(MessageFormat.format(getErrorMessage(), value));
		}

		valueChanged(oldValidState, newValidState);
	}

	/**
	 * Needs the control to exist, since it lays out the editor composite.
	 */
	public void setButtonVisible(boolean visible) {
		buttonVisible = visible;
		editor.layout();
	}

	/**
	 * SWT reports letter keys with lowercase keyCodes, so Shift+a counts as character activation;
	 * initChar takes the typed character, giving 'A'.
	 */
	public void activate(ColumnViewerEditorActivationEvent activationEvent) {
		enterActivated = activationEvent.keyCode == SWT.CR || activationEvent.keyCode == SWT.KEYPAD_CR;
		charActivated = (activationEvent.keyCode >= 'a' && activationEvent.keyCode <= 'z')
				|| (activationEvent.keyCode >= '0' && activationEvent.keyCode <= '9');

		if (charActivated)
			initChar = activationEvent.character;

		super.activate(activationEvent);
	}

	/**
	 * Overwritten, so that the size of the cell editor is returned correctly.
	 */
	public CellEditor.LayoutData getLayoutData() {
		// The superclass data is kept, except that minimumHeight is set to 0.
		CellEditor.LayoutData data = super.getLayoutData();
		data.minimumHeight = 0;
		return data;
	}

}
