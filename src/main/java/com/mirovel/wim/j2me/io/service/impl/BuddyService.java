package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.api.Response;

/**
 * Never consumes a push message, because accepts always returns false. It only supplies its
 * listener class, which is looked up by name at startup.
 */
public class BuddyService extends BaseService {

	private static Class buddyClass;

	static {
		try {
			buddyClass = Class.forName("com.mirovel.wim.j2me.io.a." + "b");
		} catch (ClassNotFoundException e) {
			Logger.logException(e);
			e.printStackTrace();
			System.exit(-1);
		}
	}

	@Override
	protected final Class getListenerClass() {
		return buddyClass;
	}

	@Override
	public final boolean accepts(Response r) {
		return false;
	}
}
