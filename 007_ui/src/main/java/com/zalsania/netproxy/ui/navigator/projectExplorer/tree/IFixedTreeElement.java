package com.zalsania.netproxy.ui.navigator.projectExplorer.tree;

/**
 * Marker interface for fixed tree elements.
 */
public interface IFixedTreeElement {

}
