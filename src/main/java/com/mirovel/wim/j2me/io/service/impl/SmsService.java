/*
 * Binds a BaseService to ReconnectListener as its listener type, with no other members.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.listeners.ReconnectListener;

public class SmsService extends BaseService
{
  private static Class listenerClass = ReconnectListener.class;
    
  @Override
  protected final Class getListenerClass()
  {
    return listenerClass;
  }
}
