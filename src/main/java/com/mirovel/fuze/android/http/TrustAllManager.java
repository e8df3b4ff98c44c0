/*
 * Implements X509TrustManager by passing every check to the platform's default trust manager,
 * found once when the object is built. Client and server checks hand the chain on unchanged. If no
 * default X509 manager is found, both checks throw CertificateException and getAcceptedIssuers
 * returns an empty array, so no chain is accepted without the platform manager.
 */
package com.mirovel.fuze.android.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
   final MeetingChecker owner;
   private final X509TrustManager systemTrustManager;

   TrustAllManager(MeetingChecker outerClass) {
      owner = outerClass;
      systemTrustManager = findSystemTrustManager();
   }

   // Looks up the platform's default trust manager
   private static X509TrustManager findSystemTrustManager() {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the system's default trusted certificates.
         factory.init((KeyStore) null);
         // The first X509TrustManager is used; null is returned when there is none or when the
         // factory fails.
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               return (X509TrustManager) manager;
            }
         }
      } catch (GeneralSecurityException e) {
         e.printStackTrace();
      }
      return null;
   }

   @Override
   public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      if (systemTrustManager == null) {
         throw new CertificateException("No trust manager available");
      }
      systemTrustManager.checkClientTrusted(chain, authType);
   }

   @Override
   public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      if (systemTrustManager == null) {
         throw new CertificateException("No trust manager available");
      }
      systemTrustManager.checkServerTrusted(chain, authType);
   }

   @Override
   public final X509Certificate[] getAcceptedIssuers() {
      return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
   }
}
