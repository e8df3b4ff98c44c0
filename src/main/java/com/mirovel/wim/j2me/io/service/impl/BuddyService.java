package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.listeners.GroupListener;
import com.mirovel.wim.api.Response;

/**
 * Never consumes a push message, because accepts always returns false. It only supplies its
 * listener class.
 */
public class BuddyService extends BaseService {

	private static Class buddyClass = GroupListener.class;

	@Override
	protected final Class getListenerClass() {
		return buddyClass;
	}

	@Override
	public final boolean accepts(Response r) {
		return false;
	}
}
