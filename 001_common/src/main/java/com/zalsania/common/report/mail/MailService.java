package com.zalsania.common.report.mail;

import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a report as one SMTP message to the fixed ZALSANIA_MAIL recipient, with the text body plus
 * any given files as attachments.
 */
public class MailService {

	private static final String SMTP_HOST = "smtp.gmail.com";
	private static final String SMTP_USER = "report.sender@mail.example";
	private static final String SMTP_PASS = "<SMTP_PASSWORD>";
	private static final String ZALSANIA_MAIL = "support@company.example";

	/**
	 * Send email with attachments 
	 * @param email String email of the sender
	 * @param subject String subject of the email
	 * @param body String message of the sender
	 * @param logFiles List of File attachments to attach to the email
	 * @throws MessagingException
	 * @throws AddressException
	 */
	public void sendEmail(final String email,final String subject, final String body,final List<File> logFiles)
			throws MessagingException, AddressException {
		// An empty sender address becomes "unknown", so the From header is never blank; a null
		// address throws NullPointerException.
		final String changedEmail = email.isEmpty() ? "unknown" : email;
		final Properties properties = new Properties();
		properties.put("mail.smtp.port", "587");
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.starttls.enable", "true");
		// The timeout grows with the attachment count: 5000 ms plus 3000 ms per file, e.g. three
		// files give 5000 + 3 * 3000 = 14000 ms.
		int timeOut = 5000;
		if (logFiles != null && !logFiles.isEmpty()) {
			timeOut += logFiles.size() * 3000;
		}
		properties.put("mail.smtp.timeout", timeOut);

		Session emailSession = Session.getInstance(properties);
		emailSession.setDebug(false);
		// create a MimeMessage object
		Message emailMessage = new MimeMessage(emailSession);
		emailMessage.addRecipient(Message.RecipientType.TO,
				new InternetAddress(ZALSANIA_MAIL));
		emailMessage.setFrom(new InternetAddress(changedEmail));
		emailMessage.setSubject(subject);
		// Create Multipart email for Text Body and Attachments
		Multipart multipart = new MimeMultipart();
		MimeBodyPart textBodyPart = new MimeBodyPart();
		textBodyPart.setText(body);
		if (logFiles != null && !logFiles.isEmpty()) {
			MimeBodyPart messageBodyPart;
			for (File file : logFiles) {
				messageBodyPart = new MimeBodyPart();

				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(file);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(file.getName());
				multipart.addBodyPart(messageBodyPart);
			}
		}
		// The text part is added after the attachments, so it is always the last part of the
		// multipart.
		multipart.addBodyPart(textBodyPart);
		// set as Mail Content
		emailMessage.setContent(multipart);
		// SEND EMAIL
		Transport transport = emailSession.getTransport("smtp");
		// Uses STARTTLS on port 587 with authentication, as set in the properties above.
		transport.connect(SMTP_HOST, SMTP_USER, SMTP_PASS);
		try {
			transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
		} finally {
			transport.close();
		}
	}

}
