/*
 * Drives a periodic keep-alive timer. setLevel(int, boolean) records the mode and activity time,
 * cancels any timer through start(), and schedules a fresh KeepAliveTimerTask every
 * intervalMillis. onTimeout fans out to PingTimeoutListener objects. The interval is set in
 * seconds, can be replaced by the time measured between setActive calls, and survives while
 * paused.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.PingPongHandler;
import com.mirovel.wim.j2me.io.listener.PingTimeoutListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ConnectionCallback;
import com.mirovel.wim.j2me.io.service.ConnectionListener;
import java.util.Timer;
import java.util.TimerTask;

public class KeepAliveService extends BaseService implements ConnectionListener, ConnectionCallback {
   private static Class listenerType = PingTimeoutListener.class;
   /**
    * Null whenever no schedule is active.
    */
   Timer timer;
   private TimerTask timerTask;
   /**
    * Stamped by setLevel(int, boolean) and setActive(true); setActive(false) measures from it.
    */
   private long lastActivityTime;
   /**
    * While true, setLevel(int, boolean) keeps the measured interval instead of applying the one
    * passed in.
    */
   private boolean paused = false;
   /**
    * Milliseconds; zero means no timer is scheduled.
    */
   private int intervalMillis = 115000;
   boolean keepAliveRequested = false;

   @Override
   protected final Class getListenerType() {
      return listenerType;
   }

   @Override
   public final void setLevel(int interval, boolean requested) {
      this.keepAliveRequested = requested;
      this.lastActivityTime = System.currentTimeMillis();
      if(!this.paused) {
         this.setLevel(interval);
      }

      // Cancelling first means a repeated call never leaves two timers running.
      this.start();
      this.startTimer();
   }

   private void startTimer() {
      if(this.intervalMillis > 0) {
         this.timer = new Timer();
         this.timerTask = new KeepAliveTimerTask(this);
         // The first run comes after one interval and then repeats at that spacing: 115000 runs at
         // 115 s, 230 s and so on.
         this.timer.schedule(this.timerTask, this.intervalMillis, this.intervalMillis);
      }

   }

   @Override
   public final void start() {
      if(this.timer != null) {
         this.timer.cancel();
         if(this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
         }

         this.timer = null;
      }

   }

   @Override
   public final void reset() {
      // Restarts only if a timer exists; with none running this does nothing.
      if(this.timer != null) {
         this.timer.cancel();
         if(this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
         }

         this.timer = null;
         this.startTimer();
      }

   }

   // The interval is given in seconds; zero or less stops the timer.
   @Override
   public final void setLevel(int interval) {
      this.paused = false;
      if(interval <= 0) {
         this.start();
         this.intervalMillis = 0;
      } else {
         // For example, 30 becomes 30000; it takes effect at the next startTimer.
         this.intervalMillis = (interval + 0) * 1000;
      }

   }

   public final void requestKeepAlive() {
      this.runTask(new PingPongTask(this));
   }

   @Override
   public final void onTimeout() {
      for(int i = 0; i < this.listeners.size(); ++i) {
         ((PingTimeoutListener)this.listeners.elementAt(i)).onKeepAlive();
      }

   }

   // On a reply the interval adopts the measured round trip time.
   @Override
   public final void setActive(boolean active) {
      if(active) {
         this.lastActivityTime = System.currentTimeMillis();
         this.transport.setHost(PingPongHandler.pingPongId);
      } else {
         // A 2400 ms gap makes the interval 2400. A zero or negative gap leaves it unchanged, but
         // paused is still set.
         int elapsed = (int)(System.currentTimeMillis() - this.lastActivityTime - 0L);
         Logger.debug("KA autoadjust - " + elapsed);
         if(elapsed > 0) {
            this.intervalMillis = elapsed;
         }

         this.paused = true;
      }

   }

   /**
    * Keeps the current interval; true sends keep-alive requests instead of pings.
    */
   @Override
   public final void setConnected(boolean requested) {
      // Integer division truncates: 2500 ms gives 2. Unpaused, that becomes 2000; paused, 2500
      // stays.
      this.setLevel(this.intervalMillis / 1000, requested);
   }

   @Override
   public final void onConnect() {
      this.start();
   }

   @Override
   public final void setReconnecting(boolean active) {
      this.setActive(active);
   }

   @Override
   public final void onDisconnect() {
      // Restarts only a timer that was running; onConnect cancels it instead.
      this.reset();
   }
}
