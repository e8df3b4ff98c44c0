/*
 * Shares a laser pointer among meeting participants. An "owner" attribute names the user holding
 * the pointer. A nested "lp" attribute has one child per user id, each holding "data" and
 * "active". process reads the current owner's entry into a list of TimedPoints and an active flag,
 * then broadcasts a pointer update. claimPointer, releasePointer, sendPoint and forceClearOwner
 * push the matching attributes through the shared object service.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.meeting.TimedPoint;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AbstractCommand;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class to control communication of shared object attribute for laser pointer
 * changing active state, and the notification of a click on screen for the
 * position of pointer.
 * 
 * 
 */
public final class LaserPointerSharedObject extends AbstractCommand {

	protected MeetingControl context;
	/**
	 * Replaced as a whole each time the owner's data arrives, never appended to.
	 */
	private Vector points;
	private String ownerName;
	private boolean active;

	public LaserPointerSharedObject(MeetingControl context) {
		setName("Laser");

		table = new Hashtable();

		this.context = context;
	}

	@Override
	public void process(Hashtable updateMap, String event, String sender) {
		if (event != ownerName) {
			mergeTable(updateMap);

			// Updates from the local user are merged into the table but leave points and active
			// unchanged.
			if (sender == null || !sender.equalsIgnoreCase(context.userSession.getUserId())) {
				ownerName = event;
				String owner = getOwner();
				if (owner != null && !"".equals(owner)) {
					Attribute lpAttr = (Attribute) updateMap.get("lp");
					// Type 2 marks an attribute with children and type 1 a plain value, matching
					// how the builders below create them.
					if (lpAttr != null && lpAttr.getType() == 2) {

						Attribute dispatcherAttr = (Attribute) lpAttr
								.getChildren().get(owner);
						if (dispatcherAttr != null
								&& dispatcherAttr.getType() == 2) {

							Hashtable dispatcherAttributes = dispatcherAttr
									.getChildren();

							Attribute dataAttr = (Attribute) dispatcherAttributes
									.get("data");
							if (dataAttr != null) {
								String val = dataAttr.getValue();
								points = new Vector();

								// Data is comma-separated x,y,time triples, so
								// "10,20,1000,15,25,1040" gives two points. A trailing incomplete
								// triple is dropped, and an unparsable x or y becomes 0.
								StringTokenizer tokenizer = new StringTokenizer(val.trim(), ",");
								while (tokenizer.hasMoreTokens()) {
									String xStr = tokenizer.nextToken();
									double x = 0;
									try {
										x = Double.parseDouble(xStr);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}

									if( tokenizer.hasMoreTokens() ) {
										String yStr = tokenizer.nextToken();
										double y = 0;
										try {
											y = Double.parseDouble(yStr);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									
										if( tokenizer.hasMoreTokens() ) {
											String timeStr = tokenizer.nextToken();
											long time = 0;
											try {
												time = Long.parseLong(timeStr);
											} catch (NumberFormatException e) {
												// fall back to a decimal timestamp
												e.printStackTrace();
												try {
													// A decimal time is truncated, for example "1000.7"
													// gives 1000; if both parses fail, time stays 0.
													time = (long) Double.parseDouble(timeStr);
												} catch (NumberFormatException e2) {
													e2.printStackTrace();
												}
											}
											
											points.add(new TimedPoint( x,y, time) );
										}
									}	
								}									
							}

							dataAttr = (Attribute) dispatcherAttributes.get("active");
							if (dataAttr != null) {
								active = "yes".equals( dataAttr.getValue() );
							} else {
								// A missing "active" entry counts as active, and any value other
								// than "yes" counts as inactive.
								active = true;
							}

							Intent intent = new Intent( "com.mirovel.fuze.android.fuze-laser-pointer-update" );	
							context.application.getContext().sendBroadcast(intent);
						}
					}
				} else if (active) {
					active = false;
					Intent intent = new Intent( "com.mirovel.fuze.android.fuze-laser-pointer-update" );									
					context.application.getContext().sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Reads the merged table, so the result reflects the latest update, including the local user's
	 * own.
	 */
	public String getOwner(){
		String owner = null;
		Attribute ownerAttr = (Attribute) table.get("owner");
		if (ownerAttr != null) {
			owner = ownerAttr.getValue();
		}
		return owner;
	}
	
	@Override
	public void handle(String sender, Vector arguments) {
	}

	public Vector getPoints() {
		return points;
	}

	public boolean isActive() {
		return active;
	}

	public void sendPoint(String xml) {
		String userId = context.userSession.getUserId();
		// Nothing is sent without a local user id and a non-empty payload; the owner is left
		// unchanged.
		if (userId != null && !"".equals(userId) && xml != null && xml.length() > 0 ) {
			Attribute lpAttr = new Attribute("lp",
											 2,
											 null,
											 false);	
			
			Attribute dispAttr = new Attribute(userId,
											   2,
											   null,
											   false);

			Attribute dataAttr = new Attribute("data",
											   1,
											   xml,
											   false);
			dispAttr.addChild(dataAttr);
			
			lpAttr.addChild(dispAttr);

			Vector updateMapVector = new Vector();
			updateMapVector.addElement(lpAttr);

			ChatRoomListener chatRoomManager = (ChatRoomListener) context.serviceRegistry.getService(ServiceNames.sharedObjectService);
			chatRoomManager.onRoomUpdate("Meeting", "Web:" + context.userSession.getRoomId(),
					this.getName(), userId, updateMapVector);
		}
	}
 	
	public void claimPointer() {
		String userId = context.userSession.getUserId();
		if (userId != null && !"".equals(userId)) {	
			// Sets this user's entry active and names this user as owner in one update.
			Attribute lpAttr = new Attribute("lp", 2, null, false);	
			Attribute dispAttr = new Attribute(userId, 2, null, false);
			Attribute activeAttr = new Attribute("active", 1, "yes", false);
			dispAttr.addChild(activeAttr);
			lpAttr.addChild(dispAttr);

			Vector updateMapVector = new Vector();
			updateMapVector.addElement(lpAttr);
			Attribute ownerAttr = new Attribute("owner", 1, userId, false);
			updateMapVector.addElement(ownerAttr);

			ChatRoomListener chatRoomManager = (ChatRoomListener) context.serviceRegistry.getService(ServiceNames.sharedObjectService);
			chatRoomManager.onRoomUpdate("Meeting", "Web:" + context.userSession.getRoomId(),
					this.getName(), userId, updateMapVector);
		}
	}
	
	public void releasePointer() {
		String userId = context.userSession.getUserId();
		String owner = getOwner();
		// Release is allowed only when nobody or this user holds the pointer. The empty owner it
		// sends is read by process as no owner.
		if (userId != null && !"".equals(userId) && (owner == null || owner.equals(userId))) {
			Attribute lpAttr = new Attribute("lp", 2, null, false);	
			Attribute dispAttr = new Attribute(userId, 2, null, false);
			Attribute activeAttr = new Attribute("active", 1, "no", false);
			dispAttr.addChild(activeAttr);
			lpAttr.addChild(dispAttr);

			Vector updateMapVector = new Vector();
			updateMapVector.addElement(lpAttr);
			Attribute ownerAttr = new Attribute("owner", 1, "", false);
			updateMapVector.addElement(ownerAttr);

			ChatRoomListener chatRoomManager = (ChatRoomListener) context.serviceRegistry.getService(ServiceNames.sharedObjectService);
			chatRoomManager.onRoomUpdate("Meeting", "Web:" + context.userSession.getRoomId(),
					this.getName(), userId, updateMapVector);
		}
	}

	/**
	 * Clears the owner whoever holds it, sending a null user id, which process treats as a remote
	 * sender.
	 */
	public void forceClearOwner() {
		Vector updateMapVector = new Vector();
		Attribute ownerAttr = new Attribute("owner", 1, "", false);
		updateMapVector.addElement(ownerAttr);

		ChatRoomListener chatRoomManager = (ChatRoomListener) context.serviceRegistry.getService(ServiceNames.sharedObjectService);
		chatRoomManager.onRoomUpdate("Meeting", "Web:" + context.userSession.getRoomId(),
				this.getName(), null, updateMapVector);
	}
}
