/*
 * Holds per-session values in one untyped map, with typed getters and setters over fixed keys and
 * generic put/get for anything else. Several getters are aliases: getOptions returns the policy
 * list, getDisplayName the full name, and getEmail and getDefaultHost the guest email. The generic
 * methods use the same map, so a generic key equal to a fixed key overwrites that value.
 */
package com.mirovel.fuze.android.service2;

import android.app.ActivityManager;
import android.content.Context;

import com.mirovel.wim.connection.Communicator;
import com.mirovel.wim.model.StringMap;

import java.util.HashMap;

public final class SessionState
{
	private static String			communicatorKey		= "communicator";
	private static String			policyListKey		= "policy-list";
	private static String			propertiesListKey	= "properties-list";
	private static String			userFullNameKey		= "user-full-name";
	private static String			contextKey			= "context";
	private static String			guestEmailKey		= "guest-email";
	private static String			phoneOnlyKey		= "is-phone-only";

	/**
	 * Unset keys read back as null. The typed getters cast, so a value of another type stored
	 * under a fixed key through put throws ClassCastException when read back.
	 */
	private HashMap							values				= new HashMap();

	public Communicator getCommunicator()
	{
		return (Communicator) values.get(communicatorKey);
	}

	public void setCommunicator(Communicator communicator)
	{
		values.put(communicatorKey, communicator);
	}

	public StringMap getPolicyList()
	{
		return (StringMap) values.get(policyListKey);
	}

	public StringMap getOptions()
	{
		return getPolicyList();
	}

	public void setPolicyList(StringMap policyList)
	{
		values.put(policyListKey, policyList);
	}

	public void setUserFullName(String s)
	{
		values.put(userFullNameKey, s);
	}

	public String getUserFullName()
	{
		return (String) values.get(userFullNameKey);
	}

	public String getDisplayName()
	{
		return getUserFullName();
	}

	public void setContext(Context context)
	{
		values.put(contextKey, context);
	}

	public Context getContext()
	{
		return (Context) values.get(contextKey);
	}

	public void setGuestEmail(String email)
	{
		values.put(guestEmailKey, email);
	}

	public String getGuestEmail()
	{
		return (String) values.get(guestEmailKey);
	}

	public String getEmail()
	{
		return getGuestEmail();
	}

	/**
	 * The address a guest joined with; sent as the attendee email when a join gives none.
	 */
	public String getDefaultHost()
	{
		return getGuestEmail();
	}

	public void setPhoneOnly(boolean phoneOnly)
	{
		// Stored autoboxed as a Boolean, which isPhoneOnly unboxes.
		values.put(phoneOnlyKey, phoneOnly);
	}

	public boolean isPhoneOnly()
	{
		Object value = values.get(phoneOnlyKey);

		// Reports false until setPhoneOnly has been called.
		return ((value != null) ? (Boolean) value : false);
	}

	/**
	 * True on a device the system marks as low on memory (VideoConferenceManager then starts the
	 * video engine with 4 instead of 12).
	 */
	public boolean isLowEndDevice()
	{
		// setContext must be called first. With no context stored, getContext returns null and
		// this throws NullPointerException.
		return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
	}

	public void putValue(String key, Object value)
	{
		// Null removes the key instead of storing null, so reads return null either way and the
		// map never holds null values.
		if (value == null)
		{
			values.remove(key);
		}
		else
		{
			values.put(key, value);
		}
	}

	public Object getValue(String key)
	{
		return values.get(key);
	}

	public void put(String key, Object value)
	{
		putValue(key, value);
	}

	public Object get(String key)
	{
		return getValue(key);
	}

	public SessionState()
	{}
}
