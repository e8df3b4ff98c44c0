/*
 * Mirrors the pan and zoom state of a shared image. process parses the "panAttributes" string into
 * view fields, which the getters expose. It broadcasts "fuze-media-updated" for changes from other
 * users, once an intent has been set through onIntent. sendPanAttributes writes the local view
 * back in the same "name:value;..." form.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Attribute;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ImageSharedObject extends MediaController2 {

	private int fitTo;
	private double panX;
	private double panY;
	private double panZoom;
	private double panWidth;
	private double panHeight;
	/**
	 * Stays null until onIntent is called, and no broadcast is sent while it is null.
	 */
	private Intent intent;

	public ImageSharedObject(Session session, MeetingControl dispatcher) {
		super(session, dispatcher);

		mergeTable(mediaKey(session));
		table = new Hashtable();
	}

	@Override
	public void process(Hashtable updateMap, String event, String sender) {
		Attribute mascot = (Attribute) updateMap.get("panAttributes");
		if (mascot != null) {
			String val = mascot.getValue();

			// Pairs are "name:value" separated by ';'. Unknown names and pairs without a colon are
			// skipped. Only a bad fitTo value is caught, and a bad double throws out of process.
			StringTokenizer pairTokenizer = new StringTokenizer(val, ";");
			String pair;
			while (pairTokenizer.hasMoreTokens()) {
				pair = pairTokenizer.nextToken();
				int colon = pair.indexOf(':');
				if (colon != -1) {
					String name = pair.substring(0, colon);
					String value = pair.substring(colon + 1);

					if (name.equals("panX")) {
						panX = Double.parseDouble(value);
					} else if (name.equals("panY")) {
						panY = Double.parseDouble(value);
					} else if (name.equals("panZoom")) {
						panZoom = Double.parseDouble(value);
					} else if (name.equals("panWidth")) {
						panWidth = Double.parseDouble(value);
					} else if (name.equals("panHeight")) {
						panHeight = Double.parseDouble(value);
					} else if (name.equals("fitTo")) {
						try {
							fitTo = Integer.parseInt(value);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The local user's own pan echoes are not rebroadcast; a null sender counts as remote.
			if (intent != null
					&& (sender == null || !sender.equalsIgnoreCase(meetingControl.userSession.getUserId()))) {
				Intent i = new Intent("fuze-media-updated");
				i.putExtra("meeting-id", meetingControl.userSession.getMeetingId());
				i.putExtra("com.mirovel.fuze.android.mediaId",
						media.getName());
				meetingControl.application.getContext().sendBroadcast(i);
			}
		}

		// The superclass processes the update after the pan fields are set.
		super.process(updateMap, event, sender);
	}

	@Override
	public void handle(String sender, Vector arguments) {
	}

	@Override
	public void setLoaded(boolean downloaded, String downloadPath) {
		Logger.debug("ISO setMediaDownloaded");
		super.setLoaded(downloaded, downloadPath);

		// Beyond the superclass, loading only logs; image display is left to whoever handles the
		// broadcasts.
		if (intent != null) {
			Logger.debug("ISO loadImage");
		}
	}

	public double getPanX() {
		return panX;
	}

	public double getPanY() {
		return panY;
	}

	public double getPanZoom() {
		return panZoom;
	}

	public double getPanWidth() {
		return panWidth;
	}

	public double getPanHeight() {
		return panHeight;
	}

	@Override
	public Intent buildIntent() {
		return intent;
	}

	@Override
	public void onIntent(Intent i) {
		this.intent = i;
	}

	public int getFitTo() {
		return fitTo;
	}

	/**
	 * Push out a new panAttribute attribute. For more details, please check
	 * ChatRoomListener's onRoomUpdate
	 */
	public void sendPanAttributes(double panXVal, double panYVal,
			double panZoomVal, double panWidthVal, double panHeightVal,
			int fitToVal) {
		// For example, sendPanAttributes(0.1, 0.2, 1.5, 100, 50, 1) gives
		// "panY:0.2;fitTo:1;panWidth:100.0;panZoom:1.5;panHeight:50.0;panX:0.1". The parser
		// matches by name, so the field order does not matter.
		StringBuffer values = new StringBuffer();
		values.append("panY").append(":").append(panYVal);
		values.append(";").append("fitTo").append(":").append(fitToVal);
		values.append(";").append("panWidth").append(":").append(panWidthVal);
		values.append(";").append("panZoom").append(":").append(panZoomVal);
		values.append(";").append("panHeight").append(":").append(panHeightVal);
		values.append(";").append("panX").append(":").append(panXVal);
		Attribute panAttributes = new Attribute("panAttributes",
				1, values.toString(), false);

		Vector updateMapVector = new Vector();
		updateMapVector.addElement(panAttributes);

		ChatRoomListener service = (ChatRoomListener) meetingControl.serviceRegistry
				.getService(ServiceNames.sharedObjectService);
		service.onRoomUpdate("Meeting", "Web:" + meetingControl.userSession.getRoomId(), getName(),
				meetingControl.userSession.getUserId(), updateMapVector);
	}

}
