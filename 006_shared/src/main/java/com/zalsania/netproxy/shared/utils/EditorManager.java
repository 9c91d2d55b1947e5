/*
 * A lazily created singleton that hands out SWT layout objects for editor pages. It builds a
 * one-column parent layout with 5-pixel margins, a one-column body layout without margins or
 * spacing, and left-aligned label grid data indented by 5 pixels.
 */
package com.zalsania.netproxy.shared.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class EditorManager {

    private static EditorManager instance;

    private EditorManager() {
    }

    /**
     * Double-checked locking: the first caller creates the instance, and later calls skip the
     * lock.
     */
    public static EditorManager getInstance() {
        if (instance == null) {
            synchronized (EditorManager.class) {
                if (instance == null) {
                    instance = new EditorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter builds a new object on every call, so callers can change the result without
     * affecting other widgets.
     */
    public GridLayout getParentGridLayout() {
        GridLayout parentGridLayout = new GridLayout(1, false);
        parentGridLayout.marginHeight = 5;
        parentGridLayout.marginLeft = 5;
        parentGridLayout.marginRight = 5;

        return parentGridLayout;
    }

    public GridLayout getBodyGridLayout() {
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginWidth = 0;

        return gridLayout;
    }

    public GridData getLabelsGridData() {
        GridData labelGridData = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
        labelGridData.horizontalIndent = 5;
        return labelGridData;
    }
}
