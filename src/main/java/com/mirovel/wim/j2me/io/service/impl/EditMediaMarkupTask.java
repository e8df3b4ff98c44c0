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
 * Sends one markup edit for a media item in a conference and reports the outcome through
 * notifyMarkupEdited. Every path reports except a session failure and a retry.
 */
final class EditMediaMarkupTask implements Runnable {
   final ConferenceNotificationService svc;
   final String conferenceId, mediaId;
   final Markup markup;

   EditMediaMarkupTask(final ConferenceNotificationService svc, final String conferenceId, final String mediaId, final Markup markup) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.mediaId = mediaId;
      this.markup = markup;
   }

   @Override
   public final void run() {
      try {
         final AuthContext session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "media/markup/edit");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Conference-Id", this.conferenceId);
         packet.addHeader("Media-Id", this.mediaId);
         // one markup attribute line followed by the quoted markup data
         packet.setBody(new StringBuffer().append("markup;pos=" + this.markup.getPosition())
                  .append(";type=" + this.markup.getType()).append(";minX=" + this.markup.getMinX())
                  .append(";minY=" + this.markup.getMinY()).append(";maxX=" + this.markup.getMaxX())
                  .append(";maxY=" + this.markup.getMaxY()).append(";zorder=" + this.markup.getZOrder())
                  .append(";modif=\"" + this.markup.getModified() + "\"").append(";user=" + this.markup.getUser())
                  .append(":" + this.markup.getId()).append("\r\n")
                  .append("data:\"" + this.markup.getData() + "\"\r\n").toString());
         packet.setDescription("Edit media markup Req");
         final Response r = this.svc.send(packet);
         ConferenceNotificationService.log("Edit Markup Resp, " + r.getStatusMessage());
         final boolean ok = ConferenceCommands.editMarkup(r);
         ConferenceNotificationService.notifyMarkupEdited(this.svc, ok, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final ConferenceException ce) {
         ConferenceNotificationService.notifyMarkupEdited(this.svc, false, this.conferenceId, this.mediaId, this.markup);
      }

      catch (final SessionException s) {
         // No edit callback fires on this path, so listeners get no result for this markup.
         s.invalidate();
         this.svc.notifyReady();
      }

      catch (final RetryException re) {
         // The same instance is queued again. The fields are final, so the retry rebuilds an
         // identical request and fetches the session again.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.clear();
         final String msg = "CNServ.editMediaMarkup() - " + ex;
         Logger.log(msg);
         ConferenceNotificationService.notifyMarkupEdited(this.svc, false, this.conferenceId, this.mediaId, this.markup);
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
