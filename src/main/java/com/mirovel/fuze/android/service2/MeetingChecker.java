/*
 * Asks a meetings service over HTTPS for one meeting's details and reports the active flag, url
 * and message to a listener from a background thread. start4 replaces the single running instance:
 * it detaches the old listener and closes the old connection before starting a new one, so only
 * the latest request reports. run sends the request, retrying once when no response code can be
 * read, reads the body and parses JSON only on HTTP 200. Its stream and connection are closed
 * before the listener is called. startCheck keeps a separate slot for DemoStatusChecker runs.
 */
package com.mirovel.fuze.android.service2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirovel.fuze.android.logging.Logger;

public final class MeetingChecker implements Runnable
{
	// singleton instance
	private static MeetingChecker	instance;

	private String					host;
	private String					meetingId;
	private HttpsURLConnection		connection;
	private InputStream				stream;
	private CheckListener			listener;

	// ============================================================================================
	private MeetingChecker(String meetingId, String host, CheckListener listener)
	{
		// A null host falls back to a built-in default.
		if (host == null)
		{
			host = "meetings.example";
		}
		this.host = host;

		this.meetingId = meetingId;
		this.listener = listener;
	}

	static DemoStatusChecker	activeChecker;

	// ============================================================================================
	// start a status check, cancelling the current one
	public static void startCheck(String name, DemoStatusListener listener)
	{
		// Only the newest status check stays referenced, and the previous one is cancelled before
		// the new thread starts.
		if (activeChecker != null)
		{
			activeChecker.cancel();
		}

		activeChecker = new DemoStatusChecker(name, listener);
		new Thread(activeChecker).start();
	}

	// ============================================================================================
	public static void start4(String meetingId, String host, CheckListener listener)
	{
		if (instance != null)
		{
			// Nulling the listener first makes the old thread skip its callback. Closing its
			// stream and connection can also make a blocked read fail early.
			instance.listener = null;
			instance.closeQuietly();
			instance = null;
		}

		instance = new MeetingChecker(meetingId, host, listener);
		new Thread(instance).start();
	}

	// ============================================================================================
	private void closeQuietly()
	{
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (connection != null)
		{
			connection.disconnect();
		}
	}

	// ============================================================================================
	@Override
	public void run()
	{
		// set only when the request failed with an I/O error
		boolean networkError = false;

		String url = "https://" + host + "/json/getMeetingDetails";
		Logger.log(url);

		String msg = null;
		boolean active = false;
		String meetingUrl = null;

		try
		{
			String baseUrl = url;
			baseUrl += "?meetingnumber=" + meetingId + "&auth_email=service@mail.example&auth_password=PASSWORD_PLACEHOLDER";

			URL urlObj = new URL(baseUrl);
			connection = (HttpsURLConnection) urlObj.openConnection();

			connection.setDoOutput(true);
			connection.setDoInput(true);

			if (connection != null)
			{
				int responseCode;

				try
				{
					responseCode = connection.getResponseCode();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					responseCode = -1;
				}

				// listener is checked again at each stage because start4 on another thread may
				// null it, which stops the work early.
				if (listener != null)
				{
					// A code of -1 here means the first attempt threw, so one fresh connection is
					// tried. An IOException from that attempt goes to the outer catch as a network
					// error.
					if (responseCode == -1)
					{
						// try again

						connection.disconnect();
						connection = (HttpsURLConnection) urlObj.openConnection();

						connection.setDoOutput(true);
						connection.setDoInput(true);

						responseCode = connection.getResponseCode();
					}

					if (listener != null)
					{
						if (responseCode != -1)
						{
							// Codes of 400 and up are read from the error stream, which may be
							// null, in which case the loop below reads nothing.
							stream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream()
									: connection.getInputStream();

							byte[] buffer = new byte[256];
							StringBuffer sb = new StringBuffer();
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							int len;

							while (stream != null && -1 != (len = stream.read(buffer)))
							{
								bytes.write(buffer, 0, len);
							}
							// The bytes are decoded with the platform default charset.
							sb.append(bytes.toString());

							Logger.log("AcmeMeetingChecker:" + responseCode + " " + connection.getResponseMessage() + "\n"
									+ sb.toString());

							if (listener != null)
							{
								// Only a 200 body is parsed. Other codes call back with active
								// false and a null url and message.
								if (responseCode == HttpURLConnection.HTTP_OK)
								{
									// Handle json
									JSONObject json = new JSONObject(sb.toString().trim());

									// Missing keys fall back to false or null rather than
									// throwing.
									active = json.has("active") ? json.getBoolean("active") : false;
									meetingUrl = json.has("url") ? json.getString("url") : null;
									msg = json.has("message") ? json.getString("message") : null;
								}
							}
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Only I/O failures set networkError. JSON and other errors report just their message.
			networkError = true;
			msg = e.getMessage();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			msg = e.getMessage();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			msg = e.getMessage();
		}
		finally
		{
			// Runs before the callback, so the listener is called after the request is closed.
			closeQuietly();
			stream = null;
			connection = null;
		}

		// Read once into a local so that a concurrent start4 nulling the field cannot cause a null
		// dereference between the check and the call.
		CheckListener currentListener = listener;
		if (currentListener != null)
		{
			currentListener.onCheckResult(networkError, meetingId, active, meetingUrl, msg);
		}
	}
}
