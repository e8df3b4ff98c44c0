/*
 * Pairs each outgoing request with its reply. sendAndWait stores a ResponseWaiter under the
 * packet's trimmed id, hands the packet to the shared RequestQueue, and sleeps on that waiter.
 * deliver runs on the reading side and wakes the waiter whose key equals the response's
 * getEncoding value. cancelAll and cancelOne wake waiters without a response. The woken caller
 * reads the timedOut and canceled flags to choose which exception to throw. Those flags are shared
 * by every pending request, so the last writer decides the outcome.
 */
package com.mirovel.wim.android.io;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.errors.ParseException2;
import com.mirovel.wim.errors.ValidationException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Response cache.
 */
public final class ResponseMap extends Hashtable {

  private RequestQueue requestQueue;
  private boolean canceled;
  private boolean timedOut;
  private boolean paused;

  public ResponseMap(RequestQueue requestQueue) {
    this.requestQueue = requestQueue;
  }

  public final Response sendAndWait(RequestPacket packet) {
    String reqId = packet.getPacketId();
    // A packet without an id expects no reply, so it is only queued.
    if (reqId == null) {
      requestQueue.enqueue(packet);
      return null;
    }

    ResponseWaiter itemWaiter = new ResponseWaiter(reqId.trim());

    // The waiter is registered and the packet queued while this thread holds the waiter's monitor.
    // deliver must take the same monitor before it calls notify, so it blocks until wait()
    // releases the monitor, and a fast reply cannot be lost.
    synchronized (itemWaiter) {
      canceled = false;
      timedOut = false;
      put(reqId.trim(), itemWaiter);
      requestQueue.enqueue(packet);
      // Each wait lasts at most 110 seconds. It is repeated while paused is set, so a paused map
      // keeps the caller waiting past that limit.
      do {
        try {
          itemWaiter.wait(110000L);// 110s
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } while (paused);

      if (itemWaiter.getResponse() == null) {
        remove(reqId.trim());
        if (timedOut) {
          Logger.debug("RGetter.getResp for " + reqId + " -error");
          throw new ParseException2("Request timed out");
        }

        if (canceled) {
          Logger.debug("RGetter.getResp req. canceled for " + reqId);
          throw new ValidationException("request canceled");
        }

        Logger.debug("RGetter.getResp timeout:" + 110000L + " for " + reqId);
        throw new ParseException2("Request timed out");
      }
      return itemWaiter.getResponse();
    }
  }

  public final boolean deliver(Response res) {
    boolean ok = false;

    if (res == null) {
      // A null response with exactly one request pending marks that request as timed out and wakes
      // it. It then throws "Request timed out".
      if (size() == 1) {
        timedOut = true;
        cancelAll(true);
      }
      ok = true;
    } else {
      String resGuid = res.getEncoding();
      if (resGuid == null) {
        ok = false;
      } else {
        // The waiter is removed before it is notified, so a second response with the same id
        // returns false and goes to the application listener.
        ResponseWaiter resq = (ResponseWaiter) remove(resGuid.trim());
        if (resq != null) {
          synchronized (resq) {
            resq.setResponse(res);
            resq.notify();
          }
          ok = true;
        } else {
          ok = false;
        }
      }
    }

    return ok;
  }

  public final synchronized void cancelAll(boolean canceled) {
    if (size() == 0) {
      return;
    }
    paused = false;
    this.canceled = canceled;
    for (Enumeration e = keys(); e.hasMoreElements();) {
      ResponseWaiter item = (ResponseWaiter) remove((String) e.nextElement());
      synchronized (item) {
        item.notify();
      }
    }

    try {
      // Releases this map's monitor for up to 20 ms before returning.
      wait(20);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public final synchronized void cancelOne(String reqId) {
    if (size() == 0) {
      return;
    }
    paused = false;
    canceled = true;

    ResponseWaiter resq = (ResponseWaiter) remove(reqId.trim());
    if (resq != null) {
      synchronized (resq) {
        resq.notify();
      }
    }
  }

  public final void resume() {
    paused = false;
  }

  public final boolean isPaused() {
    return paused;
  }
}
