package com.mirovel.wim.j2me.io.service;

import com.mirovel.wim.model.ItemList;

/**
 * <p>Title: ResponseHandler</p>
 * <p>Description: Basic callback for responses.</p>
 *
 */
public interface ResponseHandler {

    /**
     * Passes a <code>String</code> result to the interested listener.
     *
     * @param result <code>String</code> result value.
     */
    void onMessage(String result);

    /**
     * Passes an <code>ItemList</code> result to the interested listener.
     *
     * @param list <code>ItemList</code> result set.
     */
    void onResult(ItemList list);
}
