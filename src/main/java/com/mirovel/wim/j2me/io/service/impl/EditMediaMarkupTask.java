/*
 * The markup travels in the request body, not in headers. run writes its position, type, bounding
 * box, layer, modified text, attendee name, id and XML data into two CRLF-terminated lines and
 * sends them with Conference-Id and Media-Id headers through the service's dispatch.
 * ConferenceCommands.editMarkup reads the response. The same markup object is passed, with the
 * service itself, to the static ConferenceNotificationService.notifyMarkupEdited on each report.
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

/**
 * Sends one markup edit for a media item in a conference and reports the outcome through
 * notifyMarkupEdited. Every path reports except a retry.
 */
final class EditMediaMarkupTask implements Runnable {
   final ConferenceNotificationService svc;
   final String conferenceId, mediaId;
   final PhoneNumber markup;

   EditMediaMarkupTask(final ConferenceNotificationService svc, final String conferenceId, final String mediaId, final PhoneNumber markup) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.mediaId = mediaId;
      this.markup = markup;
   }

   @Override
   public final void run() {
      try {
         // The session is read before the markup getters run, and it is read again on every
         // re-queued run.
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "media/markup/edit");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Conference-Id", this.conferenceId);
         packet.addHeader("Media-Id", this.mediaId);
         // one markup attribute line followed by the quoted markup data
         packet.setBody(new StringBuffer().append("markup;pos=" + this.markup.getPosition())
                  .append(";type=" + this.markup.getType()).append(";minX=" + this.markup.getStartX())
                  .append(";minY=" + this.markup.getStartY()).append(";maxX=" + this.markup.getEndX())
                  .append(";maxY=" + this.markup.getEndY()).append(";zorder=" + this.markup.getLayer())
                  .append(";modif=\"" + this.markup.getDateModifiedText() + "\"").append(";user=" + this.markup.getAttendeeName())
                  .append(":" + this.markup.getMarkupId()).append("\r\n")
                  .append("data:\"" + this.markup.getDataXml() + "\"\r\n").toString());
         // For a markup at position 2, type 1, box (10,20)-(30,40), layer 0, the body above is
         // markup;pos=2;type=1;minX=10;minY=20;maxX=30;maxY=40;zorder=0;modif="<text>";user=<name>:<id>,
         // then CRLF, then data:"<xml>", then CRLF. Values are joined exactly as the getters
         // return them, and only modif and data are wrapped in quotes. A null getter result
         // appears as the text null.
         packet.setDescription("Edit media markup Req");
         final Response r = this.svc.dispatch(packet);
         // The response status is logged before editMarkup parses it.
         ConferenceNotificationService.log("Edit Markup Resp, " + r.getStatusMessage());
         final boolean ok = ConferenceCommands.editMarkup(r);
         ConferenceNotificationService.notifyMarkupEdited(this.svc, ok, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final StateException ce) {
         // This path reports false without logging or a stack trace, unlike the general handler.
         ConferenceNotificationService.notifyMarkupEdited(this.svc, false, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final DetailedException s) {
         // The edit callback fires here, as on the conference and general failure paths.
         s.getDetail();
         ConferenceNotificationService.notifyMarkupEdited(this.svc, false, this.conferenceId, this.mediaId, this.markup);
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         // The markup is serialized again from the same object on the retry, so its current values
         // at that time are what get sent.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         final String msg = "CNServ.editMediaMarkup() - " + ex;
         Logger.log(msg);
         ConferenceNotificationService.notifyMarkupEdited(this.svc, false, this.conferenceId, this.mediaId, this.markup);
         // The status passed here is ex.getMessage(), which may be null.
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
