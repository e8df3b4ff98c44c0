/*
 * Reacts to pushed responses by the integer ForeignDomainHandler.classify returns for the current
 * session. For most types it logs a label and lets a ForeignDomainHandler parser consume the
 * response. It then calls one no-argument ForeignDomainListener method on each listener. Hangup
 * and reject pushes are only logged.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.api.ForeignDomainHandler;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.j2me.io.listener.ForeignDomainListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.meeting.Response;

/**
 * Handles pushed responses by the type that ForeignDomainHandler reports. Types 1 to 9 return true; any
 * other type, or a failed BL parse, returns false.
 */
public class ForeignDomainService extends BaseService {
   /**
    * Shared by every instance and returned by getListenerType.
    */
   private static Class listenerType = ForeignDomainListener.class;

   public ForeignDomainService() {
      super();
   }

   @Override
   protected final Class getListenerType() {
      return listenerType;
   }

   @Override
   public final boolean handle(Response response) {
      boolean handled = false;
      StringBuffer buffer;
      StringBuffer extraBuffer;
      ForeignDomainListener listener;
      // The loops below cast each listener to ForeignDomainListener, so the vector must hold only
      // that type.
      switch(ForeignDomainHandler.classify(this.getSession(), response)) {
      case 1:
         response.toString();
         this.log("ForeignDomain Status Push,");
         // Parsing finishes before the loop, so if it throws, no listener is called and the
         // exception leaves handle.
         ForeignDomainHandler.getDomainPresence(this.getSession(), response);

         for(int i = 0; i < this.listeners.size(); ++i) {
            ((ForeignDomainListener)this.listeners.elementAt(i)).onStatusPush();
         }

         handled = true;
         break;
      case 2:
         response.toString();
         this.log("ForeignDomain BL Response,");
         StringBuffer resultBuffer = new StringBuffer();
         StringBuffer detailBuffer = new StringBuffer();

         int result;
         try {
            // Both buffers are handed to the parser, and its int result picks the listener call
            // below.
            result = ForeignDomainHandler.parseSyncblResponse(this.getSession(), response, resultBuffer, detailBuffer);
         } catch (StateException exception) {
            // This break leaves the outer switch, skipping handled = true.
            break;
         }

         // Any result other than -2 or -1, such as 0 or 3, is treated as an update. All three
         // paths set handled, so -2 counts as handled even though no listener is told.
         switch(result) {
         case -2:
            break;
         case -1:
            for(int i = 0; i < this.listeners.size(); ++i) {
               listener = (ForeignDomainListener)this.listeners.elementAt(i);
               detailBuffer.toString();
               resultBuffer.toString();
               listener.onBlError();
            }
            break;
         default:
            for(int i = 0; i < this.listeners.size(); ++i) {
               listener = (ForeignDomainListener)this.listeners.elementAt(i);
               detailBuffer.toString();
               listener.onBlUpdate();
            }
         }

         handled = true;
         break;
      case 3:
         buffer = new StringBuffer("ForeignedDomain Response, ");
         buffer.append(response.getStatusMessage());
         response.toString();
         this.log(buffer.toString());
         // An empty receipt collection calls no listener, yet the response still counts as
         // handled.
         if(ForeignDomainHandler.parseReceipt(response).size() != 0) {
            for(int i = 0; i < this.listeners.size(); ++i) {
               ((ForeignDomainListener)this.listeners.elementAt(i)).onResponse();
            }
         }

         handled = true;
         break;
      case 4:
         response.toString();
         this.log("Mail Notification, ");
         ForeignDomainHandler.parseMailNotification(this.getSession(), response);

         for(int i = 0; i < this.listeners.size(); ++i) {
            ((ForeignDomainListener)this.listeners.elementAt(i)).onMailNotification();
         }

         handled = true;
         break;
      case 5:
         response.toString();
         this.log("Call Notification ");
         buffer = new StringBuffer();
         extraBuffer = new StringBuffer();
         // A false parse result reports onCallEnded; a true one reports onCallNotification.
         if(!ForeignDomainHandler.parseCallStatus(response, this.getSession(), buffer, extraBuffer)) {
            for(int i = 0; i < this.listeners.size(); ++i) {
               listener = (ForeignDomainListener)this.listeners.elementAt(i);
               extraBuffer.toString();
               listener.onCallEnded();
            }
         } else {
            for(int i = 0; i < this.listeners.size(); ++i) {
               listener = (ForeignDomainListener)this.listeners.elementAt(i);
               extraBuffer.toString();
               buffer.toString();
               listener.onCallNotification();
            }
         }

         handled = true;
         break;
      case 6:
         response.toString();
         this.log("Call Hangup Notification ");
         handled = true;
         break;
      case 7:
         response.toString();
         this.log("Incoming Call Notification ");
         buffer = new StringBuffer();
         ForeignDomainHandler.parseCallIncoming(response, this.getSession(), buffer);

         for(int i = 0; i < this.listeners.size(); ++i) {
            listener = (ForeignDomainListener)this.listeners.elementAt(i);
            buffer.toString();
            listener.onIncomingCall();
         }

         handled = true;
         break;
      case 8:
         response.toString();
         this.log("Added Unknown Buddy ");
         buffer = new StringBuffer();
         ForeignDomainHandler.parseUnknownUser(response, this.getSession(), buffer);

         for(int i = 0; i < this.listeners.size(); ++i) {
            listener = (ForeignDomainListener)this.listeners.elementAt(i);
            buffer.toString();
            listener.onAddedUnknownBuddy();
         }

         handled = true;
         break;
      case 9:
         response.toString();
         this.log("Call Reject Notification ");
         // Last case, so no break is needed.
         handled = true;
      }

      return handled;
   }
}
