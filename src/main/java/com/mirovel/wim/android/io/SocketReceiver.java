/*
 * Runs a thread that reads responses from the socket's input stream one after another and passes
 * each one to the listener. It reuses two response objects and picks whichever one does not report
 * isSuccessful, allocating a new one only when both do. Parsing errors are turned into state
 * changes or a null response. Any path that does not continue ends the thread. The selection step
 * and reset() share this object's lock, so the connection cannot reset a buffer while the thread
 * is choosing one.
 */
package com.mirovel.wim.android.io;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.connection.Listener;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.StatusException;
import com.mirovel.wim.j2me.io.response.WimResponseImpl;

import java.io.IOException;
import java.io.InputStream;

public final class SocketReceiver extends Thread {

  private Listener listener;
  private InputStream input;
  private volatile boolean running = true;

  private Response current, messageA, messageB;

  public SocketReceiver(Listener listener, InputStream input) {
    this.listener = listener;
    this.input = input;
    messageA = new WimResponseImpl();
    messageB = new WimResponseImpl();
    // The thread starts as soon as the receiver is constructed.
    start();
  }

  public final void shutdown() {
    running = false;
    // Errors from reset and close are ignored. Once running is false, a StatusException from the
    // interrupted read is only logged.
    try {
      input.reset();
    } catch (IOException e) {}
    try {
      input.close();
    } catch (IOException e) {}
  }

  @Override
  public final void run() {
    while (running) {
      try {
        // parse wimpacket or return error
        synchronized (this) {
          if (!messageA.isSuccessful()) {
            current = messageA;
          } else if (!messageB.isSuccessful()) {
            current = messageB;
          } else {
            System.out.println("!!  fuze new res obj");
            current = new WimResponseImpl();
          }
          current.reset();
        }
        current.readContent(input);
        Logger.debug(current.toString());
        listener.onResponse(current);
        // A response for which isEncrypted returns true is taken as the server closing the
        // connection. The thread logs it and stops.
        if (!current.isEncrypted()) {
          continue;
        }
        Logger.debug("SReceiver.run- Conn closed By server");
      } catch (StatusException e) {

        if (running) {
          // After a failed read, an isEncrypted response is reported as a null response, which
          // makes SocketConnection close. "Connection Timed Out" becomes state 1. A message
          // starting with "Local connection" keeps the thread reading. Any other error becomes
          // state 0.
          if (current.isEncrypted()) {
            Logger.debug("SReceiver.run- Conn closed by server");
            listener.onResponse(null);
          } else {
            e.printStackTrace();
            Logger.error("SReceiver.run - " + e);
            if (e.getMessage() != null && e.getMessage().equals("Connection Timed Out")) {
              listener.onStateChange((byte) 1);
            } else if (e.getMessage() != null && e.getMessage().startsWith("Local connection")) {
              continue;
            } else {
              listener.onStateChange((byte) 0);
            }
          }
        } else {
          Logger.error("SReceiver.run (!shouldRun)- " + e);
        }
      } catch (StateException e) {
        e.printStackTrace();
        Logger.error("SReceiver.run() - " + e);
        if (running) {
          listener.onStateChange((byte) 0);
        }
      }
      // Every path that did not continue stops the thread here.
      break;
    }
  }

  final synchronized void reset() {
    // Resets the buffer that is not current. When current is a freshly allocated object, this
    // resets messageA.
    if (current != messageA) {
      messageA.reset();
    } else {
      messageB.reset();
    }
  }
}
