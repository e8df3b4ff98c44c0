/*
 * Sorts incoming messaging pushes into a numeric code, then logs, acknowledges and notifies
 * PresenceListener listeners. The code is 2 for typing and 5 for meeting invitations. With a from
 * header, it is 1 for text or untyped content, and 3 or 4 for delivery or read receipts. Anything
 * else gets 0, including system Connected or Disconnected notices. The switch parses the messages
 * and queues a MessageDeliveredTask when the packet has an id. Only codes 1 to 4 return true; code
 * 5, code 0 and any exception return false.
 */
package com.mirovel.wim.j2me.io.service.impl;

import java.util.Vector;

import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.j2me.io.listeners.PresenceListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.model.ItemList;
import com.mirovel.wim.model.Message2;
import com.mirovel.wim.meeting.MessageHandler;
import com.mirovel.wim.meeting.Response;

public class MessageService extends BaseService
{
  private static Class listenerClass = PresenceListener.class;
  
  @Override
  protected final Class getListenerClass()
  {
    return listenerClass;
  }
  
  @Override
  public final boolean handle(Response p) {
    int classification = 0;
    try {
      Message2 session = getSession();
      // The labeled block lets a system notice leave the code at 0 and skip the content-type
      // checks below.
      classify:
      if ("messaging".equals(p.getObjectType())) {
        if ("typing".equals(p.getAction())) {
          classification = 2;
        }
        else if ("get".equals(p.getAction())) {
          String msgClass = p.getHeader("message-class");
          if ("meeting-invitation".equals(msgClass)) {
            classification = 5;
          } else {
            String from = p.getHeader("from");
            if (from != null) {
              // system messages that only report the connection state are ignored
              if (from.toLowerCase().endsWith("/system"))
              {
                String body = p.getBody();
                // The body is decrypted with values from the session before comparison; without a
                // session the raw body is compared.
                if (session != null)
                  body = MessageHandler.decryptBody(session.getBody(), session.getSender(), body);
                if ((body != null) && (
                  (body.equals("Connected")) || (body.equals("Disconnected"))))
                {
                  classification = 0;
                  break classify;
                }
              }
              
              String contentType = p.getHeader("content-type");
              // A missing content-type counts as text, so a receipt class only matters when the
              // content type is present and does not start with text/.
              if ((contentType == null) || 
                      (contentType.toLowerCase().startsWith("text/"))) {
                classification = 1;
              }
              else if ("delivery-receipt".equals(msgClass)) {
                classification = 3;
              }
              else if ("read-receipt".equals(msgClass))
                classification = 4;
            }
          }
        }
      }
      switch (classification)
      {
      case 1: 
      case 3: 
      case 4: {
        Vector messageIds = new Vector();
        
        ItemList messages = MessageHandler.parseMessages(getSession(), p, messageIds);
        
        int size = messages.size();
        String from = "";
        // Builds a short log tag from name:address pairs and cuts it at 10 characters; e.g.
        // "ann:a@x;" (8 chars) then "bob:b@y;" make 16, trimmed to "ann:a@x;bo", and the loop
        // stops.
        for (int i = 0; i < size; i++) {
          from = from + messages.getItem(i).getName() + ":" + messages.getItem(i).getAddress() + ";";
          if (from.length() >= 10) {
            from = from.substring(0, 10);
            break;
          }
        }
        
        String msg = "Msg Push, " + from;
        p.toString();
        logMessage(msg);
        
        String id = MessageHandler.getPacketId(p);
        if (id != null) {
          dispatchMessage(id);
        }
        for (int i = 0; i < listeners.size(); i++) {
          ((PresenceListener)listeners.elementAt(i)).onPresenceOn();
        }
        // onPresenceAway fires only when parseMessages added at least one id to messageIds, and
        // only after every listener got onPresenceOn.
        if (messageIds.size() > 0) {
          for (int i = 0; i < listeners.size(); i++) {
            ((PresenceListener)listeners.elementAt(i)).onPresenceAway();
          }
        }
        
        return true;
      }
      case 5: {
        // A null id vector means invitations collect no message ids.
        ItemList repeatMessages = MessageHandler.parseMessages(getSession(), p, null);

        String repFrom = "";
        int size = repeatMessages.size();
        for (int i = 0; i < size; i++) {
          repFrom = repFrom + repeatMessages.getItem(i).getName() + ":" + repeatMessages.getItem(i).getAddress() + ";";
          if (repFrom.length() >= 10) {
            repFrom = repFrom.substring(0, 10);
            break;
          }
        }
        
        String msg = "Meeting Invitation Push, " + repFrom;
        p.toString();
        logMessage(msg);
        
        String id = MessageHandler.getPacketId(p);
        if (id != null) {
          dispatchMessage(id);
        }
        for (int i = 0; i < listeners.size(); i++) {
          ((PresenceListener)listeners.elementAt(i)).onPresenceBusy();
        }
        break;
      }
      case 2: {
        // The typing state is only used in the log line; listeners get onPresenceOff either way.
        boolean status = MessageHandler.parseTypingResponse(p);
        
        String from = p.getHeader("from");
        String msg = "Received Typing, " + from + ":" + (status ? "start" : "stop" );
        p.toString();
        logMessage(msg);
        for (int i = 0; i < listeners.size(); i++) {
          ((PresenceListener)listeners.elementAt(i)).onPresenceOff();
        }
        
        return true;
      }
      case 0: 
        break;
      }
    } catch (DetailedException ex) {
      // A DetailedException closes the service and any other exception only raises a warning; both
      // then fall through to return false.
      ex.getDetail();
      notifyClosed();
    } catch (Exception ex) {
      notifyWarning(ex.getMessage());
    }
    return false;
  }
  
  private void dispatchMessage(String id) {
    runAsync(new MessageDeliveredTask(this, id));
  }
}
