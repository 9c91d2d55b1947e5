package com.zalsania.netproxy.shared.visualstyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TypedListener;

/**
 * This class represents a themed button. If the useCustomButton flag in the
 * configuration is set to 'true' this button displays a graphical theme. If it
 * is set to 'false' the button will show up as a simple button in the default
 * OS theme.
 * 
 */
public class CanvasButton extends Canvas {
	public static final String USE_CUSTOM_BUTTON_PROPERTY = "useCustomButton";
	public static final String ID_KEY = "ID";

	private String text = "Button";

	/**
	 * Pointer state: 0 = outside, 1 = hovering, 2 = pressed. The paint listener picks the colour
	 * from it.
	 */
	private int mouse = 0;

	private int textX = 0;

	private int width;

	private int height;

	private int hotkeyKeyCode;

	private Color normalColor;
	private Color overColor;
	private Color pressedColor;
	private Color focusedColor;
	private Color disabledColor;

	private DisposeListener disposeListener = e -> dispose();

	private Button button;

	/**
	 * Read once when the class loads; changing the system property later does not switch existing
	 * or new buttons.
	 */
	private static boolean useCustomButton = System.getProperty(USE_CUSTOM_BUTTON_PROPERTY) != null
			&& System.getProperty(USE_CUSTOM_BUTTON_PROPERTY).equals("true");

	/**
	 * Sets the text for the button. If the custom theme is used the text will be
	 * displayed at the corresponding position on the button canvas. If not the text
	 * will be set on the SWT button.
	 * 
	 * @param text Label of the button
	 */
	public void setText(String text) {
		setData(ID_KEY, text);
		if (useCustomButton) {
			this.text = text;
			generateHotkey();
			redraw();
		} else {
			button.setText(text);
		}
	}

	/**
	 * Gets the text of the button.
	 * 
	 * @return Label of the button.
	 */
	public String getText() {
		if (useCustomButton) {
			return text;
		} else {
			return button.getText();
		}
	}

	/**
	 * Sets the enabled state for the button. If the custom theme is used the
	 * button will have different colors depending on the enable state. If not the
	 * enable state will be set on the SWT button.
	 * 
	 * @param enabled Enabled state of the button
	 */
	public void setEnabled(boolean enabled) {
		if (useCustomButton) {
			super.setEnabled(enabled);
			redraw();
		} else {
			button.setEnabled(enabled);
		}
	}

	public int getHotkeyKeyCode() {
		return hotkeyKeyCode;
	}

	public void setHotkeyKeyCode(int hotkeyKeyCode) {
		this.hotkeyKeyCode = hotkeyKeyCode;
	}

	/**
	 * Adds a selection listener for this button. If the custom theme is used the
	 * selection listener will be called on mouse clics on the canvas using the
	 * specified theme. If not then it will be used on the SWT button.
	 * 
	 * @param listener Selection listener to add.
	 */
	public void addSelectionListener(SelectionListener listener) {
		if (useCustomButton) {
			checkWidget();
			if (listener == null)
				SWT.error(SWT.ERROR_NULL_ARGUMENT);
			TypedListener typedListener = new TypedListener(listener);
			addListener(SWT.Selection, typedListener);
			addListener(SWT.DefaultSelection, typedListener);
		} else {
			button.addSelectionListener(listener);
		}
	}

	/**
	 * Create a new instance of this class.
	 * 
	 * @param parent Parent widget
	 * @param style  SWT style flag
	 */
	public CanvasButton(Composite parent, int style) {
		// The canvas gets only DOUBLE_BUFFERED in the plain mode, because the caller's style flags
		// go to the inner SWT button.
		super(parent, (useCustomButton) ? (style | SWT.DOUBLE_BUFFERED) : (SWT.DOUBLE_BUFFERED));

		if (!useCustomButton) {
			// super is needed here because this class's setLayout ignores layouts in the plain
			// mode. That keeps the FillLayout stretching the inner button over the whole canvas.
			super.setLayout(new FillLayout());
			button = new Button(this, style | SWT.DOUBLE_BUFFERED);
		} else {
			// Disposing the parent does not call this class's dispose(), so this listener routes
			// it there to free the colours.
			addDisposeListener(disposeListener);
			initColors();

			addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {

					if (!isEnabled()) {
						paintButton(e, disabledColor);
					} else {
						switch (mouse) {
						case 1:// over
							paintButton(e, overColor);
							break;
						case 2:
							paintButton(e, pressedColor);
							break;
						default:
							if (isFocusControl()) {
								paintButton(e, focusedColor);
							} else {
								paintButton(e, normalColor);
							}
							break;
						}
					}
				}
			});

			addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseEnter(MouseEvent e) {
					mouse = 1;
					redraw();
				}

				public void mouseExit(MouseEvent e) {
					mouse = 0;
					redraw();
				}
			});

			addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					if (e.button != 1) {
						return;
					}
					mouse = 2;
					redraw();
				}

				public void mouseUp(MouseEvent e) {
					if (e.button != 1) {
						return;
					}
					int oldMouseState = mouse;
					mouse = 1;

					// Hit test against the size stored by computeSize, so it must run before the
					// first click.
					if ((e.x <= 0) || (e.y <= 0) || (e.x > width) || (e.y > height)) {
						// Outside of widget
						mouse = 0;
					} else {
						// Fires only if the press also started on this button, so a drag from
						// elsewhere released here does nothing.
						if (oldMouseState == 2) {
							fireSelected();
						}
					}

					// A selection listener may have disposed the button.
					if (!isDisposed()) {
						redraw();
					}
				}
			});

			addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent e) {
					// Keep arrow traversal enabled
					if ((e.detail == SWT.TRAVERSE_ARROW_NEXT) || (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS)) {
						e.doit = true;
					}

					// Allow the user to use arrow keys to traverse
					if (e.keyCode == SWT.ARROW_DOWN) {
						e.detail = SWT.TRAVERSE_ARROW_NEXT;
						e.doit = true;
					}

					if (e.keyCode == SWT.ARROW_UP) {
						e.detail = SWT.TRAVERSE_ARROW_PREVIOUS;
						e.doit = true;
					}

					// The hotkey is compared against the key code derived from the '&' in the
					// text.
					if (((e.stateMask & SWT.ALT) != 0) && (e.keyCode == hotkeyKeyCode)) {
						fireSelected();
						// WM_CHANGEUISTATE with UIS_INITIALIZE
						OS.SendMessage(handle, 295, 3, 0);
					}
				}
			});

			addKeyListener(new KeyListener() {
				public void keyReleased(KeyEvent e) {
					// Ignore
				}

				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.CR) {
						fireSelected();
					}
				}
			});

			addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					redraw();
					// Clears a hover or pressed look that would otherwise remain after focus
					// leaves.
					mouse = 0;
				}

				public void focusGained(FocusEvent e) {
					redraw();
				}
			});
		}
	}

	public void setLayoutData(Object layoutData) {
		super.setLayoutData(layoutData);
	}

	public void setFont(Font font) {
		if (useCustomButton) {
			super.setFont(font);
		} else {
			button.setFont(font);
		}
	}

	private void paintButton(PaintEvent e, Color backColor) {
		if (e.gc.isDisposed()) {
			return;
		}

		e.gc.setBackground(backColor);

		int oldAntialias = -1;
		if (e.gc.getAntialias() != SWT.ON) {
			oldAntialias = e.gc.getAntialias();
			e.gc.setAntialias(SWT.ON);
		}

		int margin = 1;
		// The arc equals the inner height, so both ends are semicircles. Height 26 fills (1, 1,
		// width-2, 24) with arc 24.
		e.gc.fillRoundRectangle(margin, margin, width - (margin * 2), height - (margin * 2), height - (margin * 2),
				height - (margin * 2));

		if (oldAntialias != -1) {
			e.gc.setAntialias(oldAntialias);
		}

		// Starts the text after the rounded left end, e.g. 13 for height 26.
		textX = height / 2;

		Point textSize = e.gc.stringExtent(text);

		e.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		e.gc.setFont(getFont());
		// DRAW_MNEMONIC underlines the character after '&' instead of drawing the '&'.
		e.gc.drawText(text, textX, (height / 2) - (textSize.y / 2),
				SWT.DRAW_MNEMONIC | SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
	}

	private void fireSelected() {
		notifyListeners(SWT.Selection, new Event());

		// Checked first, because a listener may dispose the button.
		if (!isDisposed() && !isFocusControl()) {
			forceFocus();
		}
	}

	private void generateHotkey() {
		int pos = text.indexOf("&");
		if (pos != -1) {
			// An upper-case letter plus 32 gives the lower-case key code SWT reports, e.g. "&Save"
			// gives 'S' (83) + 32 = 115 ('s').
			hotkeyKeyCode = Character.toUpperCase(text.charAt(pos + 1)) + ('a' - 'A');
		} else {
			hotkeyKeyCode = 0;
		}
	}

	private void initColors() {
		normalColor = new Color(Display.getCurrent(), 143, 149, 154);
		overColor = new Color(Display.getCurrent(), 115, 121, 127);
		pressedColor = new Color(Display.getCurrent(), 23, 23, 25);
		focusedColor = new Color(Display.getCurrent(), 60, 60, 60);
		disabledColor = new Color(Display.getCurrent(), 186, 188, 192);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (!useCustomButton) {
			return super.computeSize(wHint, hHint, changed);
		} else {
			// Text 60x15 gives height 26 (minimum), width 60+26 = 86, raised to 100; the result is
			// 102x28.
			int width = 0;
			int height = 0;

			if (text != null) {
				GC gc = new GC(this);
				Point textSize = gc.stringExtent(text);
				height = textSize.y;
				if (height < 26) {
					height = 26;
				}

				width = textSize.x + height;
				if (width < 100) {
					width = 100;
				}
				gc.dispose();
			}

			// -1 means no hint; a given hint overrides the measured size.
			if (wHint != -1) {
				width = wHint;
			}

			if (hHint != -1) {
				height = hHint;
			}

			// Stored for painting and hit testing; the returned size adds the 1-pixel margin on
			// each side.
			this.width = width;
			this.height = height;
			return new Point(width + 2, height + 2);
		}
	}

	public void dispose() {
		if (useCustomButton) {
			// Removed first so the Dispose event from super.dispose() does not call this method
			// again and free the colours twice.
			removeDisposeListener(disposeListener);

			normalColor.dispose();
			overColor.dispose();
			pressedColor.dispose();
			focusedColor.dispose();
			disabledColor.dispose();
		}
		super.dispose();
	}

	/**
	 * Ignored in the plain mode so the FillLayout set in the constructor stays.
	 */
	public void setLayout(Layout layout) {
		if (useCustomButton) {
			super.setLayout(layout);
		}
	}
}
