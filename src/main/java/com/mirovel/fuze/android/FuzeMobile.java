/*
 * Keeps the process-wide application object. onCreate stores it as the singleton, creates the
 * service callbacks, binds to FuzeService and clears the media cache. A MobileServiceConnection
 * relays bind and disconnect events to onServiceBound and clearServiceState, which set or drop the
 * binder. getController, getPlaybackController and getStore, and the alias methods over them, read
 * through that binder and return null until it arrives. Activities push themselves on a stack so
 * the home screen can be found and older screens finished, and the store name is read from an
 * asset properties file and cached in a static field.
 */
package com.mirovel.fuze.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirovel.fuze.android.cache.MediaCacheManager;
import com.mirovel.fuze.android.cache.MediaCallback;
import com.mirovel.fuze.android.notification.Notifier;
import com.mirovel.fuze.android.notification.Notifier2;
import com.mirovel.fuze.android.control.ControlHost;
import com.mirovel.fuze.android.control.SessionControl;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.service.FuzeService;
import com.mirovel.fuze.android.service.FuzeBinder;
import com.mirovel.fuze.android.service2.SessionState;
import com.mirovel.fuze.android.ui.FuzeHomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Stack;

public class FuzeMobile extends Application
{
    /**
     * Set in onCreate; getInstance returns null before the framework has created the application.
     */
    private static FuzeMobile instance;
    private static String storeName;
    /**
     * Key read from config.properties by loadStoreName.
     */
    private static String STORE_NAME_KEY = "store.name";
    private static String FEEDBACK_NAME_KEY = "feedback.name";

    /**
     * Registered activities in registration order, newest on top; null until onCreate runs.
     */
    private Stack activities;
    /**
     * Null until the service connects and again after it disconnects; every service accessor
     * checks it before use.
     */
    private FuzeBinder serviceBinder;
    private ServiceConnection connection;
    private Notifier2 serviceCallbacks;
    /**
     * Result of bindService; false if the binding could not be requested.
     */
    private boolean bound;

    /**
     * Singleton accessor.
     * 
     * @return single instance of the system
     */
    public static FuzeMobile getInstance()
    {
        return FuzeMobile.instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Logger.log("onCreate");

        System.out.println("Examplesoft FuzeMobile.onCreate");

        // Published first, so getInstance works for everything started below.
        instance = this;

        // Create application callbacks to service
        serviceCallbacks = new Notifier(this);

        // ServiceConnection
        if (connection == null)
        {
            // Built only when no connection exists; clearServiceState sets it back to null after a
            // disconnect.
            connection = new MobileServiceConnection(this);
        }

        // Bind to the service
        bound = bindService(new Intent(this, FuzeService.class),
                connection, Context.BIND_AUTO_CREATE);

        System.out.println("Examplesoft FuzeMobile.onCreate " + bound);

        // Activity registration list
        activities = new Stack();

        // Empties the media cache on every application start; no callback is passed.
        MediaCacheManager.create((MediaCallback) null, this).clearAll();
    }

    /**
     * Runs on service disconnect; afterwards every service accessor returns null until a new
     * binder arrives.
     */
    protected final void clearServiceState()
    {
        System.out.println("Examplesoft FuzeMobile.ServiceConnection.onServiceConnected");

        serviceBinder = null;
        connection = null;
        bound = false;
    }

    /**
     * Runs when the bind completes: stores the binder, hands it the callbacks made in onCreate,
     * then wakes every thread waiting on this object's monitor for the service.
     */
    protected final void onServiceBound(IBinder service)
    {
        System.out.println("Examplesoft FuzeMobile.ServiceConnection.onServiceConnected");

        serviceBinder = (FuzeBinder) service;

        // Connect UI callbacks to service
        serviceBinder.setCallback(serviceCallbacks);

        // Wake-up any blocked calls
        synchronized (this)
        {
            this.notifyAll();
        }
    }

    @Override
    public void onLowMemory()
    {
        System.out.println("Examplesoft FuzeMobile.onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onTerminate()
    {
        System.out.println("Examplesoft FuzeMobile.onTerminate");

        super.onTerminate();
    }

    /**
     * Registers an activity.
     * 
     * @param activity
     */
    public final void registerActivity(Activity activity)
    {
        // The same activity can be pushed twice; unregisterActivity removes only its first
        // occurrence.
        activities.push(activity);
    }

    /**
     * Removes a registered activity.
     * 
     * @param activity
     */
    public final void unregisterActivity(Activity activity)
    {
        activities.remove(activity);
    }

    public final SessionControl getController()
    {
        return serviceBinder != null ? serviceBinder.getControl() : null;
    }

    public final ControlHost getPlaybackController()
    {
        return serviceBinder != null ? serviceBinder.getState() : null;
    }

    public final SessionState getStore()
    {
        return serviceBinder != null ? serviceBinder.getSessionState() : null;
    }

    // Finishes every registered activity except the most recent one
    public final void finishActivities()
    {
        // Starts one below the top, so with one registered activity or none the loop does not run;
        // finished activities stay on the stack until they unregister.
        for (int i = activities.size() - 1 - 1; i >= 0; i--)
        {
            ((Activity) activities.elementAt(i)).finish();
        }
    }

    public final int getActivityCount()
    {
        // Returns 0 before onCreate has created the stack.
        return activities != null ? activities.size() : 0;
    }

    /**
     * Whether the home screen is among the registered activities.
     */
    public final boolean isHomeActivityRunning()
    {
        // Scans from newest to oldest and stops at the first FuzeHomeActivity.
        for (int i = getActivityCount() - 1; i >= 0; i--)
        {
            if (activities.elementAt(i) instanceof FuzeHomeActivity)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Static so it works without the instance. If the file cannot be opened or lacks the key, the
     * field stays null, so the next call reads the file again and null is returned.
     */
    public static String loadStoreName(Context context)
    {
        if (FuzeMobile.storeName == null)
        {
            try (InputStream stream = context.getAssets().open("config.properties"))
            {
                Properties properties = new Properties();
                properties.load(stream);
                FuzeMobile.storeName = properties.getProperty(FuzeMobile.STORE_NAME_KEY);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        return FuzeMobile.storeName;
    }

    public final Notifier2 getServiceCallbacks()
    {
        return serviceCallbacks;
    }

    public final Notifier2 getComponent()
    {
        return getServiceCallbacks();
    }

    /**
     * getClient and getPrimaryControl both return getController, so both are null before the
     * service binds.
     */
    public final SessionControl getClient()
    {
        return getController();
    }

    public final SessionControl getPrimaryControl()
    {
        return getController();
    }

    /**
     * Same result as getStore.
     */
    public final SessionState getServiceFeature()
    {
        return getStore();
    }

    /**
     * The meeting the screens act on; the other version's screens call it the status service.
     */
    public final ControlHost getStatusService()
    {
        return getPlaybackController();
    }

    /**
     * Uses the static cache, loading it from this application's assets on first use.
     */
    public final String getStoreName()
    {
        return loadStoreName(this);
    }
}
