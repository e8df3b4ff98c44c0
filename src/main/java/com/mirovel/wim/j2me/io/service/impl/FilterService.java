package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.api.Response;

/**
 * Consumes no push messages, because accepts always returns false. A missing listener class is
 * logged, printed, and then ends the process with status -1.
 */
public class FilterService extends BaseService {

    private static Class filterClass;

    static {
        try {
            filterClass = Class.forName("com.mirovel.wim.j2me.io.a." + "e");
        } catch (ClassNotFoundException e) {
            Logger.logException(e);
            e.printStackTrace();
            System.exit(-1);
        }
    }


	@Override
	protected final Class getListenerClass() {
	  return filterClass;
	}


	@Override
	public final boolean accepts(Response r) {
		return false;
	}
}
