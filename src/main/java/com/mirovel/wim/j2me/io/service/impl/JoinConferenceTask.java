/*
 * Joins a conference under an attendee name and passes the server's answer to each registered
 * listener's setQuad. ConferenceCommands.joinMeeting fills three StringBuffers (status, phone,
 * pin) from the dispatched response and returns success. Their text is read only after it returns.
 * The Password and Attendee-Email headers are optional. A DetailedException only calls notifyReady
 * and a ValidationException re-queues the task, so in those two cases no listener gets setQuad.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class JoinConferenceTask implements Runnable {
   final ConferenceNotificationService svc;
   final String conferenceId, attendeeName, password, attendeeEmail;

   JoinConferenceTask(final ConferenceNotificationService svc, final String conferenceId,
            final String attendeeName, final String attendeeEmail) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.attendeeName = attendeeName;
      this.password = null;
      this.attendeeEmail = attendeeEmail;
   }

   @Override
   public final void run() {
      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "join");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Conference-Id", this.conferenceId);
         packet.addHeader("Attendee-Name", this.attendeeName);
         if (this.password != null && this.password.length() > 0) {
            packet.addHeader("Password", this.password);
         }
         // A null email skips the header, but an empty string is still added.
         if (this.attendeeEmail != null) {
            packet.addHeader("Attendee-Email", this.attendeeEmail);
         }
         packet.setDescription("Join Conf. Request");
         final Response r = this.svc.dispatch(packet);
         ConferenceNotificationService.log("Join Conf. Resp, " + r.getStatusMessage());
         // The three buffers are out-parameters: joinMeeting appends to them, and each listener
         // receives their toString, which is an empty string for any buffer left untouched.
         final StringBuffer status = new StringBuffer();
         final StringBuffer phone = new StringBuffer();
         final StringBuffer pin = new StringBuffer();
         final boolean success = ConferenceCommands.joinMeeting(r, status, phone, pin);
         // The service's listeners vector is read directly, by index; every listener receives the
         // same success flag and strings.
         for (int i = 0; i < this.svc.listeners.size(); i++) {
            ((ServiceListener) this.svc.listeners.elementAt(i)).setQuad(success, this.conferenceId, status
                     .toString(), phone.toString(), pin.toString());
         }
      }

      catch (final DetailedException s) {
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         final String msg = "CNServ.disconnectA() - " + ex;
         Logger.clear();
         Logger.log(msg);
         // On failure, the third argument carries the attendee name in the slot that success uses
         // for the status text, and phone and pin are null rather than empty.
         for (int i = 0; i < this.svc.listeners.size(); i++) {
            ((ServiceListener) this.svc.listeners.elementAt(i)).setQuad(false, this.conferenceId, this.attendeeName,
                     null, null);
         }
         // ex.getMessage() may be null, and in that case null is passed on as the status.
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
