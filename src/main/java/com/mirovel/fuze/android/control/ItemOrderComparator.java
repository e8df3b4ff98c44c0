/*
 * Sorts meetings oldest first by time-stamp milliseconds; for example, 100 comes before 200.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.markup.Meeting;
import com.mirovel.fuze.android.markup.TimeStamp;

import java.util.Comparator;

/**
 * Orders meetings by ascending time stamp
 */
final class ItemOrderComparator implements Comparator {

	final MeetingEventHandler owner;

	ItemOrderComparator(MeetingEventHandler owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Meeting m1 = (Meeting) o1;
		Meeting m2 = (Meeting) o2;
		// The casts run first, so a non-Meeting throws ClassCastException. Only a null element
		// reaches the else branch, and it compares equal to anything.
		if (m1 instanceof Meeting && m2 instanceof Meeting) {
			TimeStamp ts1 = m1.getTimeStamp();
			TimeStamp ts2 = m2.getTimeStamp();
			return (ts1.getMillis() > ts2.getMillis()) ? 1 : (ts1.getMillis() < ts2.getMillis()) ? -1 : 0;
		} else {
			return 0;
		}
	}
}
