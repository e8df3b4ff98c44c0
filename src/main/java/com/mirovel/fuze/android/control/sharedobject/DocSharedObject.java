/*
 * Tracks a shared document presentation made of page images extracted from a downloaded archive.
 * Incoming updates are merged into the table. A page change is checked against the extracted file
 * on disk, and a missing page is moved to the front of the unzipper's queue. Visible-area and pan
 * attributes are parsed into view fields. "fuze-media-updated" broadcasts go out only after
 * onIntent has supplied an intent. setLoaded starts the unzipper once the archive is downloaded,
 * onUnzipResult reports its outcome, and goToPage pushes a page change back through the shared
 * object service.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.Attribute;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DocSharedObject extends MediaController2 implements ArchiveListener {

	/**
	 * Stays null until onIntent is called, and every broadcast below is skipped while it is null.
	 */
	private Intent intent;
	private int fitTo;
	private double panX;
	private double panY;
	private double panZoom;
	private double panWidth;
	private double panHeight;
	/**
	 * Directory of the downloaded archive, set in setLoaded; page files are looked up here.
	 */
	private String mediaFolder;
	private ArchiveUnzipper mediaDownloader;

	public DocSharedObject(Session session, MeetingControl dispatcher) {
		super(session, dispatcher);

		mergeTable(mediaKey(session));
		table = new Hashtable();
	}

	@Override
	public void process(Hashtable updateMap, String event, String sender) {
		boolean mediaChanged = false;

		mergeTable(updateMap);

		if (((Attribute) updateMap.get("currPage")) != null) {
			String fileName = getCurrentPageName();
			if (fileName != null && isComplete()) {
				// For example, with media named "deck" and currPage "3", the path is mediaFolder +
				// "/deck_page_002.png".
				File file = new File(mediaFolder + "/" + getMedia().getName()
						+ "_" + fileName);

				// A missing page is queued first for extraction, and a processing notice is sent
				// instead of a redraw.
				if (!file.exists() || file.isDirectory()) {
					if (mediaDownloader != null) {
						mediaDownloader.setHighPriorityFile(fileName);
					}
					broadcastMediaUpdate(null);
				} else {
					mediaChanged = true;
				}
			}
		}

		Attribute visibleArea = (Attribute) updateMap.get("visibleArea");
		if (visibleArea != null) {
			parseVisibleArea(visibleArea);
			// Echoes of the local user's own view changes do not trigger a redraw; a null sender
			// counts as remote.
			if (sender == null
					|| !sender.equalsIgnoreCase(meetingControl.userSession.getUserId())) {
				mediaChanged = true;
			}
		}

		Attribute panAttributes = (Attribute) updateMap.get("panAttributes");
		if (panAttributes != null) {
			parsePanAttributes(panAttributes);
			if (sender == null
					|| !sender.equalsIgnoreCase(meetingControl.userSession.getUserId())) {
				mediaChanged = true;
			}
		}

		if (mediaChanged && intent != null) {
			Intent i = new Intent("fuze-media-updated");
			i.putExtra("meeting-id", meetingControl.userSession.getMeetingId());
			i.putExtra("com.mirovel.fuze.android.mediaId",
					media.getName());
			meetingControl.application.getContext().sendBroadcast(i);
		}

		// The superclass runs only after the local view fields are updated.
		super.process(updateMap, event, sender);
	}

	/**
	 * Parses "name:value" pairs separated by ';', for example "panX:0.5;fitTo:1" sets panX to 0.5
	 * and fitTo to 1. Unknown names and pairs without a colon are ignored. Only fitTo catches a
	 * parse error; a bad double throws out of process.
	 */
	private void parsePanAttributes(Attribute mascot) {
		String val = mascot.getValue();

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
	}

	/**
	 * Reads the short keys h, x, w, y and s into the same fields that parsePanAttributes fills, so
	 * either attribute sets one shared view state.
	 */
	private void parseVisibleArea(Attribute mascot) {
		String val = mascot.getValue();

		StringTokenizer pairTokenizer = new StringTokenizer(val, ";");
		String pair;
		while (pairTokenizer.hasMoreTokens()) {
			pair = pairTokenizer.nextToken();
			int colon = pair.indexOf(':');
			if (colon != -1) {
				String name = pair.substring(0, colon);
				String value = pair.substring(colon + 1);

				if (name.equals("h")) {
					panHeight = Double.parseDouble(value);
				} else if (name.equals("x")) {
					panX = Double.parseDouble(value);
				} else if (name.equals("w")) {
					panWidth = Double.parseDouble(value);
				} else if (name.equals("y")) {
					panY = Double.parseDouble(value);
				} else if (name.equals("s")) {
					panZoom = Double.parseDouble(value);
				} else if (name.equals("fitTo")) {
					try {
						fitTo = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * A null message marks the media as still processing; a non-null message turns the processing
	 * flag off and is sent along.
	 */
	private void broadcastMediaUpdate(String msg) {
		if (intent != null) {
			Intent i = new Intent("fuze-media-updated");
			i.putExtra("meeting-id", meetingControl.userSession.getMeetingId());
			i.putExtra("com.mirovel.fuze.android.mediaId",
					media.getName());
			i.putExtra("com.mirovel.fuze.android.mediaProcessing",
					msg == null);
			if (msg != null) {
				i.putExtra("message", msg);
			}
			meetingControl.application.getContext().sendBroadcast(i);
		}
	}

	public int getCurrentPage() {
		Attribute currPage = (Attribute) table.get("currPage");
		if (currPage != null) {
			try {
				// currPage is 1-based in the shared table and returned 0-based, so "1" gives 0. A
				// missing or non-numeric value also gives 0.
				int page = Integer.parseInt(currPage.getValue()) - 1;
				return page;
			} catch (NumberFormatException e) {
				Logger.warn("DocSharedObject.getCurrentPage " + e);
			}
		}

		return 0;
	}

	public String getCurrentPageName() {
		int pageNum = getCurrentPage();
		String page = null;

		// Page numbers are zero-padded to three digits, so 7 gives "page_007.png" and 42 gives
		// "page_042.png". A value of -1 (currPage "0") or 1000 and above gives null.
		if (pageNum >= 0 && pageNum < 1000) {
			if (pageNum < 10) {
				page = "00" + pageNum;
			} else if (pageNum < 100) {
				page = "0" + pageNum;
			} else {
				page = "" + pageNum;
			}
		}

		if (page != null) {
			return "page_" + page + ".png";
		}
		return page;
	}

	@Override
	public Intent buildIntent() {
		return intent;
	}

	@Override
	public void onIntent(Intent i) {
		intent = i;
	}

	@Override
	public void handle(String sender, Vector arguments) {
	}

	@Override
	public void setLoaded(boolean downloaded, String downloadPath) {
		Logger.debug("DSO setMediaDownloaded");
		super.setLoaded(downloaded, downloadPath);

		if (downloaded) {
			// Keeps the directory part of the path, for example "/a/b/deck.zip" gives "/a/b".
			mediaFolder = downloadPath.substring(0, downloadPath
					.lastIndexOf('/'));

			mediaDownloader = new ArchiveUnzipper(downloadPath, getMedia()
					.getName());
			// The current page is made high priority before start, so extraction begins with the
			// page on screen.
			String highPriority = getCurrentPageName();
			if (highPriority != null) {
				broadcastMediaUpdate(null);
				mediaDownloader.setHighPriorityFile(highPriority);
			}
			mediaDownloader.setListener(this);
			mediaDownloader.start();
		}
	}

	public String getMediaFolder() {
		return mediaFolder;
	}

	@Override
	public void onUnzipResult(boolean success, String message) {
		if (intent != null) {
			if (success) {
				// On success, a broadcast is sent only when the unzipper supplies a message; a
				// failure is always reported as an error update.
				if (message != null) {
					Intent i = new Intent("fuze-media-updated");
					i.putExtra("meeting-id", meetingControl.userSession.getMeetingId());
					i.putExtra("com.mirovel.fuze.android.mediaId",
							media.getName());
					meetingControl.application.getContext().sendBroadcast(i);
				}
			} else {
				broadcastMediaUpdate("");
			}
		}
	}

	public int getLoadedPageIndex() {
		// Returns -1 until setLoaded has created the unzipper.
		return (mediaDownloader != null ? mediaDownloader.getEntryCount() : -1);
	}

	/**
	 * Traverse to a specific page.
	 * 
	 * @param index
	 *            The page number to select
	 */
	public void goToPage(int index) {
		// The index is sent as is, so callers pass the 1-based page number that getCurrentPage
		// expects to read back.
		Attribute currPage = new Attribute("currPage", 1,
				Integer.toString(index), false);
		Vector updateMapVector = new Vector();
		updateMapVector.addElement(currPage);

		ChatRoomListener service = (ChatRoomListener) meetingControl.serviceRegistry
				.getService(ServiceNames.sharedObjectService);
		service.onRoomUpdate("Meeting", "Web:" + meetingControl.userSession.getRoomId(), getName(),
				meetingControl.userSession.getUserId(), updateMapVector);
	}
}
