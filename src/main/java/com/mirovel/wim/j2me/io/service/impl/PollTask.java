/*
 * Polls once per run: builds a buffering/get packet with the session name as its cookie, sends it
 * through the PollService, splits the reply into buffered responses and passes them to the
 * transport's listener. Failures take one of three paths. A DetailedException closes the session,
 * a ValidationException queues this same task again, and any other exception becomes a warning.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.api.BufferedMessageReader;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ValidationException;

import java.util.Vector;

/**
 * Fetches the responses the server buffered for this session (/buffering/get) and hands each to
 * the connection's listener, as if it had been pushed.
 */
final class PollTask implements Runnable {
    final PollService service;

    PollTask(final PollService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            final RequestPacket packet = PacketFactory.newPacket();
            packet.setCommand("buffering", "get");
            // The session name is the cookie, so the server returns only what it buffered for this
            // session.
            packet.setCookie(service.getSessionName());
            packet.setBody("Poll Request");
            final Response resp = service.send(packet);
            PollService.logMessage("Poll Response, " + resp.getStatusMessage());

            final Vector pushed = BufferedMessageReader.parseBufferedMessages(resp);
            // Responses are delivered in parsed order; if a listener throws partway through, the
            // rest are not delivered and the exception goes to the matching catch below.
            for (int i = 0; i < pushed.size(); i++) {
                service.transport.getListener().onResponse((Response) pushed.elementAt(i));
            }
        } catch (DetailedException dx) {
            dx.getDetail();
            // The poll is not retried here, so no further buffered responses are fetched by this
            // task.
            service.notifyClosed();
        } catch (ValidationException vx) {
            // queue the task again
            service.runAsync(this);
        } catch (Exception x) {
            // The warning text is the exception's message, which can be null for exceptions built
            // without one.
            service.notifyWarning(x.getMessage());
        }
    }
}
