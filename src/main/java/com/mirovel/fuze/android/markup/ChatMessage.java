/*
 * Holds a message's priority, text, attachment vector and creation time, all set only by the
 * constructor.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Marker;

import java.util.Vector;

public final class ChatMessage implements Marker
{
    private byte priority;
    private TimeStamp created;
    private String text;
    private Vector attachments;

    public ChatMessage(byte priority, String createTime, String text,
            Vector attachments)
    {
        this.priority = priority;
        // A null time leaves created null instead of using now; a string that does not parse falls
        // back to now inside TimeStamp.
        if (createTime != null)
        {
            created = new TimeStamp(createTime);
        }
        this.text = text;
        this.attachments = attachments;
    }
}
