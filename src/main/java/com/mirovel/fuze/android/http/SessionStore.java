/*
 * Holds session objects in one HashMap: typed getters and setters cover fixed keys, while putValue
 * and getValue take any name. Getters return null when a key is absent. The typed getters cast, so
 * a value of another type stored by putValue under a fixed key name such as "context" makes that
 * getter throw ClassCastException.
 */
package com.mirovel.fuze.android.http;

import android.content.Context;

import com.mirovel.wim.connection.ServiceManager;
import com.mirovel.wim.model.ParamMap;

import java.util.HashMap;

public final class SessionStore {

	private HashMap values;
	private static String communicatorKey = "communicator";
	private static String policyListKey = "policy-list";
	private static String propertiesListKey = "properties-list";
	private static String userFullNameKey = "user-full-name";
	private static String contextKey = "context";
	private static String guestEmailKey = "guest-email";

	public SessionStore() {
		this.values = new HashMap();
	}

	public final ServiceManager getCommunicator() {
		return (ServiceManager) this.values.get(communicatorKey);
	}

	public final void setCommunicator(ServiceManager sg) {
		this.values.put(communicatorKey, sg);
	}

	public final ParamMap getPolicyList() {
		return (ParamMap) this.values.get(policyListKey);
	}

	public final void setPolicyList(ParamMap policyList) {
		this.values.put(policyListKey, policyList);
	}

	public final void setUserFullName(String userFullName) {
		this.values.put(userFullNameKey, userFullName);
	}

	public final String getUserFullName() {
		return (String) this.values.get(userFullNameKey);
	}

	public final void setContext(Context ctx) {
		this.values.put(contextKey, ctx);
	}

	public final Context getContext() {
		return (Context) this.values.get(contextKey);
	}

	public final void setGuestEmail(String email) {
		this.values.put(guestEmailKey, email);
	}

	public final String getGuestEmail() {
		return (String) this.values.get(guestEmailKey);
	}

	/**
	 * A null value removes the key rather than storing null, so getValue then returns null as for
	 * a missing key.
	 */
	public final void putValue(String name, Object value) {
		if (value == null)
			this.values.remove(name);
		else {
			this.values.put(name, value);
		}
	}

	public final Object getValue(String name) {
		return this.values.get(name);
	}

}
