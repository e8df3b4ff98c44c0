package com.mirovel.wim.j2me.io.service;

import java.util.Vector;

/**
 * <p>Title: ServiceClient</p>
 * <p>Description: Requests on shared objects, each named by scope, instance and object id.</p>
 *
 */
public interface ServiceClient {

    /**
     * Subscribes to a shared object (sobject/get).
     */
    public void subscribe(final String scope, final String instance, final String objectId);

    /**
     * Changes attributes of a shared object (sobject/set).
     *
     * @param requestId sent as so-request-id when not blank.
     * @param settings the changed Setting instances.
     */
    public void setProperties(final String scope, final String instance, final String objectId, final String requestId, final Vector settings);

    /**
     * Same as setProperties.
     */
    public void updateSharedObject(final String scope, final String instance, final String objectId, final String requestId, final Vector settings);

    /**
     * Same as setProperties.
     */
    public void sendSettings(final String scope, final String instance, final String objectId, final String requestId, final Vector settings);

    /**
     * Same as setProperties.
     */
    public void publish(final String scope, final String instance, final String objectId, final String requestId, final Vector settings);

    /**
     * Calls a method on a shared object (sobject/send).
     *
     * @param params String or Integer parameters.
     */
    public void send(final String scope, final String instance, final String objectId, final String method, final Vector params);

    /**
     * Same as send.
     */
    public void invoke(final String scope, final String instance, final String objectId, final String method, final Vector params);
}
