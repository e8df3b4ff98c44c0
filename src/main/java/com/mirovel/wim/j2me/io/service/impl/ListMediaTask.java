/*
 * Fetches the conference media list on a worker thread and reports the outcome through
 * service.onMediaList. run builds a fuze/media/list packet that carries the session subject as its
 * cookie, sends it with service.dispatch and extracts the list with
 * ConferenceCommands.getMediaList. A StateException, a DetailedException or any other exception
 * reports onMediaList(false, null); a DetailedException also notifies closure and other exceptions
 * raise a warning. A ValidationException reports nothing and queues this same task again through
 * runAsync.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.Vector;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.Response;

final class ListMediaTask
  implements Runnable
{
  final ConferenceNotificationService service;
  
  ListMediaTask(ConferenceNotificationService service)
  {
    this.service = service;
  }
  
  @Override
  public final void run() {
    try {
      // If getSession returns null, the NullPointerException from getSubject lands in the final
      // catch and is reported as a warning.
      Message2 session = service.getSession();
      Packet req = PacketFactory.create();
      req.setUriTriple("fuze", "media", "list");
      req.setCookie(session.getSubject());
      req.setDescription("List Media Req");
      Response p = service.dispatch(req);
      
      ConferenceNotificationService.logMessage("List Media Resp, " + p.getStatusMessage());
      p.toString();
      Vector mediaList = ConferenceCommands.getMediaList(p);
      // A null list from getMediaList is reported as failure, together with the null.
      service.onMediaList(mediaList != null, mediaList);
    } catch (StateException e) {
      Logger.noOp();
      Logger.warn("CNServ.listMedia() - " + e);
      service.onMediaList(false, (Vector)null);
    }
    catch (DetailedException p) {
      // The listener hears of the failure before the service is told the connection closed.
      service.onMediaList(false, (Vector)null);
      p.getDetail();
      service.notifyClosed();
    }
    catch (ValidationException ex) {
      service.runAsync(this);
    }
    catch (Exception p) {
      p.printStackTrace();
      Logger.noOp();
      Logger.warn("CNServ.listMedia() - " + p);
      service.onMediaList(false, (Vector)null);
      service.notifyWarning(p.getMessage());
    }
  }
}
