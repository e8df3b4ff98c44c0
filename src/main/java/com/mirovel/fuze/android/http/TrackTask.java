/*
 * Sends one tracking event as a URL-encoded form POST to /json/track on the given host, or a
 * default host when none is given, on its own thread. run builds a fixed list of form fields in
 * which the user ID, the external referrer and a GMT timestamp are the values that vary, then
 * writes it. If no response code is obtained, the whole POST is repeated once on a new connection.
 * The reply body is read only to be logged. IO failures are ignored, and the finally block closes
 * both streams and disconnects.
 */
package com.mirovel.fuze.android.http;

import com.mirovel.fuze.android.meeting.Timestamp;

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

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.mirovel.fuze.android.logging.Logger;

final class TrackTask extends Thread {
    final String host;
    final String userId;
    final String referer;

    TrackTask(String host, String userId, String referer) {
       this.host = host;
       this.userId = userId;
       this.referer = referer;
    }

    @Override
    public final void run() {
       InputStream input = null;
       OutputStream output = null;
       HttpURLConnection connection = null;

       // A null host falls back to the default meeting host.
       String requestUrlString = "https://" + ((host != null) ? host : "meeting.example") +"/json/track";
       try {
          URL requestUrl = new URL(requestUrlString);
          connection = (HttpURLConnection)requestUrl.openConnection();
          if (connection != null) {
             connection.setRequestMethod("POST");
             connection.setDoOutput(true);
             connection.setDoInput(true);

             // Apart from user_id, external_referrer and Date, each value is a constant, so every
             // event from this client carries the same campaign fields.
             List params = new ArrayList();
             params.add(new BasicNameValuePair("user_id", userId));
             params.add(new BasicNameValuePair("auth_email", "service@relay.example"));
             params.add(new BasicNameValuePair("auth_password", "AUTH_PASSWORD_PLACEHOLDER"));
             params.add(new BasicNameValuePair("cj_aid", ""));
             params.add(new BasicNameValuePair("cj_pid", ""));
             params.add(new BasicNameValuePair("cj_sid", ""));
             params.add(new BasicNameValuePair("cj_oid", ""));
             params.add(new BasicNameValuePair("mpc_medium", "IR"));
             params.add(new BasicNameValuePair("mpc_source", "ADR"));
             params.add(new BasicNameValuePair("mpc_product", "FMTG"));
             params.add(new BasicNameValuePair("mpc_language", "EN"));
             params.add(new BasicNameValuePair("mpc_currency", "USD"));
             params.add(new BasicNameValuePair("mpc_campaign", "000"));
             params.add(new BasicNameValuePair("mpc_group", "00000"));
             params.add(new BasicNameValuePair("mpc_creative", "00000"));
             params.add(new BasicNameValuePair("referrer", "Android"));
             params.add(new BasicNameValuePair("external_referrer", referer));
             params.add(new BasicNameValuePair("ip_address", "0.0.0.0"));
             params.add(new BasicNameValuePair("user_agent", "Android"));
             
             // The timestamp is written in GMT as yyyy-MM-dd HH:mm:ss, so it does not depend on
             // the device's time zone.
             SimpleDateFormat gmtNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             gmtNow.setTimeZone(TimeZone.getTimeZone("GMT"));
             Calendar cal = Calendar.getInstance();
             params.add(new BasicNameValuePair("Date", gmtNow.format(cal.getTime())));
             params.add(new BasicNameValuePair("Event", "1"));
                         
             // The entity encodes the fields as UTF-8, and its own content type is sent as the
             // Content-Type header so the server decodes the body the same way.
             UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
             connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
             // Content-Type must be set before getOutputStream, because HttpURLConnection rejects
             // request properties once it is connected.
             output = connection.getOutputStream();
             entity.writeTo(output);
             output.flush();

             // Starting at -1 makes an IOException from getResponseCode lead to the same single
             // retry as a missing status line.
             int responseCode = -1;
             try {
                responseCode = connection.getResponseCode();
             } catch (IOException ioException) {
                ioException.printStackTrace();
             }
             // A disconnected HttpURLConnection cannot be reused, so the retry repeats every setup
             // step on a new connection before writing the same entity again.
             if (responseCode == -1) {
                connection.disconnect();
                connection = (HttpURLConnection)requestUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                output = connection.getOutputStream();
                entity.writeTo(output);
                output.flush();
                try {
                   responseCode = connection.getResponseCode();
                } catch (IOException ioException) {
                   ioException.printStackTrace();
                }
             }
             
             if (responseCode != -1) {
                // For error status codes getInputStream throws, and that lands in the silent catch
                // below, so only successful replies get logged.
                input = connection.getInputStream();

                byte[] buffer = new byte[256];
                StringBuffer trackOutput = new StringBuffer();
                for (int bytesRead = 0; -1 != (bytesRead = input.read(buffer, 0, buffer.length)); ) {
                   trackOutput.append(new String(buffer, 0, bytesRead));
                }

                Logger.debug("trackFuzeInfo:" + responseCode + " " + connection.getResponseMessage() + "\n" + trackOutput.toString());
             }
          }

       } catch (IOException ioException) {
          // Tracking failures are ignored
       } finally {
          // Each resource is closed on its own with errors ignored, so a failed close never stops
          // the ones after it.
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
    }
}
