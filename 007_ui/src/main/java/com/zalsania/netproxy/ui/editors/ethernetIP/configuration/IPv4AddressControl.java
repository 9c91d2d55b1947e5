package com.zalsania.netproxy.ui.editors.ethernetIP.configuration;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class uses 4 different Text Boxes for each of the four Tetrades of an
 * IPv4Address. With this custom control it is possible to edit each tetrade
 * separately. This control also covers the verification of the user input. An
 * empty tetrade is reverted to its previous value and a value above 255 is
 * reset to 255.
 * 
 * Changes made in this control are forwarded to the parent bean.
 * 
 */
public class IPv4AddressControl extends StyledText {

	// The text that should be shown when the IPv4Address has a wrong value.
	private static final String IP_ADDRESS_EXCEPTION = "The IPv4 Address string should be in format 123.123.123.123";

	// The background color used for the control when it is enabled.
	private static final Color ENABLED_BG_COLOR = SWTResourceManager
			.getColor(SWT.COLOR_LIST_BACKGROUND);

	// The background color used for the control when it is disabled.
	private static final Color DISABLED_BG_COLOR = SWTResourceManager
			.getColor(SWT.COLOR_WIDGET_BACKGROUND);

	// This string is used to check for dots when a key is pressed.
	private static final String DOT_STRING = ".";

	// The Max value that each tetrade can get.
	private static int MAX_VALUE = 255;

	private Text txtTetrade1;
	private Label dotSeparator1;
	private Text txtTetrade2;
	private Label dotSeparator2;
	private Text txtTetrade3;
	private Label dotSeparator3;
	private Text txtTetrade4;

	private DataBindingContext m_bindingContext;

	// The java bean that stores the user input for each tetrade
	private IPv4AddressBean bean;

	// A reference to the parent bean in the editor, to tell it which value to
	// set when our java bean changes.
	private EtherNetIPNetworkConfigurationBean parentBean;

	// Tells this class to which field it should report changes made in the
	// control (i.e. ipAddress, netmask...)
	private String propertyToFire;

	// Map containing - key : order of the tetrade in the IpTab e.g. 1 , value
	// : the textcontrol
	private Map<Integer, Text> tetrades = new HashMap<Integer, Text>();

	// Valid characters that we can use for an IPv4AddressControl.
	String validChars = "0123456789.\b";

	// Stores the value of a tetrade when it gains focus, restored if the
	// tetrade is left empty.
	String oldValue = "0";

	boolean isInitialized = false;

	/**
	 * Verifies the input on the Text controls of the IPv4AddressControl. This
	 * listener accepts digits, backspace and delete (unless the character after
	 * the caret is a dot), ignores the ~ and ` keys, and moves to the next
	 * tetrade when a dot is typed.
	 */
	private VerifyListener ipVerifyListener = new VerifyListener() {

		public void verifyText(VerifyEvent e) {

			boolean doit = false;
			char eChar = e.character;
			Text widget = (Text) e.widget;

			// A keyCode of 0 means the change did not come from a key press, as with setText or a
			// paste, so programmatic updates such as setValue and the focusLost restore pass through
			// if their text is all digits. Typed characters pass only if they are in validChars.
			if (((e.keyCode == 0 && e.text.matches("[0-9]*") && (!String.valueOf(e.character).equals("~"))) && (!String
					.valueOf(e.character).equals("`"))) /* Ignore the ~ and ` key. */
					|| (e.keyCode == SWT.DEL)
					|| (validChars.indexOf(eChar) >= 0)) {
				doit = true;
			}

			// Delete is refused when the character after the caret is a dot. It is always accepted
			// when text is selected.
			if (e.keyCode == SWT.DEL) {
				if (widget.getSelectionCount() > 0) {
					e.doit = true;
				} else if (widget.getCaretPosition() < widget.getText().length()
						&& String.valueOf(widget.getText().charAt(
						widget.getCaretPosition())).equals(DOT_STRING)) {

					doit = false;

				} else {
					doit = true;
				}

			} else if (String.valueOf(e.character).equals(DOT_STRING)) {

				if (e.widget instanceof Text) {

					goToNextTetrade((Text) e.widget, true);

				}

				doit = false;

			}

			e.doit = doit;

		}
	};

	private FocusListener focusListener = new FocusListener() {

		public void focusGained(FocusEvent e) {

			// A single oldValue is shared by all four tetrades. This works because only one
			// tetrade holds focus at a time.
			oldValue = ((Text) e.widget).getText();

			// Redraw so that the border of the whole control shows the focus
			// state.
			redraw();
		}

		/**
		 * Used to restore the previous value of the TextCell if the current value is empty.
		 */
		public void focusLost(FocusEvent e) {

			Text text = ((Text) e.widget);
			if (text.getText().isEmpty()) {
				text.setText(oldValue);
				// The stored value is reset so that a later restore without a fresh focusGained
				// falls back to "0".
				oldValue = "0";
			}

			// Redraw so that the border of the whole control shows the focus
			// state.
			redraw();
		}

	};

	/**
	 * A Key Listener which listens if the user presses arrow keys to navigate
	 * from one tetrade to another tetrade.
	 * 
	 */
	private KeyListener ipKeyListener = new KeyListener() {

		/**
		 * Handles navigation between the tetrades (arrow keys, Ctrl + arrow keys,
		 * backspace at the start of a tetrade) and limits each tetrade to three digits.
		 */
		public void keyPressed(KeyEvent e) {

			if ((e.stateMask & SWT.CTRL) == SWT.CTRL && (e.keyCode == SWT.ARROW_RIGHT)) {

				if (e.widget instanceof Text) {

					goToNextTetrade((Text) e.widget, true);

				}

				e.doit = false;

			} else if ((e.stateMask & SWT.CTRL) == SWT.CTRL && (e.keyCode == SWT.ARROW_LEFT)) {

				if (e.widget instanceof Text) {

					Text previousTetrade = goToPreviousTetrade((Text) e.widget);
					// This should not spam to the datamodel since this is
					// handled when we leave the tetrade

					if (previousTetrade != null) {
						previousTetrade.setSelection(0, previousTetrade.getText().length());
					}

				}

				e.doit = false;

			}

			else if (e.keyCode == SWT.BS && e.widget instanceof Text) {

				Text widget = (Text) e.widget;

				// With a selection, backspace acts normally inside the current tetrade.
				if (widget.getSelectionCount() > 0) {

					e.doit = true;

				} else if (widget.getCaretPosition() == 0) {

					// Backspace at the start of a tetrade moves to the previous one and deletes
					// its last character. For example, "192" becomes "19", with the caret placed
					// at the end.
					Text previousTextControl = goToPreviousTetrade((Text) e.widget);

					if (previousTextControl != null && !previousTextControl.getText().isEmpty()) {

						String oldText = previousTextControl.getText();

						String newString = oldText.substring(0, oldText.length() - 1);

						previousTextControl.setText(newString);
						previousTextControl.setSelection(newString.length(), newString.length());
					}

				}

			} else if (e.keyCode == SWT.ARROW_RIGHT) {

				Text textControl = (Text) e.widget;

				int caretPosition = textControl.getCaretPosition();
				int textLength = textControl.getText().length();

				if (caretPosition == textLength) {

					goToNextTetrade(textControl, false);
				}
			}

			else if (e.keyCode == SWT.ARROW_LEFT) {

				Text textControl = (Text) e.widget;

				int caretPosition = textControl.getCaretPosition();

				if (caretPosition == 0) {

					goToPreviousTetrade(textControl);

				}

			} else if ((!((Text) e.widget).getText().equals(""))
					&& (((Text) e.widget).getText().length() == 3)
					&& Character.isDigit(e.character)
					&& ((Text) e.widget).getSelectionCount() == 0) {

				// A tetrade that already holds three digits takes a further key only with the
				// caret at position 2. Anywhere else the key is swallowed.
				int caretPosition = ((Text) e.widget).getCaretPosition();

				if (caretPosition == 2) {

					String widgetText = ((Text) e.widget).getText();

					String newText = widgetText.substring(0, caretPosition) + e.character
							+ widgetText.substring(caretPosition);

					// The digit is inserted at the caret to test the result. For example, "255"
					// plus '9' at position 2 gives "2595", which is above 255, so the key is
					// dropped.
					if (Integer.parseInt(newText) > MAX_VALUE) {

						e.doit = false;

					} else {

						goToNextTetrade((Text) e.widget, true);

					}

				} else {
					e.doit = false;
				}

			}

		}

		/*
		 * Checks if the entered number is higher then 255, displays a big error
		 * message box and goes back to max_value .
		 */
		public void keyReleased(KeyEvent e) {

			// This runs after the text has changed. A value above 255, such as "300", shows an
			// error dialog and is reset to "255".
			if (!((Text) e.widget).getText().equals("")
					&& Integer.parseInt(((Text) e.widget).getText()) > MAX_VALUE) {

				int octet = Integer.parseInt(((Text) e.widget).getText());

				MessageDialog.openError(
						Display.getCurrent().getActiveShell(),
						EthernetIPNetworkConfigurationMessages.IP_ERROR_MESSAGE_HEADER, String
								.format(EthernetIPNetworkConfigurationMessages.IP_ERROR_MESSAGE_TEXT, octet));
				((Text) e.widget).setText(String.valueOf(MAX_VALUE));
				((Text) e.widget).setFocus();
			} else if ((!((Text) e.widget).getText().equals("")) && (((Text) e.widget).getText().length() == 3)
					&& (validChars.indexOf(e.character) >= 0)) {

				int position = ((Text) e.widget).getCaretPosition();

				// Three digits with the caret at the end advance automatically to the next
				// tetrade, selecting its text.
				if (position >= 3) {

					goToNextTetrade((Text) e.widget, true);

				}

			}

		}
	};

	/**
	 * This TraverseListener is propagating the event occurent from the child
	 * tetrades to the entire IPv4AddressControl in order to trigger other
	 * listeners interested in this kind of event.
	 */
	private TraverseListener ipTraverseListener = new TraverseListener() {

		public void keyTraversed(TraverseEvent e) {

			if (e.widget instanceof Text) {

				// The tab list is narrowed to the tetrade that started the traversal, so the
				// traversal below starts from it.
				setTabList(new Control[] { (Text) e.widget });

			}

			switch (e.detail) {

			case SWT.TRAVERSE_TAB_PREVIOUS:
				// Shift+Tab moves focus backward out of the whole control. The listeners are
				// notified, and the default traversal inside the tetrade is cancelled.
				traverse(SWT.TRAVERSE_TAB_PREVIOUS);
				notifyListeners(SWT.TRAVERSE_TAB_PREVIOUS, new Event());

				redraw();

				e.doit = false;

				break;

			// Tab keeps its default traversal and only refreshes the focus border.
			case SWT.TRAVERSE_TAB_NEXT:

				redraw();

				break;

			default:
				break;
			}

		}

	};

	/**
	 * A java bean that keeps the value for each tetrade. The widgets are bound
	 * to this bean and every change is forwarded to the parent bean.
	 * 
	 */
	class IPv4AddressBean extends AbstractBean {

		private static final String GATEWAY = "gateway";

		private static final String NETMASK = "netmask";

		private static final String IP_ADDRESS = "ipAddress";

		public static final String TETRADE1 = "tetrade1";

		public static final String TETRADE2 = "tetrade2";

		public static final String TETRADE3 = "tetrade3";

		public static final String TETRADE4 = "tetrade4";

		private String tetrade1 = "0";

		private String tetrade2 = "0";

		private String tetrade3 = "0";

		private String tetrade4 = "0";

		/**
		 * Init the IPv4AddressBean with the data that is provided from the
		 * parent bean.
		 */
		public IPv4AddressBean() {
			IPv4Address ipAddressToSet = IPv4Address.create("0.0.0.0");

			switch (propertyToFire) {
			case NETMASK:

				ipAddressToSet = parentBean.getNetmask();
				break;

			case IP_ADDRESS:

				ipAddressToSet = parentBean.getIpAddress();
				break;

			case GATEWAY:

				ipAddressToSet = parentBean.getGateway();
				break;

			default:
				throw new IllegalArgumentException("Property " + propertyToFire + " not found");

			}
			// The address text must split into exactly four parts, otherwise construction fails.
			String[] strOctets = ipAddressToSet.toString().split("\\.");

			if (strOctets.length != 4) {

				throw new IllegalArgumentException(IP_ADDRESS_EXCEPTION);

			} else {

				tetrade1 = strOctets[0];
				tetrade2 = strOctets[1];
				tetrade3 = strOctets[2];
				tetrade4 = strOctets[3];

			}

		}

		public String getTetrade1() {
			return tetrade1;
		}

		/**
		 * Sets the Tetrade1 in the bean.
		 * 
		 * @param tetrade1
		 *            the Tetrade1 to set in the Bean.
		 */
		public void setTetrade1(String tetrade1) {

			String oldTetrade1 = this.tetrade1;

			this.tetrade1 = tetrade1;

			firePropertyChange(TETRADE1, oldTetrade1, tetrade1);

			// Every tetrade change rebuilds the full address from all four fields and writes it to
			// the parentBean property named by propertyToFire. Any other property name throws.
			switch (propertyToFire) {
			case NETMASK:

				parentBean.setNetmask(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case IP_ADDRESS:

				parentBean.setIpAddress(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case GATEWAY:

				parentBean.setGateway(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			default:
				throw new IllegalArgumentException("Property " + propertyToFire + " not found");
			}

		}

		public String getTetrade2() {
			return tetrade2;
		}

		/**
		 * Sets the Tetrade2 in the bean.
		 * 
		 * @param tetrade2
		 *            the Tetrade2 to set
		 */
		public void setTetrade2(String tetrade2) {

			String oldTetrade2 = this.tetrade2;

			this.tetrade2 = tetrade2;

			firePropertyChange(TETRADE2, oldTetrade2, tetrade2);

			switch (propertyToFire) {
			case NETMASK:

				parentBean.setNetmask(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case IP_ADDRESS:

				parentBean.setIpAddress(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case GATEWAY:

				parentBean.setGateway(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			default:
				throw new IllegalArgumentException("Property " + propertyToFire + " not found");
			}

		}

		public String getTetrade3() {
			return tetrade3;
		}

		/**
		 * Sets the Tetrade3 in the bean.
		 * 
		 * @param tetrade3
		 *            the Tetrade3 to set
		 */
		public void setTetrade3(String tetrade3) {
			String oldTetrade3 = this.tetrade3;

			this.tetrade3 = tetrade3;

			firePropertyChange(TETRADE3, oldTetrade3, tetrade3);

			switch (propertyToFire) {
			case NETMASK:

				parentBean.setNetmask(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case IP_ADDRESS:

				parentBean.setIpAddress(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case GATEWAY:

				parentBean.setGateway(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			default:
				throw new IllegalArgumentException("Property " + propertyToFire + " not found");
			}

		}

		public String getTetrade4() {
			return tetrade4;
		}

		/**
		 * Sets the Tetrade4 in the bean.
		 * 
		 * @param tetrade4
		 *            the Tetrade4 to set
		 */
		public void setTetrade4(String tetrade4) {
			String oldTetrade4 = this.tetrade4;

			this.tetrade4 = tetrade4;

			firePropertyChange(TETRADE4, oldTetrade4, tetrade4);

			switch (propertyToFire) {
			case NETMASK:

				parentBean.setNetmask(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case IP_ADDRESS:

				parentBean.setIpAddress(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			case GATEWAY:

				parentBean.setGateway(IPv4Address.create(tetrade1 + "." + tetrade2 + "."
						+ tetrade3 + "." + tetrade4));

				break;

			default:
				throw new IllegalArgumentException("Property " + propertyToFire + " not found");
			}

		}

	}

	public IPv4AddressControl(Composite parent, int style,
			EtherNetIPNetworkConfigurationBean parentBean, String propertyToFire) {

		// The StyledText is read-only and serves as the frame for the four Text children.
		super(parent, SWT.READ_ONLY);

		this.setDoubleClickEnabled(false);
		this.setBackground(ENABLED_BG_COLOR);

		Font normalFont = ZalsaniaFontManager.getNormalFont();

		this.setMargins(1, 1, 1, 1);

		// Each tetrade is 36 pixels wide and each dot label 14, so tetrade n starts at x = 1 + 50
		// * (n - 1): 1, 51, 101 and 151.
		txtTetrade1 = new Text(this, SWT.CENTER);
		txtTetrade1.setBounds(1, 2, 36, 17);
		txtTetrade1.setFont(normalFont);
		txtTetrade1.addVerifyListener(ipVerifyListener);
		txtTetrade1.addKeyListener(ipKeyListener);
		txtTetrade1.addTraverseListener(ipTraverseListener);
		txtTetrade1.addFocusListener(focusListener);

		// The keys 1 to 4 give the tetrade order used by goToNextTetrade and goToPreviousTetrade.
		tetrades.put(1, txtTetrade1);

		dotSeparator1 = new Label(this, SWT.CENTER);
		dotSeparator1.setBackground(ENABLED_BG_COLOR);
		dotSeparator1.setBounds(37, 4, 14, 15);
		dotSeparator1.setText(DOT_STRING);

		txtTetrade2 = new Text(this, SWT.CENTER);
		txtTetrade2.setEnabled(true);
		txtTetrade2.setEditable(true);
		txtTetrade2.setBounds(51, 2, 36, 17);
		txtTetrade2.setFont(normalFont);
		txtTetrade2.addVerifyListener(ipVerifyListener);
		txtTetrade2.addKeyListener(ipKeyListener);
		txtTetrade2.addTraverseListener(ipTraverseListener);
		txtTetrade2.addFocusListener(focusListener);

		tetrades.put(2, txtTetrade2);

		dotSeparator2 = new Label(this, SWT.CENTER);
		dotSeparator2.setBackground(ENABLED_BG_COLOR);
		dotSeparator2.setText(DOT_STRING);
		dotSeparator2.setBounds(87, 4, 14, 15);

		txtTetrade3 = new Text(this, SWT.CENTER);
		txtTetrade3.setBounds(101, 2, 36, 17);
		txtTetrade3.setFont(normalFont);
		txtTetrade3.addVerifyListener(ipVerifyListener);
		txtTetrade3.addKeyListener(ipKeyListener);
		txtTetrade3.addTraverseListener(ipTraverseListener);
		txtTetrade3.addFocusListener(focusListener);

		tetrades.put(3, txtTetrade3);

		dotSeparator3 = new Label(this, SWT.CENTER);
		dotSeparator3.setBackground(ENABLED_BG_COLOR);
		dotSeparator3.setText(DOT_STRING);
		dotSeparator3.setBounds(137, 4, 14, 15);

		txtTetrade4 = new Text(this, SWT.CENTER);
		txtTetrade4.setBounds(151, 2, 36, 17);
		txtTetrade4.setFont(normalFont);
		txtTetrade4.addVerifyListener(ipVerifyListener);
		txtTetrade4.addKeyListener(ipKeyListener);
		txtTetrade4.addTraverseListener(ipTraverseListener);
		txtTetrade4.addFocusListener(focusListener);

		tetrades.put(4, txtTetrade4);

		this.parentBean = parentBean;

		this.propertyToFire = propertyToFire;

		// parentBean and propertyToFire must already be set here, because the bean constructor
		// switches on propertyToFire and reads its starting address from parentBean.
		bean = new IPv4AddressBean();

		// The tetrade focus listeners are added before the bindings. On focus loss, an empty
		// tetrade is restored to its previous value before the FocusOut binding copies it into the
		// bean.
		initDataBindings();

		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {

				e.gc.setAntialias(SWT.ON);

				// The border is blue only while a tetrade has focus and the control is enabled.
				// Otherwise it is grey.
				if (IPv4AddressControl.this.isFocusControl() == true) {
					if (isEnabled() == true) {
						e.gc.setForeground(SWTResourceManager.getColor(0, 120, 215));
					} else {
						e.gc.setForeground(SWTResourceManager.getColor(122, 122, 122));
					}
					e.gc.drawRoundRectangle(0, 0, getClientArea().width - 1,
							getClientArea().height - 1, 0, 0);
				} else {
					if (isEnabled() == true) {
						e.gc.setForeground(SWTResourceManager.getColor(122, 122, 122));
					} else {
						e.gc.setForeground(SWTResourceManager.getColor(122, 122, 122));
					}

					e.gc.drawRoundRectangle(0, 0, getClientArea().width - 1,
							getClientArea().height - 1, 0, 0);
				}
			}
		});

		addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {

				switch (e.detail) {

				case SWT.TRAVERSE_TAB_PREVIOUS:

					redraw();

					break;

				default:
					break;
				}

			}
		});

		addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				redraw();
			}

			@Override
			public void focusGained(FocusEvent e) {

				redraw();
			}
		});

	}

	/**
	 * Selects the text of the first tetrade and gives the focus to this control.
	 */
	@Override
	public boolean setFocus() {

		if (txtTetrade1 != null) {
			// The first tetrade's text is selected so that typing replaces it.
			txtTetrade1.setSelection(0, txtTetrade1.getText().length());
			return super.setFocus();
		} else {
			return false;
		}

	}

	/**
	 * Returns true if any of the four tetrades has focus.
	 */
	@Override
	public boolean isFocusControl() {

		// The focus sits in one of the child Text widgets, so the control counts as focused when
		// any tetrade is.
		if (txtTetrade1.isFocusControl() == true) {

			return true;
		}

		if (txtTetrade2.isFocusControl() == true) {
			return true;
		}

		if (txtTetrade3.isFocusControl() == true) {
			return true;

		}
		if (txtTetrade4.isFocusControl() == true) {
			return true;

		}

		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {

		txtTetrade1.setEnabled(enabled);
		txtTetrade2.setEnabled(enabled);
		txtTetrade3.setEnabled(enabled);
		txtTetrade4.setEnabled(enabled);
		dotSeparator1.setEnabled(enabled);
		dotSeparator2.setEnabled(enabled);
		dotSeparator3.setEnabled(enabled);

		if (enabled) {

			this.setBackground(ENABLED_BG_COLOR);
			dotSeparator1.setBackground(ENABLED_BG_COLOR);
			dotSeparator2.setBackground(ENABLED_BG_COLOR);
			dotSeparator3.setBackground(ENABLED_BG_COLOR);

			// The bean is refreshed from the parent value, which pushes the address back to the
			// parent through the bean setters.
			if (propertyToFire.equals(IPv4AddressBean.NETMASK)) {

				if (parentBean.getNetmask().equals(IPv4Address.create(0, 0, 0, 0))) {
					updateBean(IPv4Address.create(255, 255, 255, 0));

				} else {
					updateBean(parentBean.getNetmask());

				}
			} else if (propertyToFire.equals(IPv4AddressBean.IP_ADDRESS)) {

				if (parentBean.getIpAddress().equals(IPv4Address.create(0, 0, 0, 0))) {
					updateBean(IPv4Address.create(0, 0, 0, 0));

				} else {
					updateBean(parentBean.getIpAddress());

				}
			} else if (propertyToFire.equals(IPv4AddressBean.GATEWAY)) {

				if (parentBean.getGateway().equals(IPv4Address.create(0, 0, 0, 0))) {
					updateBean(IPv4Address.create(0, 0, 0, 0));

				} else {
					updateBean(parentBean.getGateway());

				}

			}
		} else {
			this.setBackground(DISABLED_BG_COLOR);
			dotSeparator1.setBackground(DISABLED_BG_COLOR);
			dotSeparator2.setBackground(DISABLED_BG_COLOR);
			dotSeparator3.setBackground(DISABLED_BG_COLOR);

		}

		// The children are enabled or disabled first, then the container itself.
		super.setEnabled(enabled);
	}

	/**
	 * Updates the bean to the given IP address (each tetrade).
	 * 
	 * @param iPv4Address
	 *            the {@link IPv4Address} to set
	 */
	private void updateBean(IPv4Address iPv4Address) {

		String[] strOctets = iPv4Address.toString().split("\\.");

		if (strOctets.length != 4) {

			throw new IllegalArgumentException(IP_ADDRESS_EXCEPTION);

		} else {

			bean.setTetrade1(strOctets[0]);
			bean.setTetrade2(strOctets[1]);
			bean.setTetrade3(strOctets[2]);
			bean.setTetrade4(strOctets[3]);

		}

	}

	/**
	 * Returns the textual representation of the value for this IPv4AddressControl.
	 */
	@Override
	public String getText() {
		return getValue().toString();
	}

	/**
	 * Sets the text shown in this IPv4AddressControl, the text should be in the format
	 * "XXX.XXX.XXX.XXX".
	 */
	@Override
	public void setText(String string) {

		// Exactly four dot-separated parts are required. "1.2.3." splits into only three, because
		// trailing empty strings are dropped, so it throws.
		String[] strOctets = string.toString().split("\\.");

		if (strOctets.length != 4) {

			throw new IllegalArgumentException(IP_ADDRESS_EXCEPTION);

		} else {

			// The widgets are written directly. The bean and parent bean follow only when a
			// tetrade later loses focus.
			txtTetrade1.setText(strOctets[0]);
			txtTetrade2.setText(strOctets[1]);
			txtTetrade3.setText(strOctets[2]);
			txtTetrade4.setText(strOctets[3]);

		}

		super.setText(string);
	}

	/**
	 * Makes the next tetrade the one having focus.
	 * 
	 * @param tetrade
	 *            the current tetrade
	 * @param forceSelection
	 *            whether the text of the next tetrade gets selected
	 */
	private void goToNextTetrade(Text tetrade, boolean forceSelection) {

		boolean found = false;

		// The entry after the matching one gets focus. From the last tetrade the loop ends without
		// moving.
		for (Map.Entry<Integer, Text> entry : tetrades.entrySet()) {

			if (found == true) {

				Text nextTetrade = entry.getValue();

				nextTetrade.setFocus();

				if (forceSelection == true) {

					nextTetrade.setSelection(0, nextTetrade.getText().length());

				}

				return;

			}

			if (entry.getValue().equals(tetrade)) {

				found = true;

				continue;

			}

		}

	}

	/**
	 * Makes the previous tetrade the one having focus.
	 * 
	 * @param tetrade
	 *            the current tetrade
	 * @return the previous tetrade, or null if there is none
	 */
	private Text goToPreviousTetrade(Text tetrade) {

		Text previousText = null;
		int keyFound = 0;

		for (Map.Entry<Integer, Text> entry : tetrades.entrySet()) {

			if (entry.getValue().equals(tetrade)) {

				keyFound = entry.getKey();

			}

		}

		// keyFound stays 0 if the widget is not in the map. Key 1 yields 0 as well, so both cases
		// look up a missing key and return null without moving focus.
		previousText = tetrades.get(keyFound - 1);

		if (previousText != null) {

			previousText.setFocus();

		}

		if (previousText != null) {
			return previousText;
		}

		return null;
	}

	/**
	 * Sets the value of this IPv4AddressControl to show the specified {@link IPv4Address}.
	 * 
	 * @param ipAddress
	 *            the {@link IPv4Address} to set
	 */
	public void setValue(IPv4Address ipAddress) {
		String[] strOctets = ipAddress.toString().split("\\.");

		if (strOctets.length != 4) {

			throw new IllegalArgumentException(IP_ADDRESS_EXCEPTION);
		} else {

			// As in setText, only the widgets change here. The bean is not updated until a tetrade
			// loses focus.
			txtTetrade1.setText(strOctets[0]);
			txtTetrade2.setText(strOctets[1]);
			txtTetrade3.setText(strOctets[2]);
			txtTetrade4.setText(strOctets[3]);
		}
	}

	/**
	 * Returns the {@link IPv4Address} of this IPv4AddressControl.
	 * 
	 * @return the {@link IPv4Address} shown in this IPv4AddressControl.
	 */
	public IPv4Address getValue() {

		// The result is read from the widgets, so it includes edits that have not yet reached the
		// bean through focus loss.
		return IPv4Address.create(txtTetrade1.getText() + "."
				+ txtTetrade2.getText() + "." + txtTetrade3.getText() + "."
				+ txtTetrade4.getText());
	}

	/**
	 * Sets the value of this IPv4AddressControl to show the specified
	 * {@link IPv4Address}.
	 * 
	 * @param string
	 *            the Ip address as {@link String}.
	 */
	public void setValue(String string) {
		setValue(IPv4Address.create(string));
	}

	protected DataBindingContext initDataBindings() {
		
		m_bindingContext = new DataBindingContext();
		// Each tetrade is copied into the bean only on SWT.FocusOut, not on every keystroke. The
		// bean setter then pushes the whole rebuilt address to the parent bean.
		IObservableValue observeTextTxtTetrade1ObserveWidget = WidgetProperties.text(SWT.FocusOut)
				.observe(txtTetrade1);
		IObservableValue tetrade1BeanObserveValue = BeanProperties.value("tetrade1").observe(bean);
		m_bindingContext.bindValue(observeTextTxtTetrade1ObserveWidget,
				tetrade1BeanObserveValue, null, null);
		IObservableValue observeTextTxtTetrade2ObserveWidget = WidgetProperties.text(SWT.FocusOut)
				.observe(txtTetrade2);
		IObservableValue tetrade2BeanObserveValue = BeanProperties.value("tetrade2").observe(bean);
		m_bindingContext.bindValue(observeTextTxtTetrade2ObserveWidget,
				tetrade2BeanObserveValue, null, null);
		IObservableValue observeTextTxtTetrade3ObserveWidget = WidgetProperties.text(SWT.FocusOut)
				.observe(txtTetrade3);
		IObservableValue tetrade3BeanObserveValue = BeanProperties.value("tetrade3").observe(bean);
		m_bindingContext.bindValue(observeTextTxtTetrade3ObserveWidget,
				tetrade3BeanObserveValue, null, null);
		IObservableValue observeTextTxtTetrade4ObserveWidget = WidgetProperties.text(SWT.FocusOut)
				.observe(txtTetrade4);
		IObservableValue tetrade4BeanObserveValue = BeanProperties.value("tetrade4").observe(bean);
		m_bindingContext.bindValue(observeTextTxtTetrade4ObserveWidget,
				tetrade4BeanObserveValue, null, null);
		return m_bindingContext;
	}

}
