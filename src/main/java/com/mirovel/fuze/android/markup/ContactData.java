package com.mirovel.fuze.android.markup;

import java.util.Vector;

/**
 * The query of a contacts get request. -1 leaves a paging value unset, and a null filter or status
 * list adds no body line, so a new query asks for the whole address book.
 */
public final class ContactData
{
    private int start = -1;
    private int end = -1;
    private int offset = -1;
    private int syncLevel = -1;
    private String filter;
    private Vector statuses;

    public final int getStart()
    {
        return start;
    }

    public final int getEnd()
    {
        return end;
    }

    public final int getOffset()
    {
        return offset;
    }

    public final int getSyncLevel()
    {
        return syncLevel;
    }

    public final String getFilter()
    {
        return filter;
    }

    public final Vector getStatuses()
    {
        return statuses;
    }
}
