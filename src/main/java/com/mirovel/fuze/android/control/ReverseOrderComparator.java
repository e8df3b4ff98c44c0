/*
 * Sorts recorded meetings newest first by time-stamp milliseconds.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.markup.RecordedMeeting;
import com.mirovel.fuze.android.markup.TimeStamp;

import java.util.Comparator;

/**
 * Orders recorded meeting items by descending time stamp
 */
final class ReverseOrderComparator implements Comparator {

	final MeetingEventHandler owner;

	ReverseOrderComparator(MeetingEventHandler owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		RecordedMeeting m1 = (RecordedMeeting) o1;
		RecordedMeeting m2 = (RecordedMeeting) o2;
		TimeStamp ts1 = m1.getTimeStamp();
		TimeStamp ts2 = m2.getTimeStamp();
		// A smaller time returns 1, placing it later: with 100 and 200, compare gives 1, so 200
		// comes first. Equal times give 0.
		return (ts1.getMillis() == ts2.getMillis()) ? 0 : ((ts1.getMillis() < ts2.getMillis()) ? 1 : -1);
	}
}
