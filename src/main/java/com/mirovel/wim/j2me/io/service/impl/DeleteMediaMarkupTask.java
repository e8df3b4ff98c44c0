/*
 * Deletes one markup from a media item in a conference and reports through the static
 * ConferenceNotificationService.notifyMarkupDeleted, which takes the service as its first
 * argument. Only the markup's id goes into the request, as a "markup-id" header beside
 * Conference-Id and Media-Id. The whole markup object is passed back on every report.
 * ConferenceCommands.deleteMarkup reads the dispatched response to decide success. Thrown failures
 * report false, except ValidationException, which re-queues the task without a report.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

final class DeleteMediaMarkupTask implements Runnable {
   final ConferenceNotificationService svc;
   final String conferenceId, mediaId;
   final PhoneNumber markup;

   DeleteMediaMarkupTask(final ConferenceNotificationService svc, final String conferenceId, final String mediaId, final PhoneNumber markup) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.mediaId = mediaId;
      this.markup = markup;
   }

   @Override
   public final void run() {
      try {
         final Message2 session = this.svc.getSession();
         // The id is read before any packet is built, so a null markup throws a
         // NullPointerException here and nothing is sent. That exception lands in the final
         // Exception handler, which still reports false with the null markup.
         final String markupId = this.markup.getMarkupId();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "media/markup/delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Conference-Id", this.conferenceId);
         packet.addHeader("Media-Id", this.mediaId);
         packet.addHeader("markup-id", markupId);
         packet.setDescription("Delete media markup Req");
         final Response r = this.svc.dispatch(packet);
         // The same Response is logged and then parsed, so the log line exists even when
         // deleteMarkup fails.
         ConferenceNotificationService.log("Edit Markup Resp, " + r.getStatusMessage());
         final boolean ok = ConferenceCommands.deleteMarkup(r);
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, ok, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final StateException ce) {
         // Unlike the general handler below, this path writes no log entry and sets no status
         // message.
         ce.printStackTrace();
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, false, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final DetailedException s) {
         // The delete callback fires here, as on the conference and general failure paths.
         s.getDetail();
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, false, this.conferenceId, this.mediaId, this.markup);
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         // The retry reuses this object, so the same markup reference, with any changes made to it
         // in the meantime, is read again on the next run.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.clear();
         final String msg = "CNServ.deleteMediaMarkup() - " + ex;
         Logger.log(msg);
         ConferenceNotificationService.notifyMarkupDeleted(this.svc, false, this.conferenceId, this.mediaId, this.markup);
         // ex.getMessage() can be null, and in that case null is passed on as the status.
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
