/*
 * Sends one liveness request for the keep-alive service. When the service's keepAliveRequested
 * flag is false it sends a plain PingPong packet; when the flag is true it sends a session-bound
 * keep-alive request. Only the keep-alive reply is passed to PingPongHandler.handle, while the
 * PingPong reply is only logged. A ParseException2 is treated as a timeout through onTimeout, a
 * DetailedException calls notifyReady, and every other failure is only logged.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.api.PingPongHandler;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ParseException2;
import com.mirovel.wim.errors.ValidationException;

final class PingPongTask implements Runnable {
    PingPongTask(final KeepAliveService keepAliveService) {
        this.keepAliveService = keepAliveService;
    }

    final KeepAliveService keepAliveService;

    @Override
    public final void run() {
        try {
            // Both branches set this, but only the keep-alive branch reads it, for the log and the
            // handler.
            Response res;

            if (!keepAliveService.keepAliveRequested) {
                // Send a PingPong packet
                RequestPacket req = PingPongHandler.createPingPong();
                res = keepAliveService.send(req);
                
                KeepAliveService.log("PingPong Response");
            } else {
                // Perform a Keep Alive request and handle the response
                RequestPacket req = PingPongHandler.createKeepAlive(keepAliveService.getSession());
                res = keepAliveService.send(req);
                
                KeepAliveService.log("KA for HTTP Response, " + res.getStatusMessage());
                PingPongHandler.handle(res);
            }
        } catch (ParseException2 e) {
            Logger.warning("KeepAliveService.sendPP - " + e);
            // A timed-out ping is handed to the service as a timeout.
            keepAliveService.onTimeout();
        } catch (DetailedException e) {
            Logger.warning("KeepAliveService.sendKA - " + e);
            e.getDetail();
            keepAliveService.notifyReady();
        } catch (ValidationException e) {
            // The failure is only logged, with no retry and no listener call.
            Logger.warning("KeepAliveService.sendKA - " + e);
        } catch (Exception e) {
            Logger.warning("KeepAliveService.sendKA - " + e);
        }
    }
}
