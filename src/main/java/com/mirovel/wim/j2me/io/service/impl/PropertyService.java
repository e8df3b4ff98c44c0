package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listeners.j;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.ResponseHandler;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.api.PresenceHandler;
import com.mirovel.wim.api.Response;

/**
 * Consumes presence property pushes and queues property list get and set tasks through runSafely.
 */
public class PropertyService extends BaseService implements ResponseHandler
{
  private static Class listenerClass;
  
  static {
    try {
      listenerClass = Class.forName("com.mirovel.wim.j2me.io.a.j");
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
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
    // Object type, command and action must all match. Anything else is left for other services.
    if (("presence".equals(p.getObjectType())) && ("properties".equals(p.getCommand())) && ("get".equals(p.getAction()))) {
      PresenceHandler.parseProperties(p);
      
      String msg = "Property Changed Push, " + "";
      p.toString();
      logMessage(msg);
      for (int i = 0; i < listeners.size(); i++) {
        ((j)listeners.elementAt(i)).onContactAdded();
      }
      
      return true;
    }
    
    return false;
  }
  
  @Override
  public final void onMessage(String from) {
    // Queues a property list fetch for from; the task runs through runSafely rather than on the
    // caller.
    runSafely(new PropertyListGetTask(this, from));
  }
  
  @Override
  public final void onResult(ItemList itemList) {
    // Queues a set task carrying the given list.
    runSafely(new PropertyListSetTask(this, itemList));
  }
}
