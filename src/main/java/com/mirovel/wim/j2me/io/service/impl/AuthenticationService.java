package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listener.AuthenticationListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.MeetingDialogOwner;
import com.mirovel.wim.j2me.io.service.UserAgent;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.model.VersionInfo;

public class AuthenticationService extends BaseService implements MeetingDialogOwner
{
	private static Class listenerClass;

	static
	{
		try
		{
			// The listener type is loaded by name. If it is missing, the process exits with status
			// -1.
			listenerClass = Class.forName("com.mirovel.wim.j2me.io.a.a");
		}
		catch (ClassNotFoundException e)
		{			
			e.printStackTrace();
			
			System.exit(-1);
		}
	}

	/** Adds the client product, app and OS version properties to the session. **/
	static void addClientInfo(AuthContext session)
	{
		// These keys are sent exactly as written, including the space in "product type".
		session.setProperty("product type", UserAgent.productName);
		session.setProperty("app_ver", UserAgent.getAppVersion());
		session.setProperty("OS_ver", UserAgent.getOsVersion());
	}

	/**
	 * Casts each listener of the given service to AuthenticationListener, so a listener of any
	 * other type throws.
	 */
	static void notifyReset(AuthenticationService service)
	{
		for (int i = 0; i < service.listeners.size(); i++)
		{
			((AuthenticationListener )service.listeners.elementAt(i)).onReset();
		}
	}

	@Override
	protected final Class getListenerType()
	{
		return listenerClass;
	}

	@Override
	public final boolean handle(Response response)
	{		
		boolean result = false;
		
		// Only authentication/checkversion responses are handled; every other response returns
		// false untouched.
		boolean isPush = "authentication".equals(response.getService()) && "checkversion".equals(response.getEvent());
		if (isPush)
		{
			String crv = response.getHeader("crv");
			
			String upt = response.getHeader("upt");
			// A missing header counts as optional; only "M", in either case, makes the update
			// mandatory.
			boolean mandatory = (upt != null ? upt.equalsIgnoreCase("M") : false);
            
			String ose = response.getHeader("ose");
			// Only "y", in either case, counts as available.
			boolean oseAvailable = (ose != null ? ose.equalsIgnoreCase("y") : false);
			
			String description = response.getBody();
			
			VersionInfo versionInfo = new VersionInfo(mandatory, oseAvailable, crv, description);
			
			/** log version update push **/
			response.toString();
			log("Version Update Push");
			
			
			for (int i = 0; i < listeners.size(); i++)
			{
				((AuthenticationListener )listeners.elementAt(i)).onResponse(versionInfo);
			}
			
			result = true;
		}

		return result;
	}
	
	@Override
	public final void processMessage(AuthContext session)
	{
		// The mechanism is set before the task captures the session.
		session.setMechanism("PLAIN");
		
		LoginTask loginTask = new LoginTask(this, session);
		
		// A login task equal to one already queued is not added again. Otherwise it goes to the
		// front of the queue.
		if (!tryPost(loginTask))
		{
			queueTask(loginTask);
		}
	}
		
	@Override
	public final void requestVersionCheck()
	{
		queueTask(new VersionCheckTask(this));
	}
	
	@Override
	public final void notifyAuthState(boolean ready)
	{
		// The ready state is queued at the front. The not-ready state reaches listeners at once,
		// on the calling thread.
		if (ready)
		{
			queueTask(new AuthStateTask(this, ready));
		}		
		else
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				((AuthenticationListener )listeners.elementAt(i)).onStateChanged(ready);
			}			
		}		
	}

	@Override
	public final void requestAuthentication(String reason)
	{
		queueTask(new AuthRequestTask(this, reason));
	}

}
