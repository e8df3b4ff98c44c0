/*
 * Joins a video conference on the manager's executor after joinConference has initialized the
 * video engine. It picks the secure endpoint when the contact has one and resolves the host to an
 * IP address first. After the join call it records the conference, marks the manager on and
 * broadcasts the change.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.wim.model.Contact;

import java.net.InetAddress;

final class JoinConferenceTask implements Runnable {	
	final VideoConfManager manager;
	final Contact contact;
	final String bridgeNumber;

	JoinConferenceTask(VideoConfManager manager, Contact contact, String bridgeNumber) {
		this.manager = manager;
		this.contact = contact;
		this.bridgeNumber = bridgeNumber;
	}
	
	public final void run() {
		if (manager.application != null) {
			System.out.println("FUZE video Join");
			String host = contact.getSecureHost();
			String port = "";
			// A non-empty secure host selects secure mode and the secure port; otherwise the plain
			// host and port are used. Concatenating onto "" turns the port into text, so 443
			// becomes "443".
			if (host != null && !"".equals(host)) {
				manager.application.SetSecure(true);
				port += contact.getSecurePort();
			} else {
				manager.application.SetSecure(false);
				host = contact.getHost();
				port += contact.getPort();
			}

			try {
				// If name resolution fails, the unresolved host name is passed to Join unchanged.
				host = InetAddress.getByName(host).getHostAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("FUZE video Join: "+ host + " " + port + " " + contact.getConferenceId() + " " + bridgeNumber);
			manager.application.Join(host, port, contact.getConferenceId(), bridgeNumber);
			manager.currentConference = contact;
			manager.state = VideoConfManager.STATE_ON;
			manager.broadcastState();
			// joinSession only notifies the server when a session id exists and the state, just
			// set here, is on.
			if (manager.muted) {
				manager.joinSession();
			}
		}		
	}
};
