package com.mirovel.fuze.android.markup;

/**
 * A contact group of a presence entry. The private constructor means the two constants are the
 * only instances.
 */
public final class ItemGroup
{
    /** An unnamed group of id 3. */
    public static final ItemGroup NONE = new ItemGroup(3);

    /** The "Other Contacts" group, given to entries that have no group. */
    public static final ItemGroup DEFAULT = new ItemGroup(5);

    private int groupId;

    private ItemGroup(int groupId)
    {
        this.groupId = groupId;
    }

    public final int getGroupId()
    {
        return groupId;
    }

    /**
     * Clears the id of a group whose id another group already holds.
     */
    public final void markDuplicate()
    {
        // Instances are shared constants, so this changes the id for every holder of the group.
        groupId = 0;
    }
}
