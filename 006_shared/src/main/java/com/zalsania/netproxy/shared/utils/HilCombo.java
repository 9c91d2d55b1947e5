/*
 * A drop-down selection widget that either wraps a native SWT Combo or, when the system property
 * useCustomCombo is exactly "true", builds its own from a text label, an arrow image label and a
 * borderless popup shell holding one Label per entry. Nearly every public method branches on that
 * static flag. In the custom form, selectIndex is the single path that changes the selection: it
 * updates selectedIndex, moves the highlight, copies the entry text into the label and fires
 * SWT.Selection. Mouse and keyboard listeners act on the highlighted entry. While the popup is
 * open, listeners on the parent shell close it on click, resize, move or minimize.
 */
package com.zalsania.netproxy.shared.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;

public class HilCombo extends Composite {
	private Label label;
	private Label imageLabel;
	private Shell popup;
	private Composite composite;
	private Composite list;

	/**
	 * Index into list's children, with -1 meaning nothing is selected; add and remove shift it so
	 * it keeps pointing at the same entry.
	 */
	private int selectedIndex = -1;
	/**
	 * The entry last painted with the focus color. Mouse movement can move it away from the
	 * selection, and mouse-up, Return and the arrow keys all act on it.
	 */
	private Label highLightedItem = null;
	private Color bgColor;
	private Color focusColor;
	private Color disabledColor;

	/**
	 * Created lazily by the getters only when no color was supplied; this widget owns these and
	 * releases them in dispose.
	 */
	private Color defaultFocusColor = null;
	private Color defaultDisabledColor = null;

	private Font normalFont;
	private Image theImage = null;

	private MouseAdapter mouseUpAdapter;
	private MouseAdapter itemMouseClick;
	private MouseMoveListener itemMouseMove;

	private MouseAdapter parentShellMouseDown = null;
	private Listener hidePopupListener;
	private ShellAdapter parentShellMinimize;
	/**
	 * Set while the popup shell is active, so focusLost on the label does not close the popup when
	 * the user clicks into it.
	 */
	private boolean popupActive = false;

	/**
	 * Runs dispose() when this widget is disposed, so the popup, image and default colors are
	 * released too; dispose() removes this listener before calling super.dispose to avoid
	 * re-entering itself.
	 */
	private DisposeListener disposeListener = e -> {
		this.dispose();
	};

	/**
	 * Read once when the class loads, so changing the property later has no effect, and any value
	 * other than "true" selects the native combo.
	 */
	private static boolean useCustomCombo = (System
			.getProperty("useCustomCombo") != null && System.getProperty(
			"useCustomCombo").equals("true")) ? true : false;

	private Combo combo;

	public static final String USE_CUSTOM_COMBO_PROPERTY = "useCustomCombo";

	public HilCombo(Composite parent, int style) {
		// In native mode the caller's style goes to the inner Combo instead, and this composite
		// gets no style bits.
		super(parent, (useCustomCombo) ? style : SWT.None);

		if (!useCustomCombo) {
			super.setLayout(new FillLayout());
			combo = new Combo(this, style | SWT.DOUBLE_BUFFERED);
		} else {
			addDisposeListener(disposeListener);

			normalFont = ZalsaniaFontManager.getNormalFont();

			// Two columns: the text label grabs the spare width and the arrow keeps its natural
			// size on the right.
			GridLayout gridLayout = new GridLayout(2, false);
			gridLayout.marginHeight = 1;
			setLayout(gridLayout);

			this.label = new Label(this, SWT.LEFT);
			this.label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
					true));

			this.imageLabel = new Label(this, SWT.CENTER);
			this.imageLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
					false, false));

			// The arrow is read from the bundle's icons; on IOException the error is logged and
			// the arrow label simply stays without an image.
			try {
				URL url = new URL(
						"platform:/plugin/com.zalsania.netproxy.shared/icons/arrow.gif");

				InputStream is = url.openConnection().getInputStream();
				ImageData data;
				try {
					data = new ImageData(is);
				} finally {
					is.close();
				}
				// The black palette entry is made transparent so the arrow blends with whatever
				// background the label has.
				int transparentPixel = data.palette.getPixel(new RGB(0, 0, 0));
				data.transparentPixel = transparentPixel;
				theImage = new Image(getDisplay(), data);
				imageLabel.setImage(theImage);

			} catch (IOException e1) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						e1.getMessage(), e1);
			}

			// Only the text label can take keyboard focus, which is why the traverse and focus
			// listeners sit on it.
			setTabList(new Control[] { label });
			label.addFocusListener(new FocusListener() {
				public void focusLost(final FocusEvent e) {
					// Goes through super so bgColor is left untouched; the children then copy the
					// restored background.
					HilCombo.super.setBackground(bgColor);
					label.setBackground(getBackground());
					imageLabel.setBackground(getBackground());

					if (!popupActive) {
						hidePopup();
					}
				}

				public void focusGained(final FocusEvent e) {
					// Paints the focus color through super, keeping bgColor as the resting color
					// that focusLost restores.
					HilCombo.super.setBackground(getFocusColor());
					label.setBackground(getFocusColor());
					imageLabel.setBackground(getFocusColor());

				}
			});

			// A child of the parent's shell with no trim, kept on top; showPopup sizes and places
			// it under the combo.
			popup = new Shell(parent.getShell(), SWT.NO_TRIM | SWT.ON_TOP);
			popup.setVisible(false);

			// Its 1-pixel FillLayout margin lets this composite's focus-colored background show as
			// a border around the list.
			composite = new Composite(popup, SWT.NONE);
			composite.setBackground(getFocusColor());

			FillLayout fillLayout = new FillLayout();
			fillLayout.marginHeight = 1;
			fillLayout.marginWidth = 1;
			composite.setLayout(fillLayout);

			list = new Composite(composite, SWT.None);

			// Zero spacing and margins keep the rows touching, so every point inside the list
			// falls within some item's bounds in mouseMove.
			GridLayout gridListLayout = new GridLayout();
			gridListLayout.verticalSpacing = 0;
			gridListLayout.horizontalSpacing = 0;
			gridListLayout.marginHeight = 0;
			gridListLayout.marginWidth = 0;

			list.setLayout(gridListLayout);

			// Only the left button toggles the popup; focus is forced back to the label so Escape,
			// Return and the arrow keys keep reaching it.
			MouseAdapter mouseDownAdapter = new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					if (e.button != 1) {
						return;
					}
					if (popup.isVisible()) {
						hidePopup();
					} else {
						showPopup();
					}
					label.forceFocus();
				}
			};

			label.addMouseListener(mouseDownAdapter);
			imageLabel.addMouseListener(mouseDownAdapter);
			addMouseListener(mouseDownAdapter);

			itemMouseMove = new MouseMoveListener() {
				public void mouseMove(MouseEvent e) {
					// The point is mapped from the item under the mouse into list coordinates, and
					// the child whose bounds contain it becomes the sole highlight.
					Display display = Display.getCurrent();
					Point pointInList = display.map((Control) e.widget, list,
							e.x, e.y);

					for (Control control : list.getChildren()) {
						Rectangle rectInList = control.getBounds();
						if (rectInList.contains(pointInList)) {
							clearHighlight();
							highlightItem((Label) control);
							break;
						}
					}
				}
			};

			// Commits whatever is highlighted; with nothing highlighted the index is -1, which
			// clears the selection.
			mouseUpAdapter = new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					if (e.button != 1) {
						return;
					}
					select(getHightlitedItemIndex());
					hidePopup();
				}
			};

			composite.addMouseListener(mouseUpAdapter);
			list.addMouseListener(mouseUpAdapter);

			itemMouseClick = new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					label.forceFocus();
				}
			};

			label.addTraverseListener(new TraverseListener() {
				@Override
				public void keyTraversed(TraverseEvent event) {
					// Escape closes the popup, Return commits the highlight, and the arrows step
					// one place from the highlighted entry within bounds; with no highlight (-1),
					// Down selects entry 0 and Up does nothing.
					switch (event.detail) {
					case SWT.TRAVERSE_ESCAPE:
						hidePopup();
						break;
					case SWT.TRAVERSE_RETURN:
						select(getHightlitedItemIndex());
						hidePopup();
						break;
					case SWT.TRAVERSE_ARROW_PREVIOUS: {
						int index = getHightlitedItemIndex();
						if (index - 1 >= 0) {
							select(index - 1);
						}
					}
						break;
					case SWT.TRAVERSE_ARROW_NEXT: {
						int index = getHightlitedItemIndex();
						if (index + 1 < list.getChildren().length) {
							select(index + 1);
						}
					}
						break;

					}
				}
			});

			popup.addShellListener(new ShellAdapter() {
				@Override
				public void shellActivated(ShellEvent arg0) {
					popupActive = true;
				}

				@Override
				public void shellDeactivated(ShellEvent arg0) {
					popupActive = false;
				}
			});

			// This and the two listeners below are attached to the parent shell only while the
			// popup is visible; showPopup adds them and hidePopup removes them.
			parentShellMouseDown = new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					if (e.button != 1) {
						return;
					}
					hidePopup();
				}
			};

			hidePopupListener = e -> {
				hidePopup();
			};

			parentShellMinimize = new ShellAdapter() {
				@Override
				public void shellIconified(ShellEvent shellEvent) {
					hidePopup();
				}
			};
		}
	}

	@Override
	public void setBackground(Color color) {
		if (useCustomCombo) {
			// bgColor is the resting color restored on focus loss and re-enable; the list gets it
			// so that items created later and clearHighlight use it.
			bgColor = color;
			if (this.label != null) {
				this.label.setBackground(color);
			}

			if (this.imageLabel != null) {
				this.imageLabel.setBackground(color);
			}
			if (this.list != null) {
				this.list.setBackground(color);
			}

			super.setBackground(color);
		} else {
			combo.setBackground(color);
		}
	}

	@Override
	public void setForeground(Color color) {
		if (useCustomCombo) {
			if (this.label != null) {
				this.label.setForeground(color);
			}
			if (this.list != null) {
				this.list.setForeground(color);
			}
			super.setForeground(color);
		} else {
			combo.setForeground(color);
		}
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);

		if (useCustomCombo) {
			// setBackground overwrites bgColor, so the enabled color is saved around the call;
			// re-enabling then repaints with it.
			if (enable) {
				this.setBackground(bgColor);
			} else {
				Color enabledColor = bgColor;
				this.setBackground(getDisabledColor());
				bgColor = enabledColor;
			}
		} else {
			combo.setEnabled(enable);
		}
	}

	@Override
	public void setFont(Font font) {
		if (useCustomCombo) {
			// Only the two labels change; popup entries keep the font addItem gave them.
			this.imageLabel.setFont(font);
			this.label.setFont(font);
		} else {
			combo.setFont(font);
		}
	}

	public void setFocusColor(Color color) {
		if (useCustomCombo) {
			this.focusColor = color;
			// The same color is the popup border (via composite) and the highlight on entries.
			this.composite.setBackground(focusColor);
		}
	}

	/**
	 * Falls back lazily to a copy of the system black color when none has been set; the copy is
	 * this combo's own and is disposed with it.
	 */
	public Color getFocusColor() {
		// Example: with no color set, the first call creates a copy of system black, and later
		// calls return that same object.
		if (this.focusColor == null) {
			defaultFocusColor = new Color(getDisplay(), getDisplay().getSystemColor(SWT.COLOR_BLACK).getRGB());
			this.focusColor = defaultFocusColor;
		}

		return this.focusColor;
	}

	public void setDisabledColor(Color color) {
		this.disabledColor = color;
	}

	public Color getDisabledColor() {
		if (this.disabledColor == null) {
			defaultDisabledColor = new Color(getDisplay(), getDisplay().getSystemColor(
					SWT.COLOR_TITLE_INACTIVE_BACKGROUND).getRGB());
			this.disabledColor =defaultDisabledColor ;
		}

		return this.disabledColor;
	}

	public void add(String menuEntry) {
		if (useCustomCombo) {
			addItem(menuEntry);
		} else {
			combo.add(menuEntry);
		}
	}

	public void add(String menuEntry, int index) {
		if (useCustomCombo) {
			Label item = addItem(menuEntry);
			// The new entry is created last and then moved above the child at index, so index must
			// name an existing child. Example: with entry 2 selected, inserting at 1 makes the
			// selection 3.
			item.moveAbove(list.getChildren()[index]);
			if (selectedIndex >= index) {
				selectedIndex++;
			}
		} else {
			combo.add(menuEntry, index);
		}
	}

	/**
	 * Each entry is wired three ways: mouse-up commits the highlight, mouse-move highlights, and
	 * mouse-down refocuses the label.
	 */
	private Label addItem(String menuEntry) {
		Label item = new Label(list, SWT.NONE);
		item.setFont(normalFont);
		item.setBackground(list.getBackground());
		item.setForeground(list.getForeground());
		item.addMouseListener(mouseUpAdapter);
		item.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Items carry a leading space as padding; it is stripped when shown in the label
		item.setText(new StringBuilder(" ").append(menuEntry).toString());
		item.addMouseMoveListener(itemMouseMove);
		item.addMouseListener(itemMouseClick);
		return item;
	}

	public int getSelectionIndex() {
		if (!useCustomCombo) {
			return combo.getSelectionIndex();
		} else {
			return selectedIndex;
		}
	}

	public String getSelectedText() {
		if (!useCustomCombo) {
			return combo.getText();
		} else {
			// The bounds check covers -1 as well; the leading pad space is stripped, and null
			// comes back when nothing is selected.
			if (selectedIndex >= 0
					&& selectedIndex < list.getChildren().length) {
				return ((Label) list.getChildren()[selectedIndex]).getText().substring(1);
			}
		}

		return null;
	}

	public void select(int index) {
		if (useCustomCombo) {
			selectIndex(index);
		} else {
			combo.select(index);
		}
	}

	public void remove(int index) {
		if (useCustomCombo) {
			// Example: with entry 3 selected, removing entry 1 makes the selection 2; removing the
			// selected entry clears it and fires a Selection event.
			Control control = list.getChildren()[index];
			control.dispose();
			if (index == selectedIndex) {
				selectIndex(-1);
			} else if (index < selectedIndex) {
				selectedIndex--;
			}
			// The layouts are redone so the next showPopup packs the popup to the new entry count.
			list.layout(true);
			composite.layout(true);
		} else {
			combo.remove(index);
		}
	}

	public void removeAll() {
		if (useCustomCombo) {
			for (Control control : list.getChildren()) {
				control.dispose();
			}
			// Fires a Selection event only if something was selected, since selectIndex ignores an
			// unchanged index.
			selectIndex(-1);
			list.layout(true);
			composite.layout(true);
			return;
		} else {
			combo.removeAll();
		}
	}

	/**
	 * Used only in native mode, where a single forwarding listener on the inner Combo fans events
	 * out to these.
	 */
	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
	private SelectionListener privateSelectionListener;

	private SelectionEvent createSelectionEvent(SelectionEvent oldEvent) {
		// The fields are copied into a fresh event whose widget is this composite, so listeners
		// see HilCombo as the source rather than the inner Combo.
		Event event = new Event();
		event.widget = this;
		event.item = oldEvent.item;
		event.x = oldEvent.x;
		event.y = oldEvent.y;
		event.width = oldEvent.width;
		event.height = oldEvent.height;
		event.detail = oldEvent.detail;
		event.stateMask = oldEvent.stateMask;
		event.text = oldEvent.text;
		event.doit = oldEvent.doit;
		event.time = oldEvent.time;
		return new SelectionEvent(event);
	}

	private SelectionListener createSelectionListener() {
		SelectionListener selListener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SelectionEvent newEvent = createSelectionEvent(e);
				for (SelectionListener sl : selectionListeners) {
					sl.widgetSelected(newEvent);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				SelectionEvent newEvent = createSelectionEvent(e);
				for (SelectionListener sl : selectionListeners) {
					sl.widgetDefaultSelected(newEvent);
				}
			}
		};
		return selListener;
	}

	public void addSelectionListener(SelectionListener listener) {
		if (useCustomCombo) {
			checkWidget();
			if (listener == null)
				SWT.error(SWT.ERROR_NULL_ARGUMENT);
			// Custom mode stores the listener on this widget, where it receives the events that
			// selectIndex raises with notifyListeners.
			TypedListener typedListener = new TypedListener(listener);
			addListener(SWT.Selection, typedListener);
		} else {
			selectionListeners.add(listener);
			// The forwarding listener is attached to the inner Combo only when the first listener
			// arrives.
			if (privateSelectionListener == null) {
				privateSelectionListener = createSelectionListener();
				combo.addSelectionListener(privateSelectionListener);
			}
		}
	}

	public void removeSelectionListener(SelectionListener listener) {
		if (useCustomCombo) {
			checkWidget();
			if (listener == null)
				SWT.error(SWT.ERROR_NULL_ARGUMENT);
			removeListener(SWT.Selection, listener);
		} else {
			selectionListeners.remove(listener);
			// When the last listener is removed, the forwarder is detached and cleared; the next
			// add attaches a new one.
			if (selectionListeners.size() == 0) {
				combo.removeSelectionListener(privateSelectionListener);
				privateSelectionListener = null;
			}
		}
	}

	private void selectIndex(int index) {
		// An unchanged index returns early, so no duplicate Selection event is fired. Any index
		// from 0 up must be below the entry count.
		if (index == selectedIndex) {
			return;
		}
		clearHighlight();

		selectedIndex = index;

		if (index >= 0) {
			Label item = (Label) list.getChildren()[selectedIndex];
			highlightItem(item);
			String text = item.getText();

			label.setText(text.substring(1));
		} else {
			label.setText("");
		}

		notifyListeners(SWT.Selection, new Event());
	}

	private void clearHighlight() {
		for (Control control : list.getChildren()) {
			control.setBackground(list.getBackground());
		}
	}

	private void highlightItem(Label item) {
		item.setBackground(getFocusColor());
		highLightedItem = item;
	}

	/**
	 * Compares by identity; returns -1 when nothing is highlighted or the highlighted entry is no
	 * longer a child.
	 */
	private int getHightlitedItemIndex() {
		Control[] items = list.getChildren();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == highLightedItem) {
				return i;
			}
		}
		return -1;
	}

	private void hidePopup() {
		if (popup.isVisible()) {
			popup.setVisible(false);
			label.forceFocus();
			getParent().getShell().removeMouseListener(parentShellMouseDown);
			getParent().getShell().removeListener(SWT.Resize,
					hidePopupListener);
			getParent().getShell().removeListener(SWT.Move, hidePopupListener);
			getParent().getShell().removeShellListener(parentShellMinimize);
		}
	}

	private void showPopup() {
		if (!popup.isVisible()) {
			// Packing computes the list's natural height, which becomes the popup height.
			composite.pack(); // To calculate composite.getBounds().height

			// Example: a combo at (10,20) sized 100x24 with a 60-pixel list gives (10,44,100,60)
			// in parent coordinates, which is then mapped to display coordinates for the shell.
			Rectangle canvasBounds = getBounds(); // Bounds of this combo in
													// its parent
			Rectangle listBounds = new Rectangle(canvasBounds.x, canvasBounds.y
					+ canvasBounds.height, canvasBounds.width,
					composite.getBounds().height);

			composite.setBounds(0, 0, listBounds.width, listBounds.height);

			Rectangle popupBounds = getDisplay().map(getParent(), null,
					listBounds);

			popup.setBounds(popupBounds);
			popup.setVisible(true);

			getParent().getShell().addMouseListener(parentShellMouseDown);
			getParent().getShell().addListener(SWT.Resize, hidePopupListener);
			getParent().getShell().addListener(SWT.Move, hidePopupListener);
			getParent().getShell().addShellListener(parentShellMinimize);
		}
	}

	@Override
	public void dispose() {
		// The popup is hidden first so its listeners leave the parent shell. Only the image and
		// the default colors created here are disposed; colors passed in by callers are left
		// alone.
		if (useCustomCombo) {
			removeDisposeListener(disposeListener);
			if (!popup.isDisposed()) {
				hidePopup();
			}
			popup.dispose();
			if (theImage != null) {
				theImage.dispose();
			}
			if (defaultDisabledColor != null) {
				defaultDisabledColor.dispose();
			}
			if (defaultFocusColor != null) {
				defaultFocusColor.dispose();
			}
		}
		super.dispose();
	}
}
