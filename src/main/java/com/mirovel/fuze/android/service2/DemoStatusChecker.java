package com.mirovel.fuze.android.service2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirovel.fuze.android.logging.Logger;

final class DemoStatusChecker
		implements Runnable {

	private String host;
	private DemoStatusListener listener;
	/**
	 * Kept in fields rather than locals so cancel can close the stream and connection while run is
	 * blocked on them.
	 */
	private HttpURLConnection connection;
	private InputStream stream;

	DemoStatusChecker(final String _host,
			final DemoStatusListener _listener) {
		// A null host falls back to a fixed default, so the request URL never contains "null".
		if (_host == null) {
			host = "conference.example";
		} else {
			host = _host;
		}
		listener = _listener;
	}

	public final void cancel() {
		listener = null;
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (connection != null) {
			connection.disconnect();
		}
		MeetingChecker.activeChecker = null;
	}

	@Override
	public final void run() {
		String demoUrl = null;
		boolean result = false;

		final String requestString = "https://"
				+ host
				+ "/demo_presenter/status";
		try {
			URL url = new URL(requestString);
			int responseCode = -1;
			connection = (HttpURLConnection) url.openConnection();
			Logger.log(requestString);

			if (connection != null) {
				responseCode = connection.getResponseCode();

				// A listener cleared by cancel during getResponseCode stops the work here, before
				// any retry or read.
				if (listener != null) {
					// Retry once when no valid response code was returned
					if (responseCode == -1) {
						connection.disconnect();
						connection = (HttpURLConnection)
								url.openConnection();
						responseCode = connection
								.getResponseCode();
					}

					if (listener != null) {
						// If the second attempt also returns -1, the body is never read, and the
						// listener gets (false, null).
						if (responseCode != -1) {
							stream = connection
									.getInputStream();
							// Reads the body in 256-byte chunks until read returns -1. Each chunk
							// is decoded separately with the platform charset.
							final byte[] buffer = new byte[256];
							final StringBuffer bufferSeries =
									new StringBuffer();
							while (true) {
								final int numBytes = stream
										.read(buffer);
								if (-1 != numBytes) {
									bufferSeries.append(new String(buffer,
											0, numBytes));
								} else {
									break;
								}
							}
							Logger.log(
									"FuzeDemoMeetingChecker"
											+ ":" + responseCode + " "
											+ connection
													.getResponseMessage()
											+ "\n" + bufferSeries
													.toString());

							JSONObject jObj =
									new JSONObject(bufferSeries.toString()
											.trim());
							String status = jObj
									.getString("demo_status");

							// Only a status of exactly "1" after trimming counts. "0" leaves
							// result false and demoUrl null. If demo_url is absent, getString
							// throws after result was set, so the listener gets (true, null).
							if (status != null
									&& "1".equals(status.trim())) {
								result = true;
								demoUrl = jObj.getString("demo_url");
							}
						}
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Fields are nulled so a later cancel skips objects that are already closed.
			stream = null;
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
		}

		// A local copy keeps the null check and the call on the same reference, even if cancel
		// clears the field in between.
		final DemoStatusListener currentListener = listener;
		if (currentListener != null) {
			currentListener.onMeetingChecked(result, demoUrl);
		}
	}

}
