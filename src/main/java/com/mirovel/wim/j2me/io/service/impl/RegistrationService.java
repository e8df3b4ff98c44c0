/*
 * Binds a BaseService to AlertListener as its listener type and adds no handling of its own.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.listeners.AlertListener;

public class RegistrationService extends BaseService
{
  private static Class listenerClass = AlertListener.class;
    
  @Override
  protected final Class getListenerClass()
  {
    return listenerClass;
  }
}
