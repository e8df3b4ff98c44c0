/*
 * Holds the pan and zoom state of one shared image and exchanges it with other participants as a
 * panAttributes setting. update parses incoming panAttributes into the pan fields. When the change
 * came from another user, it also broadcasts a media update to the view registered through
 * handleIntent, then defers to MarkupControl. sendViewport sends the local view's pan state in the
 * same key:value form that update reads. Loading only logs, and handle ignores events.
 */
package com.mirovel.fuze.android.control.meeting;

import android.content.Intent;

import com.mirovel.fuze.android.markup.ContentItem;
import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.wim.j2me.io.service.MeetingService;
import com.mirovel.wim.j2me.io.service.ServiceClient;
import com.mirovel.wim.model.Setting;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shared object holding the pan state of a single shared image.
 **/

public final class IsoSharedObject extends MarkupControl
{
	/**
	 * Set by handleIntent; while null, remote pan changes are stored without a broadcast.
	 */
	private Intent intent;
	/**
	 * Values as last received; keys missing from an update keep their previous values.
	 */
	private double panX;
	private double panY;
	private double panZoom;
	private double panWidth;
	private double panHeight;
	private int fitTo;

	public IsoSharedObject(ContentItem pci, MeetingMediaController provider) {
		super(pci, provider);
		setName(mediaKeyFor(pci));
		table = new Hashtable();
	}

	@Override
	public final void update(Hashtable parameters, final String name, final String from, final boolean reset)
	{
		// Only the incoming change is read, so an update without panAttributes leaves the pan
		// fields unchanged.
		Setting s = (Setting)parameters.get("panAttributes");
		if (s != null) {
			String attributes = s.getValue();
			// Example: "panX:10.0;panZoom:1.5;fitTo:2" sets panX, panZoom and fitTo. Tokens
			// without ':' and unknown keys are skipped, a bad fitTo is only printed, and a bad
			// double throws out of update.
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

			// Notify listeners of update from remote users

			if (intent != null && (from == null || !from.equalsIgnoreCase(this.host.meeting.getUserName()))) {
				final Intent intent = new Intent("fuze-media-updated");
				intent.putExtra("meeting-id", this.host.meeting.getMeetingId());
				intent.putExtra("com.mirovel.fuze.android.mediaId", source.getId());
				this.host.broadcastManager.sendBroadcast(intent);
			}
		}

		// Runs after the pan fields already reflect the change.
		super.update(parameters, name, from, reset);
	}

	@Override
	public final void handle(String eventName, Vector params)
	{
	}

	@Override
	public final void setLoaded(boolean downloaded, String fullPathName)
	{
		Logger.debug("ISO setMediaDownloaded");
		super.setLoaded(downloaded, fullPathName);
		if (intent != null)
			Logger.debug("ISO loadImage");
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

	public final int getFitTo()
	{
		return fitTo;
	}

	public final void sendViewport(double newPanX, double newPanY, double newPanZoom,
			double viewportWidth, double viewportHeight, int fitTo)
	{
		String panName = "panAttributes";
		// Unlike DocSharedObject, the zoom is not scaled by screen density and no separate fitTo
		// setting is sent.
		String attributes = "panY:" + newPanY + ";fitTo:" + fitTo + ";panWidth:" + viewportWidth + ";panZoom:" +
				newPanZoom + ";panHeight:" + viewportHeight + ";panX:" +
				newPanX;

		Setting pan = new Setting(panName, 1, attributes, false);

		Vector param = new Vector();
		param.addElement(pan);

		((ServiceClient)this.host.serviceManager.getService(MeetingService.SHARED_OBJECTS)).sendSettings("Meeting", "Web:" + this.host.meeting.getMeetingNumber(),
				this.getName(), this.host.meeting.getUserName(), param);
	}
}
