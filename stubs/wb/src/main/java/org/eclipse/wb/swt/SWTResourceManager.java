/*
 * Stand-in for WindowBuilder's generated SWTResourceManager: no registry serves it.
 * Caches the colours, fonts and images the callers ask for and disposes them together.
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<>();
	private static final Map<String, Font> fonts = new HashMap<>();
	private static final Map<Font, Font> boldFonts = new HashMap<>();
	protected static final Map<String, Image> images = new HashMap<>();

	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return colors.computeIfAbsent(new RGB(r, g, b), rgb -> new Color(Display.getCurrent(), rgb));
	}

	public static Font getFont(String name, int size, int style) {
		return fonts.computeIfAbsent(name + '|' + size + '|' + style,
				key -> new Font(Display.getCurrent(), new FontData(name, size, style)));
	}

	public static Font getBoldFont(Font baseFont) {
		return boldFonts.computeIfAbsent(baseFont, font -> {
			FontData data = font.getFontData()[0];
			return new Font(Display.getCurrent(), new FontData(data.getName(), data.getHeight(), SWT.BOLD));
		});
	}

	/** An image from the class path of {@code clazz}; a blank one when the resource is missing. */
	public static Image getImage(Class<?> clazz, String path) {
		return images.computeIfAbsent(clazz.getName() + '|' + path, key -> {
			try (InputStream in = clazz.getResourceAsStream(path)) {
				return in == null ? missingImage() : new Image(Display.getCurrent(), new ImageData(in));
			} catch (IOException | RuntimeException e) {
				return missingImage();
			}
		});
	}

	/**
	 * Returns a blank 10-by-10 image, whereas WindowBuilder's generated SWTResourceManager fills
	 * its missing image with red.
	 */
	protected static Image missingImage() {
		return new Image(Display.getCurrent(), 10, 10);
	}

	public static void dispose() {
		colors.values().forEach(Color::dispose);
		colors.clear();
		fonts.values().forEach(Font::dispose);
		fonts.clear();
		boldFonts.values().forEach(Font::dispose);
		boldFonts.clear();
		images.values().forEach(Image::dispose);
		images.clear();
	}
}
