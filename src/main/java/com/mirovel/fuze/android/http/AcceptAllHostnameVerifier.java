package com.mirovel.fuze.android.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates every check to the default verifier captured at construction, so hostnames are
 * verified as usual.
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {
   final MeetingChecker owner;
   private final HostnameVerifier defaultVerifier;

   AcceptAllHostnameVerifier(MeetingChecker outerClass) {
      owner = outerClass;
      // Captured here so that installing this verifier as the default does not make it call itself
      defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
   }

   @Override
   public final boolean verify(String hostname, SSLSession session) {
      return defaultVerifier.verify(hostname, session);
   }
}
