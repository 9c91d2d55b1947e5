/*
 * Report priority levels from Minor to Blocker, each printed as its own constant name.
 */
package com.zalsania.common.report.wizard;

public enum Priority {
	Minor("Minor"), Major("Major"), Critical("Critical"), Blocker("Blocker");

	private final String text;

	private Priority(final String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
