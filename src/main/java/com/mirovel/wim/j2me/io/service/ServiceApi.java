package com.mirovel.wim.j2me.io.service;

import com.mirovel.fuze.android.markup.Contact;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.PhoneNumber;

import java.util.Vector;

/**
 * Callers choose among the overloads by argument types, so argument order and the static type of
 * each argument decide which call runs.
 */
public interface ServiceApi {
 
	public void addContact(Contact contact);
	
	public void addCall(CallInfo callInfo);
	
	public void login(String userid);
	
	public void login(String userid, String password);
	
	/**
	 * A literal null third argument is ambiguous between this and the String overload and will not
	 * compile.
	 */
	public void sendInvite(String from, String to, PhoneNumber phoneNumber);

	public void sendInvite(String from, String to, String inviteeEmail);
	
	public void setStatus(String userId, String email, boolean onlineStatus);
	
	public void addMembers(String group, Vector members);
	
	public void setFlag(String owner, boolean on);
	
	public void setOption(String user, boolean isPerson, String optionId);

    /**
     * This takes the boolean first and the user second, the reverse of setOption(String, boolean,
     * String).
     */
    void setOption(boolean isPerson, String user, boolean optionValue);

    public void logout();
		
	public void removeCall(CallInfo callInfo);
	
	public void removeUser(String user);
	
	public void removeMember(String group, String member);
	
	/**
	 * With a literal null third argument, the String and PhoneNumber overloads are ambiguous and
	 * the call will not compile.
	 */
	public void removeMember(String group, String member, String whatever);
	
	public void removeMember(String group, String member, PhoneNumber phoneNumber);

	public void removeMember(String group, String member, boolean blackList);
	
	public void removeMembers(String group, Vector members);
	
	public void setBlocked(String userOrFolder, boolean block);
	
	public void requestSync(String group);
	
	public void connect();
	
	public void joinGroup(String group);
	
	public void joinGroup(String inviter, String group);
	
	/**
	 * A literal null third argument is ambiguous with the PhoneNumber overload.
	 */
	public void joinGroup(String invitee, String inviter, String group);

	public void joinGroup(String inviter, String group, PhoneNumber phoneNumber);

	public void addGroupMembers(String user, Vector users);
	
	public void setMuted(String userEmail, boolean muted);

	public void updateCall(CallInfo callInfo);
	
	public void leaveGroup(String group);

	public void leaveGroup(String host, String group);

	public void leaveGroup(String host, String group, String role);

	public void removeGroupMembers(String group, Vector users);

	public void disconnect();

	/**
	 * The new name comes first here, but in the three-argument overload the old name comes before
	 * the new one.
	 */
	public void renameGroup(String newName, String oldName);
	
	public void renameGroup(String member, String oldName, String newName);
	
	public void subscribe(String group);
	
	public void subscribe(String group, String target);
	
	public void subscribe(String group, String target, String something);
	
	public void unsubscribe(String group);
	
	public void unsubscribe(String group, String host);
	
	public void requestInfo(String group);
	
	public void requestInfo(String group, String invitee);
	
	public void refresh();
	
	public void fetchProfile(String group);
	
	public void fetchProfile(String group, String user);

	public void ignoreUser(String username);

	public void acceptInvite(String invitationId);

	public void rejectInvite(String invitationId);
	
	public void sendPing(String toEmail);
	
}
