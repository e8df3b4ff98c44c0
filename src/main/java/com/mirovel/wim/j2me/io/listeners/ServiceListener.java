/*
 * Callback contract for service events, on top of BaseListener's text, notice, log and close
 * callbacks. Parameterless calls such as onStart, onFinish, onPause, onResume, onRefresh and
 * onClear mark points in a run, and onProgress passes a percent value. Boolean setters such as
 * setConnected, setVisible, setBusy, setLocked, setHidden and setFocused push on/off states. Most
 * other callbacks take a leading success flag, then the operation's data as strings, Vectors,
 * Request2, Contact or ListState values. Every method here is abstract, so an implementation must
 * supply all of them.
 */
package com.mirovel.wim.j2me.io.listeners;

import com.mirovel.fuze.android.meeting.ListState;
import com.mirovel.wim.model.Contact;
import com.mirovel.wim.model.Request2;
import com.mirovel.wim.model.Settings;

import java.util.Vector;

public interface ServiceListener extends BaseListener
{

    public abstract void onStart();

    public abstract void onProgress(int percent);

    /**
     * Unlike the search and detail results, this callback has no success flag; the int comes
     * before the request.
     */
    public abstract void onIndexedResult(int type, Request2 request);

    /**
     * Delivers one key/value pair at an index, along with a read-only marker.
     */
    public abstract void onRecord(int index, String key, String value, boolean readOnly);

    public abstract void onRoster(Settings settings);

    public abstract void onSubscribe(String callerId, String contactId, String encoded);

    public abstract void setConnected(boolean setNew);

    public abstract void onGroupUpdate(boolean success, ListState request);

    public abstract void onContactUpdate(boolean setNew, Contact contact);

    public abstract void onSearchResult(boolean success, Request2 request);

    public abstract void onDetailedResult(boolean success, Request2 request, String encoded);

    public abstract void onNotice(boolean success, String request);

    public abstract void onInfo(boolean success, String service, Request2 request);

    public abstract void onNameUpdate(boolean success, String name, String newName);

    public abstract void onMessageUpdate(boolean success, String userA, String userB, String request);

    public abstract void onBulkUpdate(boolean success, String service, String library, String action, String encoded);

    /**
     * The Vector-based callbacks that follow differ only in how many lists and leading strings
     * accompany the success flag.
     */
    public abstract void onListUpdate(boolean success, String action, String userA, String userB, Vector names);

    public abstract void onVectorUpdate(boolean success, String userA, String userB, Vector request);

    public abstract void onVectorPair(boolean success, String action, Vector names, Vector request);

    public abstract void onVectorList(boolean success, Vector request);

    public abstract void onVectorLists(boolean success, Vector userA, Vector userB);

    public abstract void onToggle(boolean accept);

    /**
     * The removal callbacks mirror the update ones: a success flag, then the removed item.
     */
    public abstract void onContactRemoved(boolean success, Contact contact);

    public abstract void onNoticeRemoved(boolean success, String name);

    public abstract void onEntryRemoved(boolean success, String userA, String userB, String request);

    public abstract void onVectorRemoved(boolean success, Vector request);

    public abstract void onVectorsRemoved(boolean success, Vector userA, Vector userB);

    public abstract void onClear();

    public abstract void setVisible(boolean show);

    public abstract void onStateChange(boolean success, String newState);

    public abstract void onStateList(boolean success, Vector request);

    public abstract void onRefresh();

    public abstract void setBusy(boolean setNew);

    public abstract void onBusyChange(boolean success, String service);

    public abstract void onFinish();

    public abstract void setLocked(boolean lock);

    public abstract void onPause();

    public abstract void setHidden(boolean hide);

    public abstract void onResume();

    public abstract void setFocused(boolean focused);
}
