/*
 * Fetches the list of recordings with "meeting" "recording/list", sending only the session
 * credentials, and hands the list to each listener's lockVector. ConferenceCommands.listRecordings
 * fills a fresh Vector from the dispatched response and returns success. StateException and any
 * other Exception give every listener false and null instead of a list. A DetailedException only
 * calls notifyReady, and a ValidationException re-queues the task, so neither calls lockVector.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.ValidationException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.j2me.io.listener.ServiceListener;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.ConferenceCommands;
import com.mirovel.wim.meeting.Packet;
import com.mirovel.wim.meeting.PacketFactory;
import com.mirovel.wim.meeting.Response;

import java.util.Vector;

final class ListRecordingsTask implements Runnable {
   final ConferenceNotificationService svc;

   ListRecordingsTask(final ConferenceNotificationService svc) {
      this.svc = svc;
   }

   @Override
   public final void run() {
      try {
         final Message2 session = this.svc.getSession();
         final Packet packet = PacketFactory.create();
         packet.setCommand("fuze", "meeting", "recording/list");
         packet.setCredentials(session.getCredentials());
         packet.setDescription("List Rec. Meetings Req.");
         final Response r = this.svc.dispatch(packet);
         ConferenceNotificationService.log("List Rec Meetings Resp, " + r.getStatusMessage());
         // A new Vector is made on every run, so a re-queued run starts empty. The same instance
         // goes to every listener, so a change one listener makes to it is seen by the listeners
         // after it.
         final Vector entries = new Vector();
         // The Vector is passed along even when success is false, holding whatever listRecordings
         // added before it returned.
         final boolean success = ConferenceCommands.listRecordings(r, entries);
         for (int i = 0; i < this.svc.listeners.size(); i++) {
            ((ServiceListener) this.svc.listeners.elementAt(i)).lockVector(success, entries);
         }
      }

      catch (final StateException ce) {
         final String msg = "CNServ.getConferences() - " + ce;
         Logger.clear();
         Logger.log(msg);
         // Listeners get null here, not an empty Vector, so they have to check for null before
         // reading entries.
         for (int i = 0; i < this.svc.listeners.size(); i++) {
            ((ServiceListener) this.svc.listeners.elementAt(i)).lockVector(false, null);
         }
      }

      catch (final DetailedException s) {
         s.getDetail();
         this.svc.notifyReady();
      }

      catch (final ValidationException re) {
         this.svc.queueTask(this);
      }

      catch (final Exception ex) {
         ex.printStackTrace();
         final String msg = "CNServ.getConferences() - " + ex;
         Logger.clear();
         Logger.log(msg);
         for (int i = 0; i < this.svc.listeners.size(); i++) {
            ((ServiceListener) this.svc.listeners.elementAt(i)).lockVector(false, null);
         }
         // Only this handler prints the stack trace and passes a status message, which is null
         // when the exception has no message.
         this.svc.notifyStatus(ex.getMessage());
      }
   }
}
