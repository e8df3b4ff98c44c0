/*
 * A Channel that additionally exposes its channel name as a string.
 */
package com.mirovel.wim.model;

public interface ExtendedChannel extends Channel
{
    public String getChannelName();
}
