/*
 * Asks a host's demo_presenter status endpoint over HTTPS whether a demo meeting is running and
 * passes the answer to a DemoStatusListener. run opens the connection, retries once on a fresh
 * connection when no response code comes back, reads the whole body, parses it as JSON and reads
 * demo_status and demo_url. cancel may be called from another thread: it clears the listener and
 * closes the stream and connection. run checks the listener after each blocking call and skips the
 * callback once it is null.
 */
package com.mirovel.fuze.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirovel.fuze.android.logging.Logger;

final class DemoStatusChecker implements Runnable {
   private DemoStatusListener listener;
   private HttpURLConnection connection;
   private InputStream stream;
   private String host;

   DemoStatusChecker(String host, DemoStatusListener listener) {
      // A null host falls back to the default meeting host.
      if (host == null)
         this.host = "meeting.example";
      else
         this.host = host;

      this.listener = listener;
   }

   public final void cancel() {
      // Clearing the listener first makes a run in progress stop at its next listener check and
      // never report.
      listener = null;

      try {
         if (stream != null) {
            stream.close();
         }
      } catch (IOException ioException) {
         ioException.printStackTrace();
      }

      if (connection != null) {
         connection.disconnect();
      }

      MeetingChecker.access$1600();
   }

   @Override
   public final void run() {
      String statusUrlString;
      boolean demoMode = false;
      String demoUrl = null;

      statusUrlString = "https://" + host + "/demo_presenter/status";
      
      try {
         URL statusUrl = new URL(statusUrlString);
         connection = (HttpURLConnection)statusUrl.openConnection();
         Logger.debug(statusUrlString);
         if (connection != null) {
            int responseCode = connection.getResponseCode();
            // cancel may have run while getResponseCode was blocked, so stop here without touching
            // the listener.
            if (listener == null)
               return;

            // -1 means no valid HTTP response was read, so one retry is made on a new connection;
            // a second -1 leaves demoMode false.
            if (responseCode == -1) {
               connection.disconnect();

               connection = (HttpURLConnection)statusUrl.openConnection();
               responseCode = connection.getResponseCode();
            }

            if (listener == null)
               return;

            if (responseCode != -1) {
               stream = connection.getInputStream();

               byte[] buffer = new byte[256];
               StringBuffer sb = new StringBuffer();
               // Reads in 256-byte chunks until end of stream, decoding each chunk with the
               // platform default charset.
               for (int bytesRead = 0; -1 != (bytesRead = stream.read(buffer, 0, buffer.length)); ) {
                  sb.append(new String(buffer, 0, bytesRead));
               }

               Logger.debug("FuzeDemoMeetingChecker:" + responseCode + " " + connection.getResponseMessage() + "\n" + sb.toString());
               
               JSONObject statusResponse = new JSONObject(sb.toString().trim());            
               // A missing key throws JSONException, caught below, so the listener still gets
               // called; if only demo_url is missing, demoMode is already true and the URL stays
               // null.
               String isDemo = statusResponse.getString("demo_status");

               // A status of "1" means a demo meeting is running
               if (isDemo != null && "1".equals(isDemo.trim())) {
                  demoMode = true;               
                  demoUrl = statusResponse.getString("demo_url");
               }
            }
         }
      } catch (IOException e){
         e.printStackTrace();
      } catch (JSONException e){
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (IOException ioException) {
            ioException.printStackTrace();
         }
         stream = null;

         if (connection != null) {
            connection.disconnect();
         }
         connection = null;
      }

      // The local copy keeps a cancel that lands between the check and the call from causing a
      // NullPointerException.
      final DemoStatusListener currentListener = listener;
      if (currentListener != null)
         currentListener.onStatus(demoMode, demoUrl);
   }
}
