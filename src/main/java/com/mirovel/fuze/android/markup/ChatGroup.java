/*
 * A presence entry keyed by address that inherits the group vector from BaseItem and adds detail
 * text and an optional roster. Apart from detail and roster, its private fields keep the start
 * values set in the first constructor.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Catalog;
import com.mirovel.wim.model.PresenceEntry;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatGroup extends BaseItem implements PresenceEntry
{
    private int revision;

    private String status;

    private String detail;

    private Hashtable properties;

    private ItemGroup parent;

    private String subject;

    public boolean visible;

    public boolean enabled;

    private boolean dirty;

    private boolean pinned;

    private Vector children;

    private byte level;

    private ChatRoster roster;

    public ChatGroup(String address)
    {
        dirty = false;

        revision = 0;
        status = "unknown";
        detail = null;
        properties = new Hashtable();
        parent = null;
        subject = null;
        visible = false;
        enabled = false;

        children = new Vector();
        level = 0;
        // key is inherited from BaseItem; the address becomes the entry's key.
        key = address;
    }

    public ChatGroup(String address, Catalog items)
    {
        this(address);

        // Throws ClassCastException unless the catalog is a ChatRoster; null passes the cast and
        // leaves roster null.
        roster = (ChatRoster) items;
    }

    @Override
    public final void setText(String text)
    {
        detail = text;
    }

    @Override
    public final Vector getItems()
    {
        return items;
    }
}
