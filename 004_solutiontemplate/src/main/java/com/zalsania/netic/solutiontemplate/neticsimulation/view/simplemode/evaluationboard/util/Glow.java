package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;

/**
 * Makes an outer glow of the given colour around an image: like {@link DropShadow}, but the area
 * of the image itself stays transparent.
 */
public class Glow {

	public static ImageData glow(ImageData source, Color color, int radius, int highlightRadius, int opacity) {
		return DropShadow.shade(source, color, radius, highlightRadius, opacity, false);
	}
}
