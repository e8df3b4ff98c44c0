/*
 * Requests a telepresence fetch for a video conference ("video" "telepresence/fetch") toward a
 * target IP, optionally through a gateway. Only a boolean goes to notifyTelepresenceFetched, with
 * none of the ids. ConferenceCommands.fetchTelepresence turns the dispatched response into that
 * boolean. Thrown failures report false. A ValidationException re-queues this task without a
 * report.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class FetchTelepresenceTask implements Runnable {
   final ConferenceNotificationService svc;
   final String videoConferenceId, targetIp, gateway;

   FetchTelepresenceTask(final ConferenceNotificationService svc, final String videoConferenceId, final String targetIp, final String gateway) {
      this.svc = svc;
      this.videoConferenceId = videoConferenceId;
      this.targetIp = targetIp;
      this.gateway = gateway;
   }

   @Override
   public final void run() {
      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "video", "telepresence/fetch");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Video-Conf-Id", this.videoConferenceId);
         // targetIp is added without a null check, unlike gateway below.
         packet.addHeader("target-ip", this.targetIp);
         // Only null skips the header; an empty gateway string is still passed to addHeader.
         if (this.gateway != null) {
            packet.addHeader("gateway", this.gateway);
         }
         packet.setDescription("Telepresence Fetch Request");
         final Response r = this.svc.dispatch(packet);
         ConferenceNotificationService.log("Telepresence Fetch Resp, " + r.getStatusMessage());

         final boolean success = ConferenceCommands.fetchTelepresence(r);
         this.svc.notifyTelepresenceFetched(success);
      }

      catch (final StateException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.fetchTelepresence() - " + ce);
         // This path logs and prints the stack trace but sets no status message.
         this.svc.notifyTelepresenceFetched(false);
      }

      catch (final DetailedException s) {
         // Listeners get false before notifyReady is called.
         this.svc.notifyTelepresenceFetched(false);
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         final String msg = "CNServ.fetchTelepresence() - " + ex;
         Logger.log(msg);
         this.svc.notifyTelepresenceFetched(false);
         // Only this general handler passes ex.getMessage() on as a status, and that value can be
         // null.
         this.svc.notifyStatus(ex.getMessage());
      }

   }

}
