/*
 * Stops one recording, named by the "recording-id" header with no conference id, and passes a
 * boolean and that id to notifyRecordingStopped. ConferenceCommands.stopRecording decides the
 * boolean from the dispatched response. Every exception path reports false for the same id, except
 * a ValidationException, which re-queues this task and reports nothing.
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

final class StopRecordingTask implements Runnable {

   final ConferenceNotificationService svc;
   final String recordingId;

   StopRecordingTask(final ConferenceNotificationService svc, final String recordingId) {
      this.svc = svc;
      this.recordingId = recordingId;
   }

   @Override
   public final void run() {

      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "recording/stop");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("recording-id", this.recordingId);
         packet.setDescription("Stop Rec Req.");
         final Response r = this.svc.dispatch(packet);
         ConferenceNotificationService.log("Stop recording Resp, " + r.getStatusMessage());
         final boolean success = ConferenceCommands.stopRecording(r);
         // The reported id is the one given to the constructor, whatever the response contains.
         this.svc.notifyRecordingStopped(success, this.recordingId);
      }

      catch (final StateException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ce);
         this.svc.notifyRecordingStopped(false, this.recordingId);
      }

      catch (final DetailedException s) {
         // Listeners receive the failure before notifyReady is called.
         this.svc.notifyRecordingStopped(false, this.recordingId);
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         // The same object runs again later with the same recording id, and nothing is reported
         // for this attempt.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ex);
         this.svc.notifyRecordingStopped(false, this.recordingId);
         // The general handler alone adds a status message, which is null when the exception
         // carries none.
         this.svc.notifyStatus(ex.getMessage());
      }
   }

}
