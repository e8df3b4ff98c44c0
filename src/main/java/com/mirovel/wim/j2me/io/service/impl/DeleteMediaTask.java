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
 * Deletes a media file by id. Listeners get an int result with the id: 0 success, 1 failure, 4 for
 * a rejected delete whose status code is 402.
 */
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
         final AuthContext session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "media", "delete");
         packet.setCredentials(session.getCredentials());
         packet.addHeader("Media-Id", this.mediaId);
         packet.setDescription("Delete Media Request");
         final Response response0 = this.svc.send(packet);
         ConferenceNotificationService.log("Delete Media Resp, " + response0.getStatusMessage());
         // This stays 0 only when deleteMediaFile reports success. The status code is checked only
         // after a failure.
         int result=0;
         final boolean success = ConferenceCommands.deleteMediaFile(response0);
         if (!success) {
            if (response0.getStatusCode() == 402) result=4;
            else result=1;
         }
         this.svc.notifyListenersWithId(result, this.mediaId);
      }

      catch (final ConferenceException ce) {
         ce.printStackTrace();
         Logger.log("CNServ.deleteMedia() - " + ce);
         this.svc.notifyListenersWithId(1, this.mediaId);// 1=error failure
      }

      catch (final SessionException s) {
         // The failure is reported before invalidation, matching the other failure paths that pass
         // result 1.
         this.svc.notifyListenersWithId(1, this.mediaId);// 1=error failure
         s.invalidate();
         this.svc.notifyReady();
      }

      catch (final RetryException re) {
         // The same media id is resent on retry.
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         Logger.log("CNServ.deleteMedia() - " + ex);
         this.svc.notifyListenersWithId(1, this.mediaId);// 1=error failure
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
