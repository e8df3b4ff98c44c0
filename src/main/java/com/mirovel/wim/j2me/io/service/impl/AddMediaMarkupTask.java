/*
 * Sends one request that adds a markup to a media item in a conference, then reports the result
 * back through the owning service. run takes credentials from the service's session, sets
 * conference and media headers, serializes the markup into a text body, and hands the packet to
 * the service's dispatch, which returns the response. ConferenceCommands.addMarkup reads the
 * response, and a non-null id counts as success. Each exception type has its own outcome: state
 * and detailed errors report failure (detailed ones also call the service's handle), a validation
 * error puts this same task back on the queue, and any other error also passes its message on as
 * status.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.model.PhoneNumber;

final class AddMediaMarkupTask implements Runnable {
    
    final ConferenceNotificationService service;
    final String conferenceId;
    final String mediaId;
    /**
     * The markup to send; every field of the request body is read from this object when run
     * executes, not when the task is built.
     */
    final PhoneNumber markup;
    
    AddMediaMarkupTask(ConferenceNotificationService service,
                       String conferenceId,
                       String mediaId,
                       PhoneNumber markup) {
        this.service = service;
        this.conferenceId = conferenceId;
        this.mediaId = mediaId;
        this.markup = markup;
    }
    
    @Override
    public final void run() {
        try {
            Message2 authContext = service.getSession();
            Packet request = PacketFactory.createRequest();
            request.setTarget("fuze", "meeting", "media/markup/add");
            request.setCredentials(authContext.getCredentials());
            request.addHeader("Conference-Id", conferenceId);
            request.addHeader("Media-Id", mediaId);
            // The body is one header line ending in ":\r\n", then a data line, with values
            // concatenated as returned; for example, position 3, type 2, start (10,20), end
            // (50,60) and layer 1 give
            // "markup;pos=3;type=2;minX=10;minY=20;maxX=50;maxY=60;zorder=1;modif=\"...\";user=...:\r\n"
            // followed by "data:\"<xml>\"\r\n".
            request.setBody(new StringBuffer().append("markup;pos=" + markup.getPosition())
                    .append(";type=" + markup.getType())
                    .append(";minX=" + markup.getStartX()).append(";minY=" + markup.getStartY())
                    .append(";maxX=" + markup.getEndX()).append(";maxY=" + markup.getEndY())
                    .append(";zorder=" + markup.getLayer())
                    .append(";modif=\"" + markup.getDateModifiedText() + "\"")
                    .append(";user=" + markup.getAttendeeName()).append(":\r\n")
                    .append("data:\"" + markup.getDataXml() + "\"\r\n").toString());
            request.setName("Add media markup Req");
            Response response = service.dispatch(request);
            ConferenceNotificationService.log("Add markup Resp, " + response.getStatusMessage());
            String uuid = ConferenceCommands.addMarkup(response);
            // The id is forwarded with the flag so listeners learn the id of the new markup; every
            // failure path passes null instead.
            service.notifyMarkupResult(uuid != null, conferenceId, mediaId, markup, uuid);
        } catch (StateException e) {
            service.notifyMarkupResult(false, conferenceId, mediaId, markup, null);
        } catch (DetailedException e) {
            e.getDetail();
            service.notifyMarkupResult(false, conferenceId, mediaId, markup, null);
            // Listeners are told of the failure before the service's handle runs.
            service.handle();
        } catch (ValidationException e) {
            // The same instance is requeued, so a retry sends the same conference, media and
            // markup; no failure notice goes out on this path.
            service.queueTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "CNServ.createAddMediaMarkup() - " + e;
            Logger.flush();
            Logger.error("CNServ.createAddMediaMarkup() - " + e);
            service.notifyMarkupResult(false, conferenceId, mediaId, markup, null);
            service.notifyStatus(e.getMessage());
        }
    }
}
