/*
 * Runs the problem-report dialog. The constructor fills a ReportPageBean with the operating
 * system, the log files and the stored Jira credentials, and builds the single ReportPage on it.
 * Finish sends the report from a worker thread while a progress dialog blocks the UI: one text
 * body is mailed when mail is enabled, then a Jira issue is created when Jira is enabled, both
 * with the same attachments. The worker updates the UI through the display's exec methods and
 * reports its outcome through the ret field.
 */
package com.zalsania.common.report.wizard;

import com.zalsania.common.localization.LocalizationUtil;
import com.zalsania.common.report.IInformationUtil;
import com.zalsania.common.report.internal.InformationUtil;
import com.zalsania.common.report.jira.Issue;
import com.zalsania.common.report.jira.JiraCommunication;
import com.zalsania.common.report.mail.MailService;
import com.zalsania.common.util.ProgressBarDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ReportWizard extends Wizard {

	private ReportPageBean reportPageBean;
	private ReportPage reportPage;

	/**
	 * The message fields are filled from localized resources when the class is first loaded.
	 */
	public static class ReportWizardMessages extends NLS {
		static {
			LocalizationUtil.initializeMessages(ReportWizardMessages.class);
		}

		public static String REPORT_WIZARD_WINDOW_TITLE;
		public static String REPORT_PAGE_TITLE;
		public static String REPORT_PAGE_MESSAGE;
		public static String REPORT_PAGE_LABEL_TYPE;
		public static String REPORT_PAGE_CREATE_JIRA_ISSUE;
		public static String REPORT_PAGE_DESCRIPTION;
		public static String REPORT_PAGE_EMAIL;
		public static String REPORT_PAGE_NAME;
		public static String REPORT_PAGE_PASSWORD;
		public static String REPORT_PAGE_SEND_EMAIL;
		public static String REPORT_PAGE_TITLE_FIELD;
		public static String REPORT_PAGE_USERNAME;
		public static String REPORT_PAGE_PRIORITY;
		public static String REPORT_PAGE_OS;
		public static String REPORT_PAGE_ORGANIZATION;
		public static String REPORT_PAGE_PHONE_NUMBER;
		public static String REPORT_WIZARD_SENDING_REPORTS;
		public static String REPORT_WIZARD_ERROR;
		public static String REPORT_WIZARD_CLOSE;
		public static String REPORT_WIZARD_SENDING_MAIL;
		public static String REPORT_WIZARD_CREATING_JIRA;
		public static String REPORT_WIZARD_SEND_MAIL_ERROR;
		public static String REPORT_WIZARD_CREATE_JIRA_ERROR;
		public static String REPORT_PAGE_FILES_ATTACHED_LABEL;
		public static String REPORT_PAGE_ADD_FILE_BUTTON;
		public static String REPORT_PAGE_ATTACHMENTS_GUIDE;
		
	}

	private IInformationUtil infoUtil = new InformationUtil();
	private JiraCommunication jiraCommunication;

	/**
	 * Credentials are loaded before being copied into the bean, so the page opens with the saved
	 * Jira username and password already filled in.
	 */
	public ReportWizard() {
		super();
		reportPageBean = new ReportPageBean();
		jiraCommunication = new JiraCommunication();
		jiraCommunication.loadUsernameAndPassword();
		reportPageBean.setOperatingSystem(String.format("%s %s", infoUtil.getOs(), infoUtil.getOsArch()));
		reportPageBean.setFixedFilesAttached(infoUtil.getLogFiles());
		reportPageBean.setJiraUsername(jiraCommunication.getUsername());
		reportPageBean.setJiraPassword(jiraCommunication.getPassword());
		reportPage = new ReportPage(reportPageBean);
		setWindowTitle(ReportWizardMessages.REPORT_WIZARD_WINDOW_TITLE);
		
	}

	@Override
	public void addPages() {
		addPage(reportPage);
	}

	/**
	 * Holds the outcome of the last finish attempt. The worker sets it to false on a mail or Jira
	 * failure, and performFinish reads it only after joining that thread.
	 */
	boolean ret = true;

	@Override
	public boolean performFinish() {
		// Reset on each attempt so that a failure from an earlier attempt does not carry over.
		ret = true;
		final ProgressBarDialog progress = new ProgressBarDialog(getShell(),
				ReportWizardMessages.REPORT_WIZARD_SENDING_REPORTS);
		Thread thread = new Thread(new Runnable() {

			// Posts the close to the UI thread without waiting, since the worker must not touch
			// widgets directly.
			private void closeProgress() {
				getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						progress.close();
					}
				});
			}

			// Runs on the UI thread and makes the worker wait until the user dismisses the modal
			// error dialog. The progress close is queued first, so it can run while the dialog is
			// open.
			private void showError(final String text) {
				getShell().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog dialog = new MessageDialog(getShell(), ReportWizardMessages.REPORT_WIZARD_ERROR,
								null, text, MessageDialog.ERROR,
								new String[] { ReportWizardMessages.REPORT_WIZARD_CLOSE }, 0);
						closeProgress();
						dialog.open();
					}
				});
			}

			@Override
			public void run() {
				InformationUtil infoUtil = new InformationUtil();
				List<File> attachments = null;
				String body = generateBodyDescription();
				// Log files are collected again at send time instead of taken from the bean's
				// fixed list, and then the user's files are added. The same list goes to both mail
				// and Jira.
				attachments = infoUtil.getLogFiles();
				attachments.addAll(reportPageBean.getFilesAttached());
				if (reportPageBean.isSendMailEnabled()) {
					getShell().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							progress.setStatusLabel(ReportWizardMessages.REPORT_WIZARD_SENDING_MAIL);
						}
					});
					MailService mailService = new MailService();
					// A mail failure shows the error and ends the worker, so no Jira issue is
					// created; showError closes the progress dialog.
					try {
						mailService.sendEmail(reportPageBean.getEmail(), reportPageBean.getTitle(), body, attachments);
					} catch (MessagingException e) {
						e.printStackTrace();
						showError(ReportWizardMessages.REPORT_WIZARD_SEND_MAIL_ERROR);
						ret = false;
						return;
					}
				}
				if (reportPageBean.isJiraEnabled()) {
					getShell().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							progress.setStatusLabel(ReportWizardMessages.REPORT_WIZARD_CREATING_JIRA);
						}
					});
					// The entered credentials are applied and saved before sending, so they
					// persist even if creating the issue then fails.
					jiraCommunication.setBasicAuthentication(reportPageBean.getJiraUsername(),
							reportPageBean.getJiraPassword());
					jiraCommunication.saveUsernameAndPassword();
					Issue issue = new Issue();
					issue.setTitle(reportPageBean.getTitle());
					issue.setDescription(body);
					issue.addAttachments(attachments);
					try {
						jiraCommunication.sendIssue(issue);
					} catch (IOException | RuntimeException e) {
						e.printStackTrace();
						showError(ReportWizardMessages.REPORT_WIZARD_CREATE_JIRA_ERROR + "\n" + e.getMessage());
						ret = false;
						return;
					}
				}
				closeProgress();
			}
		});
		thread.start();

		// open blocks until the progress dialog closes. On SWT.CANCEL the worker is interrupted
		// and false is returned without waiting for it.
		if (SWT.CANCEL == progress.open()) {
			thread.interrupt();
			return false;
		}

		try {
			// Joining makes the worker's write to ret visible here before it is returned.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Builds the plain-text report with CRLF line breaks. It holds the type, priority, summary and
	 * description; then the collected version and OS details beside the user's OS entry; then
	 * contact lines only for non-empty fields; then one "key - value" line for each library and
	 * component version. For example, if only an email is filled in, the Contacts section holds
	 * just the Email line.
	 */
	private String generateBodyDescription() {
		StringBuilder strBuilder = new StringBuilder();
		// Report Parameters
		strBuilder.append(String.format("Report type: %s\r\n\r\n", reportPageBean.getReportType()));
		strBuilder.append(String.format("Priority: %s\r\n\r\n", reportPageBean.getPriority()));
		strBuilder.append(String.format("Summary:\r\n%s\r\n\r\n", reportPageBean.getTitle()));
		strBuilder.append(String.format("Description:\r\n%s\r\n\r\n", reportPageBean.getDescription()));
		// Collected information
		strBuilder.append("Information:");
		strBuilder.append(String.format("\r\nnetX Studio version: %s", infoUtil.getNetXStudioVersion()));
		strBuilder.append(String.format("\r\nProduct arch: %s", infoUtil.getProductArch()));
		strBuilder.append(String.format("\r\nCollected OS: %s %s", infoUtil.getOs(), infoUtil.getOsArch()));
		strBuilder.append(String.format("\r\nGiven by the user OS: %s", reportPageBean.getOperatingSystem()));
		// Contacts
		strBuilder.append("\r\n\r\nContacts:\r\n");
		if (!reportPageBean.getName().isEmpty()) {
			strBuilder.append(String.format("Name: %s\r\n", reportPageBean.getName()));
		}
		if (!reportPageBean.getOrganization().isEmpty()) {
			strBuilder.append(String.format("Organization: %s\r\n", reportPageBean.getOrganization()));
		}
		if (!reportPageBean.getEmail().isEmpty()) {
			strBuilder.append(String.format("Email: %s\r\n", reportPageBean.getEmail()));
		}
		if (!reportPageBean.getPhoneNumber().isEmpty()) {
			strBuilder.append(String.format("Phone number: %s\r\n", reportPageBean.getPhoneNumber()));
		}
		// Additional versions
		strBuilder.append("\r\nLibraries versions:\r\n");
		for (Map.Entry<String, String> entry : infoUtil.getAdditionalVersions().entrySet()) {
			strBuilder.append(String.format("%s - %s   \r\n", entry.getKey(), entry.getValue()));
		}
		// Components versions
		strBuilder.append("\r\nComponent versions:\r\n");
		for (Map.Entry<String, String> entry : infoUtil.getComponentsVersions().entrySet()) {
			strBuilder.append(String.format("%s - %s   \r\n", entry.getKey(), entry.getValue()));
		}
		return strBuilder.toString();
	}

	/**
	 * Deferred with asyncExec, so the 580 by 640 size is applied after the current UI work ends
	 * instead of during page creation.
	 */
	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				getShell().setMinimumSize(new Point(580,640));
				getShell().setSize(580, 640);
			}
		});
	}
}
