/*
 * Runnable that calls a method on a shared object by sending an sobject/send packet, then asks
 * listeners to refresh. run() puts scope, instance, object-id and method into headers and encodes
 * params as a body of typed lines. After SharedObjects.checkSendResponse accepts the reply, each
 * StatusListener gets refresh(). A DetailedException closes the service, a ValidationException
 * requeues this task, and other exceptions are logged and raised as a warning.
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
import java.util.Vector;

final class RemoteCallTask implements Runnable {
    final SharedObjectService service;
    final String scope, instance, objectId;
    final String method, requestId;
    final Vector params;

    RemoteCallTask(final SharedObjectService parent, final String scope,
            final String instance, final String objectId, final String method,
            final Vector params) {
        this.service = parent;
        this.scope = scope;
        this.instance = instance;
        this.objectId = objectId;
        this.method = method;
        // requestId is always null from this constructor, so tasks built here never send the
        // so-request-id header.
        this.requestId = null;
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
            final String requestId = this.requestId;
            final Vector params = this.params;
            final Packet packet = PacketFactory.createRequest();
            packet.setUriPair("sobject", "send");
            packet.setCookie(sessionName);
            packet.setHeader("scope", scope);
            packet.setHeader("instance", instance);
            packet.setHeader("object-id", objectId);
            packet.setHeader("method", method);
            // Null, empty or whitespace-only ids are skipped. trim() is used only for the check,
            // and the untrimmed value is what gets sent.
            if (requestId != null && requestId.trim().length() > 0) {
                packet.setHeader("so-request-id", requestId);
            }
            // one typed line per string or integer parameter
            final StringBuffer buffer = new StringBuffer();
            // params must not be null: size() is called on it directly, and a null ends in the
            // generic warning branch. An empty Vector gives an empty body.
            for (int i=0; i < params.size(); i++) {
                // Elements that are neither String nor Integer are skipped without error, so the
                // body can hold fewer lines than params.size().
                final Object param = params.elementAt(i);
                if (param instanceof String) {
                    // A String abc becomes the line param;type=s:"abc" followed by CRLF. The text
                    // is placed between the quotes as is.
                    buffer.append("param;type=s");
                    buffer.append(":\"" + (String) param + "\"\r\n");
                } else if (param instanceof Integer) {
                    // An Integer 42 becomes param;type=i:"42" followed by CRLF, so numbers are
                    // quoted just like strings.
                    buffer.append("param;type=i");
                    buffer.append(":\"" + ((Integer) param).intValue() + "\"\r\n");
                }
            }
            packet.setBody(buffer.toString());
            packet.setDescription("createRemoteCall Request");
            final Response resp = service.dispatch(packet);
            // The status message is logged before checkSendResponse runs, so it is recorded even
            // when validation throws.
            SharedObjectService.logMessage("CreateRemoteCall Resp, " + resp.getStatusMessage());
            resp.toString();
            // validate response
            SharedObjects.checkSendResponse(resp);
            // size() is re-read on each pass, and each element must be a StatusListener. A failed
            // cast lands in the generic branch.
            for (int i=0; i < service.listeners.size(); i++) {
                final StatusListener listener = 
                    (StatusListener)service.listeners.elementAt(i);
                listener.refresh();
            }
        } catch (StateException sx) {
            for (int i=0; i < service.listeners.size(); i++) {
                final StatusListener listener = 
                    (StatusListener)service.listeners.elementAt(i);
                // A state error gets the same refresh as success and raises no warning.
                listener.refresh();
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
        	service.runAsync(this);
        } catch(Exception x) {
            Logger.prepare();
            Logger.error("SObjectsService.remoteCall() - " + x);
            service.notifyWarning(x.getMessage());
        }            
    }

}
