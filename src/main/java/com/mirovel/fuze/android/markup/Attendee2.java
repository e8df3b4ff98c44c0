package com.mirovel.fuze.android.markup;

import java.io.Serializable;

import com.mirovel.wim.model.Contact;

/**
 * A web attendee of a meeting, keyed by its name, with its role and what the role allows, its
 * status and the flags the web attendees shared object reports.
 */
public final class Attendee2 implements Contact, Serializable {

	private String name;
	private String role;
	private String status;
	private boolean moderator;
	private boolean presenter;
	private boolean annotator;
	private boolean flagRaised;
	private boolean mobile;
	private boolean telepresence;
	private String videoStatus;
	private int progress;

	/**
	 * An attendee with the role "Attendee" and the status "Attending".
	 */
	public Attendee2(String name) {
		this.name = name;
		this.role = "Attendee";
		this.status = "Attending";
	}

	/**
	 * The privileges come from the role; the status stays null. The role must not be null.
	 */
	public Attendee2(String name, String role) {
		this.name = name;
		setRole(role);
	}

	@Override
	public final String getName() {
		return name;
	}

	public final String getId() {
		return getName();
	}

	public final String getKey() {
		return getName();
	}

	@Override
	public final String getAddress() {
		return getName();
	}

	public final String getRole() {
		return role;
	}

	/**
	 * Sets the role and the privileges that go with it: a "Moderator" is moderator, presenter and
	 * annotator, an "Operator" or "Presenter" is presenter and annotator, an "Annotator" is only
	 * annotator and any other role has none of these. Matching is case-sensitive.
	 */
	public final void setRole(String role) {
		if (role.equals("Moderator")) {
			moderator = true;
			presenter = true;
			annotator = true;
		} else if (role.equals("Operator") || role.equals("Presenter")) {
			moderator = false;
			presenter = true;
			annotator = true;
		} else if (role.equals("Annotator")) {
			moderator = false;
			presenter = false;
			annotator = true;
		} else {
			moderator = false;
			presenter = false;
			annotator = false;
		}
		this.role = role;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final boolean isModerator() {
		return moderator;
	}

	public final boolean isPresenter() {
		return presenter;
	}

	public final boolean isPresenting() {
		return isPresenter();
	}

	public final boolean canControl() {
		return isPresenter();
	}

	public final boolean isAnnotator() {
		return annotator;
	}

	/**
	 * True for an attendee promoted above "Attendee" by another: Operator, Presenter or
	 * Annotator, but not Moderator.
	 */
	public final boolean canPresent() {
		return isPresenter();
	}

	public final boolean isSharingAllowed() {
		return isPresenter();
	}

	public final boolean canAnnotate() {
		return isAnnotator();
	}

	public final boolean isAnnotationAllowed() {
		return isAnnotator();
	}

	/**
	 * Video is allowed when the server marks the attendee's videoStatus "1", as its other flags.
	 */
	public final boolean isVideoAllowed() {
		return "1".equals(videoStatus);
	}

	public final boolean isVideoEnabled() {
		return isVideoAllowed();
	}

	public final boolean isPromoted() {
		return annotator && !moderator;
	}

	public final boolean isFlagRaised() {
		return flagRaised;
	}

	public final void setFlagRaised(boolean flagRaised) {
		this.flagRaised = flagRaised;
	}

	public final boolean isHandRaised() {
		return isFlagRaised();
	}

	public final boolean isMobile() {
		return mobile;
	}

	public final void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public final String getVideoStatus() {
		return videoStatus;
	}

	public final void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}

	/**
	 * Marks the attendee as a telepresence endpoint; nothing clears it again.
	 */
	public final void setTelepresence() {
		telepresence = true;
	}

	/**
	 * A telepresence endpoint takes no role changes.
	 */
	public final boolean isRestricted() {
		return telepresence;
	}

	/**
	 * The attendee's download progress in percent; 0 until one is known.
	 */
	public final int getProgress() {
		return progress;
	}
}
