package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.fuze.android.markup.Participant;
import com.mirovel.wim.model.Contact;

import java.util.Comparator;

/**
 * Orders the attendees of an AttendeesPanel list: the host (moderator) first, then the rest by
 * name, ignoring case. Entries are web attendees (Attendee2) or call attendees (Participant).
 */
final class AttendeeSortComparator implements Comparator {

	final AttendeesPanel panel;

	AttendeeSortComparator(AttendeesPanel panel) {
		this.panel = panel;
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		boolean host1 = isModerator(obj1);
		boolean host2 = isModerator(obj2);
		if (host1 != host2) {
			return host1 ? -1 : 1;
		}
		return ((Contact) obj1).getName().compareToIgnoreCase(((Contact) obj2).getName());
	}

	private static boolean isModerator(Object item) {
		if (item instanceof Attendee2) {
			return ((Attendee2) item).isModerator();
		}
		return item instanceof Participant && ((Participant) item).isModerator();
	}
}
