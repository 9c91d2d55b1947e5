package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.ITreeElement;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree of the image folders: the PortTreeElement array given as input, and below each element its
 * children.
 */
public class PortITreeContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return inputElement instanceof Object[] ? (Object[]) inputElement : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return ((ITreeElement) parentElement).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((ITreeElement) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return ((ITreeElement) element).hasChildren();
	}
}
