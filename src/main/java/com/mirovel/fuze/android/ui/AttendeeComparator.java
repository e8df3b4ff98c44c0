/*
 * Orders the recipient list for Collections.sort: the everyone entry first, then presenters, then
 * all remaining entries by name using String.compareTo, which is case-sensitive.
 */
package com.mirovel.fuze.android.ui;

import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.markup.Attendee2;
import com.mirovel.wim.model.Contact;

import java.util.Comparator;

final class AttendeeComparator implements Comparator {

	final SendToDialog dialog;

	AttendeeComparator(SendToDialog argDialog) {
		dialog = argDialog;
	}

	@Override
	public final int compare(Object obj1, Object obj2)
	{
		// Both arguments must be Contact instances or the cast throws. Only Attendee2 instances
		// can count as everyone or as presenters. Example: for two presenters named b and a,
		// neither presenter branch applies, so the name comparison returns a positive value and a
		// sorts first.
		Contact contact1 = (Contact) obj1;
		Contact contact2 = (Contact) obj2;

		// sort the "Everyone" entry first
		if ((contact1 instanceof Attendee2)
				&& ((Attendee2) contact1).getName().equals(
						dialog.context.getString(ResourceIds.everyone)))
			return -1;
		else if ((contact2 instanceof Attendee2)
				&& ((Attendee2) contact2).getName().equals(
						dialog.context.getString(ResourceIds.everyone)))
			return 1;
		// put contacts that are presenters ahead of other contacts
		else if ((contact1 instanceof Attendee2)
				&& ((Attendee2) contact1).isPresenter()
				&& !((contact2 instanceof Attendee2) && ((Attendee2) contact2).isPresenter()))
			return -1;
		else if ((contact2 instanceof Attendee2)
				&& ((Attendee2) contact2).isPresenter()
				&& !((contact1 instanceof Attendee2) && ((Attendee2) contact1).isPresenter()))
			return 1;

		// otherwise sort by name
		else
			return contact1.getName().compareTo(contact2.getName());
	}

}
