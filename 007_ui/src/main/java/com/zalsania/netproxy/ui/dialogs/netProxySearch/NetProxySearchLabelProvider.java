/*
 * Draws each search result as its label followed by its tree path in brackets. The bracketed path
 * is shown in italics and a fixed colour, while the label keeps the default style. The path is
 * built by walking parent links up to the root.
 */
package com.zalsania.netproxy.ui.dialogs.netProxySearch;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;

public class NetProxySearchLabelProvider extends StyledCellLabelProvider{

	/**
	 * Colour registry key, unique to this class, under which the path colour is registered the
	 * first time it is needed.
	 */
	private static final String PATH_COLOR_KEY = NetProxySearchLabelProvider.class.getName() + ".pathColor";

	/**
	 * Creates an image from an icon path in the com.zalsania.netproxy.ui bundle; the caller owns
	 * the new image.
	 */
	protected static Image createImage(String iconPath) {
		return NetProxyPlugin.imageDescriptorFromPlugin("com.zalsania.netproxy.ui", iconPath).createImage(); //$NON-NLS-1$
	}
	
	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if (element instanceof ProjectTreeElement){
			StyledString.Styler style = new StyledString.Styler() {
				@Override
				public void applyStyles(TextStyle textStyle) {

					// Registers the path colour in the shared JFace colour registry only if it is
					// not already there, so the registry holds a single entry for it.
					if (!JFaceResources.getColorRegistry().hasValueFor(PATH_COLOR_KEY)) {
						JFaceResources.getColorRegistry().put(PATH_COLOR_KEY, new RGB(95, 158, 160));
					}
					textStyle.foreground = JFaceResources.getColorRegistry().get(PATH_COLOR_KEY);
					textStyle.font = JFaceResources.getFontRegistry().getItalic(
							JFaceResources.DEFAULT_FONT);
				}
			};
			String text = getText((ProjectTreeElement) element);
			StyledString styledString = new StyledString(text);
			// Styles everything after the label, which is the bracketed path. For label "Foo" with
			// path "\Root\Mid", the text is "Foo[\Root\Mid]" and the style starts at 3 with length
			// 11.
			styledString.setStyle(((ProjectTreeElement) element).getLabel().length(), text.length()-((ProjectTreeElement) element).getLabel().length(), style);
			
			cell.setText(text);
			cell.setStyleRanges(styledString.getStyleRanges());
			cell.setImage(getImage((ProjectTreeElement) element));
		}
		// Cells whose element is not a ProjectTreeElement get no text or image from this method
		// before the base update runs.
		super.update(cell);
	}
	
	private Image getImage(ProjectTreeElement element) {
		return element.getImage();
	}

	private String getText(ProjectTreeElement element) {
		return new StringBuilder(String.valueOf(element.getLabel()))
		.append("[").append(getPathToElement(element)).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Prepends "\" plus each ancestor label while walking upward, so the root ends up first. With
	 * parents Mid and then Root, the path goes from "" to "\Mid" to "\Root\Mid". An element
	 * without a parent gets an empty path.
	 */
	private String getPathToElement(ProjectTreeElement element) {
		String path = ""; //$NON-NLS-1$
		ProjectTreeElement parent = element.getParent();
		while (parent != null) {
			path = new StringBuilder("\\").append(parent.getLabel()).append(path).toString(); //$NON-NLS-1$
			parent = parent.getParent();
		}
		return path;
	}
}
