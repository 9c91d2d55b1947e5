package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

/**
 * One entry of the GSDML text list: a text id and the text it stands for.
 */
public class TextPair {
	private String textId;
	private String text;

	public TextPair(String textId, String text) {
		this.textId = textId;
		this.text = text;
	}

	public String getTextId() {
		return textId;
	}

	public String getText() {
		return text;
	}
}
