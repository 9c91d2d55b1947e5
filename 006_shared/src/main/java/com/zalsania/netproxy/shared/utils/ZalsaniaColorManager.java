/*
 * Holds one shared set of fixed application colors. They are created on the current display when
 * getInstance first builds the instance, so that first call belongs on the UI thread. Every getter
 * returns the same Color object each time. disposeColors releases them all, but the instance stays
 * in place.
 */
package com.zalsania.netproxy.shared.utils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * This class contains used colors in this application
 */
public class ZalsaniaColorManager {

	/**
	 * Field initializers run inside the private constructor, so every color comes into being on
	 * the first getInstance call.
	 */
	private Color normalColor = new Color(Display.getCurrent(), 143, 149, 154);
	private Color overColor = new Color(Display.getCurrent(), 115, 121, 127);
	private Color pressedColor = new Color(Display.getCurrent(), 23, 23, 25);
	private Color focusedColor = new Color(Display.getCurrent(), 60, 60, 60);
	private Color disabledColor = new Color(Display.getCurrent(), 186, 188, 192);
	private Color lightGrayColor =  new Color(Display.getCurrent(), 238, 238, 238);
	private Color darkGrayColor = new Color(Display.getCurrent(), 217, 218, 220);
	private Color disableGrayColor = new Color(Display.getCurrent(), 130, 130, 130);
	private Color labelColor =  new Color(Display.getCurrent(), 115, 121, 127);

	private static ZalsaniaColorManager instance;

	private ZalsaniaColorManager() {
	}

	/**
	 * The null check is repeated inside the lock, so two threads racing on first use still create
	 * only one instance.
	 */
	public static ZalsaniaColorManager getInstance() {
		if (instance == null) {
			synchronized (ZalsaniaColorManager.class) {
				if (instance == null) {
					instance = new ZalsaniaColorManager();
				}
			}
		}
		return instance;
	}

	public Color getNormalColor() {
		return normalColor;
	}

	public Color getOverColor() {
		return overColor;
	}

	public Color getPressedColor() {
		return pressedColor;
	}

	public Color getFocusedColor() {
		return focusedColor;
	}

	public Color getDisabledColor() {
		return disabledColor;
	}

	public Color getLightGrayColor() {
		return lightGrayColor;
	}
	
	public Color getDarkGrayColor() {
		return darkGrayColor;
	}
	
	public Color getDisableGrayColor() {
		return disableGrayColor;
	}
	
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * Call only at shutdown: the singleton is kept, and its getters go on returning these same
	 * now-disposed colors.
	 */
	public void disposeColors() {
		if(normalColor != null) {
			normalColor.dispose();
		}
		if(overColor != null) {
			overColor.dispose();
		}
		if(pressedColor != null) {
			pressedColor.dispose();
		}
		if(focusedColor != null) {
			focusedColor.dispose();
		}
		if(disabledColor != null) {
			disabledColor.dispose();
		}
		if(lightGrayColor != null) {
			lightGrayColor.dispose();
		}
		if(darkGrayColor != null) {
			darkGrayColor.dispose();
		}
		if(disableGrayColor != null) {
			disableGrayColor.dispose();
		}
		if(labelColor != null) {
			labelColor.dispose();
		}
	}
	
}
