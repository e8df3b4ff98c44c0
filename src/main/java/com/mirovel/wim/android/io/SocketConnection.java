/*
 * Manages one TCP or SSL client connection with a request/response protocol on top. open builds
 * the socket and starts a SocketSender thread that drains the RequestQueue and a SocketReceiver
 * thread that parses replies. send queues a packet through ResponseMap.sendAndWait and blocks the
 * calling thread until onResponse, called from the receiver, delivers the reply with the matching
 * id. Responses that match no pending request go to the application listener. Errors from either
 * thread come back through onStateChange, which tears the connection down once and then reports to
 * the listener. configure must be called before open, because open reads the host, port and
 * redirect fields from settings.
 */
package com.mirovel.wim.android.io;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.connection.Connection;
import com.mirovel.wim.connection.ConnectionConfig;
import com.mirovel.wim.connection.Listener;
import com.mirovel.wim.connection.SocketConfig;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.errors.StatusException;

import java.io.IOException;
import java.net.Socket;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketConnection extends Connection implements Listener {

  private Socket socket = null;
  private SocketSender sender;
  private SocketReceiver receiver;
  private RequestQueue requestQueue = new RequestQueue();
  private ResponseMap responseMap;// match req +guid on send, match resp. guid on recv
  private SocketConfig settings;

  public SocketConnection() {
    state = 1;
    responseMap = new ResponseMap(requestQueue);
  }

  @Override
  public final synchronized void open() {
    // Reopening stops the old threads and socket but keeps the response map, so it can be resumed
    // or cancelled below.
    if (receiver != null || sender != null) {
      closeInternal(false);
    }

    // After close() the map is null, and a fresh queue is made. It must exist before the
    // SocketSender below is built, because the sender fetches the queue once in its constructor.
    if (responseMap == null) {
      requestQueue = new RequestQueue();
      responseMap = new ResponseMap(requestQueue);
    } else {
      if (responseMap.isPaused()) {
        responseMap.resume();
      } else {
        // Requests still pending from the previous socket are woken with canceled set.
        responseMap.cancelAll(true);
      }
    }

    try {
      String ip;
      int port;
      // A redirect host, when present, replaces both the configured host and the configured port.
      if (settings.getRedirectHost() == null) {
        ip = settings.getHost();
      } else {
        ip = settings.getRedirectHost();
      }
      if (settings.getRedirectHost() == null) {
        port = settings.getPort();
      } else {
        port = settings.getRedirectPort();
      }

      Logger.debug(ip + ":" + port);

      try {
        System.setProperty("networkaddress.cache.ttl", "1");
      } catch (SecurityException e) {
        e.printStackTrace();
      }

      // Only redirected connections use SSL; otherwise a plain socket is opened with the default
      // factory.
      if (settings.isRedirected()) {
        socket = createSslSocket(ip, port);
      } else {
        socket = SocketFactory.getDefault().createSocket(ip, port);
      }
      socket.setKeepAlive(true);
      // A linger time of zero makes close() reset the TCP connection instead of draining unsent
      // data.
      socket.setSoLinger(true, 0);
      socket.setReuseAddress(false);

      // Both constructors start their threads at once, so reading and writing begin here.
      receiver = new SocketReceiver(this, socket.getInputStream());
      sender = new SocketSender(socket.getOutputStream(), this);
    } catch (IOException e) {
      e.printStackTrace();
      throw new StatusException(e.toString(), 20);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      throw new StatusException(e.toString(), 10);
    } catch (StatusException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new StatusException(e.toString(), 10);
    }
  }

  /** Opens an SSL socket whose enabled cipher suites list the AES-256 ones first. */
  private static Socket createSslSocket(String ip, int port) throws IOException {
    Pattern p = Pattern.compile("AES.*256");
    SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    SSLSocket s = (SSLSocket) factory.createSocket(ip, port);
    String[] cipherSuites = s.getEnabledCipherSuites();
    String[] cipherSuitesSorted = new String[cipherSuites.length];
    int j = 0;
    int k = cipherSuitesSorted.length - 1;

    // Matches fill the array from the front in supported order, and the rest fill it from the
    // back, reversed. Example: [X, AES_256_A, Y] becomes [AES_256_A, Y, X]. Only the suites
    // enabled by default are used.
    for (int i = 0; i < cipherSuitesSorted.length; i++) {
      if (p.matcher(cipherSuites[i]).find()) {
        cipherSuitesSorted[j] = cipherSuites[i];
        j++;
      } else {
        cipherSuitesSorted[k] = cipherSuites[i];
        k--;
      }
    }
    s.setEnabledCipherSuites(cipherSuitesSorted);
    // getSession completes the handshake. The peer certificate is then checked against ip with the
    // default HTTPS host name verifier.
    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(ip, s.getSession())) {
      s.close();
      throw new SSLPeerUnverifiedException("host name mismatch: " + ip);
    }

    return s;
  }

  @Override
  public final synchronized void close() {
    closeInternal(true);
  }

  private void closeInternal(boolean resetResponseMap) {
    if (responseMap != null) {
      // Waiters are woken with canceled false, so each pending send throws "Request timed out".
      // With resetResponseMap true the map is dropped, and the next open or send creates a new
      // one.
      responseMap.cancelAll(false);
      if (resetResponseMap) {
        responseMap = null;
      }
    }
    if (sender != null) {
      sender.shutdown();
      sender = null;
    }
    if (receiver != null) {
      receiver.shutdown();
      receiver = null;
    }
    if (socket != null) {
      try {
        socket.close();
      } catch (Exception e) {
        e.printStackTrace();
        Logger.error("SocketConnection.close() - " + e);
      }
      socket = null;
    }
  }

  @Override
  public final void reset() {
    if (responseMap != null) {
      // Besides cancelling waiters, this also drops packets still queued and not yet written.
      responseMap.cancelAll(true);// resets /req q
      requestQueue.clear();
    }
  }

  @Override
  public final void setHost(String h) {
    if (responseMap != null && h != null) {
      // The argument is used as a pending request id and only that request is cancelled.
      responseMap.cancelOne(h);
    }
  }

  @Override
  public final Response send(RequestPacket pkt) {
    ResponseMap map;
    synchronized (this) {
      if (responseMap == null) {
        responseMap = new ResponseMap(requestQueue);
      }
      map = responseMap;
    }
    // A send with no open socket reports state 0 to the listener and fails at once.
    if (socket == null) {
      listener.onStateChange((byte) 0);
      throw new StatusException("connection closed");
    }

    if (receiver != null) {
      // Resets the receiver's spare response object before this request's reply can arrive.
      receiver.reset();
    }

    // The wait happens outside this object's lock. onResponse is synchronized on it and must be
    // able to run to deliver the reply.
    return map.sendAndWait(pkt);
  }

  /**
   * call by the socket receiver, to answer/notify the pending request, else make application request handling (e.g. events, notifications)
   */
  @Override
  public final synchronized void onResponse(Response res) {
    if (socket != null) {
      if (res != null && responseMap != null) {
        // A response that matches no waiter is treated as unsolicited. The listener handles it,
        // and then it is reset so the receiver can reuse the object.
        if (!responseMap.deliver(res)) {
          listener.onResponse(res);
          res.reset();
        }
      } else if (socket != null) {
        closeInternal(true);
        listener.onResponse(null);
      }
    }
  }

  public final RequestQueue getRequestQueue() {
    return requestQueue;
  }

  /**
   * call by socket sender/receiver
   */
  @Override
  public final void onStateChange(byte state) {
    synchronized (this) {
      // The sender and the receiver can both report a failure. Only the first call finds a socket
      // and reaches the listener. The listener is called outside the lock.
      if (socket == null) {
        return;
      }
      closeInternal(true);
    }
    listener.onStateChange(state);
  }

  @Override
  public final boolean isConnected() {
    String proxy = settings.getProxy();
    // Any proxy value other than the empty string, including null, swaps the host and proxy
    // settings and returns true.
    if (!"".equals(proxy)) {
      settings.setProxy(settings.getHost());
      settings.setHost(proxy);
      return true;
    }
    return false;
  }

  @Override
  public final void setRedirect(String addr) {
    settings.setRedirectAddress(addr);
  }

  @Override
  public final void configure(ConnectionConfig settings) {
    // The config must be a SocketConfig; any other subtype throws ClassCastException.
    this.settings = (SocketConfig) settings;
  }

  @Override
  public final String getAddress() {
    if (socket != null && socket.isBound()) {
      return socket.getLocalAddress().getHostAddress();
    }

    return null;
  }
}
