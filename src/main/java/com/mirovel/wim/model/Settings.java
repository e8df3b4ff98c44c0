package com.mirovel.wim.model;

import java.util.Vector;

/**
 * The Class Settings.
 */
public final class Settings
{
	/**
	 * @param role the role to set
	 */
	public final void setRole(String role)
	{
		this.role = role;
	}

	/**
	 * @param mode the mode to set
	 */
	public final void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public final void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * @param debug the debug to set
	 */
	public final void setDebugEnabled(boolean debug)
	{
		debugEnabled = debug;
	}

	/**
	 * @param verbose the verbose to set
	 */
	public final void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}

	/**
	 * @param retries the retries to set
	 */
	public final void setRetries(int retries)
	{
		this.retries = retries;
	}

	/**
	 * @param level the level to set
	 */
	public final void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * @param limit the limit to set
	 */
	public final void setLimit(int limit)
	{
		this.limit = limit;
	}

	/**
	 * @param groups the groups to set
	 */
	public final void setGroups(Vector groups)
	{
		this.groups = groups;
	}

	public final boolean isClient()
	{
		// The check ignores case. The role starts as "Server", so this is false until
		// setRole("Client") is called.
		return role.equalsIgnoreCase("Client");
	}

	/**
	 * Whether invitations go out from the client itself ("emailSendPreference" Client), so the
	 * server is asked to send none.
	 */
	public final boolean isInviteByEmail()
	{
		return isClient();
	}

	public final boolean isActive()
	{
		return isClient();
	}

	public final boolean isAvailable()
	{
		return isClient();
	}

	public final boolean isEnabled()
	{
		return isClient();
	}

	public final boolean isOnline()
	{
		return isClient();
	}

	/**
	 * The video attendee limit; video is available when it is above 0.
	 */
	public final int getLimit()
	{
		return limit;
	}

	public final int getCount()
	{
		return getLimit();
	}

	public final int getVideoCount()
	{
		return getLimit();
	}

	/**
	 * Who may fetch (dial out to) attendees: 0 all, 1 host, 2 none.
	 */
	public final int getMode()
	{
		return mode;
	}

	public final int getState()
	{
		return getMode();
	}

	public final boolean hasFlag(String attr)
	{
		// Names match ignoring case, and only the value "1" (in any case) counts as set. The
		// groups must hold SettingGroup objects, or the cast throws.
		for (int pos = 0; pos < groups.size(); pos++)
		{
			SettingGroup group = (SettingGroup)groups.elementAt(pos);
			Vector settings = group.getSettings();
			for (int i = 0; i < settings.size(); i++)
			{
				Setting s = (Setting)settings.elementAt(i);
				if (s.getName().equalsIgnoreCase(attr) != true)
					continue;
				String value = s.getValue();
				if (value.equalsIgnoreCase("1"))
					return true;
				// a match that is not set ends this group; later groups are still searched
				break;
			}
		}
		return false;
	}

	public final boolean isTollFree()
	{
		return hasFlag("tollfree");
	}

	public final boolean hasFeature(String name)
	{
		return hasFlag(name);
	}

	public final boolean isTollFreeEnabled()
	{
		return isTollFree();
	}

	/** The debugEnabled. */
	private boolean debugEnabled;
	
	/** The verbose. */
	private boolean verbose;
	
	/** The limit. */
	private int limit, level;

	/** The retries. */
	private int timeout, retries, mode;

	/** The role. */
	private String role;
	
	/** The groups. */
	private Vector groups;

	/**
	 * Instantiates a new settings.
	 */
	public Settings()
	{
	    role = "Server";
	    mode = 2;
	    // -1 marks timeout, retries, level and limit as not yet set.
	    timeout = retries = level = limit = -1;
	    debugEnabled = verbose = false;
	    groups = new Vector();
	}

}
