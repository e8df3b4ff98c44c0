/*
 * Deletes a stored media file with the "media" "delete" command, which carries no conference id,
 * and reports an integer code with the media id through notifyListenersWithId.
 * ConferenceCommands.deleteMediaFile decides success, and on failure the response status code
 * chooses between two codes. Thrown failures report code 1. A ValidationException re-queues this
 * task without any report.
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

final class DeleteMediaTask implements Runnable {
   final ConferenceNotificationService svc;
   final String mediaId;

   DeleteMediaTask(final ConferenceNotificationService svc, final String mediaId) {
      this.svc = svc;
      this.mediaId = mediaId;
   }

   @Override
   public final void run() {

      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "media", "delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Media-Id", this.mediaId);
         packet.setDescription("Delete Media Request");
         final Response response0 = this.svc.dispatch(packet);
         ConferenceNotificationService.log("Delete Media Resp, " + response0.getStatusMessage());
         // Worked codes: deleteMediaFile true gives 0 whatever the status; false with status 402
         // gives 4; false with, say, 500 gives 1. The status code is only checked after a failure.
         int result=0;
         final boolean success = ConferenceCommands.deleteMediaFile(response0);
         if (!success) {
            if (response0.getStatusCode() == 402) result=4;
            else result=1;
         }
         // Success and both parsed failure codes all reach listeners through this one call.
         this.svc.notifyListenersWithId(result, this.mediaId);
      }

      catch (final StateException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.deleteMedia() - " + ce);
         this.svc.notifyListenersWithId(1, this.mediaId);// 1=error failure
      }

      catch (final DetailedException s) {
         this.svc.notifyListenersWithId(1, this.mediaId);// 1=error failure
         s.getDetail();
         // Listeners have already received code 1 by the time notifyReady runs.
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         // No code is sent on this path; listeners only hear a result when the re-queued run ends.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.deleteMedia() - " + ex);
         this.svc.notifyListenersWithId(1, this.mediaId);// 1=error failure
         // Of all the failure paths, only this general handler also passes a status message.
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
