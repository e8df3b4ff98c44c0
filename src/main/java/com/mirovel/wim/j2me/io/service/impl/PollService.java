/*
 * Polls on a java.util.Timer whose period follows progress values given in seconds. onStart
 * schedules a PollTimerTask with the current interval as both delay and period, 20000 ms by
 * default. onProgress(0) cancels the timer and stores 0 so later starts do nothing, while a
 * nonzero value reschedules when the interval changed. requestPoll and poll both queue a PollTask
 * through runSafely.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.Timer;

import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ProgressListener;

public class PollService extends BaseService implements ProgressListener
{
  private Timer timer;
  private int interval = 20000;
  
  @Override
  protected final Class getListenerClass() {
    return null;
  }
  
  @Override
  public final void onStart() {
    timer = null;
    startTimer();
  }
  
  private void startTimer() {
    // An interval of 0 means polling was stopped; a later nonzero progress value starts it again.
    if (interval == 0) {
      return;
    }
    timer = new Timer();
    timer.schedule(new PollTimerTask(this), interval, interval);
  }
  
  @Override
  public final void onFinish() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
  
  @Override
  public final void onProgress(int arg) {
    if (arg == 0) {
      onFinish();
      interval = 0;
    } else {
      int oldInterval = interval;
      // E.g. arg 30 gives 30000 ms: from 20000 a running timer is cancelled and restarted, while
      // from 0 polling resumes through onStart.
      interval = (arg * 1000);
      if (oldInterval == 0) {
        onStart();
      } else if ((oldInterval != interval) && (timer != null)) {
        timer.cancel();
        timer = null;
        startTimer();
      }
    }
  }
  
  public final void requestPoll() {
    runSafely(new PollTask(this));
  }

  public final void poll() {
    requestPoll();
  }
}
