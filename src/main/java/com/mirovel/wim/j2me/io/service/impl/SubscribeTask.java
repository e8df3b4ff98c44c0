package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.j2me.io.listeners.TransferListener;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.api.SObjectHandler;

/**
 * Subscribes to one shared object, identified by scope, instance and objectId. Listeners get
 * onPresenceDetail(true, ...) on success and onPresenceDetail(false, ...) when the server reports
 * a state error.
 */
final class SubscribeTask implements Runnable {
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
            final RequestPacket packet = PacketFactory.newPacket();
            packet.setPath("sobject", "get");
            packet.setCookie(sessionName);
            packet.setHeader2("scope", scope);
            // instance is optional and sent only when non-null. scope and object-id are always
            // set.
            if (instance != null) packet.setHeader2("instance", instance);
            packet.setHeader2("object-id", objectId);
            packet.setBody("createSubscribe Request");
            final Response resp = service.send(packet);
            
            SharedObjectService.logMessage("CreateSubscribe Resp, " + resp.getStatusMessage());
            resp.toString();
            // validate response
            SObjectHandler.checkGetResponse(resp);
            for (int i=0; i < service.listeners.size(); i++) {
                final TransferListener listener = 
                    (TransferListener)service.listeners.elementAt(i);
                listener.onPresenceDetail(true, this.scope, this.instance, this.objectId);
            }
        } catch (StateException sx) {
            for (int i=0; i < service.listeners.size(); i++) {
                final TransferListener listener = 
                    (TransferListener)service.listeners.elementAt(i);
                // The try-block locals are out of scope here, so these names refer to the fields.
                // They hold the same values that were sent.
                listener.onPresenceDetail(false, scope, instance, objectId);
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            // A detailed error closes the service. Listeners get no onPresenceDetail call in this
            // case.
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch(Exception x) {
            // Any other failure is logged and raised as a warning, without a retry and without a
            // listener callback.
            Logger.prepare();
            Logger.error("SObjectsService.subscribe() - " + x);
            service.notifyWarning(x.getMessage());
        }
    }

}
