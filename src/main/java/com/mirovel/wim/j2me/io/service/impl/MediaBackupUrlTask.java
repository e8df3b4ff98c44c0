/*
 * Fetches a backup storage URL for one media item and hands it to the conference service's
 * listeners. run sends a "media/backup/store/url/get" request with the media id and format.
 * ConferenceCommands.getBackupUrl then writes the URL into a buffer and reports success, and
 * notifyListenersWithUrl receives the flag, the URL text and this task's media id. StateException
 * and other unexpected exceptions report failure, with both URL and media id null. A
 * DetailedException calls notifyReady, and a ValidationException queues the task again.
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

final class MediaBackupUrlTask implements Runnable {

    final ConferenceNotificationService service;
    final String mediaId;
    final String mediaFormat;

    MediaBackupUrlTask(ConferenceNotificationService service, 
            String mediaId, String mediaFormat) {
        
        this.service = service;
        this.mediaId = mediaId;
        this.mediaFormat = mediaFormat;
    }

    @Override
    public final void run() {
        try {
            Message2 session = service.getSession();

            Packet req = PacketFactory.create();
            req.setUri("fuze", "media", "backup/store/url/get");
            req.setCookie(session.getCookie());
            req.setHeader("Media-Id", mediaId);
            req.setHeader("Media-Format", mediaFormat);
            req.setDescription("Get Media Store Backup URL Req");
            Response res = service.dispatch(req);
            String status = "Get media backup url, " + res.getStatusMessage();
            res.toString();
            ConferenceNotificationService.log(status);

            // The buffer starts empty, so if getBackupUrl writes nothing the listeners get ""
            // rather than null.
            StringBuffer backupUrl = new StringBuffer();
            boolean success = ConferenceCommands.getBackupUrl(res, backupUrl);

            service.notifyListenersWithUrl(success, backupUrl.toString(), this.mediaId);
        } catch (StateException e) {
            e.printStackTrace();
            Logger.logError("CNServ.getMediaStoreBackupUrl() - " + e);

            // On this failure path both the URL and the media id are passed as null.
            service.notifyListenersWithUrl(false, null, null);
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyReady();
        } catch (ValidationException e) {
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("CNServ.getMediaStoreBackupUrl() - " + e);
            
            // Listeners are told of the failure before the status message is sent.
            service.notifyListenersWithUrl(false, null, null);
            service.notifyStatus(e.getMessage());
        }
    }
}
