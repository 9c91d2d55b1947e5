package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Makes a shadow image of the given colour for an image: the result is larger by the radius on
 * each side; the area of the image is covered with the given opacity, which stays for
 * highlightRadius pixels around it and then fades out towards the border.
 */
public class DropShadow {

	public static ImageData dropShadow(ImageData source, Color color, int radius, int highlightRadius, int opacity) {
		return shade(source, color, radius, highlightRadius, opacity, true);
	}

	/** Shared with {@link Glow}, whose image leaves the area of the source transparent. */
	static ImageData shade(ImageData source, Color color, int radius, int highlightRadius, int opacity,
			boolean coverSource) {
		int width = source.width + 2 * radius;
		int height = source.height + 2 * radius;
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int pixel = data.palette.getPixel(color.getRGB());
		int fade = Math.max(1, radius - highlightRadius);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				data.setPixel(x, y, pixel);
				int dx = Math.max(Math.max(radius - x, x - (radius + source.width - 1)), 0);
				int dy = Math.max(Math.max(radius - y, y - (radius + source.height - 1)), 0);
				double distance = Math.sqrt(dx * dx + dy * dy);
				int alpha;
				if (distance == 0) {
					alpha = coverSource ? opacity : 0;
				} else if (distance <= highlightRadius) {
					alpha = opacity;
				} else {
					alpha = (int) Math.max(0, opacity * (1 - (distance - highlightRadius) / fade));
				}
				data.setAlpha(x, y, alpha);
			}
		}
		return data;
	}
}
