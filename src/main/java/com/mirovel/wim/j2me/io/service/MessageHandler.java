package com.mirovel.wim.j2me.io.service;

import com.mirovel.fuze.android.meeting.MeetingEvent;
import com.mirovel.wim.model.Request2;

import java.util.Vector;

/**
 * <p>Title: MessageHandler</p>
 * <p>Description: Callback interface for capturing responses
 * generically.</p>
 *
 */
public interface MessageHandler {

    /**
     * Callback method for handling <code>MeetingEvent</code> changes.
     *
     * @param type <code>MeetingEvent</code> event.
     */
    void onEvent(MeetingEvent type);

    /**
     * Callback method capturing an event as a <code>Request2</code>.
     *
     * @param msg <code>Request2</code> message.
     */
    void onEvent(Request2 msg);

    /**
     * Callback method capturing a single <code>String</code> value.
     *
     * @param name <code>String</code> name of results.
     */
    void onText(String name);

    /**
     * Callback method for accepting results from two values.
     *
     * @param r1 First item.
     * @param r2 second item.
     */
    void onPair(String r1, String r2);

    /**
     * Callback method for accepting results from three values.
     *
     * @param r1 first item.
     * @param r2 second item.
     * @param r3 third item.
     */
    void onTriple(String r1, String r2, String r3);

    /**
     * Callback method for accepting results from items based on a flag.
     *
     * @param name <code>String</code> name.
     * @param value <code>String</code> value.
     * @param truth <code>boolean</code> flag.
     */
    void onFlagged(String name, String value, boolean truth);

    /**
     * Callback method for accepting items into a results list.
     *
     * @param name <code>String</code> name/tag.
     * @param values <code>Vector</code> of values.
     */
    void onList(String name, Vector values);

    /**
     * Callback method for accepting items that can be switched on or off.
     *
     * @param name Item to be toggled on/off.
     * @param truth <code>boolean</code> toggle state.
     */
    void onToggle(String name, boolean truth);

    /**
     * Callback method for accepting items based on state.
     *
     * @param state <code>boolean</code> state.
     * @param name Name of item in result.
     * @param set <code>boolean</code> set flag.
     */
    void onStateChange(boolean state, String name, boolean set);

    /**
     * Callback without arguments for resetting results.
     */
    void onReset();

    /**
     * Callback method for accepting <code>Request2</code> values.
     *
     * @param r <code>Request2</code> value/object.
     */
    void onRequest(Request2 r);

    /**
     * Callback for notices.
     *
     * @param notice <code>String</code> notice.
     */
    void onNotice(String notice);

    /* *****************************
     *
     * BINARY CALLBACKS
     *
     * ****************************/
    /**
     * Callback method for accepting two binary values.
     *
     * @param name Name of item.
     * @param value Value of item.
     */
    void onBinaryPair(String name, String value);

    /**
     * Callback method for accepting three binary values.
     *
     * @param r1 First item in binary trio.
     * @param r2 Second item in binary trio.
     * @param r3 Third item in binary trio.
     */
    void onBinaryTriple(String r1, String r2, String r3);

    /**
     * Callback method for accepting a binary item with a flag.
     *
     * @param name Name of item in result vector.
     * @param value Actual binary value.
     * @param truth <code>boolean</code> flag.
     */
    void onBinaryFlag(String name, String value, boolean truth);

    /**
     * Callback method for accepting a binary list.
     *
     * @param name Name of the list.
     * @param values <code>Vector</code> of values.
     */
    void onBinaryList(String name, Vector values);

    /**
     * Callback method for accepting a binary item with a state.
     *
     * @param r1 Item.
     * @param state Item state.
     */
    void onBinaryToggle(String r1, boolean state);

    /* **********************************
     * COMPARE CALLBACKS
     * **********************************/
    /**
     * Method for clearing items.
     */
    void onClear();

    /**
     * Method for removing an individual item.
     *
     * @param name Name of item to be removed.
     */
    void onRemove(String name);

    /**
     * Method for comparing two results together.
     *
     * @param result1 First result.
     * @param result2 Second result.
     */
    void onCompare(String result1, String result2);

    /**
     * Method for comparing three results together.
     *
     * @param r1 First result.
     * @param r2 Second result.
     * @param r3 Third result.
     */
    void onCompareTriple(String r1, String r2, String r3);

    /**
     * Method for comparing a collection of items, based on type.
     *
     * @param type Type of items.
     * @param values <code>Vector</code> of items.
     */
    void onCompareList(String type, Vector values);

    /**
     * Called when a generic response is returned.
     *
     * @param response <code>Request2</code> object.
     */
    void onResponse(Request2 response);

    /* ****************************
     * DELETE CALLBACKS
     * ***************************/
    /**
     * Deleted type notification.
     *
     * @param type Deleted type.
     */
    void onDelete(String type);

    /**
     * Delete notifications for paired items.
     *
     * @param type Type of item.
     * @param value Value of item.
     */
    void onDeletePair(String type, String value);

    /**
     * Delete notifications for three items.
     *
     * @param name First item.
     * @param r2 Second item.
     * @param r3 Third item.
     */
    void onDeleteTriple(String name, String r2, String r3);

    /**
     * Callback for a list being deleted with name.
     *
     * @param listName Name of the list.
     * @param list <code>Vector</code> of items.
     */
    void onDeleteList(String listName, Vector list);

    /* *********************************************
     * UPDATE CALLBACKS
     * ********************************************/
    void onUpdate(String property);

    /**
     * Update counterpart of onPair and onDeletePair. It takes a name and a value as two strings.
     */
    void onUpdatePair(String name, String value);

    /**
     * Three-string form of onUpdate, matching the other triple callbacks.
     */
    void onUpdateTriple(String r1, String r2, String r3);

    /* *******************************
     * FETCH CALLBACKS
     * ******************************/
    void onFetch(String name);

    /**
     * Two-string form of onFetch.
     */
    void onFetchPair(String r1, String r2);

    /**
     * Three-string form of onFetch.
     */
    void onFetchTriple(String r1, String r2, String r3);

    /* ******************************
     * GETTER CALLBACKS
     * ******************************/
    void onGet(String method);

    /**
     * Two-string form of onGet. Getters have no triple form.
     */
    void onGetPair(String r1, String r2);

    //non-paired callbacks
    void onRefresh();

    /**
     * The id is passed as a plain String. These single-argument callbacks have no pair or list
     * forms.
     */
    void onHold(String id);

    void onInvite(String id);

    void onJoin(String id);

    void onKick(String id);
}
