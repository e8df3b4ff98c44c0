/*
 * Keeps a media item's markup (annotations grouped by integer plane in the media's property table)
 * in step with a shared object, and publishes it again on request. process is the entry point: an
 * empty attribute table with a new key makes it serialize every plane into a "PlaneMap" tree for
 * the chat-room service, while a non-empty table merges plane and annotation changes into the
 * property table and broadcasts each change as an Android intent. lastKey links successive calls,
 * and resetLastKey makes the next update wipe stored markup first. Subclasses supply the intent
 * conversion, and a null buildIntent turns off the broadcasts.
 */
package com.mirovel.fuze.android.control.sharedobject;

import android.content.Intent;

import com.mirovel.fuze.android.logging.Logger;
import com.mirovel.fuze.android.meeting.Annotation;
import com.mirovel.fuze.android.meeting.Session;
import com.mirovel.wim.j2me.io.service.ChatRoomListener;
import com.mirovel.wim.j2me.io.service.ServiceNames;
import com.mirovel.wim.model.AbstractCommand;
import com.mirovel.wim.model.Attribute;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class MediaController2 extends AbstractCommand {
    protected MeetingControl session;
    protected Session media;
    protected boolean complete;
    protected String source;
    protected String title;
    private double width = 0d;

    /**
     * Key of the last applied non-empty update. A call with this same key is ignored, and null
     * (after construction or resetLastKey) makes the next non-empty update clear every plane
     * first.
     */
    private String lastKey;

    public MediaController2(Session media, MeetingControl session) {
        this.media = media;
        this.session = session;
    }

    public abstract void onIntent(Intent intent);

    public abstract Intent buildIntent();

    /**
     * Prefixes the media name, so a media named "deck" gives "MEDIAdeck".
     */
    public static String mediaKey(Session media) {
        return "MEDIA" + media.getName();
    }

    public final void setMedia(Session media) {
        this.media = media;
    }

    public final Session getMedia() {
        return media;
    }

    public void setLoaded(boolean loaded, String url) {
        this.complete = loaded;
        this.source = url;
    }

    /**
     * Reports 100 once setLoaded(true, ...) has run, otherwise asks the session's download tracker
     * using the media note; a negative percentage such as -1 is reported as 0, as is a missing
     * session or tracker.
     */
    public final int getProgress() {
        if (complete)
            return 100;

        if (session != null && session.getDownloads() != null) {
            int percentage = session.getDownloads().getPercent(media.getNote());

            return (percentage >= 0) ? percentage : 0;
        }

        return 0;
    }

    public boolean isComplete() {
        return complete;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double width) {
        this.width = width;
    }

    @Override
    public void process(Hashtable attributes, String key, String requestId) {
        //An empty list of attributes with a key that differs from the
        //last known key is treated as a request: the current markup
        //state is published.
        if (key != null && !key.equals(lastKey)) {
            // Only an empty table publishes. lastKey is not updated on this path, so repeating the
            // same new key publishes again each time.
            if (attributes.size() == 0) {
                if (session.meeting.isReadOnly()) {
                    //Markup is not published in this mode
                } else {
                    // The properties map Integer planes to Vectors of Annotation; nothing is
                    // published when it is null or empty.
                    Hashtable all = media.getProperties();
                    if (all != null && all.size() != 0) {
                        Vector enabledPlanes = new Vector();

                        // Rows built with type 2 carry child tables, matching the type check the
                        // merge path applies to "PlaneMap"; annotation rows below use type 1 with
                        // an XML value.
                        Attribute row1 = new Attribute("PlaneMap", 2, null, false);

                        Hashtable planeRows = new Hashtable();

                        for (Enumeration ii = all.keys(); ii.hasMoreElements();) {
                            Integer plane = (Integer) ii.nextElement();
                            Vector annotations = (Vector) all.get(plane);
                            // The plane name is the integer as decimal text, e.g. plane 3 becomes
                            // "3", which the merge path parses back.
                            Attribute planeRow = new Attribute(plane.intValue() + "", 2, null, false);

                            Hashtable planeAnnotations = new Hashtable();

                            for (int i = 0, max = annotations.size(); i < max; i++) {
                                Annotation annotation = (Annotation) annotations.elementAt(i);

                                // Children are keyed by markup id, so two annotations with the
                                // same id on one plane leave only the later one in the table.
                                Attribute annotationAttr = new Attribute(annotation.getMarkupId(),
                                        1,
                                        new StringBuffer().append("<markup>").append("<markupId>" + annotation.getMarkupId() + "</markupId>").append("<attendeeName>" + annotation.getAttendeeName() + "</attendeeName>").append("<dateModified>" + annotation.getDateModified() + "</dateModified>").append("<type>" + annotation.getType() + "</type>").append("<startX>" + annotation.getStartX() + "</startX>").append("<startY>" + annotation.getStartY() + "</startY>").append("<endX>" + annotation.getEndX() + "</endX>").append("<endY>" + annotation.getEndY() + "</endY>").append(annotation.getShape().toXml()).append("</markup>").toString(),
                                        false);

                                planeAnnotations.put(annotationAttr.getName(), annotationAttr);
                            }

                            planeRow.setChildren(planeAnnotations);
                            planeRows.put(planeRow.getName(), planeRow);
                        }

                        row1.setChildren(planeRows);

                        enabledPlanes.addElement(row1);

                        // Published to room "Web:" plus the meeting id, under this object's name.
                        ChatRoomListener l = (ChatRoomListener) session.services.getService(ServiceNames.CHAT_ROOM);
                        l.onRoomUpdate("Meeting", "Web:" + session.meeting.getMeetingId(), getObjectName(), null, enabledPlanes);
                    }
                }
            } else {
                // Broadcasting null after clearing tells receivers to drop all markup, not one
                // item.
                if (lastKey == null) {  //First update since reset, clear all state
                    Hashtable planes = media.getProperties();

                    if (planes != null)
                        planes.clear();

                    if (buildIntent() != null)
                        broadcastMarkup(null);
                }

                // Recorded before applying, so a second delivery of this key is ignored.
                lastKey = key;

                Attribute rootRow = (Attribute) attributes.get("PlaneMap");

                if (rootRow != null && rootRow.getType() == 2) {
                    Hashtable planes = media.getProperties();

                    if (planes == null) {
                        planes = new Hashtable();
                        media.setProperties(planes);
                    }

                    Hashtable planeRows = rootRow.getChildren();
                    for (Enumeration e = planeRows.keys(); e.hasMoreElements();) {
                        String planeName = (String) e.nextElement();
                        Attribute planeRow = (Attribute) planeRows.get(planeName);

                        // "2" parses directly; "2.0" fails the integer parse and falls back to a
                        // float truncated to 2; text that parses as neither keeps 0 and lands on
                        // plane 0.
                        int p = 0;
                        try {
                            p = Integer.parseInt(planeName);
                        } catch (NumberFormatException ex) {
                            Logger.warn("parse plane:" + ex);
                            try {
                                p = (int) Float.parseFloat(planeName);
                            } catch (NumberFormatException ex2) {
                            }
                        }

                        Integer plane = new Integer(p);

                        // An enabled plane row replaces the plane: its stored annotations are
                        // discarded and rebuilt only from this row's children.
                        if (planeRow.isEnabled())
                            planes.remove(plane);

                        Vector annotations = (Vector) planes.get(plane);

                        if (annotations == null) {
                            annotations = new Vector();
                            planes.put(plane, annotations);
                        }

                        Hashtable annotationProps = planeRow.getChildren();

                        for (Enumeration ee = annotationProps.keys(); ee.hasMoreElements();) {
                            Object name = ee.nextElement();
                            Attribute annotationProp = (Attribute) annotationProps.get(name);
                            // An enabled child is a deletion by markup id; only an annotation that
                            // was actually found is broadcast.
                            if (annotationProp.isEnabled()) {//Remove markup from plane
                                Annotation deletedAnnotation = removeMarkup(annotations, annotationProp.getName());

                                if (deletedAnnotation != null && buildIntent() != null) {
                                    broadcastMarkup(deletedAnnotation);
                                }
                            } else {
                                // indexOf relies on Annotation's equals to find an entry to
                                // overwrite in place; otherwise the parsed annotation is appended.
                                // A null parse result is not appended or broadcast.
                                Annotation annotation = Annotation.parse2(annotationProp.getValue());
                                int index = annotations.indexOf(annotation);
                                if (index >= 0)
                                    annotations.setElementAt(annotation, index);
                                else if (annotation != null)
                                    annotations.addElement(annotation);

                                if (annotation != null && buildIntent() != null) { //Fire markup to listener
                                    broadcastMarkup(annotation);
                                }
                            }
                        }
                    }
                }

                // Checked on every non-empty update, even without "PlaneMap"; " 640 " becomes
                // 640.0 after trimming, and a blank or non-numeric value leaves the width
                // unchanged.
                Attribute mediaWidth = (Attribute) attributes.get("mediaWidth");
                if (mediaWidth != null) {
                    String v = mediaWidth.getValue().trim();

                    try {
                        this.width = Double.parseDouble(v);
                    } catch (NumberFormatException ex) {

                    }
                }
            }
        }
    }

    public final String getSource() {
        return source;
    }

    /**
     * Linear scan that removes the first annotation whose markup id equals id and returns it.
     * Resetting a to null after each mismatch makes the result null when nothing matches,
     * including for an empty vector.
     */
    private static Annotation removeMarkup(Vector v, String id) {
        Annotation a = null;

        for (int i = 0, max = v.size(); i < max; i++) {
            a = (Annotation) v.elementAt(i);
            if (a.getMarkupId().equals(id)) {
                v.removeElementAt(i);
                break;
            }

            a = null;
        }

        return a;
    }

    /**
     * Makes the next non-empty update in process clear all stored markup before applying.
     */
    public final void resetLastKey() {
        lastKey = null;
    }

    /**
     * Action "fuze-markups-updated"; the "fuze-markup" extra carries the changed or deleted
     * annotation and is absent for a full clear.
     */
    private void broadcastMarkup(Annotation m) {
        Intent intent = new Intent("fuze-markups-updated");

        if (m != null)
            intent.putExtra("fuze-markup", m);

        session.host.getContext().sendBroadcast(intent);
    }
}
