/*
 * Handles pushed chat responses. parseChatType picks one of six event kinds, and each kind is
 * parsed by its own ChatCommands parser, logged with a shortened id, and announced to every
 * listener through a callback that takes no arguments, so listeners get no event data from this
 * class. BaseService.accepts casts each pushed response and passes it to handle.
 */
package com.mirovel.wim.j2me.io.service.impl;

import com.mirovel.wim.api.ChatCommands;
import com.mirovel.wim.j2me.io.listener.ChatEventListener;
import com.mirovel.wim.j2me.io.service.BaseService;
import com.mirovel.wim.meeting.Response;
import com.mirovel.wim.model.Endpoint;
import com.mirovel.wim.model.Owner;

public class ChatService extends BaseService
{
	/**
	 * Returned through getListenerType, which BaseService.getListenerClass reports as the listener
	 * type for this service.
	 */
	private static Class listenerClass = ChatEventListener.class;
		
	@Override
	protected final Class getListenerType()
	{
		return listenerClass;
	}

	@Override
	public final boolean handle(Response msg)
	{		
		boolean result = false;

		switch (ChatCommands.parseChatType(msg))
		{
			case 1: // join
				result = true;
				
                Endpoint createInfo = ChatCommands.parseJoin(msg);
    			String id = createInfo.getOwner().getLabel() + ":" + createInfo.getName();
    			
    			// Logs at most the first 10 characters of the id: "room42:alice" is logged as
    			// "room42:ali", and shorter ids are logged whole.
    			String text = "Join Notification (chat), " + (id.length() >= 10 ? id.substring(0, 10) : id);
    			msg.toString();
    			log(text);
    			
				// Each listener is cast to ChatEventListener, so a listener of another type throws
				// ClassCastException.
				for (int i = 0; i < listeners.size(); i++)
				{
					((ChatEventListener )listeners.elementAt(i)).onJoin();
				}
				break;
			case 2: // leave
				result = true;
				
                Endpoint destroyInfo = ChatCommands.parseLeave(msg);
                id = destroyInfo.getOwner().getLabel() + ":" + destroyInfo.getName();
    			text = "Leave Notification (chat), " + (id.length() >= 10 ? id.substring(0, 10) : id);
    			msg.toString();
    			log(text);
    			
				for (int i = 0; i < listeners.size(); i++)
				{
					((ChatEventListener )listeners.elementAt(i)).onLeave();
				}
				break;
			case 3: // user invitation
				result = true;
				
                getSession();
                Endpoint user = ChatCommands.parseInvited(msg);
                id = user.getOwner().getLabel() + ":" + user.getName();
    			text = "User Invitation (chat), " + (id.length() >= 10 ? id.substring(0, 10) : id);
    			msg.toString();
    			log(text);
    			
				for (int i = 0; i < listeners.size(); i++)
				{
					((ChatEventListener )listeners.elementAt(i)).onUserInvitation();
				}
				break;
			case 4: // invite notification
				result = true;
				
                Endpoint inviteInfo = ChatCommands.parseInvite(msg);
                // Invites are identified by the endpoint's address rather than its name.
                id = inviteInfo.getOwner().getLabel() + ":" + inviteInfo.getAddress();
    			text = "Invite Notification (chat), " + (id.length() >= 10 ? id.substring(0, 10) : id);
    			msg.toString();
    			log(text);
    			
				for (int i = 0; i < listeners.size(); i++)
				{
					((ChatEventListener )listeners.elementAt(i)).onInviteNotification();
				}
				break;
			case 5: // chat message
				result = true;
				
				// Only message parsing is given the current session, which is null before one is
				// set.
				Endpoint sender = ChatCommands.parseMessage(getSession(), msg);
                // The id joins the owner label, name and address, so after the 10-character cut
                // the address appears only when the label and name are short.
                id = sender.getOwner().getLabel() + ":" + sender.getName() + ":" + sender.getAddress();
    			text = "Chat Message Receved, " + (id.length() >= 10 ? id.substring(0, 10) : id);
    			msg.toString();
    			log(text);
    			
				for (int i = 0; i < listeners.size(); i++)
				{
					((ChatEventListener )listeners.elementAt(i)).onChatMessage();
				}
				break;
			case 6: // kicked out
				result = true;
				
				// A kick parses to an Owner rather than an Endpoint.
				Owner kicker = ChatCommands.parseKicked(msg);
				// The kick-out log line carries only the room id.
				id = kicker.getLabel();
				text = "Kick Out Notification, " + (id.length() >= 10 ? id.substring(0, 10) : id);
				msg.toString();
				log(text);
				
				for (int i = 0; i < listeners.size(); i++)
				{
					((ChatEventListener )listeners.elementAt(i)).onKickedOut();
				}
				break;
			// Unknown types fall through with result still false, so the response is reported as
			// not handled.
			default:
				break;
		}

		return result;
	}	
}
