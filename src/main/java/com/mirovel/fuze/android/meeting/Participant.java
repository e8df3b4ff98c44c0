package com.mirovel.fuze.android.meeting;

import java.io.Serializable;

import com.mirovel.wim.model.Named;

/**
 * A Participant in a meeting.
 */
public final class Participant implements Named, Serializable {

    private String participantId;

    /** The meeting role. */
    private String role;

    /** The participant status. */
    private String status;

    /** A note about the participant. */
    private String note;

    /**
     * raiseHand sets this, and nothing in this class lowers it again.
     */
    private boolean handRaised;

    private boolean annotator;

    private boolean moderator;

    private boolean presenter;

    private int sortOrder;

    private boolean selected;

    private boolean muted;

    /**
     * Constructs an attendee with the status "Attending".
     * 
     * @param callerId
     *            the participant identifier
     */
    public Participant(String callerId) {
        this.participantId = callerId;
        this.role = "Attendee";
        // All privilege flags stay false here.
        this.status = "Attending";
    }

    public Participant(String callerId, String role) {
        this.participantId = callerId;
        this.role = role;
        // The privilege flags come from the role, and a null role throws NullPointerException. The
        // status is left null, unlike in the one-argument constructor.
        setRole(role);
        this.status = null;
    }

    /**
     * Gets the meeting participant identifier.
     * 
     * @return the participant identifier
     */
    public final String getParticipantId() {
        return participantId;
    }

    /**
     * Gets the participant identifier.
     * 
     * @return the participant identifier
     */
    @Override
    public final String getName() {
        return participantId;
    }

    /**
     * Gets the meeting participant role.
     * 
     * @return the participant role
     */
    public final String getRole() {
        return role;
    }

    /**
     * Sets the participant role and the privileges that go with it. A
     * "Moderator" is also presenter and annotator, an "Operator" or
     * "Presenter" is presenter and annotator, an "Annotator" is only
     * annotator and any other role has none of these.
     * 
     * @param rawRole
     *            the role as specified above
     */
    public final void setRole(String rawRole) {
        // Matching is case-sensitive, so "moderator" gets no privileges. Every branch sets all
        // three flags, so changing the role also clears the privileges of the old one.
        if (rawRole.equals("Moderator")) {
            moderator = true;
            presenter = true;
            annotator = true;
        } else if (rawRole.equals("Operator") || rawRole.equals("Presenter")) {
            presenter = true;
            annotator = true;
            moderator = false;
        } else if (rawRole.equals("Annotator")) {
            annotator = true;
            moderator = false;
            presenter = false;
        } else {
            annotator = false;
            moderator = false;
            presenter = false;
        }

        this.role = rawRole;
    }

    /**
     * Gets the participant status.
     * 
     * @return the participant status
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Sets the participant status.
     * 
     * @param status
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets the participant note.
     * 
     * @return the participant note
     */
    public final String getNote() {
        return note;
    }

    /**
     * Sets the participant note.
     * 
     * @param note
     */
    public final void setNote(String note) {
        this.note = note;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final boolean isAnnotator() {
        return annotator;
    }

    public final boolean isPresenter() {
        return presenter;
    }

    public final boolean isModerator() {
        return moderator;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isHandRaised() {
        return handRaised;
    }

    public final void raiseHand() {
        handRaised = true;
    }
}
