package com.zalsania.common.report.jira;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A Jira issue as the report wizard fills it: title, description and the files to attach.
 */
public class Issue {

	private String title;
	private String description;
	private final List<File> attachments = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<File> getAttachments() {
		return attachments;
	}

	public void addAttachments(List<File> files) {
		attachments.addAll(files);
	}
}
