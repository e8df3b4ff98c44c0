/*
 * A first-in, first-out queue of request packets: callers append with enqueue, and one consumer
 * thread blocks in dequeue until a packet arrives. All three methods lock the queue object itself.
 */
package com.mirovel.wim.android.io;

import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.errors.StatusException;

import java.util.Vector;

public final class RequestQueue {

  private Vector queue = new Vector();

  public RequestQueue() {
  }

  public final synchronized void enqueue(RequestPacket pkt) {
    queue.addElement(pkt);
    // A consumer waits only while the queue is empty, so only the step from empty to one element
    // needs to wake it.
    if (queue.size() == 1) {
      notify();
    }
  }

  /** returns null when interrupted or the req. packet to send, blocks */
  public final synchronized RequestPacket dequeue() {
    RequestPacket pkt = null;
    if (queue.size() == 0) {
      try {
        wait();
      } catch (InterruptedException e) {
        return pkt;
      }
    }
    // This is reached when something calls notify on this object with nothing queued, as
    // SocketSender.shutdown does, so the consumer gets a StatusException rather than a packet.
    if (queue.size() == 0) {
      throw new StatusException("Queue interrupted");
    }
    pkt = (RequestPacket) queue.firstElement();
    queue.removeElementAt(0);
    return pkt;
  }

  public final synchronized void clear() {
    queue.removeAllElements();
  }
}
