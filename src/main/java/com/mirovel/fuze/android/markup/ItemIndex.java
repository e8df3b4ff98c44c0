package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.PresenceEntry;
import com.mirovel.wim.model.PresenceList;

import java.util.Stack;
import java.util.Vector;

/**
 * Keeps each presence entry once, plus a flat list of all their groups in leaves.
 */
public final class ItemIndex implements PresenceList 
{
    private Stack stack;
    private Vector allItems;
    private Vector leaves;
    private Vector groups;
    private boolean dirty;

    public ItemIndex()
    {
        stack = new Stack();
        allItems = new Vector();
        leaves = new Vector();
        groups = new Vector();

        dirty = false;
    }

    // Registers an entry and its groups; an entry without groups gets the default group
    @Override
    public final void addEntry(PresenceEntry entry)
    {
        // Entries are built by WimModelFactory, so every one is a ChatGroup.
        ChatGroup roster2 = (ChatGroup) entry;

        if (!allItems.contains(roster2)) {
            allItems.addElement(roster2);
        }

        if (!groups.contains(roster2)) {
            groups.addElement(roster2);
        }

        Vector items = roster2.getItems();

        // Walks the list from the end, so when two groups share an id, the one listed earlier
        // is the one marked.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemGroup leaf = (ItemGroup) items.elementAt(i);
            addLeaf(leaf);
        }

        // Checked after the loop: an empty entry receives the default group, both in its own
        // list and in leaves.
        if (items.size() == 0) {
            roster2.addItem(ItemGroup.DEFAULT);
            addLeaf(ItemGroup.DEFAULT);
        }
    }

    // Adds a group once; a group whose id is already taken is marked first
    private synchronized void addLeaf(ItemGroup leaf)
    {
        if (!leaves.contains(leaf)) {
            // Id 0 is never checked for clashes, so groups with id 0 are added unmarked.
            if (leaf.getGroupId() != 0) {
                ItemGroup block = null;
                int target = leaf.getGroupId();

                for (int i = 0, e = leaves.size(); i < e; i++) {
                    block = (ItemGroup) leaves.elementAt(i);

                    if (block.getGroupId() == target) {
                        break;
                    }

                    // Reset on each miss, so block is non-null after the loop only on a match.
                    block = null;
                }

                if (block != null) {
                    // The incoming group is marked; the one already stored is left as is.
                    leaf.markDuplicate();
                }
            }

            // Marked groups are still added.
            leaves.addElement(leaf);
        }
    }
}
