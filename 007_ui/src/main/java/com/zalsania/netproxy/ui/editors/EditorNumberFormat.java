/*
 * The two number display modes an editor can use: decimal or hexadecimal.
 */
package com.zalsania.netproxy.ui.editors;

public enum EditorNumberFormat {
	Dec,
	Hex
}
