package com.mirovel.fuze.android.markup;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A meeting recording, as one "RecordingInfo" line of a recording list response gives it.
 */
public final class RecordedMeeting implements Serializable {

	private String id;
	private float duration;
	private String containerVersion;
	private String startTime;
	private String expiryTime;
	private String replayUrl;
	private boolean viewable;
	private String description;
	private String viewPassword;
	private String timezone;
	private String name;
	/**
	 * The start time; stays null when it does not parse.
	 */
	private TimeStamp date;

	/**
	 * The start time comes as yyyy-MM-dd'T'HH:mm:ss in UTC. A null description is stored as "".
	 */
	public RecordedMeeting(String id, float duration, String containerVersion, String startTime,
			String expiryTime, String replayUrl, boolean viewable, String description,
			String viewPassword, String timezone, String name) {
		this.id = id;
		this.duration = duration;
		this.containerVersion = containerVersion;
		this.startTime = startTime;
		this.expiryTime = expiryTime;
		this.replayUrl = replayUrl;
		this.viewable = viewable;
		this.description = description == null ? "" : description;
		this.viewPassword = viewPassword;
		this.timezone = timezone;
		this.name = name;
		try {
			// Read as local time, then shifted by the zone offset, so the text is taken as UTC.
			long start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(startTime).getTime();
			start += TimeStamp.getZoneOffset(start);
			date = new TimeStamp(start);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public final String getId() {
		return id;
	}

	public final String getRecordingId() {
		return getId();
	}

	/**
	 * The duration in milliseconds.
	 */
	public final float getDuration() {
		return duration;
	}

	public final TimeStamp getDate() {
		return date;
	}

	public final TimeStamp getTimeStamp() {
		return getDate();
	}

	/**
	 * The description given when the recording was started.
	 */
	public final String getTitle() {
		return description;
	}

	public final String getSubject() {
		return getTitle();
	}

	/**
	 * The name the recording carries on the server.
	 */
	public final String getInfo() {
		return name;
	}

	/**
	 * The replay url.
	 */
	public final String getUrl() {
		return replayUrl;
	}

	/**
	 * A meeting to show for this recording, named by the recording's name.
	 */
	public final Meeting getMeeting() {
		return new Meeting("", name);
	}
}
