/*
 * Describes a shared media file by id, MIME type, name, URL and timestamp. Its pixel width and
 * height are taken from a size string when one is supplied. A missing, blank or malformed size
 * leaves a dimension at 0.
 */
package com.mirovel.fuze.android.meeting;

import java.io.Serializable;

public final class MediaItem implements com.mirovel.wim.model.Event, Serializable
{
    private String id;
    private String mimeType;
    private String name;
    private String url;
    private long timestamp;
    private String sizeSpec;
    private int width;
    private int height;

    public MediaItem(String id, String mimeType, String name, String url, String size, long time)
    {
        this.id = id;
        this.mimeType = mimeType;
        this.name = name;
        this.url = url;
        sizeSpec = size;
        timestamp = time;
        // size is given as "<width>x<height>"
        if (sizeSpec != null)
        {
            sizeSpec = sizeSpec.trim();
            if (sizeSpec.length() > 0)
            {
                // Only a lower-case 'x' after at least one character is accepted: "640x480" gives
                // 640 and 480, while "x480" and "640X480" leave both at 0. Width is parsed first,
                // so "640xabc" keeps width 640 and height 0. Inner spaces, as in "640 x 480", make
                // the width parse fail.
                int i = sizeSpec.indexOf('x');
                if (i > 0)
                {
                    try
                    {
                        width = Integer.parseInt(sizeSpec.substring(0, i));
                        height = Integer.parseInt(sizeSpec.substring(i + 1));
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final String getId()
    {
        return id;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getWidth()
    {
        return width;
    }

}
