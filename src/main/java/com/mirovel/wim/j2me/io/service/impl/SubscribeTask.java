/*
 * Runnable that sends an sobject/get request for one shared object and reports the outcome to
 * StatusListeners through onEvent. run() sets the session subject as cookie and adds scope and
 * object-id headers, adding instance only when it is non-null. It dispatches the packet and lets
 * SharedObjects.checkGetResponse decide between success and a StateException. Both outcomes pass
 * the task's own scope, instance and objectId back, so listeners can match an event to its
 * request. Validation errors requeue this task; other unexpected errors are logged and raised as a
 * warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.meeting.SharedObjects;

/**
 * Subscribes to one shared object, identified by scope, instance and objectId. Listeners get
 * onEvent(true, ...) on success and onEvent(false, ...) when the server reports
 * a state error.
 */
final class SubscribeTask implements Runnable {
    /**
     * These fields are set once, so a requeued task subscribes with exactly the same identifiers.
     */
    final SharedObjectService service;
    final String scope, instance, objectId;

    SubscribeTask(final SharedObjectService parent, final String scope,
            final String instance, final String objectId) {
        this.service = parent;
        this.scope = scope;
        this.instance = instance;
        this.objectId = objectId;
    }

    public final void run() {
        try {
            // build and send packet
            final String sessionName = service.getSession().getSubject();
            final String scope = this.scope;
            final String instance = this.instance;
            final String objectId = this.objectId;
            final Packet packet = PacketFactory.createRequest();
            packet.setUriPair("sobject", "get");
            packet.setCookie(sessionName);
            packet.setHeader("scope", scope);
            // A null instance leaves the header out, while scope and object-id are set whatever
            // their values.
            if (instance != null) packet.setHeader("instance", instance);
            packet.setHeader("object-id", objectId);
            packet.setDescription("createSubscribe Request");
            final Response resp = service.dispatch(packet);
            
            // The status message is logged before checkGetResponse runs, so it is recorded even
            // when validation throws.
            SharedObjectService.logMessage("CreateSubscribe Resp, " + resp.getStatusMessage());
            resp.toString();
            // validate response
            SharedObjects.checkGetResponse(resp);
            for (int i=0; i < service.listeners.size(); i++) {
                final StatusListener listener = 
                    (StatusListener)service.listeners.elementAt(i);
                listener.onEvent(true, this.scope, this.instance, this.objectId);
            }
        } catch (StateException sx) {
            for (int i=0; i < service.listeners.size(); i++) {
                final StatusListener listener = 
                    (StatusListener)service.listeners.elementAt(i);
                // The try block's locals are out of scope in this catch, so these names resolve to
                // the fields, which hold the same values as the success call.
                listener.onEvent(false, scope, instance, objectId);
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            // A detailed error closes the service. Listeners get no onEvent call in this
            // case.
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            // Generic errors give listeners no onEvent call; the only signal is the service
            // warning carrying the exception message.
            Logger.prepare();
            Logger.error("SObjectsService.subscribe() - " + x);
            service.notifyWarning(x.getMessage());
        }
    }

}
