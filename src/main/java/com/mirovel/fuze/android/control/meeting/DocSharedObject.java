/*
 * Tracks the shared state of one document shown in a meeting: its current page, how the view is
 * panned and zoomed, and where its pages were unpacked. setLoaded starts a MediaArchiveUnzipper on
 * the downloaded archive, favouring the current page. onEntryExtracted and update turn extraction
 * results and remote setting changes into media-updated broadcasts, sent only once handleIntent
 * has supplied an intent. gotoPage and sendViewport push local changes to the shared-objects
 * service as settings, which update parses when they return.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DocSharedObject extends MarkupControl implements IntentHolder
{
	/**
	 * After parseVisibleArea these hold the pan center (panX, panY) and size (panWidth, panHeight)
	 * divided by panZoom; panAttributes updates store values as received.
	 */
	private double panX;
	private double panY;
	private double panZoom;
	private double panWidth;
	private double visibleWidth;
	private double panHeight;
	private double visibleHeight;
	/**
	 * Set from a fitTo token; parseVisibleArea resets it to 0 first.
	 */
	private int fitTo;
	private String mediaDirectory; // path where file was downloaded
	/**
	 * Non-null once a view has called handleIntent; every broadcast in this class is skipped while
	 * it is null.
	 */
	private Intent intent;
	/**
	 * Null until setLoaded reports a download, so getLoaderProgress returns -1 before that.
	 */
	private MediaArchiveUnzipper mediaLoader;

	public DocSharedObject(ContentItem pci, MeetingMediaController provider)
	{
		super(pci, provider);
		setName(mediaKeyFor(pci));
		table = new Hashtable();
	}

	@Override
	public final void update(Hashtable table, final String changedKey, final String who, final boolean historyResponse)
	{
		boolean viewChanged = false;
		mergeTable(table);

		// The parameter shadows the field, so each key below is looked up only in the incoming
		// change and only settings it carries trigger work.
		Setting s = (Setting)table.get("currPage");
		if (s != null) {
			String newPageFile = getCurrentPageFileName();
			if (newPageFile != null) {
				if (isReady()) {
					// For media id 42 and currPage "3" this is <mediaDirectory>/42_page_002.png.
					File file = new File(mediaDirectory + "/" + getSource().getId() + "_" + newPageFile);
					if (file.exists() && !file.isDirectory())
						viewChanged = true;
					else {
						// Change the priority for the current page to ensure it is loaded promptly
						if (mediaLoader != null)
							mediaLoader.setHighPriorityFile(newPageFile);

						// report the page as still processing
						sendMediaUpdate(null);
					}
				}
			}
		}

		s = (Setting)table.get("fitTo");
		if (s != null) {
			String v = s.getValue();
			if (v != null && !"".equals(v)) {
				int index = v.lastIndexOf(';');
				// The percentage follows the last ';', so "Custom;150" sets panZoom to 1.5; a
				// value without ';' leaves the zoom unchanged.
				if (index >= 0)
					panZoom = Double.parseDouble(v.substring(index + 1)) / 100.0;
			}

			// Only changes made by other users trigger a refresh
			if (who == null || !who.equalsIgnoreCase(this.host.meeting.getUserName()))
				viewChanged = true;
		}

		s = (Setting)table.get("visibleArea");
		if (s != null) {
			parseVisibleArea(s);
			if (who == null || !who.equalsIgnoreCase(this.host.meeting.getUserName()))
				viewChanged = true;
		}

		s = (Setting)table.get("panAttributes");
		if (s != null) {
			parsePanAttributes(s);

			// Notify listeners of update from remote users
			if (who == null || !who.equalsIgnoreCase(this.host.meeting.getUserName()))
				viewChanged = true;
		}

		// A pan value that fails to parse as a double throws out of update before this point, so
		// neither this broadcast nor super.update runs.
		if (viewChanged && intent != null) {
			final Intent intent = new Intent("fuze-media-updated");
			intent.putExtra("meeting-id", this.host.meeting.getMeetingId());
			intent.putExtra("com.mirovel.fuze.android.mediaId", source.getId());
			this.host.broadcastManager.sendBroadcast(intent);
		}

		super.update(table, changedKey, who, historyResponse);
	}

	private void parsePanAttributes(Setting s)
	{
		String attributes = s.getValue();
		// Format is key:value pairs joined by ';'; tokens without ':' and unknown keys are
		// skipped, and a bad fitTo is only printed.
		StringTokenizer st = new StringTokenizer(attributes, ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String key = null;
			String value = null;
			int index = token.indexOf(':');
			if (index != -1) {
				key = token.substring(0, index);
				value = token.substring(index + 1);
				if (key.equals("panX"))
					panX = Double.parseDouble(value);
				else if (key.equals("panY"))
					panY = Double.parseDouble(value);
				else if (key.equals("panZoom"))
					panZoom = Double.parseDouble(value);
				else if (key.equals("panWidth"))
					panWidth = Double.parseDouble(value);
				else if (key.equals("panHeight"))
					panHeight = Double.parseDouble(value);
				else if (key.equals("fitTo"))
					try {
						fitTo = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}
		}
	}

	private void parseVisibleArea(Setting s)
	{
		String attributes = s.getValue();
		StringTokenizer st = new StringTokenizer(attributes, ";");
		// Reset so a visible area without a fitTo token means fitTo 0.
		fitTo = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String key = null;
			String value = null;
			int index = token.indexOf(':');
			if (index != -1) {
				key = token.substring(0, index);
				value = token.substring(index + 1);
				if (key.equals("h"))
					visibleHeight = Double.parseDouble(value);
				else if (key.equals("x"))
					panX = Double.parseDouble(value);
				else if (key.equals("w"))
					visibleWidth = Double.parseDouble(value);
				else if (key.equals("y"))
					panY = Double.parseDouble(value);
				else if (key.equals("s")) {
					double newZoom = Double.parseDouble(value) / 100.0;
					// An s of zero or below keeps the previous zoom, which must be nonzero for the
					// divisions below.
					if (newZoom > 0.0)
						panZoom = newZoom;
				} else if (key.equals("fitTo")) {
					try {
						fitTo = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Example: h:100;x:10;w:200;y:20;s:200 gives zoom 2 and scaled size 400x200, widened by
		// the offsets to 420x240. That yields center ((210-10)/2, (120-20)/2) = (100, 50) and size
		// 210x120.
		panHeight = visibleHeight * panZoom;
		panWidth = visibleWidth * panZoom;

		// Convert the visible area into a pan center and size in unscaled units
		panHeight += panY * 2.0;
		panWidth += panX * 2.0;
		panX = (panWidth / 2.0 - panX) / panZoom;
		panY = (panHeight / 2.0 - panY) / panZoom;
		panHeight /= panZoom;
		panWidth /= panZoom;
	}

	// Broadcasts a media update; a null message marks the media as still processing
	private void sendMediaUpdate(final String message)
	{
		if (intent != null) {
			final Intent intent = new Intent("fuze-media-updated");
			intent.putExtra("meeting-id", this.host.meeting.getMeetingId());
			intent.putExtra("com.mirovel.fuze.android.mediaId", source.getId());
			intent.putExtra("com.mirovel.fuze.android.mediaProcessing", message == null);
			if (message != null)
				intent.putExtra("message", message);
			this.host.broadcastManager.sendBroadcast(intent);
		}
	}

	// Zero-based index of the current page, 0 when there is no valid currPage setting
	public final int getCurrentPageIndex()
	{
		int result = 0;
		Setting s = (Setting)table.get("currPage");
		if (s != null)
			try {
				// currPage is one-based: "3" gives 2 and "0" gives -1; a null or non-numeric value
				// raises NumberFormatException, which is logged and leaves 0.
				result = Integer.parseInt(s.getValue()) - 1;
			} catch (NumberFormatException e) {
				Logger.error("DocSharedObject.getCurrentPage " + e);
			}
		return result;
	}

	// Return format: "page_" + three-digit index + ".png", or null when out of range
	public final String getCurrentPageFileName()
	{
		String result = null;
		int index = getCurrentPageIndex();
		// Example: 2 gives page_002.png and 45 gives page_045.png; -1, or 1000 and above, give
		// null.
		if (index >= 0 && index < 1000) {
			if (index < 10)
				result = "00" + index;
			else if (index < 100)
				result = "0" + index;
			else
				result = "" + index;
		}
		if (result != null)
			result = "page_" + result + ".png";
		return result;
	}

	@Override
	public final Intent createIntent()
	{
		return intent;
	}

	@Override
	public final void handleIntent(final Intent intent)
	{
		this.intent = intent;
	}

	@Override
	public final void handle(String eventName, Vector params)
	{
	}

	@Override
	public final void setLoaded(boolean downloaded, String fullPathName)
	{
		Logger.debug("DSO setMediaDownloaded");
		super.setLoaded(downloaded, fullPathName);
		if (downloaded) {
			// Keeps the path up to the last '/', so /data/m/42.zip gives /data/m; the path must
			// contain a '/'.
			mediaDirectory = fullPathName.substring(0, fullPathName.lastIndexOf('/'));

			// Start loading current pages

			mediaLoader = new MediaArchiveUnzipper(fullPathName, getSource().getId());
			String currentPage = getCurrentPageFileName();
			// The processing broadcast goes out before extraction starts, so a view shows the
			// current page as pending until onEntryExtracted reports it.
			if (currentPage != null) {
				sendMediaUpdate(null);
				mediaLoader.setHighPriorityFile(currentPage);
			}

			// This object receives the loader's extraction results through onEntryExtracted.
			mediaLoader.setListener(this);
			mediaLoader.start();
		}
	}

	public final String getMediaDirectory()
	{
		return mediaDirectory;
	}

	@Override
	public final void onEntryExtracted(boolean status, final String message)
	{
		if (intent != null) {
			// A success with a message triggers a plain media update, and a success with a null
			// message sends nothing. A failure sends an empty message, which marks processing as
			// finished.
			if (status) {
				if (message != null) {
					final Intent intent = new Intent("fuze-media-updated");
					intent.putExtra("meeting-id", this.host.meeting.getMeetingId());
					intent.putExtra("com.mirovel.fuze.android.mediaId", source.getId());
					this.host.broadcastManager.sendBroadcast(intent);
				}
			} else
				sendMediaUpdate("");
		}
	}

	public final int getLoaderProgress()
	{
		if (mediaLoader != null)
			return mediaLoader.getEntryCount();
		else
			return -1;
	}

	public final int getFitTo()
	{
		return fitTo;
	}

	public final double getPanX()
	{
		return panX;
	}

	public final double getPanY()
	{
		return panY;
	}

	public final double getPanZoom()
	{
		return panZoom;
	}

	public final double getPanWidth()
	{
		return panWidth;
	}

	public final double getPanHeight()
	{
		return panHeight;
	}

	public final void gotoPage(int pageIdx)
	{
		// getCurrentPageIndex treats currPage as one-based, so pageIdx is sent in that one-based
		// form.
		Setting newPageIdx = new Setting("currPage", 1, Integer.toString(pageIdx), false);
		Vector param = new Vector();
		param.addElement(newPageIdx);
		((ServiceClient)this.host.serviceManager.getService(MeetingService.SHARED_OBJECTS))
			.sendSettings("Meeting", "Web:" + this.host.meeting.getMeetingNumber(), this.getName(), this.host.meeting.getUserName(), param);
	}

	// Paper documents are sent as pan attributes, other media as a visible area in screen pixels
	public final void sendViewport(double newPanX, double newPanY, double newPanZoom,
			double viewportWidth, double viewportHeight, int fitTo)
	{
		String panName = "visibleArea";

		// Paper documents share pan values as given; other media share a visible area.
		final boolean doc_paper = getSource().getMediaType().contains("DOCUMENT_PAPER");

		String attributes;

		if (doc_paper) {
			attributes = "panY:" + newPanY + ";fitTo:" + fitTo + ";panWidth:" + viewportWidth + ";panZoom:" +
					newPanZoom + ";panHeight:" + viewportHeight + ";panX:" +
					newPanX;
			panName = "panAttributes";
		} else {
			String fitToLabel = "Custom";
			if (fitTo == 2) {
				fitToLabel = "Fit Viewer";
			}

			// The zoom is scaled by screen density, so with density 2 a zoom of 1 is sent as 200
			// percent.
			newPanZoom *= (double)this.host.host.getContext().getResources().getDisplayMetrics().density;

			// The fitTo setting goes out before the visible area, labelled "Fit Viewer" for fitTo
			// 2 and "Custom" otherwise.
			Setting zoomPercent = new Setting("fitTo", 1, fitToLabel + ";" + newPanZoom * 100.0, false);

			Vector param = new Vector();
			param.addElement(zoomPercent);

			((ServiceClient)this.host.serviceManager.getService(MeetingService.SHARED_OBJECTS))
				.sendSettings("Meeting", "Web:" + this.host.meeting.getMeetingNumber(), this.getName(), this.host.meeting.getUserName(), param);

			double scaledWidth = viewportWidth * newPanZoom;
			double scaledHeight = viewportHeight * newPanZoom;

			// Inverse of parseVisibleArea: center (100, 50), size 210x120 and zoom 2 give scaled
			// 420x240, offsets x 10 and y 20, and visible size 200x100, which parseVisibleArea
			// turns back into that center and size.
			newPanX = scaledWidth / 2.0 - newPanX * newPanZoom;
			newPanY = scaledHeight / 2.0 - newPanY * newPanZoom;

			viewportWidth = (scaledWidth - newPanX * 2.0) / newPanZoom;
			viewportHeight = (scaledHeight - newPanY * 2.0) / newPanZoom;

			attributes = "h:" + viewportHeight + ";x:" + newPanX + ";fitTo:" + fitTo + ";w:" + viewportWidth +
					";s:" + (newPanZoom * 100.0) + ";y:" + newPanY;
		}

		Setting pan = new Setting(panName, 1, attributes, false);

		Vector param = new Vector();
		param.addElement(pan);

		((ServiceClient)this.host.serviceManager.getService(MeetingService.SHARED_OBJECTS)).sendSettings("Meeting", "Web:" + this.host.meeting.getMeetingNumber(),
				this.getName(), this.host.meeting.getUserName(), param);
	}
}
