/*
 * Runnable that asks the conference service for the media formats of one media stream in one
 * conference and reports the result to its listeners. It builds a request packet, blocks in
 * dispatch for the response, logs the status and passes the parsed format vector to
 * notifyMediaFormats. StateException, DetailedException and other exceptions each report a
 * failure; a DetailedException also closes the service, and a ValidationException resubmits the
 * task.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import java.util.Vector;

final class GetMediaFormatsTask implements Runnable {

   // attributes
   final ConferenceNotificationService service;
   final String conferenceId;
   final String mediaId;

   /**
    * @param service
    */
   GetMediaFormatsTask(ConferenceNotificationService service, String conferenceId, String mediaId) {
      this.service = service;
      this.conferenceId = conferenceId;
      this.mediaId = mediaId;
   }

   /**
    * @see java.lang.Runnable#run()
    */
   public final void run() {
      try {
         // get local copies of params
         Message2 session = service.getSession();
         String conferenceId = this.conferenceId;
         String mediaId = this.mediaId;
         // construct request packet
         Packet request = PacketFactory.create();
         request.setUriTriple("fuze", "meeting", "media/formats/get");
         // The session subject rides as the cookie; a null session would raise a
         // NullPointerException, which the generic catch reports as a failure with a warning.
         request.setCookie(session.getSubject());
         request.setHeader("Conference-Id", conferenceId);
         request.setHeader("Media-Id", mediaId);
         request.setDescription("Get Media Formats Req");
         // send request packet and block for response
         Response response = service.dispatch(request);
         // print to logs
         String message = "Get Media Formats Resp, " + response.getStatusMessage();
         response.toString();
         ConferenceNotificationService.log(message);
         // process response
         Vector formats = ConferenceCommands.getMediaFormats(response);
         // A null vector is the only failure signal from a completed call, so listeners then get
         // false together with null.
         service.notifyMediaFormats(formats != null, conferenceId, mediaId, formats);
      }
      catch (StateException e) {
         Logger.init();
         Logger.warn("CNServ.getMediaFormats() - " + e);
         // The locals are out of scope here, so the final fields supply the same ids.
         service.notifyMediaFormats(false, conferenceId, mediaId, null);
      }
      catch (DetailedException e) {
         service.notifyMediaFormats(false, conferenceId, mediaId, null);
         e.getDetail();
         // Listeners see the failed result before the closed notice.
         service.notifyClosed();
      }
      catch (ValidationException e) {
         // The same instance is queued again with unchanged ids; the shown code counts no
         // attempts.
         service.runAsync(this);
      }
      catch (Exception e) {
         e.printStackTrace();
         Logger.init();
         Logger.warn("CNServ.getMediaFormats() - " + e);
         service.notifyMediaFormats(false, conferenceId, mediaId, null);
         service.notifyWarning(e.getMessage());
      }
   }
}
