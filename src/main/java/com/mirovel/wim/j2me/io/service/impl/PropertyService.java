/*
 * Consumes presence property pushes and turns property list callbacks into queued tasks. accepts
 * matches only presence/properties/get responses, parses them with
 * PresenceProperties.parseProperties and calls onContactAdded on each ContactListener. onError
 * queues a PropertyListGetTask for the given sender and onResult a PropertyListSetTask for the
 * catalog, both through runSafely.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listeners.ContactListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ResponseListener;
import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.meeting.PresenceProperties;
import com.mirovel.wim.api.Response;

public class PropertyService extends BaseService implements ResponseListener
{
  private static Class listenerClass = ContactListener.class;
  
  @Override
  protected final Class getListenerClass()
  {
    return listenerClass;
  }
  
  @Override
  public final boolean accepts(Response p) {
    // All three fields must match, otherwise false lets another service take the response.
    if (("presence".equals(p.getObjectType())) && ("properties".equals(p.getCommand())) && ("get".equals(p.getAction()))) {
      PresenceProperties.parseProperties(p);
      
      String msg = "Property Changed Push, " + "";
      p.toString();
      logMessage(msg);
      for (int i = 0; i < listeners.size(); i++) {
        ((ContactListener)listeners.elementAt(i)).onContactAdded();
      }
      
      return true;
    }
    
    return false;
  }
  
  @Override
  public final void onError(String from) {
    runSafely(new PropertyListGetTask(this, from));
  }
  
  @Override
  public final void onResult(Catalog itemList) {
    runSafely(new PropertyListSetTask(this, itemList));
  }
}
