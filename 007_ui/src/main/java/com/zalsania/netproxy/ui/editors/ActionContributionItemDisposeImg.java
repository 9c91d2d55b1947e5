/*
 * A contribution item that, when disposed, also processes the action's disabled and normal image
 * descriptors before the standard disposal runs. For each descriptor that is set, it creates an
 * image on the current display and disposes it. After that it calls the superclass dispose.
 */
package com.zalsania.netproxy.ui.editors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ActionContributionItemDisposeImg extends ActionContributionItem {

	public ActionContributionItemDisposeImg(Action action) {
		super(action);
	}
	
	@Override
	public void dispose() {
		ImageDescriptor disabledImgDesc = this.getAction().getDisabledImageDescriptor();
		if (disabledImgDesc != null)
		{
			Image disImg = (Image) disabledImgDesc.createResource(Display.getCurrent());
			if (disImg != null)
			{
				disImg.dispose();
			}
		}
		ImageDescriptor imgDesc = this.getAction().getImageDescriptor();
		if (imgDesc != null)
		{
			Image img = (Image) imgDesc.createResource(Display.getCurrent());
			if (img != null)
			{
				img.dispose();
			}
		}
		super.dispose();
	}
}
