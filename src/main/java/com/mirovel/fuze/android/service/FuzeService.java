/*
 * Bound Android service that owns one session control and hands it to clients through a binder.
 * onCreate builds the control, and the other lifecycle callbacks only log and defer to the
 * superclass.
 */
package com.mirovel.fuze.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirovel.fuze.android.control.AppSession;
import com.mirovel.fuze.android.control.SessionControl;

public class FuzeService extends Service {
  SessionControl control;
  /**
   * Built at construction, before onCreate runs, so a client using the binder sees a null control
   * until onCreate has run.
   */
  private final IBinder binder = new FuzeBinder(this);

  @Override
  public IBinder onBind(Intent arg0) {
    System.out.println("Mirovel FuzeService.onBind");
    return binder;
  }

  @Override
  public void onCreate() {
    System.out.println("Mirovel FuzeService.onCreate");
    super.onCreate();
    // Creates the control at most once per instance. The field is package-private so FuzeBinder
    // can read it directly.
    if (control == null) {
      control = new AppSession(this);
    }
  }

  @Override
  public void onStart(Intent intent, int startId) {
    System.out.println("Mirovel FuzeService.onStart");
    super.onStart(intent, startId);
  }

  @Override
  public void onDestroy() {
    System.out.println("Mirovel FuzeService.onDestroy");
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    System.out.println("Mirovel FuzeService.onLowMemory");
    super.onLowMemory();
  }
}
