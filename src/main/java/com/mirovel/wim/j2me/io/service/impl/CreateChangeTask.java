/*
 * Runnable that sends one change request for a shared object and reports the outcome to the
 * service's listeners. run() builds the packet through SharedObjects from the session subject and
 * the stored fields, then dispatches it. SharedObjects.checkSetResponse then decides between the
 * success path and the other outcomes. A DetailedException closes the service, a
 * ValidationException puts this same task back on the service's async queue, and any other
 * exception is logged and raised as a warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listener.StatusListener;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.meeting.SharedObjects;
import java.util.Vector;

/**
 * Sends a change to a shared object. Listeners get close() both on success and on a state
 * error, so they cannot tell the two apart.
 */
final class CreateChangeTask implements Runnable {
    /**
     * These fields are set once in the constructor and only read in run(), so a requeued task
     * sends exactly the same values again.
     */
    final SharedObjectService service;
    final String scope, instance, objectId;
    final String method;
    final Vector params;

    CreateChangeTask(final SharedObjectService parent, final String scope,
            final String instance, final String objectId, final String method,
            final Vector params) {
        this.service = parent;
        this.scope = scope;
        this.instance = instance;
        this.objectId = objectId;
        this.method = method;
        this.params = params;
    }

    public final void run() {
        try {
            // build and send packet
            final String sessionName = service.getSession().getSubject();
            final String scope = this.scope;
            final String instance = this.instance;
            final String objectId = this.objectId;
            final String method = this.method;
            final Vector params = this.params;
            // Building the request is left to SharedObjects. params is passed through unchanged.
            final Packet packet = SharedObjects.createChangeRequest(sessionName,
                    scope, instance, objectId, method, params);
            // The status message is logged before checkSetResponse runs, so it is recorded even
            // when validation throws.
            final Response resp = service.dispatch(packet);
            SharedObjectService.logMessage("CreateChange Resp, " + resp.getStatusMessage());
            resp.toString();
            // validate response
            SharedObjects.checkSetResponse(resp);
            // size() is read on every pass, so the loop walks the listener Vector as it stands at
            // that moment. Each element is cast to StatusListener.
            for (int i=0; i < service.listeners.size(); i++) {
                final StatusListener listener = 
                    (StatusListener)service.listeners.elementAt(i);
                listener.close();
            }
        } catch (StateException sx) {
            for (int i=0; i < service.listeners.size(); i++) {
                final StatusListener listener = 
                    (StatusListener)service.listeners.elementAt(i);
                listener.close();
            }
        } catch (DetailedException dx) {
            // No listener loop runs in this branch. Only the service is told that it was closed.
            dx.getDetail();
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            // Any other exception lands here, including a ClassCastException from a listener
            // element that is not a StatusListener. It is logged and its message, which may be
            // null, is passed on as a warning.
            Logger.prepare();
            Logger.error("SObjectsService.change() - " + x);
            service.notifyWarning(x.getMessage());
        }
    }
}
