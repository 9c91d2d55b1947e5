package com.zalsania.common.report.wizard;

/**
 * Kind of report. Only an Issue can also be sent to Jira; Feedback goes by mail.
 */
public enum IssueType {
	Issue, Feedback
}
