/*
 * Deletes one recording, named only by the "recording-id" header, and passes a boolean and that id
 * to notifyRecordingDeleted. The request carries no conference id.
 * ConferenceCommands.deleteRecording turns the dispatched response into the boolean.
 * StateException, DetailedException and any other Exception all report false, while a
 * ValidationException re-queues this same task and reports nothing.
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

final class DeleteRecordingTask implements Runnable {

   final ConferenceNotificationService svc;
   final String recordingId;

   DeleteRecordingTask(final ConferenceNotificationService svc, final String recordingId) {
      this.svc = svc;
      this.recordingId = recordingId;
   }

   @Override
   public final void run() {

      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "recording/delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("recording-id", this.recordingId);
         packet.setDescription("Del Rec Req.");
         final Response r = this.svc.dispatch(packet);
         ConferenceNotificationService.log("Stop recording Resp, " + r.getStatusMessage());
         final boolean success = ConferenceCommands.deleteRecording(r);
         // The reported id is the one from the constructor, not anything read from the response.
         this.svc.notifyRecordingDeleted(success, this.recordingId);
      }

      catch (final StateException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ce);
         this.svc.notifyRecordingDeleted(false, this.recordingId);
      }

      catch (final DetailedException s) {
         // Listeners receive the failure before notifyReady is called, so anything driven by
         // readiness happens after the failure has been delivered.
         this.svc.notifyRecordingDeleted(false, this.recordingId);
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ex);
         this.svc.notifyRecordingDeleted(false, this.recordingId);
         // The general handler also pushes ex.getMessage() as a status, which the StateException
         // path does not.
         this.svc.notifyStatus(ex.getMessage());
      }
   }

}
