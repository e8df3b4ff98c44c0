package com.mirovel.fuze.android.service2;


import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.mirovel.fuze.android.logging.Logger;

final class FuzeInfoTracker
		extends Thread {

	final String userId;
	final String externalReferrer;
	final String host;

	FuzeInfoTracker(final String _host,
			final String _userId,
			final String _externalReferrer) {
		host = _host;
		userId = _userId;
		externalReferrer = _externalReferrer;
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		OutputStream outStream = null;

		// Same default host as the demo status check.
		final String requestString = "https://"
				+ (host != null
						? host
						: "conference.example")
				+ "/json/track";
		HttpURLConnection connection = null;
		try {
			URL url = new URL(requestString);
			int responseCode = -1;
			connection = (HttpURLConnection) url.openConnection();
			if (connection != null) {
				// The method and flags must be set before the connection is opened by
				// getOutputStream.
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);

				List<NameValuePair> nameValuePairs =
						new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair(
						"user_id", userId));
				nameValuePairs.add(new BasicNameValuePair(
						"auth_email", "tracking-service@relay.example"));
				nameValuePairs.add(new BasicNameValuePair(
						"auth_password", "AUTH_PASSWORD_PLACEHOLDER"));

				// These four fields are always sent with empty values, so they encode as "cj_aid="
				// and so on.
				nameValuePairs.add(new BasicNameValuePair(
						"cj_aid", ""));
				nameValuePairs.add(new BasicNameValuePair(
						"cj_pid", ""));
				nameValuePairs.add(new BasicNameValuePair(
						"cj_sid", ""));
				nameValuePairs.add(new BasicNameValuePair(
						"cj_oid", ""));

				// The field names use underscores, and the source value differs from the one the
				// signup form sends.
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_medium", "IR"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_source", "ADR"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_product", "FMTG"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_language", "EN"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_currency", "USD"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_campaign", "000"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_group", "00000"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc_creative", "00000"));

				nameValuePairs.add(new BasicNameValuePair(
						"referrer", "Android"));
				nameValuePairs.add(new BasicNameValuePair(
						"external_referrer", externalReferrer));
				// The client address and agent are fixed strings, not read from the device.
				nameValuePairs.add(new BasicNameValuePair(
						"ip_address", "0.0.0.0"));
				nameValuePairs.add(new BasicNameValuePair(
						"user_agent", "Android"));

				// The current time is formatted in GMT with a 24-hour pattern that has no zone
				// suffix.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Without this the device's local zone would be used, so the timestamp would
				// depend on the phone's settings.
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				nameValuePairs.add(new BasicNameValuePair(
						"Date", sdf.format(Calendar.getInstance().getTime())));
				nameValuePairs.add(new BasicNameValuePair(
						"Event", "1"));

				// Built once, so the retry resends the same timestamp and fields.
				UrlEncodedFormEntity urlEncodedFormEntity =
						new UrlEncodedFormEntity(
								nameValuePairs,
								"UTF-8");
				connection.setRequestProperty(
						"Content-Type",
						urlEncodedFormEntity.getContentType()
								.getValue());
				outStream = connection.getOutputStream();
				urlEncodedFormEntity.writeTo(outStream);
				outStream.flush();
				// The exception is swallowed so a failed first attempt leaves -1 and triggers the
				// retry.
				try {
					responseCode = connection.getResponseCode();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				// Retry once when no valid response code was returned
				if (responseCode == -1) {
					// The retry needs a new connection, because the first one has already sent its
					// request.
					connection.disconnect();
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestProperty(
							"Content-Type",
							urlEncodedFormEntity.getContentType()
									.getValue());
					outStream = connection.getOutputStream();
					urlEncodedFormEntity.writeTo(outStream);
					outStream.flush();
					try {
						responseCode = connection.getResponseCode();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				// Unlike the signup request, the body text is included in the log.
				if (responseCode != -1) {
					inputStream = connection
							.getInputStream();
					final byte[] buffer = new byte[256];
					final StringBuffer bufferSeries =
							new StringBuffer();
					while (true) {
						final int numBytes = inputStream
								.read(buffer);
						if (-1 != numBytes) {
							bufferSeries.append(new String(buffer,
									0, numBytes));
						} else {
							break;
						}
					}
					Logger.log("trackFuzeInfo" + ":"
							+ responseCode
							+ " "
							+ connection.getResponseMessage()
							+ "\n"
							+ bufferSeries.toString());
				}
			}
		} catch (IOException ex) {
		} finally {
			// Only IOException is caught above, so an unchecked exception still runs this cleanup
			// and then ends the thread.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ex) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
