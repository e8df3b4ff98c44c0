/*
 * Starts recording a conference and reports through notifyRecordingStarted with the conference id
 * and the recording id the server returns. The recordAudio flag and the description travel in the
 * body. ConferenceCommands.startRecording reads the dispatched response and yields the new
 * recording id, and a non-null id is what counts as success. Thrown failures report false with a
 * null recording id. A ValidationException re-queues the task without a report.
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
import com.mirovel.wim.meeting.ProtocolLine;
import com.mirovel.wim.meeting.Response;

final class StartRecordingTask implements Runnable {

   final ConferenceNotificationService svc;
   final String conferenceId;
   final boolean recordAudio;
   final String description;

   StartRecordingTask(final ConferenceNotificationService svc, final String conferenceId,
            final boolean recordAudio, final String description) {
      this.svc = svc;
      this.conferenceId = conferenceId;
      this.recordAudio = recordAudio;
      this.description = description;
   }

   @Override
   public final void run() {

      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "recording/start");
         packet.setCredentials(session.getCredentials());
         // The conference id goes in a header, while the recording options go in the body built
         // next.
         packet.addHeader("Conference-Id", this.conferenceId);
         // The body is two lines with no trailing CRLF, for example
         // "recordAudio:true\r\ndescription:<encoded text>". Only the description goes through
         // ProtocolLine.escape.
         packet.setBody(new StringBuffer().append("recordAudio:" + (this.recordAudio ? "true" : "false"))
                  .append("\r\n").append("description:" + ProtocolLine.escape(this.description)).toString());
         packet.setDescription("Start Rec Req.");
         final Response r = this.svc.dispatch(packet);
         ConferenceNotificationService.log("Start recording Resp, " + r.getStatusMessage());
         final String recordingId = ConferenceCommands.startRecording(r);
         // A returned id of, say, "r7" gives notifyRecordingStarted(true, conferenceId, "r7"). A
         // null id gives false with null, the same arguments the failure handlers pass.
         this.svc.notifyRecordingStarted(recordingId != null, this.conferenceId, recordingId);
      }

      catch (final StateException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ce);
         this.svc.notifyRecordingStarted(false, this.conferenceId, null);
      }

      catch (final DetailedException s) {
         // Listeners get the failure before notifyReady is called.
         this.svc.notifyRecordingStarted(false, this.conferenceId, null);
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         // The re-queued run sends the same flag and description again.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.startRecordingMeeting() - " + ex);
         this.svc.notifyRecordingStarted(false, this.conferenceId, null);
         // Only this general handler also sets a status, from ex.getMessage(), which may be null.
         this.svc.notifyStatus(ex.getMessage());
      }
   }

}
