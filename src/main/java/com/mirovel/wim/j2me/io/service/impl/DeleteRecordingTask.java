package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.exception.ConferenceException;
import com.mirovel.wim.exception.RetryException;
import com.mirovel.wim.exception.SessionException;
import com.mirovel.wim.model.AuthContext;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

/**
 * Deletes one recording by id. The request shape matches StopRecordingTask, with only the command
 * differing.
 */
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
         final AuthContext session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "recording/delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("recording-id", this.recordingId);
         packet.setDescription("Del Rec Req.");
         final Response r = this.svc.send(packet);
         ConferenceNotificationService.log("Stop recording Resp, " + r.getStatusMessage());
         // The flag depends only on deleteRecording parsing the response.
         final boolean success = ConferenceCommands.deleteRecording(r);
         this.svc.notifyRecordingDeleted(success, this.recordingId);
      }

      catch (final ConferenceException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ce);
         this.svc.notifyRecordingDeleted(false, this.recordingId);
      }

      catch (final SessionException s) {
         // Listeners get the failure before invalidation and notifyReady.
         this.svc.notifyRecordingDeleted(false, this.recordingId);
         s.invalidate();
         this.svc.notifyReady();
      }

      catch (final RetryException re) {
         // Requeued unchanged, with the same recording id.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ex);
         this.svc.notifyRecordingDeleted(false, this.recordingId);
         this.svc.notifyStatus(ex.getMessage());
      }
   }

}
