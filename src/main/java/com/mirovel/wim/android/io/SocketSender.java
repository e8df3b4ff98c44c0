/*
 * Runs a thread that takes packets from the connection's RequestQueue and writes them to the
 * socket in small flushed chunks. A write failure, or the queue throwing, ends the thread. When
 * the thread is still meant to run, it reports state 0 to the connection so the connection closes.
 */
package com.mirovel.wim.android.io;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.errors.StatusException;

import java.io.IOException;
import java.io.OutputStream;

public final class SocketSender extends Thread {

  private SocketConnection connection;
  private OutputStream output;
  private RequestQueue queue;
  private volatile boolean running = true;

  public SocketSender(OutputStream output, SocketConnection connection) {
    this.output = output;
    this.connection = connection;
    // The queue is fetched once, so a queue that SocketConnection replaces later is not seen by
    // this sender.
    queue = connection.getRequestQueue();
    start();
  }

  public final void shutdown() {
    running = false;
    try {
      synchronized (queue) {
        // RequestQueue synchronizes on itself, so this wakes a blocked dequeue. With the queue
        // empty, dequeue then throws a StatusException, which is logged as stopped.
        queue.notify();
      }
      output.close();
    } catch (Exception e) {
      Logger.error("SocketSender.close - " + e);
    }
  }

  @Override
  public final void run() {
    try {
      while (running) {
        RequestPacket pkt = queue.dequeue();
        if (!running) {
          break;
        }

        try {
          byte[] buffer = pkt.toBytes();
          // write in chunks of 256 bytes; a tail shorter than 4 bytes goes with the last chunk
          int l = 0, less4;
          while (l < buffer.length) {
            less4 = l + 256;
            // Example: 514 bytes are written as 0–256, then 256–514, because after 512 only 2
            // bytes would remain. 600 bytes are written as 256, 256 and 88.
            if ((buffer.length - less4) < 4) {
              less4 = buffer.length;
            }
            output.write(buffer, l, (less4 - l));
            output.flush();
            l = less4;
          }
        } catch (IOException e) {
          Logger.error("SocketSender.run() - " + e);
          // Status 20 matches the I/O failure code that SocketConnection.open uses.
          throw new StatusException(e.getMessage(), 20);
        }

        Logger.debug(pkt.toString());
        Logger.info(pkt.getBody2());
      }
    } catch (StatusException e) {
      if (running) {
        e.printStackTrace();
        connection.onStateChange((byte) 0);
        Logger.error("SocketSender.run() 2 - " + e);
      } else {
        Logger.error("SocketSender.run() (stopped) - " + e);
      }
    }
  }
}
