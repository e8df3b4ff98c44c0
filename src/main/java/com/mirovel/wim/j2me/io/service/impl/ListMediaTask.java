package com.mirovel.wim.j2me.io.service.impl;

import java.util.Vector;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.model.Session;
import com.mirovel.wim.api.ApiCommands;
import com.mirovel.wim.api.PacketFactory;
import com.mirovel.wim.api.RequestPacket;
import com.mirovel.wim.api.Response;

/**
 * Requests the media list and always ends in onMediaList, except on the ValidationException path.
 */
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
      Session session = service.getSession();
      RequestPacket req = PacketFactory.newPacket();
      req.setPathParameters("fuze", "media", "list");
      req.setCookie(session.getSubject());
      req.setBody("List Media Req");
      Response p = service.send(req);
      
      ConferenceNotificationService.logMessage("List Media Resp, " + p.getStatusMessage());
      p.toString();
      Vector mediaList = ApiCommands.listMedia(p);
      // A null list from listMedia is reported as failure, together with the null.
      service.onMediaList(mediaList != null, mediaList);
    } catch (StateException e) {
      Logger.noOp();
      Logger.warn("CNServ.listMedia() - " + e);
      service.onMediaList(false, (Vector)null);
    }
    catch (DetailedException p) {
      // onMediaList hears the failure before the service is closed.
      service.onMediaList(false, (Vector)null);
      p.getDetail();
      service.notifyClosed();
    }
    catch (ValidationException ex) {
      // The same task is queued again, so every ValidationException causes one more attempt.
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
