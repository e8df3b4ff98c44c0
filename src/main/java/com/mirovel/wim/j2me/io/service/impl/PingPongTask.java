package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.exception.KeepAliveException;
import com.mirovel.wim.exception.RetryException;
import com.mirovel.wim.exception.SessionException;
import com.mirovel.wim.meeting.KeepAlive;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

/**
 * Runnable that sends a ping, or a keep-alive with the session when one was requested.
 */
final class PingPongTask implements Runnable {
    PingPongTask(final KeepAliveService keepAliveService) {
        this.keepAliveService = keepAliveService;
    }

    final KeepAliveService keepAliveService;

    @Override
    public final void run() {
        try {
            Response res;

            // Only a keep-alive response is passed to handleResponse; a ping response is never
            // inspected.
            if (!keepAliveService.keepAliveRequested) {
                // Send a PingPong packet
                Packet req = KeepAlive.createPingPacket();
                res = keepAliveService.dispatch(req);
                
                KeepAliveService.log("PingPong Response");
            } else {
                // Perform a Keep Alive request and handle the response
                Packet req = KeepAlive.createKeepAlive(keepAliveService.getSession());
                res = keepAliveService.dispatch(req);
                
                KeepAliveService.log("KA for HTTP Response, " + res.getStatusMessage());
                KeepAlive.handleResponse(res);
            }
        } catch (KeepAliveException e) {
            Logger.warning("KeepAliveService.sendPP - " + e);
            // A KeepAliveException is handed to the service as a timeout.
            keepAliveService.onTimeout();
        } catch (SessionException e) {
            Logger.warning("KeepAliveService.sendKA - " + e);
            e.getCode();
            keepAliveService.notifyReady();
        } catch (RetryException e) {
            // Retry and other errors are only logged, and nothing is queued again.
            Logger.warning("KeepAliveService.sendKA - " + e);
        } catch (Exception e) {
            Logger.warning("KeepAliveService.sendKA - " + e);
        }
    }
}
