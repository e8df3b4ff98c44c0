/*
 * Base for presence items: a key, a label and a vector of groups that starts empty.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Entity;

import java.util.Vector;

public class BaseItem implements Entity
{
    /**
     * Public and not final, so any code can reassign it.
     */
    public static String DEFAULT_CODE = "WMP";

    protected String key;
    protected String label;
    protected Vector items;
    private int index;

    public BaseItem()
    {
        items = new Vector();

        index = 0;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    public final void setLabel(String txt)
    {
        label = txt;
    }

    public Vector getItems()
    {
        return items;
    }

    // Replaces the placeholder groups once a real group is added
    public final void addItem(ItemGroup item)
    {
        // Adding ItemGroup.DEFAULT itself first removes it and then re-adds it, so it ends up
        // last; any other group already present is not added again.
        items.removeElement(ItemGroup.DEFAULT);
        items.removeElement(ItemGroup.NONE);

        if (!items.contains(item))
        {
            items.addElement(item);
        }
    }
}
