/*
 * Holds an outgoing chat message. Its type follows the recipient: a mass message when the
 * recipient is null, a private one otherwise.
 */
package com.mirovel.fuze.android.meeting;

import java.io.Serializable;

public final class Message3 implements Serializable
{
    private String subject;
    private String recipient;
    private String body;
    /**
     * A new message is a mass message until a recipient is set.
     */
    private String type = "massMessage";

    public final String getSubject()
    {
        return subject;
    }

    public final void setSubject(String aString)
    {
        subject = aString;
    }

    public final String getRecipient()
    {
        return recipient;
    }

    public final void setRecipient(String aString)
    {
        // The type is reset on every call, so a later setRecipient overrides an earlier setType,
        // and setType called afterward overrides this.
        if (aString != null)
            type = "privateMessage";
        else
            type = "massMessage";
        recipient = aString;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(String aString)
    {
        type = aString;
    }

    public final String getBody()
    {
        return body;
    }

    public final void setBody(String aString)
    {
        body = aString;
    }
}
