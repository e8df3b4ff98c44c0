package com.mirovel.wim.j2me.io.service;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.dispatch.RequestHandler;
import com.mirovel.wim.j2me.io.listener.CommunicationCallback;
import com.mirovel.wim.j2me.queue.RunnableQueue;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.Message2;

import java.util.Calendar;

/**
 * Superclass for dispatching requests and
 * providing results to their listeners.
 */
public abstract class BaseService extends RequestHandler implements MeetingService
{
	/**
	 * All services share this one queue, so pausing it affects every subclass.
	 */
	private static final RunnableQueue dispatcher = RunnableQueue.getInstance();

	private Message2 session;
	
	/**
	 * While the shared queue is paused and this service is also a ConnectionListener, the task is
	 * dropped. The connection is reset and listeners are told through onTimeout instead. Otherwise
	 * the task joins the back of the queue.
	 */
	public final void runTask(Runnable task)
	{
		if (dispatcher.isPaused() && this instanceof ConnectionListener)
		{
			((ConnectionListener)this).reset();
			((ConnectionListener)this).onTimeout();
		}
		else
		{
			dispatcher.enqueue(task);
		}
	}

	public final void runSafely(Runnable task)
	{
		runTask(task);
	}

	/**
	 * Follows the same pause rule as runTask, but places the task at the front, ahead of tasks
	 * already waiting. Tasks re-queue themselves through this after "request canceled".
	 */
	public final void queueTask(Runnable task)
	{
		if (dispatcher.isPaused() && this instanceof ConnectionListener)
		{
			((ConnectionListener)this).reset();
			((ConnectionListener)this).onTimeout();
		}
		else
		{
			dispatcher.enqueueFirst(task);
		}	
	}

	public final void runAsync(Runnable task)
	{
		queueTask(task);
	}

	/**
	 * Only reports whether an equal task is already queued; nothing is enqueued here.
	 */
	protected static boolean tryPost(Runnable task)
	{
		return dispatcher.contains(task);
	}

	/**
	 * Sends a meeting packet over the same transport as send; every packet and response is the
	 * api one (RequestPacketImpl, WimResponseImpl).
	 */
	public final Response dispatch(Packet packet)
	{
		return (Response) send((RequestPacket) packet);
	}

	public final String getUserName()
	{
		return session == null ? null : session.getUserName();
	}
	
	public final Message2 getSession()
	{
		return session;
	}	
	
	public final void setSession(Message2 session)
	{
		this.session = session;
	}

	/**
	 * The session cookie, or null before a session is set.
	 */
	public final String getSessionName()
	{
		return session == null ? null : session.getCookie();
	}

	public final String getSessionToken()
	{
		return getSessionName();
	}

	/**
	 * Every service keeps the session it is handed.
	 */
	@Override
	public void onEvent(Message2 session)
	{
		setSession(session);
	}

	/**
	 * Tells every listener the session cookie is no longer valid.
	 */
	public final void notifyReady()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((CommunicationCallback )listeners.elementAt(i)).onInvalidCookie();
		}
	}

	public final void notifyClosed()
	{
		notifyReady();
	}

	public final void handle()
	{
		notifyReady();
	}
	
	/**
	 * Tells every listener a request failed.
	 */
	public final void notifyStatus(String statusMessage)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((CommunicationCallback )listeners.elementAt(i)).onCommunicationError(statusMessage);
		}
	}

	public final void notifyWarning(String warningMessage)
	{
		notifyStatus(warningMessage);
	}
	
	/**
	 * Tells every listener to reconnect to the given address.
	 */
	public final void notifyError(String errorMessage)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((CommunicationCallback )listeners.elementAt(i)).onRedirect(errorMessage);
		}
	}
	
	/**
	 * Tells every listener the server is down for maintenance.
	 */
	public final void notifyMaintenance(String message)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((CommunicationCallback )listeners.elementAt(i)).onServerMaintenance(message);
		}
	}	

	public static void log(String statement) {
		Logger.debug(statement);
		Calendar cal = Calendar.getInstance();
		statement = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + " " + statement;
		Logger.flush();
	}

	public static void logMessage(String statement) {
		log(statement);
	}

	/**
	 * Offers a pushed response to handle; services override one of the two.
	 */
	@Override
	public boolean accepts(com.mirovel.wim.api.Response r) {
		return handle((Response) r);
	}

	/**
	 * The base service claims no responses; subclasses override this.
	 */
	public boolean handle(Response r) {
		return false;
	}

	/**
	 * The listener type; services override this or getListenerType.
	 */
	@Override
	protected Class getListenerClass() {
		return getListenerType();
	}

	protected Class getListenerType() {
		return null;
	}

	/**
	 * The session is cleared before the new connection is attached, so no session outlives its
	 * connection.
	 */
	@Override
	public final void setConnection(com.mirovel.wim.connection.Connection transport)
	{
		session = null;
		super.setConnection(transport);
	}
}
