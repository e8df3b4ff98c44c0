package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.service.BaseService;

/**
 * Only supplies its listener class; a missing class exits the process with status -1.
 */
public class RegistrationService extends BaseService
{
  private static Class listenerClass;
  
  static {
    try {
      listenerClass = Class.forName("com.mirovel.wim.j2me.io.a.k");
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
}
