/*
 * Registers a sign-up by POSTing the user's first name, last name, email and phone, together with
 * fixed site, form, package and campaign fields, as a UTF-8 URL-encoded form to a fixed HTTPS
 * endpoint. It runs as a Runnable with no callback, so the caller learns nothing of the outcome;
 * every exception is printed and dropped. Like the feedback sender, it builds the form entity once
 * and repeats the POST once on a fresh connection if reading the response code throws. The
 * response body is drained and only the status line is logged.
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

final class SignUpTask implements Runnable {

    final String firstName;
    final String email;
    final String phone;
    final String lastName;

    SignUpTask(String firstName, String email, String phone, String lastName)
    {
        this.firstName = firstName;
        this.email = email;
        this.phone = phone;
        this.lastName = lastName;
    }

    @Override
    public final void run()
    {
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            URL url = new URL("https://now.eloqua.com/e/f2.aspx");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            Logger.debug(url.toExternalForm());
            if (connection == null) {
                return;
            }
            connection.setRequestMethod("POST");
            List<NameValuePair> params = new ArrayList<>();
            // The fields up to elqFormName and from package onward are constants; only the four
            // user fields vary between sign-ups.
            params.add(new BasicNameValuePair("elqSiteID", "YOUR_ELOQUA_SITE_ID"));
            params.add(new BasicNameValuePair("elqFormName", "android-signup"));

            params.add(new BasicNameValuePair("firstName", firstName));
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("lastName", lastName));
            params.add(new BasicNameValuePair("package", "ANDROID1_PROMO"));
            params.add(new BasicNameValuePair("useragent", "android"));
            params.add(new BasicNameValuePair("mpc-medium", "IR"));
            params.add(new BasicNameValuePair("mpc-source", "BBR"));
            params.add(new BasicNameValuePair("mpc-product", "FMTG"));
            params.add(new BasicNameValuePair("mpc-language", "EN"));
            params.add(new BasicNameValuePair("mpc-currency", "USD"));
            params.add(new BasicNameValuePair("mpc-campaign", "000"));
            params.add(new BasicNameValuePair("mpc-group", "00000"));
            params.add(new BasicNameValuePair("mpc-creative", "00000"));
            UrlEncodedFormEntity form = new UrlEncodedFormEntity(params, "UTF-8");

            // The header value is taken from the entity (application/x-www-form-urlencoded with
            // charset UTF-8), matching the bytes that writeTo produces.
            connection.setRequestProperty("Content-Type", form.getContentType().getValue());
            os = connection.getOutputStream();
            form.writeTo(os);
            os.flush();
            int responseCode;
            try {
                responseCode = connection.getResponseCode(); // may throw if closed connection
            } catch (IOException e) {
                e.printStackTrace();
                responseCode = -1;
            }
            // On the retry the exception is printed but not rethrown, so a second failure leaves
            // responseCode at -1 and the check below returns quietly.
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
                }
            }
            // Reaching here with -1 means neither attempt yielded a status; the finally block
            // still closes whatever was opened.
            if (responseCode == -1)
                return;
            is = connection.getInputStream();
            byte[] buffer = new byte[256];
            int read;
            StringBuffer result = new StringBuffer();
            while (-1 != (read = is.read(buffer))) {
                result.append(new String(buffer, 0, read));
            }
            Logger.debug("registerInEloqua:" + responseCode + " " + connection.getResponseMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try { os.close(); } catch (IOException ignore) {}
            }
            if (is != null) {
                try { is.close(); } catch (IOException ignore) {}
            }
            // Teardown goes output, then input, then connection; each close failure is ignored so
            // that the later steps still run.
            if (connection != null)
                connection.disconnect();
        }
    }
}
