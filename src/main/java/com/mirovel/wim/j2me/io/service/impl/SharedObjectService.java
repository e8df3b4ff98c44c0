/*
 * Links shared object traffic between the network and StatusListener listeners. accepts parses
 * onset and onsend pushes with SharedObjects.parseNotification and returns true only for those two
 * actions. The request methods form two paths. updateSharedObject, sendSettings, publish and
 * onRoomUpdate all go through setProperties to a CreateChangeTask. invoke and onRoomChange go
 * through send to a RemoteCallTask. onRoomEvent reuses subscribe.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.Vector;

import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.SharedObjectResult;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.meeting.SharedObjects;

/**
 * Consumes sobject pushes whose action is onset or onsend, and turns subscribe, set and send
 * requests into queued tasks.
 */
public class SharedObjectService extends BaseService implements ServiceClient, ChatRoomListener
{
  private static Class listenerClass = StatusListener.class;
  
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
      // A null action fails here before the string comparisons, so such pushes return false.
      if ((action != null) && (("onset".equals(action)) || ("onsend".equals(action))))
      {
        foundPacket = true;
      }
    }
    if (foundPacket) {
      // The cast requires the push to be the meeting Response subtype; any other Response type
      // throws ClassCastException out of accepts.
      SharedObjectResult pr = SharedObjects.parseNotification((com.mirovel.wim.meeting.Response) p);
      // An onset reports changed attributes and an onsend a method call.
      if ("onset".equals(p.getAction())) {
        for (int i = 0; i < listeners.size(); i++) {
          ((StatusListener)listeners.elementAt(i)).addItem(pr);
        }
      }
      else {
        for (int i = 0; i < listeners.size(); i++)
          ((StatusListener)listeners.elementAt(i)).removeItem(pr);
      }
      return true;
    }
    return false;
  }
  
  @Override
  public final void subscribe(String scope, String instance, String objectId) {
    // Each request queues its own task via runSafely instead of working on the caller's
    // thread.
    runSafely(new SubscribeTask(this, scope, instance, objectId));
  }
  
  @Override
  public final void setProperties(String scope, String instance, String objectId, String requestId, Vector settings) {
    runSafely(new CreateChangeTask(this, scope, instance, objectId, requestId, settings));
  }
  
  @Override
  public final void updateSharedObject(String scope, String instance, String objectId, String requestId, Vector settings) {
    setProperties(scope, instance, objectId, requestId, settings);
  }
  
  @Override
  public final void sendSettings(String scope, String instance, String objectId, String requestId, Vector settings) {
    setProperties(scope, instance, objectId, requestId, settings);
  }
  
  @Override
  public final void publish(String scope, String instance, String objectId, String requestId, Vector settings) {
    setProperties(scope, instance, objectId, requestId, settings);
  }
  
  @Override
  public final void send(String scope, String instance, String objectId, String method, Vector params) {
    runSafely(new RemoteCallTask(this, scope, instance, objectId, method, params));
  }
  
  @Override
  public final void invoke(String scope, String instance, String objectId, String method, Vector params) {
    send(scope, instance, objectId, method, params);
  }
  
  @Override
  public final void onRoomEvent(String scope, String from, String type) {
    // Arguments pass by position: from becomes the instance and type the object id.
    subscribe(scope, from, type);
  }
  
  @Override
  public final void onRoomUpdate(String scope, String from, String id, String method, Vector datas) {
    // from becomes the instance, id the object id and method the request id.
    setProperties(scope, from, id, method, datas);
  }
  
  @Override
  public final void onRoomChange(String scope, String from, String method, String to, Vector datas) {
    // from becomes the instance, method the object id and to the method name for the remote call.
    send(scope, from, method, to, datas);
  }
}
