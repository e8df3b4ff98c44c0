/*
 * Sorts send-to receivers, matching the everyone entry by the localized TEXT_EVERYONE string from
 * the dialog's context.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.R;
import com.mirovel.fuze.android.meeting.Participant;
import com.mirovel.wim.model.Named;

import java.util.Comparator;

// Orders "everyone" first, then moderators, then by name.
final class ReceiverSortComparator implements Comparator {
	final SendToDialog dialog;

	ReceiverSortComparator(SendToDialog dialog) {
		this.dialog = dialog;
	}

	public final int compare(Object arg1, Object arg2) {
		Named n1 = (Named) arg1;
		Named n2 = (Named) arg2;
		// n1 is checked first, so comparing the everyone entry with itself returns -1, not 0.
		if (n1 instanceof Participant && ((Participant) n1).getName().equals(this.dialog.context.getString(R.string.TEXT_EVERYONE))) {
			return -1;
		}
		if (n2 instanceof Participant && ((Participant) n2).getName().equals(this.dialog.context.getString(R.string.TEXT_EVERYONE))) {
			return 1;
		}
		boolean m1 = n1 instanceof Participant && ((Participant) n1).isModerator();
		boolean m2 = n2 instanceof Participant && ((Participant) n2).isModerator();
		if (m1 != m2) {
			return m1 ? -1 : 1;
		}
		// Ties fall back to case-sensitive String.compareTo, so "Zoe" sorts before "adam".
		return n1.getName().compareTo(n2.getName());
	}
}
