package com.zalsania.netproxy.shared.utils;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Scales images drawn for 96 DPI to the display's resolution.
 */
public class RescaleImageBasedOnDPI {

	/**
	 * Returns the image itself at 96 DPI (or when it is null), else a new image scaled by
	 * DPI / 96.
	 */
	public static Image rescaleImage(Image image) {
		if (image == null) {
			return null;
		}
		Display display = image.getDevice() instanceof Display ? (Display) image.getDevice() : Display.getDefault();
		Point dpi = display.getDPI();
		if (dpi.x == 96) {
			return image;
		}
		ImageData data = image.getImageData();
		int width = Math.max(1, data.width * dpi.x / 96);
		int height = Math.max(1, data.height * dpi.y / 96);
		return new Image(display, data.scaledTo(width, height));
	}
}
