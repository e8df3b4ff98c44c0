/*
 * Copies drawable ids from the generated R class into constants named after each resource,
 * covering the file-type icons and the connected and disconnected attendee and moderator icons.
 * Each field only repeats its R id.
 */
package com.mirovel.fuze.android;

/**
 * Drawable ids of the file and attendee icons.
 */
public final class DrawableIds
{
    public static final int attendee_connected = R.drawable.attendee_connected;
    public static final int attendee_disconnected = R.drawable.attendee_disconnected;
    public static final int audio_file = R.drawable.audio_file;
    public static final int document_file = R.drawable.document_file;
    public static final int everyone_icon = R.drawable.everyone_icon;
    public static final int folder = R.drawable.folder;
    public static final int generic_file = R.drawable.generic_file;
    public static final int image_file = R.drawable.image_file;
    public static final int moderator_connected = R.drawable.moderator_connected;
    public static final int moderator_disconnected = R.drawable.moderator_disconnected;
    public static final int presentation_file = R.drawable.presentation_file;
    public static final int video_file = R.drawable.video_file;

    /**
     * The private constructor keeps the class from being instantiated from outside, so only its
     * static ids are used.
     */
    private DrawableIds()
    {
    }
}
