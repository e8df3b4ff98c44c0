package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.Message2;

/**
 * Runnable that joins a video conference with a license token and reports the media server conference
 * returned by the server. Every catch branch except the ValidationException one reports a failed
 * join.
 */
final class JoinVideoConferenceTask implements Runnable {

   // attributes
   final ConferenceNotificationService service;
   final String videoConferenceId;
   final String licenseToken;

   /**
    * @param service
    * @param videoConferenceId
    * @param licenseToken
    */
   JoinVideoConferenceTask(ConferenceNotificationService service, String videoConferenceId, String licenseToken) {
      this.service = service;
      this.videoConferenceId = videoConferenceId;
      this.licenseToken = licenseToken;
   }

   /**
    * @see java.lang.Runnable#run()
    */
   public final void run() {
      try {
         // get local copies of params
         Message2 session = service.getSession();
         String videoConferenceId = this.videoConferenceId;
         String licenseToken = this.licenseToken;
         // construct request packet
         Packet request = PacketFactory.create();
         request.setUriTriple("fuze", "video", "conference/join");
         request.setCookie(session.getSubject());
         request.setHeader("Video-Conf-Id", videoConferenceId);
         request.setHeader("License-token", licenseToken);
         request.setDescription("Join Video Conference Req");
         // send request packet and block for response
         Response response = service.dispatch(request);
         // print to logs
         String message = "Join Video Conference Resp, " + response.getStatusMessage();
         response.toString();
         ConferenceNotificationService.log(message);
         // process response
         Conference mediaServer = ConferenceCommands.joinVideoConference(response);
         // A null conference is the only failure signal from a completed call. Listeners then get
         // false together with null.
         service.notifyJoinVideoConference(mediaServer != null, mediaServer);
      }
      catch (StateException e) {
         Logger.init();
         Logger.warn("CNServ.joinVideoConference() - " + e);
         service.notifyJoinVideoConference(false, null);
      }
      catch (DetailedException e) {
         // The failure is reported before notifyClosed, so listeners learn the join outcome before
         // the close.
         service.notifyJoinVideoConference(false, null);
         e.getDetail();
         service.notifyClosed();
      }
      catch (ValidationException e) {
         // This same instance is resubmitted, so the retry sends the same conference id and token.
         service.runAsync(this);
      }
      catch (Exception e) {
         e.printStackTrace();
         Logger.init();
         Logger.warn("CNServ.joinVideoConference() - " + e);
         service.notifyJoinVideoConference(false, null);
         // The warning text is getMessage(), which is null for exceptions built without a message.
         service.notifyWarning(e.getMessage());
      }
   }
}
