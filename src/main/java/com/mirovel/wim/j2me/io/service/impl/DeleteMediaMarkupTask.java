package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.exception.ConferenceException;
import com.mirovel.wim.exception.RetryException;
import com.mirovel.wim.exception.SessionException;
import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.model.Markup;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

/**
 * Sends a delete for one markup, identified only by its id in the markup-id header, and reports
 * through notifyMarkupDeleted.
 */
final class DeleteMediaMarkupTask implements Runnable {
   final ConferenceNotificationService svc;
   final String conferenceId, mediaId;
   final Markup markup;

   DeleteMediaMarkupTask(final ConferenceNotificationService svc, final String conferenceId, final String mediaId, final Markup markup) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.mediaId = mediaId;
      this.markup = markup;
   }

   @Override
   public final void run() {
      try {
         final AuthContext session = this.svc.getSession();
         // Only the id is sent. The whole Markup is kept so the callbacks can hand it back.
         final String markupId = this.markup.getId();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "media/markup/delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Conference-Id", this.conferenceId);
         packet.addHeader("Media-Id", this.mediaId);
         packet.addHeader("markup-id", markupId);
         packet.setDescription("Delete media markup Req");
         final Response r = this.svc.send(packet);
         ConferenceNotificationService.log("Edit Markup Resp, " + r.getStatusMessage());
         final boolean ok = ConferenceCommands.deleteMarkup(r);
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, ok, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final ConferenceException ce) {
         ce.printStackTrace();
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, false, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final SessionException s) {
         // No delete callback fires here, unlike the conference and general failure paths.
         s.invalidate();
         this.svc.notifyReady();
      }

      catch (final RetryException re) {
         // Queues this instance again. The final fields make the retry resend the same markup id.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.clear();
         final String msg = "CNServ.deleteMediaMarkup() - " + ex;
         Logger.log(msg);
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, false, this.conferenceId, this.mediaId, this.markup);
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
