package com.mirovel.wim.j2me.io.service;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.request.Engine;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.j2me.taskqueue.TaskQueue;
import com.mirovel.wim.request.handler.RequestHandler;

import java.util.Calendar;

/**
 * Superclass for dispatching requests and
 * providing results to their listeners.
 */
public abstract class BaseService extends RequestHandler
{
	/**
	 * All services share this one queue, so pausing it affects every subclass.
	 */
	private static final TaskQueue dispatcher = TaskQueue.getInstance();

	private AuthContext session;
	
	/**
	 * While the shared queue is paused and this service is also a ConnectionListener, the task is
	 * dropped. The connection is reset and listeners get onServiceReset instead. Otherwise the
	 * task joins the back of the queue.
	 */
	protected final void runTask(Runnable task)
	{
		if (dispatcher.isPaused() && this instanceof ConnectionListener)
		{
			((ConnectionListener)this).reset();
			
			// Every registered listener is cast to ServiceListener, so one that does not implement
			// it throws ClassCastException.
			for (int i = 0; i < listeners.size(); i++)
			{
				((ServiceListener )listeners.elementAt(i)).onServiceReset();
			}
		}
		else
		{
			dispatcher.enqueue(task);
		}
	}

	/**
	 * Follows the same pause rule as runTask, but places the task at the front, ahead of tasks
	 * already waiting.
	 */
	public final void queueTask(Runnable task)
	{
		if (dispatcher.isPaused() && this instanceof ConnectionListener)
		{
			((ConnectionListener)this).reset();
			
			for (int i = 0; i < listeners.size(); i++)
			{
				((ServiceListener )listeners.elementAt(i)).onServiceReset();
			}
		}
		else
		{
			dispatcher.addFirst(task);
		}	
	}

	/**
	 * Only reports whether an equal task is already queued; nothing is enqueued here.
	 */
	protected static boolean tryPost(Runnable task)
	{
		return dispatcher.contains(task);
	}

	public final String getUserName()
	{
		return session == null ? null : session.getUserName();
	}
	
	public final AuthContext getSession()
	{
		return session;
	}	
	
	@Override
	public final void setSession(AuthContext session)
	{
		this.session = session;
	}

	public final void notifyReady()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((StatusListener )listeners.elementAt(i)).onReady();
		}
	}
	
	public final void notifyStatus(String statusMessage)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((StatusListener )listeners.elementAt(i)).onStatus(statusMessage);
		}
	}
	
	public final void notifyError(String errorMessage)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((StatusListener )listeners.elementAt(i)).onError(errorMessage);
		}
	}
	
	public final void notifyWarning(String warningMessage)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((StatusListener )listeners.elementAt(i)).onWarning(warningMessage);
		}
	}	

	public static void log(String statement) {
		Logger.debug(statement);
		Calendar cal = Calendar.getInstance();
		statement = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + " " + statement;
		Logger.flush();
	}

	/**
	 * The base service claims no responses; subclasses override this.
	 */
	@Override
	public boolean handle(Response r) {
		return false;
	}

	@Override
	public final void setEngine(Engine e)
	{
		// The session is cleared before the new engine is attached, so no session outlives its
		// engine.
		session = null;
		super.setEngine(e);
	}
}
