package com.mirovel.fuze.android.meeting;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import com.mirovel.wim.model.Handler2;

/**
 * A Session record contains the information about a session of a meeting.
 */
public final class Session implements Handler2, Serializable {

    /** The unique identifier for the session. */
    private String name;

    private String topic;

    private String label;

    private int priority;

    private String status;

    private String note;

    /** Identifiers added through setTarget. */
    private Vector entries;

    private Hashtable properties;

    /** Index of media items by identifier. */
    private Hashtable entriesByKey;

    private int duration;

    /**
     * Parsed from the duration string of the six-argument constructor. It stays 0 with the other
     * constructor or when parsing fails.
     */
    private long startMillis;

    /**
     * Holds the startMillis argument of either constructor.
     */
    private long createdMillis;

    private Vector extras;

    /**
     * Constructs a new Session object.
     * 
     * @param name the session identifier
     * @param duration the duration
     * @param topic the topic
     * @param label the label
     * @param priority the priority
     * @param startMillis a time in milliseconds
     */
    public Session(String name, int duration, String topic, String label,
        int priority, long startMillis) {
        this.name = name;
        this.duration = duration;
        this.topic = topic;
        this.label = label;
        this.priority = priority;
        // The startMillis argument goes to createdMillis. This constructor leaves properties,
        // extras and the index null.
        this.createdMillis = startMillis;
        entries = new Vector();
    }

    public Session(String name, String label, int priority, long startMillis,
        String duration, Vector extras) {

        this.name = name;
        this.label = label;
        this.priority = priority;
        this.createdMillis = startMillis;

        try {
            SimpleDateFormat meetingIdFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The duration string must be a date-time in the pattern above. If it fails to parse,
            // startMillis stays 0 and construction continues.
            Date date1 = meetingIdFormat.parse(duration);
            this.startMillis = date1.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.extras = extras;
        entries = new Vector();
    }

    /**
     * Returns the unique identifier for the session.
     * 
     * @return the session id as a String
     */
    public final String getName() {
        return name;
    }

    /**
     * Tests two Sessions for equality. Sessions are equal if their names match.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Session ? ((Session) obj).name.equals(this.name)
            : false;
    }

    /**
     * Returns the session topic.
     * 
     * @return the topic
     */
    public final String getTopic() {
        return topic;
    }

    /**
     * Returns the session label.
     * 
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Adds an identifier to the entry list.
     * 
     * @param id the identifier to add
     */
    @Override
    public final void setTarget(String id) {
        entries.addElement(id);
    }

    /**
     * Returns the identifiers added to this session.
     * 
     * @return the session entry identifiers
     */
    public final Vector getEntries() {
        return entries;
    }

    /**
     * Sets the note on this session.
     * 
     * @param note the note on the session
     */
    public final void setNote(String note) {
        this.note = note;
    }

    /**
     * Sets the status of this session.
     * 
     * @param status the status of the session
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return status;
    }

    /**
     * Returns the note on this session.
     * 
     * @return the note on the session
     */
    public final String getNote() {
        return note;
    }

    /**
     * Gets the properties for this session.
     * 
     * @return the session properties
     */
    public final Hashtable getProperties() {
        return properties;
    }

    /**
     * Sets the properties for this session.
     * 
     * @param properties the session properties
     */
    public final void setProperties(Hashtable properties) {
        this.properties = properties;
    }

    /**
     * Builds an index on the media item identifiers. A null list clears the
     * index.
     * 
     * @param entries where the entries are of type MediaItem.
     */
    public final void buildIndex(Vector entries) {
        if (entries != null) {
            // A new table is built on each call, so items from an earlier index are dropped. For
            // duplicate ids the later item wins, and a null id makes Hashtable throw
            // NullPointerException.
            entriesByKey = new Hashtable();
            int n = entries.size();
            MediaItem item;
            for (int i = 0; i < n; i++) {
                item = (MediaItem) entries.elementAt(i);
                entriesByKey.put(item.getId(), item);
            }
        } else {
            entriesByKey = null;
        }
    }

    /**
     * Looks up a media item by its identifier.
     * 
     * @param id an identifier string used to refer to an entry
     * @return the item for the identifier, or null if none
     */
    public final MediaItem getEntryByKey(String id) {
        return entriesByKey != null ? (MediaItem) entriesByKey.get(id) : null;
    }

    /**
     * Takes over the media item index of another session.
     */
    public final void copyFrom(Session other) {
        // The same table becomes shared. A later buildIndex on either session replaces only that
        // session's reference.
        entriesByKey = other.entriesByKey;
    }

}
