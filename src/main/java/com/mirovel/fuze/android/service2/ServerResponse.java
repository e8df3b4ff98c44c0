package com.mirovel.fuze.android.service2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.http.SignupListener;

/**
 * Runs one signup request per thread: a form POST to /json/signup whose reply ServerError reads.
 * create() keeps at most one live instance, reachable through getInstance().
 */
public final class ServerResponse extends Thread {
	private static ServerResponse instance = null;

	private String firstName;
	private String lastName;
	private String email;
	private String password;
	private String phone;
	private String host;
	private String packageName;

	private SignupListener listener;
	private HttpURLConnection connection;
	private InputStream input;
	private OutputStream output;

	/**
	 * Cancels a still-running previous request but does not start the new one. The caller sets
	 * the listener and calls start().
	 */
	public static synchronized ServerResponse create(String firstName, String lastName, String email, String password, String phone, String host, String packageName) {
		if (instance != null && instance.isAlive())
			instance.cancel();

		instance = new ServerResponse(firstName, lastName, email, password, phone, host, packageName);
		return instance;
	}

	public static synchronized ServerResponse getInstance() {
		return instance;
	}

	/**
	 * Starts an independent tracking request for a new account; it is not held in instance and
	 * cannot be cancelled.
	 */
	public static void process(String userId, String referrer, String host) {
		new FuzeInfoTracker(host, userId, referrer).start();
	}

	private ServerResponse(String firstName, String lastName, String email, String password, String phone, String host, String packageName) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.password = password;
		this.phone = phone;
		this.host = host;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		// A null host falls back to a fixed default host.
		String requestUrlString = "https://" + ((host != null) ? host : "meeting.example") + "/json/signup";

		try {
			URL requestUrl = new URL(requestUrlString);

			connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			Logger.debug(requestUrlString);
			connection.setRequestMethod("POST");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("last_name", lastName));
			params.add(new BasicNameValuePair("first_name", firstName));
			params.add(new BasicNameValuePair("auth_email", "service@relay.example"));
			params.add(new BasicNameValuePair("auth_password", "AUTH_PASSWORD_PLACEHOLDER"));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("phone", phone));
			// The package defaults to a fixed promo code when none is given.
			params.add(new BasicNameValuePair("package", packageName != null ? packageName : "ANDROID1_PROMO"));

			// The entity is repeatable, so the same one is written again on the retry.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			output = connection.getOutputStream();
			entity.writeTo(output);
			output.flush();

			int responseCode = -1;
			try {
				responseCode = connection.getResponseCode();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
			// -1 means no valid HTTP response. A used connection cannot resend its body, so the
			// whole request is made once more on a new connection.
			if (responseCode == -1) {
				connection.disconnect();
				connection = (HttpURLConnection) requestUrl.openConnection();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				output = connection.getOutputStream();
				entity.writeTo(output);
				output.flush();
				try {
					responseCode = connection.getResponseCode();
				} catch (IOException ioException) {
					ioException.printStackTrace();
					// The second failure is reported as result 1 by the catch below.
					throw ioException;
				}
			}

			// If both attempts give -1 without an exception, the listener is never called. An HTTP
			// error status makes getInputStream throw, which reports result 1 below.
			if (responseCode != -1) {
				input = connection.getInputStream();

				byte[] buffer = new byte[256];
				ByteArrayOutputStream signupBytes = new ByteArrayOutputStream();
				for (int bytesRead = 0; -1 != (bytesRead = input.read(buffer, 0, buffer.length)); ) {
					signupBytes.write(buffer, 0, bytesRead);
				}
				StringBuffer signupOutput = new StringBuffer(signupBytes.toString("UTF-8"));

				Logger.debug("FuzeReg:" + responseCode + " " + connection.getResponseMessage() + "\n" + signupOutput.toString());
				// The result comes from the "code" field in the body, not from the HTTP status.
				ServerError response = new ServerError(this, signupOutput.toString());
				if (listener != null) {
					// 0 with the user id for code 200 or 204, 2 with the message for 401 (already
					// registered), and 1 with the message otherwise.
					if (response.getCode() == 200 || response.getCode() == 204) {
						listener.onSignupResult(0, response.getUserId());
					} else if (response.getCode() == 401) {
						listener.onSignupResult(2, response.getMessage());
					} else {
						listener.onSignupResult(1, response.getMessage());
					}
				}
			}
		} catch (IOException ioException) {
			// Network and I/O failures, including those caused by cancel(), report result 1 with
			// the exception message.
			ioException.printStackTrace();
			Logger.warn("FuzeReg:" + ioException.toString());

			if (listener != null) {
				listener.onSignupResult(1, ioException.getMessage());
			}
		} finally {
			// instance is cleared however the run ends if it still holds this request, so
			// getInstance() returns null afterwards.
			synchronized (ServerResponse.class) {
				if (instance == this)
					instance = null;
			}

			if (output != null) {
				try {
					output.close();
					output = null;
				} catch (IOException ioException) {
				}
			}

			if (input != null) {
				try {
					input.close();
					input = null;
				} catch (IOException ioException) {
				}
			}

			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}

	/**
	 * Closing the streams and disconnecting makes blocking I/O in run() fail, which reports
	 * result 1 if a listener is set.
	 */
	public final void cancel() {
		if (output != null) {
			try {
				output.close();
			} catch (IOException ioException) {
			}
		}

		if (input != null) {
			try {
				input.close();
			} catch (IOException ioException) {
			}
		}

		if (connection != null) {
			connection.disconnect();
		}
	}

	public final void setListener(SignupListener listener) {
		this.listener = listener;
	}
}
