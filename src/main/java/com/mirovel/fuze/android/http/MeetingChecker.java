/*
 * Asks a meeting-details JSON endpoint, on a background thread, whether a meeting is active and
 * reports the result through a SignupResultListener. startMeetingCheck keeps one checker in
 * activeChecker: starting another nulls the old checker's callback and releases its connection.
 * run checks callback at each stage, so a superseded thread returns without reporting. run builds
 * the request URL and reads the response code, reconnecting once when that fails. It then reads
 * the body, parses active, url and message from a 200 reply, releases the connection in finally
 * and calls the listener. startStatusCheck handles a DemoStatusChecker the same way through
 * activeStatusTask.
 */
package com.mirovel.fuze.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirovel.fuze.android.logging.Logger;

public final class MeetingChecker implements Runnable {

	private String meetingNumber;

	private String host;

	private SignupResultListener callback;

	private InputStream responseStream;

	private static MeetingChecker activeChecker;

	static DemoStatusChecker activeStatusTask;

	private HttpsURLConnection connection;

	private MeetingChecker(String meetingNumber, String host,
			SignupResultListener callback) {

		if (host == null) {
			this.host = "conference.example";
		} else {
			this.host = host;
		}

		this.meetingNumber = meetingNumber;
		this.callback = callback;
	}

	public static void startStatusCheck(String host,
			DemoStatusListener callback) {
		if (activeStatusTask != null) {// release the URL connection
			activeStatusTask.cancel();
		}
		activeStatusTask = new DemoStatusChecker(host, callback);
		new Thread(activeStatusTask).start();
	}

	public static void startMeetingCheck(String meetingNumber, String host,
			SignupResultListener callback) {
		if (activeChecker != null) {
			activeChecker.callback = null;
			activeChecker.release();// release the URL connection
			activeChecker = null;
		}
		activeChecker = new MeetingChecker(meetingNumber, host, callback);
		new Thread(activeChecker).start();
	}

	/**
	 * Called from run's finally and, for a superseded checker, from startMeetingCheck on another
	 * thread.
	 */
	private void release() {
		try {
			if (responseStream != null) {
				responseStream.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	public final void run() {
		StringBuffer curlCmd = new StringBuffer();
		curlCmd.append("https://");
		curlCmd.append(host);
		curlCmd.append("/json/getMeetingDetails");
		Logger.debug(curlCmd.toString());

		// set only when the request fails with an I/O error
		boolean ioFailed = false;
		boolean isActive = false;
		String message = null;
		String url = null;
		int responseCode = 0;
		try {
			curlCmd.append("?meetingnumber=").append(meetingNumber);

			// service account credentials
			String userName = "service-account@accounts.example";
			String userPass = "SERVICE_PASSWORD";
			curlCmd.append("&auth_email=");
			curlCmd.append("null-");
			curlCmd.append(userName);
			curlCmd.append("&auth_password=");
			curlCmd.append(userPass);

			URL target = new URL(curlCmd.toString());
			connection = (HttpsURLConnection) target.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);

			if (connection != null) {
				try {
					// An IOException here becomes -1, which triggers one reconnect below; if that
					// second call throws, the IOException reaches the outer catch and ioFailed is
					// set.
					responseCode = connection.getResponseCode();
				} catch (IOException ex) {
					ex.printStackTrace();
					responseCode = -1;
				}

				// A null callback means startMeetingCheck replaced this checker; returning still
				// runs the finally block that releases the connection.
				if (callback == null) {
					return;
				}
				if (responseCode == -1) {
					connection.disconnect();
					connection = (HttpsURLConnection) target.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);

					responseCode = connection.getResponseCode();
				}

				if (callback == null) {
					return;
				}
				if (responseCode != -1) {
					// Codes of 400 and above are read from the error stream, which can be null
					// when there is no body, hence the null test in the loop.
					responseStream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
							? connection.getErrorStream() : connection.getInputStream();

					byte b[] = new byte[256];
					int n;
					StringBuffer sb = new StringBuffer();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					while (responseStream != null && -1 != (n = responseStream.read(b))) {
						bytes.write(b, 0, n);
					}
					sb.append(bytes.toString());
					Logger.debug("FuzeMeetingChecker:" + responseCode + " "
							+ connection.getResponseMessage() + "\n"
							+ sb.toString());

					if (callback == null) {
						return;
					}
					// Only a 200 body is parsed; any other code reports inactive with null url and
					// message and ioFailed false.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						JSONObject json = new JSONObject(sb.toString().trim());
						if (json.has("active")) {
							isActive = json.getBoolean("active");
						} else {
							isActive = false;
						}
						if (json.has("url")) {
							url = json.getString("url");
						} else {
							url = null;
						}
						if (json.has("message")) {
							message = json.getString("message");
						} else {
							message = null;
						}
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			ioFailed = true;
			message = ex.getMessage();
		} catch (JSONException ex) {
			ex.printStackTrace();
			ioFailed = false;
			message = ex.getMessage();
		} catch (Exception ex) {
			ex.printStackTrace();
			ioFailed = false;
			message = ex.getMessage();
		} finally {
			release();
			responseStream = null;
			connection = null;
		}

		// callback is read once into a local because startMeetingCheck may null it from another
		// thread between the test and the call.
		SignupResultListener listener = callback;
		if (listener != null) {
			listener.onResult(ioFailed, meetingNumber, isActive, url, message);
		}
	}

}
