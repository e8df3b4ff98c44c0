package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.j2me.io.listener.ConnectionListener;
import com.mirovel.wim.j2me.io.service.Authenticator;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.j2me.io.service.StateListener;
import com.mirovel.wim.j2me.io.service.UserAgent;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.VersionInfo;

public class AuthenticationService extends BaseService implements Authenticator, StateListener
{
	private static Class listenerClass = ConnectionListener.class;

	/** Adds the client product, app and OS version properties to the session. **/
	static void addClientInfo(Message2 session)
	{
		// These keys are sent exactly as written, including the space in "product type".
		session.setProperty("product type", UserAgent.productName);
		session.setProperty("app_ver", UserAgent.getAppVersion());
		session.setProperty("OS_ver", UserAgent.getOsVersion());
	}

	/**
	 * Casts each listener of the given service to ConnectionListener, so a listener of any
	 * other type throws.
	 */
	static void notifyReset(AuthenticationService service)
	{
		for (int i = 0; i < service.listeners.size(); i++)
		{
			((ConnectionListener )service.listeners.elementAt(i)).onReset();
		}
	}

	/**
	 * Tells every listener that resuming the session failed, so it logs in again.
	 */
	static void handleResumeFailure(AuthenticationService service)
	{
		for (int i = 0; i < service.listeners.size(); i++)
		{
			((ConnectionListener )service.listeners.elementAt(i)).onOpen();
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
				((ConnectionListener )listeners.elementAt(i)).onResponse(versionInfo);
			}
			
			result = true;
		}

		return result;
	}
	
	/**
	 * Queues a PLAIN login with the given credentials.
	 */
	@Override
	public final void login(Message2 session)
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
		
	/**
	 * Queues a resume of the current session.
	 */
	@Override
	public final void onClosed()
	{
		queueTask(new ResumeLongConnectionTask(this));
	}

	@Override
	public final void resumeSession()
	{
		onClosed();
	}
	
	@Override
	public final void onConnectionChanged(boolean ready)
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
				((ConnectionListener )listeners.elementAt(i)).onStateChanged(ready);
			}			
		}		
	}

	/**
	 * Queues a fetch of the storage policies.
	 */
	@Override
	public final void onError(String reason)
	{
		queueTask(new PoliciesGetTask(this, reason));
	}

	@Override
	public final void negotiateEncryption(String reason)
	{
		onError(reason);
	}

}
