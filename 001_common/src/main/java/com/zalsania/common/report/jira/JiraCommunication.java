/*
 * Files a bug through an issue tracker's REST API and uploads its attachments, with basic-auth
 * credentials kept in instance-scope preferences. sendIssue builds a JSON body with a fixed
 * project key and issue type, posts it, reads the new issue key from the response, and then posts
 * each attachment as multipart data to that issue. Credentials must be set through
 * setBasicAuthentication or loadUsernameAndPassword before sending, because both request methods
 * call isEmpty on them. saveUsernameAndPassword stores the password encrypted through
 * PasswordUtil. Any unexpected status code becomes a RuntimeException that stops the remaining
 * uploads.
 */
package com.zalsania.common.report.jira;

import com.zalsania.common.util.Base64Encoder;
import com.zalsania.common.util.PasswordUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class JiraCommunication {

	private static final String ZALSANIA_NEW_ISSUE_URL = "https://ticket.vendor.example/rest/api/2/issue/";
	private static final String ZALSANIA_ISSUE_ATTACHMENTS_URL = "https://ticket.vendor.example/rest/api/2/issue/%s/attachments";
	private static final String PROJECT_NAME_KEY = "NXSTUWEB";
	private static final String ISSUE_TYPE_BUG = "Bug";
	private String username;
	private String password;
	/**
	 * Instance-scope node holding the username and the encrypted password under the two keys
	 * below.
	 */
	private IEclipsePreferences prefs;
	private final String USERNAME_PREF_KEY = "com.zalsania.common.usernamePrefKey";
	private final String PASSWORD_PREF_KEY = "com.zalsania.common.passwordPrefKey";

	public JiraCommunication() {
		prefs = InstanceScope.INSTANCE.getNode("com.zalsania.common");
	}

	public void setBasicAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * Returns the created issue key; if an upload fails, the issue stays created with only the
	 * attachments sent before the failure.
	 */
	public String sendIssue(Issue issue) throws IOException, RuntimeException {
		JSONObject parent = new JSONObject();
		JSONObject fields = new JSONObject();
		JSONObject project = new JSONObject();
		JSONObject issueType = new JSONObject();

		project.put("key", PROJECT_NAME_KEY);

		issueType.put("name", ISSUE_TYPE_BUG);

		fields.put("project", project);
		fields.put("summary", issue.getTitle());
		fields.put("description", issue.getDescription());
		fields.put("issuetype", issueType);

		// Resulting body:
		// {"fields":{"project":{"key":...},"summary":...,"description":...,"issuetype":{"name":"Bug"}}}.
		parent.put("fields", fields);

		JSONObject result = postNewIssueRequest(parent);
		// The create response must carry a key field, which also builds each attachment URL.
		String keyIssue = result.getString("key");
		for (File attachment : issue.getAttachments()) {
			postAttachmentRequest(keyIssue, attachment);
		}

		return keyIssue;
	}

	private JSONObject postNewIssueRequest(JSONObject data) throws IOException, RuntimeException {
		HttpURLConnection connection = null;
		URL url = new URL(ZALSANIA_NEW_ISSUE_URL);

		connection = (HttpURLConnection) url.openConnection();

		// The Authorization header is only added when both values are non-empty; otherwise the
		// request is sent without credentials.
		if (!username.isEmpty() && !password.isEmpty()) {
			setAuthentication(connection);
		}
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setRequestProperty("Accept", "application/json");
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");

		// getOutputStream opens the connection itself, so the later connect() call adds nothing.
		OutputStream os = connection.getOutputStream();
		if (data != null) {
			os.write(data.toString().getBytes("UTF-8"));
		}
		os.flush();
		os.close();

		connection.connect();

		// Only 201 Created counts as success; any other code disconnects and throws.
		if (connection.getResponseCode() != 201) {
			int responseCode = connection.getResponseCode();
			connection.disconnect();
			throw new RuntimeException("Failed : HTTP error code : " + responseCode);
		}
		// Lines are joined without separators, which leaves the JSON text intact.
		BufferedReader br = new BufferedReader(new BufferedReader(new InputStreamReader((connection.getInputStream()))));
		String line = "";

		StringBuilder responseStrBuilder = new StringBuilder();
		while ((line = br.readLine()) != null) {
			responseStrBuilder.append(line);
		}
		connection.getInputStream().close();
		connection.disconnect();
		return JSONObject.fromObject(responseStrBuilder.toString());
	}

	private void postAttachmentRequest(String keyIssue, File file) throws IOException, RuntimeException {
		HttpURLConnection connection = null;

		URL url = new URL(String.format(ZALSANIA_ISSUE_ATTACHMENTS_URL, keyIssue));

		connection = (HttpURLConnection) url.openConnection();

		if (!username.isEmpty() && !password.isEmpty()) {
			setAuthentication(connection);
		}
		connection.setReadTimeout(10000);
		connection.setConnectTimeout(15000);
		connection.setUseCaches(false);
		// Tells the server to skip its cross-site request check, which its attachment endpoint
		// requires for uploads.
		connection.setRequestProperty("X-Atlassian-Token", "nocheck");
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Browser-compatible mode writes only the name and filename headers for each part.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		FileBody fileBody = new FileBody(file);

		builder.addPart("file", fileBody);
		// build the request body
		HttpEntity entity = builder.build();
		// Length and multipart content type, including the boundary, come from the built entity so
		// that the headers match the body written below.
		connection.addRequestProperty("Content-length", entity.getContentLength() + "");
		connection.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

		OutputStream os = connection.getOutputStream();
		entity.writeTo(os);
		os.flush();
		os.close();

		connection.connect();

		// An upload only succeeds on 200; anything else disconnects and throws.
		if (connection.getResponseCode() != 200) {
			int responseCode = connection.getResponseCode();
			connection.disconnect();
			throw new RuntimeException("Failed : HTTP error code : " + responseCode);
		}
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	/**
	 * Missing keys load as "", and only a non-empty stored password is decrypted, so after loading
	 * neither field is null.
	 */
	public void loadUsernameAndPassword() {
		username = prefs.get(USERNAME_PREF_KEY, "");
		String ecryptedPassword = prefs.get(PASSWORD_PREF_KEY, "");
		if (ecryptedPassword.isEmpty()) {
			password = "";
		} else {
			password = PasswordUtil.decrypt(ecryptedPassword);
		}
	}

	public void saveUsernameAndPassword() {
		String ecryptedPassword = PasswordUtil.encrypt(password);
		prefs.put(USERNAME_PREF_KEY, username);
		prefs.put(PASSWORD_PREF_KEY, ecryptedPassword);
		try {
			// Flushing persists the node; on BackingStoreException the error is only printed and
			// the values remain in the in-memory node.
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}

	}

	private void setAuthentication(URLConnection connection) {
		// Encodes the bytes of "username:password" in the platform default charset for the Basic
		// scheme.
		String encoding = Base64Encoder.encode(String.format("%s:%s", username, password).getBytes());
		connection.setRequestProperty("Authorization", "Basic " + encoding);
	}
}
