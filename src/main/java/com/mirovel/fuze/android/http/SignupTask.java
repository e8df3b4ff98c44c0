package com.mirovel.fuze.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.mirovel.fuze.android.logging.Logger;

/**
 * Runs one signup request per thread. submit() keeps at most one live instance, reachable through
 * getCurrent().
 */
public class SignupTask extends Thread {
   private static SignupTask current = null;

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
    * Cancels a still-running previous task but does not start the new one. The caller sets the
    * listener and calls start().
    */
   public static synchronized SignupTask submit(String firstName, String lastName, String email, String password, String phone, String host, String packageName) {
      if (current != null && current.isAlive())
         current.cancel();

      current = new SignupTask(firstName, lastName, email, password, phone, host, packageName);
      return current;
   }

   public static synchronized SignupTask getCurrent() {
      return current;
   }

   /**
    * Starts an independent tracking request that is not held in current and cannot be cancelled.
    */
   public static void track(String userId, String referer, String host) {
      new TrackTask(host, userId, referer).start();
   }

   private SignupTask(String firstName, String lastName, String email, String password, String phone, String host, String packageName) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.email = email;
      this.password = password;
      this.phone = phone;
      this.host = host;
      this.packageName = packageName;
   }

   @Override
   public void run() {
      // A null host falls back to a fixed default host.
      String requestUrlString = "https://" + ((host != null) ? host : "meeting.example") +"/json/signup";

      try {
         URL requestUrl = new URL(requestUrlString);

         connection = (HttpURLConnection)requestUrl.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            Logger.debug(requestUrlString);
         if (connection != null) {
            connection.setRequestMethod("POST");

            List params = new ArrayList();
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("last_name", lastName));
            params.add(new BasicNameValuePair("first_name", firstName));
            params.add(new BasicNameValuePair("auth_email", "service@relay.example"));
            params.add(new BasicNameValuePair("auth_password", "AUTH_PASSWORD_PLACEHOLDER"));

            params.add(new BasicNameValuePair("email", email));            
            params.add(new BasicNameValuePair("phone", phone));
            // The package defaults to a fixed promo code when none is given.
            if (null != packageName)
            {
            	params.add(new BasicNameValuePair("package", packageName));
            }
            else
            	params.add(new BasicNameValuePair("package", "ANDROID1_PROMO"));
            
            // The body is form-encoded as UTF-8. The entity is repeatable, so the same one can be
            // written again on retry.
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
            // whole request is rebuilt once on a new connection.
            if (responseCode == -1) {
               connection.disconnect();
               connection = (HttpURLConnection)requestUrl.openConnection();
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
               }
            }
            
            // If both attempts give -1, the listener is never called. An HTTP error status makes
            // getInputStream throw, which reports error 1 below.
            if (responseCode != -1) {
               input = connection.getInputStream();

               byte[] buffer = new byte[256];
               StringBuffer signupOutput = new StringBuffer();
               for (int bytesRead = 0; -1 != (bytesRead = input.read(buffer, 0, buffer.length)); ) {
                  signupOutput.append(new String(buffer, 0, bytesRead));
               }

               Logger.debug("FuzeReg:" + responseCode + " " + connection.getResponseMessage() + "\n" + signupOutput.toString());
               // The result comes from the "code" field in the body, not from the HTTP status.
               SignupResponse response = new SignupResponse(this, signupOutput.toString());
               if (listener != null) {
                  // Listener error values: 0 with the user id for 200 or 204, 2 with the message
                  // for 401, and 1 with the message otherwise.
                  if (response.getCode() == 200 || response.getCode() == 204) {
                     listener.onSignupResult(0, response.getUserId());
                  }
                  else if (response.getCode() == 401) {
                     listener.onSignupResult(2, response.getMessage());                     
                  }
                  else {
                     listener.onSignupResult(1, response.getMessage());
                  }
               }
            }
         }
      } catch (IOException ioException) {
         // Network and I/O failures, including those caused by cancel(), report error 1 with the
         // exception message.
         ioException.printStackTrace();
         Logger.warn("FuzeReg:" + ioException.toString());
         
         if (listener != null) {
            listener.onSignupResult(1, ioException.getMessage());
         }
      } finally {
         // current is cleared however the run ends, so getCurrent() returns null after completion.
         synchronized(SignupTask.class) {
            current = null;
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

   @Override
   public void start() {
      super.start();
   }

   /**
    * Closing the streams and disconnecting makes blocking I/O in run() fail, which reports error 1
    * if a listener is set.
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
      this.listener  = listener;
   }
}
