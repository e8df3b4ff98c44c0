package com.mirovel.wim.j2me.io.service.impl;

import java.util.Vector;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.listeners.l;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.model.Presence;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.api.SObjectHandler;

/**
 * Consumes sobject pushes whose action is onset or onsend, and turns room callbacks into queued
 * tasks.
 */
public class SharedObjectService extends BaseService implements ChatRoomListener
{
  private static Class listenerClass;
  
  static
  {
    try {
      listenerClass = Class.forName("com.mirovel.wim.j2me.io.a.l");
    }
    catch (ClassNotFoundException e) {
      String debugNotification = "com.mirovel.wim.j2me.io.service.SharedObjectsServiceService at line 43 " + e.toString();
      Logger.noOp();
      Logger.logWarning("com.mirovel.wim.j2me.io.service.SharedObjectsServiceService at line 43 " + e.toString());
      System.exit(-1);
    }
  }
  
  @Override
  protected final Class getListenerClass()
  {
    return listenerClass;
  }
  
  @Override
  public final boolean accepts(Response p) {
    getSession();
    boolean foundPacket = false;
    if ("sobject".equals(p.getObjectType())) {
      String action = p.getAction();
      // A null action never matches, so the push is not consumed.
      if ((action != null) && (("onset".equals(action)) || ("onsend".equals(action))))
      {
        foundPacket = true;
      }
    }
    if (foundPacket) {
      Presence pr = SObjectHandler.parseOnSetResponse(p);
      // Type 0 reports a presence and type 1 its removal. Any other type is still consumed without
      // notice.
      switch (pr.getType()) {
      case 0: 
        for (int i = 0; i < listeners.size(); i++) {
          ((l)listeners.elementAt(i)).onPresence(pr);
        }
        
        break;
      case 1: 
        for (int i = 0; i < listeners.size(); i++)
          ((l)listeners.elementAt(i)).onPresenceRemoved(pr);
        break;
      }
      return true;
    }
    return false;
  }
  
  @Override
  public final void onRoomEvent(String scope, String from, String type) {
    // Each room callback queues its own task via runSafely instead of working on the caller's
    // thread.
    runSafely(new SubscribeTask(this, scope, from, type));
  }
  
  @Override
  public final void onRoomUpdate(String scope, String from, String id, String method, Vector datas) {
    runSafely(new CreateChangeTask(this, scope, from, id, method, datas));
  }
  
  @Override
  public final void onRoomChange(String scope, String from, String method, String to, Vector datas) {
    runSafely(new RemoteCallTask(this, scope, from, method, to, datas));
  }
}
