package com.mirovel.wim.model;

/**
 * A media item of a meeting or of the media library, as the meetings and media list parsers build
 * it.
 */
public interface Media
{
    /**
     * Takes one "type" line of the media.
     */
    void setType(String type);
}
