/*
 * Sends a "messaging/delivered" acknowledgement for one packet id, using the message service's
 * session cookie. The reply from dispatch is not examined. A DetailedException calls notifyReady.
 * ValidationException and ParseException2 are ignored, with no retry. Any other exception is
 * printed to standard error, logged as a warning and passed to notifyStatus.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.ParseException2;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;

final class MessageDeliveredTask implements Runnable {
    MessageDeliveredTask(final MessageService messageService, final String packetId) {
        this.messageService = messageService;
        this.packetId = packetId;
    }

    final MessageService messageService;
    final String packetId;

    @Override
    public final void run() {
        try {
            Message2 session = messageService.getSession();

            // Tell the server that the packet with this id was delivered.
            Packet req = PacketFactory.create();
            req.setUriPair("messaging", "delivered");
            req.setCookie(session.getCookie());
            req.setHeader("spacket-id", packetId);
            req.setDescription("Send Req \"message deliverd\" " + packetId);
            messageService.dispatch(req);
        } catch (DetailedException e) {
            e.getDetail();
            messageService.notifyReady();
        } catch (ValidationException e) {
        } catch (ParseException2 e) {
        } catch (Exception e) {
            System.err.println("MsgService.sendMessageDelivered() - " + e);
            Logger.warning("MsgService.sendMessageDelivered() - " + e);
            messageService.notifyStatus(e.getMessage());
        }
    }
}
