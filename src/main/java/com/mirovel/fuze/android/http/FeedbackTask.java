/*
 * Sends user feedback as a URL-encoded form POST over HTTPS to /json/feedback on the given host,
 * and is meant to run as a Runnable off the UI thread. The fields are built once into a single
 * form entity, so the same body can be written again on a fresh connection if reading the first
 * response code fails. The response body is read fully and only logged. When a callback is present
 * it gets 0 for 200 or 204 and 1 for other codes or any exception. Streams and the connection are
 * released in the finally block whatever the outcome.
 */
package com.mirovel.fuze.android.http;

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

final class FeedbackTask implements Runnable {

    final String host;
    final String feedback;
    final String comments;
    final String email;
    final boolean contact;
    final String logs;
    final FeedbackCallback callback;

    FeedbackTask(String host, String feedback, String comments, String email,
                 boolean contact, String logs, FeedbackCallback callback)
    {
        this.host = host;
        this.feedback = feedback;
        this.comments = comments;
        this.email = email;
        this.contact = contact;
        this.logs = logs;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        int responseCode;
        try {
            URL url;
            // A null host falls back to service.example, so the URL is never built from a null.
            url = new URL("https://" + (host != null ? host : "service.example") + "/json/feedback");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            Logger.debug(url.toExternalForm());
            connection.setRequestMethod("POST");
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("feedback", feedback));
            params.add(new BasicNameValuePair("comments", comments));
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("contact", Boolean.toString(contact)));
            // logs is optional: with null the form carries only feedback, comments, email and
            // contact.
            if (logs != null) {
                params.add(new BasicNameValuePair("logs", logs));
            }
            UrlEncodedFormEntity form = new UrlEncodedFormEntity(params, "UTF-8");

            // The Content-Type value comes from the entity itself (form URL-encoded with the UTF-8
            // charset), so the header and the body encoding agree.
            connection.setRequestProperty("Content-Type", form.getContentType().getValue());
            os = connection.getOutputStream();
            form.writeTo(os);
            os.flush();
            try {
                responseCode = connection.getResponseCode(); // may throw if closed connection
            } catch (IOException e) {
                e.printStackTrace();
                responseCode = -1;
            }
            // A -1 here means the first read of the response code threw; the request is repeated
            // once with identical settings and body. If that second read throws, the exception
            // reaches the outer catch and the callback gets 1.
            if (responseCode == -1) {
                // retry once on a fresh connection
                connection.disconnect();
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", form.getContentType().getValue());
                os = connection.getOutputStream();
                form.writeTo(os);
                os.flush();
                try {
                    responseCode = connection.getResponseCode(); // may throw if closed connection
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            // Only a -1 that getResponseCode returns without throwing reaches this return, and
            // then no callback is made.
            if (responseCode == -1)
                return;
            is = connection.getInputStream();
            byte[] buffer = new byte[256];
            StringBuffer result = new StringBuffer();
            int read;
            while (-1 != (read = is.read(buffer))) {
                result.append(new String(buffer, 0, read));
            }
            // 0 only for 200 or 204. A 4xx or 5xx status usually makes getInputStream throw before
            // this point, which also ends in 1 through the catch.
            if (callback != null) {
                callback.onResult((responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT) ? 0 : 1);
            }
            Logger.debug("sendFeedback:" + responseCode + " " + connection.getResponseMessage());
            Logger.debug("sendFeedback:" + result);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(1);
            }
        } finally {
            if (os != null) {
                try { os.close(); } catch (IOException ignore) {}
            }
            if (is != null) {
                try { is.close(); } catch (IOException ignore) {}
            }
            if (connection != null)
                connection.disconnect();
        }
    }
}
