package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Named;
import com.mirovel.wim.model.Titled;

/**
 * The private constructor means the three constants are the only instances.
 */
public final class ContactGroup implements Named, Titled {

    /** An unnamed group of type 3. */
    public static final ContactGroup UNNAMED_GROUP = new ContactGroup("", 3);

    /** The "Other Contacts" group. */
    public static final ContactGroup OTHER_CONTACTS = new ContactGroup("Other Contacts", 5);

    /** An unnamed group of type 1. */
    public static final ContactGroup UNNAMED_ROOT_GROUP = new ContactGroup("", 1);
    
    /** An extra key identifies the group. */
    private String extraKey;

    private boolean initialized = false;

    /** The name of this group. */
    private String groupName;

    /** The group type. */
    private int groupType;

    /** Instances are the predefined constants. */
    private ContactGroup(String groupName, int type) {
        this.groupName = groupName;
        groupType = type;
    }

    @Override
    public final String getName() {
        return groupName;
    }

    /**
     * Compares two contact groups. Groups of the same type are equal if their
     * extra keys match or, without extra keys, if their names match ignoring
     * case.
     * 
     * @param object a group record
     * @return true if the objects are equal
     */
    @Override
    public final boolean equals(Object object) {
        boolean equal = false;
        if (object instanceof ContactGroup) {

            ContactGroup other = (ContactGroup) object;
            if (this.groupType == other.groupType) {
                // && binds tighter than ||, so this reads: both keys null and the names match
                // ignoring case, or this key is non-null and equal to the other's.
                if ((this.extraKey == null && other.extraKey == null)
                    && this.groupName.equalsIgnoreCase(other.groupName)
                    || (this.extraKey != null && this.extraKey.equals(other.extraKey))) {

                    equal = true;
                }
            }
        }

        return equal;
    }

    /**
     * Combines the group name, extra key and group type.
     * 
     * @return the hashcode
     */
    @Override
    public final int hashCode() {
        // A null extraKey is concatenated as "null". For example, the Other Contacts group hashes
        // "Other Contactsnull" and then adds 5.
        return (groupName + extraKey).hashCode() + groupType;
    }

    public final int getGroupType() {
        return groupType;
    }

    /**
     * Resets the group type to 0.
     */
    public final void resetGroupType() {
        // Instances are shared constants, so this changes the type, and with it the equals and
        // hashCode results, for every holder of the group.
        groupType = 0;
    }

    @Override
    public final String toString() {
        return groupName;
    }
}
