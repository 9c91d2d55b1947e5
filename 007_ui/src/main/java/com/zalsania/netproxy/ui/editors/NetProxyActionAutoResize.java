/*
 * Builds the toolbar item for the "Auto Resize" action of an editor. Running the action only has
 * an effect when the editor is an ObjectEditor, which is then told to activate auto-resize. The
 * icon depends on the editor type and is rescaled for the screen DPI, and any image replaced by
 * the rescale is disposed. The action is wrapped in ActionContributionItemDisposeImg, so that its
 * image descriptors are handled when the item is disposed.
 */
package com.zalsania.netproxy.ui.editors;

import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.part.EditorPart;

public class NetProxyActionAutoResize {
	
	private final static String AUTO_RESIZE_24X24 = "icons/autoResize_24x24.png";
	private final static String AUTO_RESIZE = "icons/autoResize.png";
	
	public static IContributionItem createAutoResizeAction(final EditorPart editor) {
		// Define the resize action.
		Action autoResize = new Action("Auto Resize") { //$NON-NLS-1$
			@Override
			public void run() {
				if (editor instanceof ObjectEditor) {
					((ObjectEditor) editor).activateAutoResize();
				}
			}
		};
		autoResize.setId("com.zalsania.netproxy.ui.autoResize"); //$NON-NLS-1$
		// Uses the same ID for the action and its command definition, so a key binding for that
		// command reaches this action.
		autoResize.setActionDefinitionId("com.zalsania.netproxy.ui.autoResize");

		Image autoResizeImage;

		// ObjectEditor gets the regular icon, and every other editor gets the 24x24 icon.
		if(editor instanceof ObjectEditor) {
			autoResizeImage = NetProxyPlugin.getImageDescriptor(AUTO_RESIZE).createImage();
			Image scaledImage = RescaleImageBasedOnDPI.rescaleImage(autoResizeImage); 
			// The rescale may return the same image or a new one. Only when it returns a new one
			// is the original disposed, so exactly one image remains, and the descriptor below is
			// built from it.
			if (autoResizeImage != scaledImage) {
				autoResizeImage.dispose();
				autoResizeImage = scaledImage;
			}
		} else {
			autoResizeImage = NetProxyPlugin.getImageDescriptor(AUTO_RESIZE_24X24).createImage();
			Image scaledImage = RescaleImageBasedOnDPI.rescaleImage(autoResizeImage); 
			if (autoResizeImage != scaledImage) {
				autoResizeImage.dispose();
				autoResizeImage = scaledImage;
			}
		}
		
		autoResize.setImageDescriptor(ImageDescriptor.createFromImage(autoResizeImage));
		return new ActionContributionItemDisposeImg(autoResize);
	}
}
