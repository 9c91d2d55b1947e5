/*
 * An IPv4 entry widget: a read-only StyledText holding four one-octet Text boxes and three dot
 * labels in a seven-column grid. Each box gets the same verify, key, traverse, focus and modify
 * listeners. Together they filter keystrokes, cap a typed octet at 255 with a balloon tooltip,
 * move focus between boxes through the tetrades map, and re-fire each box's edits as a Modify
 * event on the outer control. setValue splits a dotted string across the boxes, getValue joins
 * them back, and getText also strips leading zeros. The paint listener draws the border, and the
 * size overrides report a width built from box and label sizes.
 */
package com.zalsania.netproxy.shared.utils;

import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControlMessages;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.wb.swt.SWTResourceManager;

public class IPAddressControl extends StyledText
{

	/**
	 * Message of the IllegalArgumentException thrown by setValue when the input does not split
	 * into four parts.
	 */
	private static final String IP_ADDRESS_EXCEPTION = "The IPv4 Address string should be in format 123.123.123.123"; //$NON-NLS-1$
	private final static Color ENABLED_BG_COLOR = SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND);
	private final static Color DISABLED_BG_COLOR = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
	private final static String DOT_STRING = "."; //$NON-NLS-1$
	/**
	 * Upper bound for one octet; keyReleased replaces any larger typed value with it.
	 */
	private static int MAX_VALUE = 255;
	private ToolTip toolTip;
	private Text txtTetrade1;
	private Label dotSeparator1;
	private Text txtTetrade2;
	private Label dotSeparator2;
	private Text txtTetrade3;
	private Label dotSeparator3;
	private Text txtTetrade4;
	/**
	 * Pixel sizes set once in the constructor: a three-digit box width, a one-character label
	 * width and a row height, each including the grid margins.
	 */
	int charSizeWidth = 0;
	int charSizeWidthLabel = 0;
	int charSizeHeight = 0;
	/**
	 * Digits, the dot and the backspace character; keys whose character is outside this set are
	 * rejected unless another rule in verifyText accepts them.
	 */
	private String validChars = "0123456789" + DOT_STRING + "\b"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Text a box held when it gained focus, shared by all four boxes, so focusLost can restore it
	 * if the box is left empty.
	 */
	private String oldValue = "0"; //$NON-NLS-1$
	/**
	 * Maps keys 1 to 4 to the boxes in left-to-right order; the navigation helpers use these keys
	 * to find neighbouring boxes.
	 */
	private Map<Integer, Text> tetrades = new HashMap<Integer, Text>();
	/**
	 * Events with keyCode 0 pass if their text is all digits, unless the character is '~' or '`'. Delete with no selection is
	 * refused when the character right of the caret is a dot.
	 */
	private VerifyListener ipVerifyListener = new VerifyListener()
	{
		public void verifyText(VerifyEvent e)
		{
			boolean doit = false;
			char eChar = e.character;
			Text widget = ((Text) e.widget);
			// Delete and characters from validChars also pass here, so typing 'a' is refused while
			// '7' or backspace gets through.
			if ((e.keyCode == 0 && e.text.matches("[0-9]*") && !String.valueOf(eChar).equals("~") && !String.valueOf(eChar).equals("`")) || e.keyCode == SWT.DEL || validChars.indexOf(eChar) >= 0) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				doit = true;
			if (e.keyCode == SWT.DEL)
			{
				if (widget.getSelectionCount() > 0)
				{
					e.doit = true;
				}
				else
					if (widget.getCaretPosition() < widget.getText().length() && String.valueOf(widget.getText().charAt(widget.getCaretPosition())).equals(DOT_STRING))
						doit = false;
					else
						doit = true;
			}
			else
				if (String.valueOf(e.character).equals(DOT_STRING))
				{
					// A typed dot is never inserted; it moves focus to the next box with that
					// box's text selected, so typing "10." in box 1 continues in box 2.
					if (e.widget instanceof Text)
						goToNextTetrade((Text) e.widget, true);
					doit = false;
				}
			e.doit = doit;
		}
	};
	private FocusListener focusListener = new FocusListener()
	{

		public void focusGained(FocusEvent e)
		{
			// The redraw repaints the outer border in its focused colour.
			oldValue = ((Text) e.widget).getText();
			redraw();
		}

		public void focusLost(FocusEvent e)
		{
			Text text = ((Text) e.widget);
			if (text.getText().isEmpty())
			{
				// Example: box held "10", the user clears it and tabs away, and "10" comes back;
				// oldValue is then reset to "0".
				text.setText(oldValue);
				oldValue = "0"; //$NON-NLS-1$
			}
			redraw();
			if (toolTip != null && toolTip.isVisible())
			{
				toolTip.setVisible(false);
			}
		}
	};
	private KeyListener ipKeyListener = new KeyListener()
	{
		@Override
		public void keyReleased(KeyEvent e)
		{
			// Runs after the character has landed, so the full new text is checked: typing "256"
			// shows the tooltip centred under the box and leaves "255".
			if (!((Text) e.widget).getText().equals("") && Integer.parseInt(((Text) e.widget).getText()) > MAX_VALUE) //$NON-NLS-1$
			{
				int octet = Integer.parseInt(((Text) e.widget).getText());
				toolTip.setMessage(String.format(ConnectedDevicesControlMessages.IP_ADDRESS_CONTROL_ERROR_MSG, octet));
				Text textBox = ((Text) e.widget);
				Point loc = textBox.toDisplay(0, 0);
				Rectangle bounds = textBox.getBounds();
				int x = loc.x + (bounds.width / 2);
				int y = loc.y + bounds.height;
				toolTip.setLocation(x, y);
				toolTip.setAutoHide(true);
				toolTip.setVisible(true);
				((Text) e.widget).setText(String.valueOf(MAX_VALUE));
				((Text) e.widget).setFocus();
			}
			else
				if (!((Text) e.widget).getText().equals("") && ((Text) e.widget).getText().length() == 3 && validChars.indexOf(e.character) >= 0) //$NON-NLS-1$
				{
					// A third digit typed at the end of a box moves on automatically: typing "192"
					// in box 1 continues in box 2 with its text selected.
					int position = ((Text) e.widget).getCaretPosition();
					if (position >= 3)
						goToNextTetrade((Text) e.widget, true);
				}
		}

		public void keyPressed(KeyEvent e)
		{

			// Ctrl+Right and Ctrl+Left jump to the neighbouring box and select its text; doit is
			// cleared so the box does not also move its caret.
			if ((e.stateMask & SWT.CTRL) == SWT.CTRL && e.keyCode == SWT.ARROW_RIGHT)
			{
				if (e.widget instanceof Text)
					goToNextTetrade((Text) e.widget, true);
				e.doit = false;
			}
			else
				if ((e.stateMask & SWT.CTRL) == SWT.CTRL && e.keyCode == SWT.ARROW_LEFT)
				{
					if (e.widget instanceof Text)
					{
						Text previousTetrade = goToPreviousTetrade((Text) e.widget);
						if (previousTetrade != null)
							previousTetrade.setSelection(0, previousTetrade.getText().length());
					}
					e.doit = false;
				}
				else
					if (e.keyCode == SWT.BS && e.widget instanceof Text)
					{
						// Backspace at caret 0 with nothing selected deletes the last character of
						// the previous box and leaves the caret there; with box 1 holding "192",
						// Backspace at the start of box 2 leaves "19".
						Text widget = ((Text) e.widget);
						if (widget.getSelectionCount() > 0)
						{
							e.doit = true;
						}
						else
							if (widget.getCaretPosition() == 0)
							{
								Text previousTextControl = goToPreviousTetrade((Text) e.widget);
								if (previousTextControl != null && !previousTextControl.getText().isEmpty())
								{
									String oldText = previousTextControl.getText();
									String newString = oldText.substring(0, oldText.length() - 1);
									previousTextControl.setText(newString);
									previousTextControl.setSelection(newString.length(), newString.length());
								}
							}
					}
					else
						if (e.keyCode == SWT.ARROW_RIGHT)
						{
							// A plain Right arrow at the end of the text moves to the next box
							// without selecting, so the caret keeps flowing across boxes.
							Text textControl = ((Text) e.widget);
							int caretPosition = textControl.getCaretPosition();
							int textLength = textControl.getText().length();
							if (caretPosition == textLength)
								goToNextTetrade(textControl, false);
						}
						else
							if (e.keyCode == SWT.ARROW_LEFT)
							{
								// A plain Left arrow at caret 0 moves to the previous box; nothing
								// is selected on this path.
								Text textControl = ((Text) e.widget);
								int caretPosition = textControl.getCaretPosition();
								if (caretPosition == 0)
									goToPreviousTetrade(textControl);
							}
							else
								if (!((Text) e.widget).getText().equals("") && ((Text) e.widget).getText().length() == 3 && Character.isDigit(e.character)) //$NON-NLS-1$
								{
									// Runs before the key is inserted, while the box still holds
									// three digits. At caret 2 the four-digit result is checked:
									// above 255 the key is dropped, otherwise focus moves on. At
									// any other caret position the key is dropped.
									if (((Text) e.widget).getSelectionCount() == 0)
									{
										int caretPosition = ((Text) e.widget).getCaretPosition();
										if (caretPosition == 2)
										{
											String widgetText = ((Text) e.widget).getText();
											String newText = widgetText.substring(0, caretPosition) + e.character + widgetText.substring(caretPosition);
											if (Integer.parseInt(newText) > MAX_VALUE)
											{
												e.doit = false;
											}
											else
												goToNextTetrade((Text) e.widget, true);
										}
										else
											e.doit = false;
									}
								}
		}

	};

	private TraverseListener ipTraverseListener = new TraverseListener()
	{
		public void keyTraversed(TraverseEvent e)
		{
			// Narrows the outer control's tab list to the box that has focus, so that box is its
			// only tab stop.
			if (e.widget instanceof Text)
				setTabList(new Control[] { ((Text) e.widget) });
			switch (e.detail)
			{
			// Shift+Tab traverses the whole control backwards, sends it a blank MouseDoubleClick
			// event and cancels the box's own traversal; a plain Tab only triggers a repaint.
			case SWT.TRAVERSE_TAB_PREVIOUS:
				traverse(SWT.TRAVERSE_TAB_PREVIOUS);
				notifyListeners(SWT.MouseDoubleClick, new Event());
				redraw();
				e.doit = false;
				break;
			case SWT.TRAVERSE_TAB_NEXT:
				redraw();
				break;
			}
		}
	};
	private ModifyListener modifyListener = new ModifyListener()
	{
		public void modifyText(ModifyEvent e)
		{
			// Listeners on the IPAddressControl itself hear of every change in any of the four
			// boxes.
			Event event = new Event();
			notifyListeners(SWT.Modify, event);
		}
	};

	/**
	 * The style argument is not passed on; the outer StyledText is always created READ_ONLY, so
	 * all typing goes into the boxes.
	 */
	public IPAddressControl(Composite parent, int style)
	{
		super(parent, SWT.READ_ONLY);
		setDoubleClickEnabled(false);
		setBackground(ENABLED_BG_COLOR);
		Font normalFont = ZalsaniaFontManager.getNormalFont();
		setFont(normalFont);
		toolTip = new ToolTip(getShell(), SWT.BALLOON);
		// Seven columns: box, dot, box, dot, box, dot, box.
		GridLayout gl_this = new GridLayout(7, false);
		gl_this.marginHeight = 2;
		gl_this.marginWidth = 1; 
		gl_this.verticalSpacing = 0;
		gl_this.horizontalSpacing = 0;
		setLayout(gl_this);
		GC gc = new GC(this);
		Point charSize = gc.textExtent("9"); //$NON-NLS-1$
		gc.setFont(normalFont);
		FontMetrics fontMetrics = gc.getFontMetrics();
		int charHeight = fontMetrics.getHeight();
		gc.dispose();
		// Example: if "9" measures 7 px, a box is at least 7*3+2 = 23 px wide and a dot label 7+2
		// = 9 px; the height is the font height plus 4.
		charSizeWidth = charSize.x * 3 + (gl_this.marginWidth * 2); 
		charSizeWidthLabel = charSize.x + (gl_this.marginWidth * 2);
		charSizeHeight = charHeight + (gl_this.marginHeight * 2); 
		GridData gd_this = new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1);
		gd_this.minimumHeight = charSizeHeight;
		setLayoutData(gd_this);
		// Every box receives the same shared listener instances and is registered under its
		// position key in tetrades.
		txtTetrade1 = new Text(this, SWT.CENTER);
		txtTetrade1.setFont(normalFont);
		txtTetrade1.addVerifyListener(ipVerifyListener);
		txtTetrade1.addKeyListener(ipKeyListener);
		txtTetrade1.addTraverseListener(ipTraverseListener);
		txtTetrade1.addFocusListener(focusListener);
		GridData gd_txt1 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_txt1.minimumWidth = charSizeWidth;
		txtTetrade1.setLayoutData(gd_txt1);
		tetrades.put(1, txtTetrade1);

		dotSeparator1 = new Label(this, SWT.CENTER);
		dotSeparator1.setBackground(ENABLED_BG_COLOR);
		GridData gd_dot1 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_dot1.minimumWidth = charSizeWidthLabel;
		dotSeparator1.setLayoutData(gd_dot1);
		dotSeparator1.setText(DOT_STRING);
		txtTetrade2 = new Text(this, SWT.CENTER);
		txtTetrade2.setEnabled(true);
		txtTetrade2.setEditable(true);
		GridData gd_txt2 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_txt2.minimumWidth = charSizeWidth;
		txtTetrade2.setLayoutData(gd_txt2);
		txtTetrade2.setFont(normalFont);
		txtTetrade2.addVerifyListener(ipVerifyListener);
		txtTetrade2.addKeyListener(ipKeyListener);
		txtTetrade2.addTraverseListener(ipTraverseListener);
		txtTetrade2.addFocusListener(focusListener);
		tetrades.put(2, txtTetrade2);
		dotSeparator2 = new Label(this, SWT.CENTER);
		dotSeparator2.setBackground(ENABLED_BG_COLOR);
		dotSeparator2.setText(DOT_STRING);
		GridData gd_dot2 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_dot2.minimumWidth = charSizeWidthLabel;
		dotSeparator2.setLayoutData(gd_dot2);
		txtTetrade3 = new Text(this, SWT.CENTER);
		GridData gd_txt3 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_txt3.minimumWidth = charSizeWidth;
		txtTetrade3.setLayoutData(gd_txt3);
		txtTetrade3.setFont(normalFont);
		txtTetrade3.addVerifyListener(ipVerifyListener);
		txtTetrade3.addKeyListener(ipKeyListener);
		txtTetrade3.addTraverseListener(ipTraverseListener);
		txtTetrade3.addFocusListener(focusListener);
		tetrades.put(3, txtTetrade3);
		dotSeparator3 = new Label(this, SWT.CENTER);
		dotSeparator3.setBackground(ENABLED_BG_COLOR);
		dotSeparator3.setText(DOT_STRING);
		GridData gd_dot3 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_dot3.minimumWidth = charSizeWidthLabel;
		dotSeparator3.setLayoutData(gd_dot3);
		txtTetrade4 = new Text(this, SWT.CENTER);
		GridData gd_txt4 = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
		gd_txt4.minimumWidth = charSizeWidth;
		txtTetrade4.setLayoutData(gd_txt4);
		txtTetrade4.setFont(normalFont);
		txtTetrade4.addVerifyListener(ipVerifyListener);
		txtTetrade4.addKeyListener(ipKeyListener);
		txtTetrade4.addTraverseListener(ipTraverseListener);
		txtTetrade4.addFocusListener(focusListener);
		tetrades.put(4, txtTetrade4);
		// The border is blue when the control or any box has focus and the control is enabled, and
		// grey in every other case; a corner arc of 0 makes it a plain rectangle.
		addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				e.gc.setAntialias(SWT.ON);
				if (isFocusControl() || txtTetrade1.isFocusControl() || txtTetrade2.isFocusControl() || txtTetrade3.isFocusControl() || txtTetrade4.isFocusControl())
				{
					if (isEnabled())
					{
						e.gc.setForeground(SWTResourceManager.getColor(0, 120, 215));
					}
					else
					{
						e.gc.setForeground(SWTResourceManager.getColor(122, 122, 122));
					}
					e.gc.drawRoundRectangle(0, 0, getClientArea().width - 1, getClientArea().height - 1, 0, 0);
				}
				else
				{
					if (isEnabled())
					{
						e.gc.setForeground(SWTResourceManager.getColor(122, 122, 122));
					}
					else
					{
						e.gc.setForeground(SWTResourceManager.getColor(122, 122, 122));
					}
					e.gc.drawRoundRectangle(0, 0, getClientArea().width - 1, getClientArea().height - 1, 0, 0);
				}
			}
		});
		addTraverseListener(new TraverseListener()
		{
			public void keyTraversed(TraverseEvent e)
			{
				switch (e.detail)
				{
				case SWT.TRAVERSE_TAB_PREVIOUS:
					redraw();
					break;
				}
			}
		});
		// Focus on the outer control is forwarded to box 1 through the overridden setFocus.
		addFocusListener(new FocusListener()
		{

			public void focusLost(FocusEvent e)
			{
				redraw();
			}

			public void focusGained(FocusEvent e)
			{
				redraw();
				setFocus();
			}
		});
		// Modify listeners are attached last, after every box exists.
		txtTetrade1.addModifyListener(modifyListener);
		txtTetrade2.addModifyListener(modifyListener);
		txtTetrade3.addModifyListener(modifyListener);
		txtTetrade4.addModifyListener(modifyListener);
	}

	/**
	 * Both computeSize variants ignore the hints and return the width built by getSize.
	 */
	public Point computeSize(int wHint, int hHint)
	{
		return getSize();
	}

	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		return getSize();
	}

	/**
	 * Width is four preferred box widths plus three label widths; boxes of 30 px and labels of 9
	 * px give 4*30+3*9 = 147. Height is the box's preferred height, not the control's current
	 * height.
	 */
	public Point getSize()
	{
		Point txtSize = txtTetrade1.computeSize(charSizeWidth + 4, -1);
		Point lblSize = dotSeparator1.computeSize(charSizeWidthLabel, -1);
		int x = txtSize.x * 4 + lblSize.x * 3;
		return new Point(x, txtSize.y);
	}

	/**
	 * Keeps the position and height from the superclass but substitutes the computed width.
	 */
	public Rectangle getBounds()
	{
		Rectangle superBounds = super.getBounds();
		return new Rectangle(superBounds.x, superBounds.y, getSize().x, superBounds.height);
	}

	/**
	 * Forces focus into box 1 and returns that call's result, so focusing the control always
	 * starts at the first octet.
	 */
	public boolean setFocus()
	{
		return txtTetrade1.forceFocus();
	}

	/**
	 * Once the constructor has measured the row height, any GridData passed in has its
	 * minimumHeight overwritten with it; a value of 0 means not yet measured.
	 */
	public void setLayoutData(Object layoutData)
	{
		if (layoutData instanceof GridData)
			if (charSizeHeight != 0)
				((GridData) layoutData).minimumHeight = charSizeHeight;
		super.setLayoutData(layoutData);
	}

	/**
	 * The children are switched first and the backgrounds swapped, so the dot labels match the
	 * outer background; the superclass call comes last.
	 */
	public void setEnabled(boolean enabled)
	{
		txtTetrade1.setEnabled(enabled);
		txtTetrade2.setEnabled(enabled);
		txtTetrade3.setEnabled(enabled);
		txtTetrade4.setEnabled(enabled);
		dotSeparator1.setEnabled(enabled);
		dotSeparator2.setEnabled(enabled);
		dotSeparator3.setEnabled(enabled);
		if (enabled)
		{
			setBackground(ENABLED_BG_COLOR);
			dotSeparator1.setBackground(ENABLED_BG_COLOR);
			dotSeparator2.setBackground(ENABLED_BG_COLOR);
			dotSeparator3.setBackground(ENABLED_BG_COLOR);
		}
		else
		{
			setBackground(DISABLED_BG_COLOR);
			dotSeparator1.setBackground(DISABLED_BG_COLOR);
			dotSeparator2.setBackground(DISABLED_BG_COLOR);
			dotSeparator3.setBackground(DISABLED_BG_COLOR);
		}
		super.setEnabled(enabled);
	}

	/**
	 * Walks the map entries and focuses the one yielded after the entry holding tetrade. For the
	 * last box, or a widget not in the map, nothing happens. With forceSelection the new box's
	 * text is selected so typing replaces it.
	 */
	private void goToNextTetrade(Text tetrade, boolean forceSelection)
	{
		Text nextTetrade;
		boolean found = false;
		for (Entry<Integer, Text> entry : tetrades.entrySet())
		{
			if (found)
			{
				nextTetrade = entry.getValue();
				nextTetrade.setFocus();
				if (forceSelection)
				{
					nextTetrade.setSelection(0, nextTetrade.getText().length());
				}
				return;
			}
			if ((entry.getValue()).equals(tetrade))
				found = true;
		}
	}

	/**
	 * Finds the key of tetrade and focuses the box under the key one lower. Returns that box, or
	 * null for box 1 (key 0 is absent) or for a widget not in the map (key -1).
	 */
	private Text goToPreviousTetrade(Text tetrade)
	{
		int keyFound = 0;
		for (Entry<Integer, Text> entry : tetrades.entrySet())
		{
			if ((entry.getValue()).equals(tetrade))
				keyFound = (entry.getKey());
		}
		Text previousText = tetrades.get(keyFound - 1);
		if (previousText != null)
			previousText.setFocus();
		if (previousText != null)
			return previousText;
		else
			return null;
	}

	/**
	 * This method sets value for IPv4 tetrade textboxes.
	 * 
	 * @param String
	 *            ipv4 address in format 123.123.123.123
	 */
	public void setValue(String ipAddress)
	{
		// The split regex is a literal dot. String.split drops trailing empty parts, so "1.2.3."
		// yields three parts and throws, while "1..3.4" yields four and leaves box 2 empty. Octet
		// values are not range-checked here.
		String[] strOctets = ipAddress.split("\\."); //$NON-NLS-1$
		if (strOctets.length != 4)
			throw new IllegalArgumentException(IP_ADDRESS_EXCEPTION);
		else
		{
			txtTetrade1.setText(strOctets[0]);
			txtTetrade2.setText(strOctets[1]);
			txtTetrade3.setText(strOctets[2]);
			txtTetrade4.setText(strOctets[3]);
		}

	}

	/**
	 * This method gets value of IPv4 address textboxes in format 123.123.123.123
	 * 
	 * @return String
	 *         ipv4 format
	 */
	public String getValue()
	{
		// Joins the raw box texts, so leading zeros and empty boxes are kept, as in "1..3.4".
		return txtTetrade1.getText() + DOT_STRING + txtTetrade2.getText() + DOT_STRING + txtTetrade3.getText() + DOT_STRING
				+ txtTetrade4.getText();
	}

	/**
	 * This method gets value of IPv4 address textboxes without prefix zeros.<br/>
	 * e.g if IPv4 Address was set to 1.254.055.110,
	 * the getText() method returns 1.254.55.110<br/>
	 * but the getValue() method returns 1.254.055.110
	 * 
	 * @return String
	 *         ipv4 format without prefix zeros
	 */
	public String getText()
	{
		{
			return getValue().replaceAll("(?<=^|\\.)0+(?!\\.|$)", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * This method sets value of IPv4 address textboxes, same as setValue().
	 * 
	 * @param text
	 *            IPv4 format with or without prefix zeros
	 */
	public void setText(String text)
	{
		// Delegates to setValue, so it throws the same IllegalArgumentException when the input
		// does not have four parts.
		setValue(text);
	}
}
