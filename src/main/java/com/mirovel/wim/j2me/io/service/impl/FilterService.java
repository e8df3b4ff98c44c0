/*
 * Declines every push message, since accepts returns false, and gives the base service
 * ErrorListener as its listener class.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.listeners.ErrorListener;
import com.mirovel.wim.api.Response;

public class FilterService extends BaseService {

    /**
     * Static, so every instance returns this same class.
     */
    private static Class filterClass = ErrorListener.class;


	@Override
	protected final Class getListenerClass() {
	  return filterClass;
	}


	@Override
	public final boolean accepts(Response r) {
		return false;
	}
}
