/*
 * Element tree selection dialog that opens with its tree fully expanded. It keeps the tree and the
 * message label so that resizeShell can compact the dialog when the tree ends up with no items.
 */
package com.zalsania.netproxy.ui.dialogs.deleteDialog;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class NetProxyElementTreeSelectionDialog extends ElementTreeSelectionDialog {
	
	private TreeViewer treeViewer;
	private Label label;

	public NetProxyElementTreeSelectionDialog(Shell parent, ILabelProvider labelProvider,
			ITreeContentProvider contentProvider) {
		super(parent, labelProvider, contentProvider);
	}
	
	@Override
	protected TreeViewer createTreeViewer(Composite parent) {
		// Expanding at creation shows every node that passed the filters, without the user having
		// to open branches.
		treeViewer = super.createTreeViewer(parent);
		treeViewer.expandAll();
		return treeViewer;
	}
	
	@Override
	protected Label createMessageArea(Composite composite) {
		// Stored so that resizeShell can replace its text.
		this.label = super.createMessageArea(composite);
		return label;
	}
	
	// Hides an empty tree, shrinks the dialog and shows only the first line of the message
	public void resizeShell(String msg) {
		// treeViewer and label are set only by the create methods above, so this must run after
		// the dialog is created. A non-empty tree leaves the dialog unchanged.
		if(treeViewer.getTree().getItems().length == 0) {
			treeViewer.getTree().setVisible(false);
			getShell().setSize(getShell().getSize().x, 190);
			getShell().setLocation(getShell().getLocation().x, getShell().getLocation().y+190);
			// For msg "Line one\r\nLine two" the label shows "Line one"; a message without a line
			// break is shown whole.
			label.setText(msg.split("\\r?\\n")[0]);
		}
	}
}
