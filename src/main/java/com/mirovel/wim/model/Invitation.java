package com.mirovel.wim.model;

/**
 * An invitee of a meeting, written as an "invitation" line of the create and update requests.
 */
public interface Invitation
{
    String getAddress();

    String getName();

    String getType();

    String getStatus();
}
