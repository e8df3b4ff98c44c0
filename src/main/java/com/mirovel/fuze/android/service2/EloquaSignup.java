/*
 * Sends one signup to a remote form endpoint as a URL-encoded POST built from the user's first
 * name, last name, email and phone plus fixed form and campaign values. If no valid response code
 * comes back, it opens a fresh connection and sends the same body once more. The reply body is
 * read to the end, but only the status code and message are logged. No result goes back to the
 * caller, and every failure ends as a printed stack trace.
 */
package com.mirovel.fuze.android.service2;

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

final class EloquaSignup
		implements Runnable {

	final String firstName;
	final String email;
	final String phone;
	final String lastName;

	EloquaSignup(final String _firstName,
			final String _email,
			final String _phone,
			final String _lastName) {
		firstName = _firstName;
		email = _email;
		phone = _phone;
		lastName = _lastName;
	}

	@Override
	public final void run() {
		InputStream inputStream = null;
		OutputStream outStream = null;

		final String requestString = "https://now.eloqua.com/e/f2.aspx";
		HttpURLConnection connection = null;
		try {
			URL url = new URL(requestString);
			int responseCode = -1;
			connection = (HttpURLConnection) url.openConnection();
			// setDoOutput must be on before getOutputStream can write a request body.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			Logger.log(requestString);

			if (connection != null) {
				connection.setRequestMethod("POST");

				List<NameValuePair> nameValuePairs =
						new ArrayList<NameValuePair>();
				// The first two pairs name the site and form that receive the submission. The
				// user's own values follow them.
				nameValuePairs.add(new BasicNameValuePair(
						"elqSiteID", "YOUR_ELOQUA_SITE_ID"));
				nameValuePairs.add(new BasicNameValuePair(
						"elqFormName", "android-signup"));

				nameValuePairs.add(new BasicNameValuePair(
						"firstName", firstName));
				nameValuePairs.add(new BasicNameValuePair(
						"email", email));
				nameValuePairs.add(new BasicNameValuePair(
						"phone", phone));
				nameValuePairs.add(new BasicNameValuePair(
						"lastName", lastName));
				nameValuePairs.add(new BasicNameValuePair(
						"package", "ANDROID1_PROMO"));
				nameValuePairs.add(new BasicNameValuePair(
						"useragent", "android"));

				// Campaign attribution values that are the same for every signup.
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-medium", "IR"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-source", "BBR"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-product", "FMTG"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-language", "EN"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-currency", "USD"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-campaign", "000"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-group", "00000"));
				nameValuePairs.add(new BasicNameValuePair(
						"mpc-creative", "00000"));

				// Built once and reused for the retry, so both attempts send the same body. The
				// Content-Type header comes from the entity, which is form-urlencoded with a UTF-8
				// charset.
				UrlEncodedFormEntity urlEncodedFormEntity =
						new UrlEncodedFormEntity(
								nameValuePairs, "UTF-8");
				connection.setRequestProperty(
						"Content-Type",
						urlEncodedFormEntity.getContentType().getValue());

				outStream = connection.getOutputStream();
				urlEncodedFormEntity.writeTo(outStream);
				outStream.flush();
				// The IOException is swallowed here so responseCode stays -1 and the retry below
				// still runs.
				try {
					responseCode = connection.getResponseCode();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				// Retry once when no valid response code was returned
				if (responseCode == -1) {
					// A connection that has already sent its request cannot be set up again, so
					// the retry opens a new one and repeats the method, flags and header.
					connection.disconnect();
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type",
							urlEncodedFormEntity.getContentType().getValue());

					outStream = connection.getOutputStream();
					urlEncodedFormEntity.writeTo(outStream);
					outStream.flush();
					try {
						responseCode = connection.getResponseCode();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				// The body is drained but not kept. For error statuses getInputStream throws, and
				// control goes to the catch below.
				if (responseCode != -1) {
					inputStream = connection.getInputStream();
					final byte[] buffer = new byte[256];
					StringBuffer bufferSeries = new StringBuffer();
					while (true) {
						int numBytes = inputStream.read(buffer);
						if (-1 != numBytes) {
							bufferSeries.append(new String(buffer, 0, numBytes));
						} else {
							break;
						}
					}
					Logger.log("registerInEloqua"
							+ ":" + responseCode
							+ " " + connection.getResponseMessage());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Cleanup runs on success and on failure. Close errors are ignored so the disconnect
			// still happens.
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
