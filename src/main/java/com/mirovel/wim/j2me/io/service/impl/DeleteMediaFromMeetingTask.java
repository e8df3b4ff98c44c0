/*
 * Asks the server to remove one media item from a conference and passes the outcome to the
 * service's notifyMeetingMediaDeleted. run builds a "meeting" "media/delete" packet with the
 * session credentials and Conference-Id and Media-Id headers, then sends it through the service's
 * dispatch. ConferenceCommands.deleteMeetingMedia turns the returned Response into a boolean.
 * Every thrown failure reports false with the same two ids, except a ValidationException, which
 * puts this same task back on the service queue instead of reporting.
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

final class DeleteMediaFromMeetingTask implements Runnable {
   final ConferenceNotificationService svc;
   final String conferenceId, mediaId;

   DeleteMediaFromMeetingTask(final ConferenceNotificationService svc, final String conferenceId,
            final String mediaId) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.mediaId = mediaId;
   }

   @Override
   public final void run() {
      try {
         // The session is fetched on each run, so a task re-queued after a ValidationException
         // uses whatever session getSession returns at that later time.
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "media/delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Conference-Id", this.conferenceId);
         packet.addHeader("Media-Id", this.mediaId);
         packet.setDescription("Delete Media From Meeting Request");
         final Response r = this.svc.dispatch(packet);
         // The status message is logged before parsing, so it reaches the log even when
         // deleteMeetingMedia then throws.
         ConferenceNotificationService.log("Delete Media From Meeting Resp, " + r.getStatusMessage());
         final boolean ok = ConferenceCommands.deleteMeetingMedia(r);
         this.svc.notifyMeetingMediaDeleted(ok, this.conferenceId, this.mediaId);
      }

      catch (final StateException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.deleteMediaFromMeeting() - " + ce);
         this.svc.notifyMeetingMediaDeleted(false, this.conferenceId, this.mediaId);
      }

      catch (final DetailedException s) {
         // On this path listeners receive the failure before notifyReady is called.
         this.svc.notifyMeetingMediaDeleted(false, this.conferenceId, this.mediaId);
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         // No listener hears about this attempt; the same object, with the same ids, runs again
         // from the top when the queue reaches it.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.deleteMediaFromMeeting() - " + ex);
         this.svc.notifyMeetingMediaDeleted(false, this.conferenceId, this.mediaId);
         // The status text is ex.getMessage(), which is null for exceptions built without a
         // message.
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
