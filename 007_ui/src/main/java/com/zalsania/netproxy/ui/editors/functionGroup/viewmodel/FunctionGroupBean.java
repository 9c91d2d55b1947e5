package com.zalsania.netproxy.ui.editors.functionGroup.viewmodel;

import com.zalsania.common.util.AbstractBean;

/**
 * Placeholder view model for the function group editor; it has no content yet.
 */
public class FunctionGroupBean extends AbstractBean {

}
