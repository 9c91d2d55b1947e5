/*
 * Holds the report form's state as bound properties. Each setter stores the new value and then
 * fires a change event with the old and new values under its PROP_ name, so listeners see every
 * edit. Choosing a report type also sets the Jira flags. Every add or remove replaces the
 * attached-file list with a fresh copy instead of changing it in place, so listeners get distinct
 * old and new lists. Temporary files are recorded separately and are also attached.
 */
package com.zalsania.common.report.wizard;

import com.zalsania.common.util.AbstractBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportPageBean extends AbstractBean {

	public final static String PROP_TITLE = "title";
	public final static String PROP_DESCRIPTION = "description";
	public final static String PROP_IS_SEND_MAIL_ENABLED = "sendMailEnabled";
	public final static String PROP_IS_JIRA_ENABLED = "jiraEnabled";
	public final static String PROP_JIRA_USERNAME = "jiraUsername";
	public final static String PROP_JIRA_PASSWORD = "jiraPassword";
	public final static String PROP_REPORT_TYPE = "reportType";
	public final static String PROP_PRIORITY = "priority";
	public final static String PROP_NAME = "name";
	public final static String PROP_EMAIL = "email";
	public final static String PROP_ORGANIZATION = "organization";
	public final static String PROP_PHONE_NUMBER = "phoneNumber";
	public final static String PROP_OPERATING_SYSTEM = "operatingSystem";
	public final static String PROP_REPORT_TYPES = "reportTypes";
	public final static String PROP_PRIORITIES = "priorities";
	public final static String PROP_IS_JIRA_CHECKBOX_ENABLED = "jiraCheckboxEnabled";
	public final static String PROP_FIXED_FILES_ATTACHED = "fixedFilesAttached";
	public final static String PROP_FILES_ATTACHED = "filesAttached";

	private String title = "";
	private String description = "";
	private boolean sendMailEnabled = true;
	private boolean jiraEnabled = false;
	private String jiraUsername = "";
	private String jiraPassword = "";
	private IssueType reportType = IssueType.Issue;
	private Priority priority = Priority.Minor;
	private String name = "";
	private String email = "";
	private String organization = "";
	private String phoneNumber = "";
	private String operatingSystem = "";
	/**
	 * Starts true to match the default Issue report type, which is the only type that allows Jira.
	 */
	private boolean isJiraCheckboxEnabled= true;
	private List<File> filesAttached = new ArrayList<>();
	private List<File> fixedFilesAttached = new ArrayList<>();
	/**
	 * The choices offered for type and priority are all enum constants in declaration order, held
	 * as fixed-size lists.
	 */
	private java.util.List<IssueType> reportTypes = Arrays.asList(IssueType.values());
	private java.util.List<Priority> priorities = Arrays.asList(Priority.values());
	/**
	 * Holds the files registered through addTempFile. They are also in filesAttached, but they
	 * stay here even after removeAttachment drops them from the attachments.
	 */
	private List<File> tempFiles = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String oldTitle = this.title;
		this.title = title;
		firePropertyChange(PROP_TITLE, oldTitle, title);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDescription = this.description;
		this.description = description;
		firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
	}

	public boolean isSendMailEnabled() {
		return sendMailEnabled;
	}

	public void setSendMailEnabled(boolean sendMailEnabled) {
		Boolean oldSendMailEnabled = this.sendMailEnabled;
		this.sendMailEnabled = sendMailEnabled;
		firePropertyChange(PROP_IS_SEND_MAIL_ENABLED, oldSendMailEnabled, sendMailEnabled);
	}

	public boolean isJiraEnabled() {
		return jiraEnabled;
	}

	public void setJiraEnabled(boolean jiraEnabled) {
		Boolean oldJiraEnabled = this.jiraEnabled;
		this.jiraEnabled = jiraEnabled;
		firePropertyChange(PROP_IS_JIRA_ENABLED, oldJiraEnabled, jiraEnabled);
	}

	public String getJiraUsername() {
		return jiraUsername;
	}

	public void setJiraUsername(String jiraUsername) {
		String oldJiraUsername = this.jiraUsername;
		this.jiraUsername = jiraUsername;
		firePropertyChange(PROP_JIRA_USERNAME, oldJiraUsername, jiraUsername);
	}

	public String getJiraPassword() {
		return jiraPassword;
	}

	public void setJiraPassword(String jiraPassword) {
		String oldJiraPassword = this.jiraPassword;
		this.jiraPassword = jiraPassword;
		firePropertyChange(PROP_JIRA_PASSWORD, oldJiraPassword, jiraPassword);
	}

	public IssueType getReportType() {
		return reportType;
	}

	/**
	 * Fires the type change first, then turns Jira off for any type other than Issue, and finally
	 * enables the Jira checkbox only for Issue. For example, switching to another type fires
	 * reportType, then jiraEnabled false, then jiraCheckboxEnabled false. A null type throws
	 * NullPointerException at the equals call, after the field is already set and the event fired.
	 */
	public void setReportType(IssueType reportType) {
		IssueType oldReportType = this.reportType;
		this.reportType = reportType;
		firePropertyChange(PROP_REPORT_TYPE, oldReportType, reportType);
		
		if (!this.reportType.equals(IssueType.Issue)) {
			this.setJiraEnabled(false);		
		}
		this.setJiraCheckboxEnabled(this.reportType.equals(IssueType.Issue));
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		Priority oldPriority = this.priority;
		this.priority = priority;
		firePropertyChange(PROP_PRIORITY, oldPriority, priority);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange(PROP_NAME, oldName, name);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		String oldEmail = this.email;
		this.email = email;
		firePropertyChange(PROP_EMAIL, oldEmail, email);
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		String oldOrganization = this.organization;
		this.organization = organization;
		firePropertyChange(PROP_ORGANIZATION, oldOrganization, organization);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		String oldPhoneNumber = this.phoneNumber;
		this.phoneNumber = phoneNumber;
		firePropertyChange(PROP_PHONE_NUMBER, oldPhoneNumber, phoneNumber);
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		String oldOperatingSystem = this.operatingSystem;
		this.operatingSystem = operatingSystem;
		firePropertyChange(PROP_OPERATING_SYSTEM, oldOperatingSystem, operatingSystem);
	}

	public List<IssueType> getReportTypes() {
		return reportTypes;
	}

	public List<Priority> getPriorities() {
		return priorities;
	}

	public boolean isJiraCheckboxEnabled() {
		return isJiraCheckboxEnabled;
	}

	public void setJiraCheckboxEnabled(boolean isJiraCheckboxEnabled) {
		Boolean oldJiraCheckboxEnabled = this.isJiraCheckboxEnabled;
		this.isJiraCheckboxEnabled = isJiraCheckboxEnabled;
		firePropertyChange(PROP_IS_JIRA_CHECKBOX_ENABLED, oldJiraCheckboxEnabled, isJiraCheckboxEnabled);
	}

	/**
	 * Stores the caller's list itself, without copying, so the caller's later changes to it show
	 * up here.
	 */
	public void setFixedFilesAttached(List<File> logFiles) {
		List<File> oldFixedFilesAttached = this.fixedFilesAttached;
		this.fixedFilesAttached = logFiles;
		firePropertyChange(PROP_FIXED_FILES_ATTACHED, oldFixedFilesAttached, logFiles);
	}
	
	public List<File> getFixedFilesAttached() {
		return fixedFilesAttached;
	}
	
	/**
	 * Also keeps the caller's list. Later, addAttachment and removeAttachment replace it with
	 * copies instead of changing it.
	 */
	public void setFilesAttached(List<File> logFiles) {
		List<File> oldFilesAttached = this.filesAttached;
		this.filesAttached = logFiles;
		firePropertyChange(PROP_FILES_ATTACHED, oldFilesAttached, logFiles);
	}
	
	public List<File> getFilesAttached() {
		return filesAttached;
	}
	
	/**
	 * Removes the first element equal to file from a copy and then swaps the copy in, which leaves
	 * the old list untouched for listeners.
	 */
	public void removeAttachment(File file) {
		List<File> list = new ArrayList<>(filesAttached);
		list.remove(file);
		List<File> oldFilesAttached = this.filesAttached;
		this.filesAttached = list;
		firePropertyChange(PROP_FILES_ATTACHED, oldFilesAttached, list);
	}

	/**
	 * Skips a file whose path string matches one already attached, so the same path added twice
	 * appears only once; otherwise it appends the file to a copy and fires with the old and new
	 * lists.
	 */
	public void addAttachment(File file) {
		if (!filesAttached.stream().filter(f -> f.getPath().equals(file.getPath())).findFirst().isPresent()) {
			List<File> list = new ArrayList<>(filesAttached);
			list.add(file);
			List<File> oldFilesAttached = this.filesAttached;
			this.filesAttached = list;
			firePropertyChange(PROP_FILES_ATTACHED, oldFilesAttached, list);
		}
	}
	
	/**
	 * The file is recorded as temporary even when addAttachment skips it as a duplicate path.
	 */
	public void addTempFile(File temp) {
		tempFiles.add(temp);
		addAttachment(temp);
		
	}
	
	public List<File> getTempFiles() {
		return tempFiles;
	}

}
