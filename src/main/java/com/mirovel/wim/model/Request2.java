/*
 * Mostly read-only view of a request: getters for title, owner, body, subject, sender, recipient,
 * attachments, status and version, plus setters for priority, readiness, its Addressed and its
 * Handler2.
 */
package com.mirovel.wim.model;

import java.util.Vector;

public interface Request2
{
    public int getPriority();
    public void setAddressed(Addressed address);
    public void setHandler(Handler2 handler);
    public String getTitle();
    public void setReady(boolean ready);
    public void setPriority(int code);
    public String getOwner();
    public String getBody();
    public String getSubject();
    public String getSender();
    public String getRecipient();
    public Vector getAttachments();
    public String getStatus();
    public String getVersion();
    public boolean isReady();
}
