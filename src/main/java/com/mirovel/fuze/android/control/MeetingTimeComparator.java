/*
 * Orders meetings by ascending start time in milliseconds, with equal start times comparing as 0.
 */
package com.mirovel.fuze.android.control;

import com.mirovel.fuze.android.meeting.Meeting;

import java.util.Comparator;

final class MeetingTimeComparator implements Comparator {

    final MeetingEventHandler owner;

    MeetingTimeComparator(MeetingEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object obj0, Object obj1) {
        int result = 0;
        Meeting conf1 = (Meeting)obj0;
        Meeting conf2 = (Meeting)obj1;

        // A null argument gets past the casts but fails this check, so it compares equal to
        // anything.
        if (conf1 instanceof Meeting && conf2 instanceof Meeting) {
            long ts1 = conf1.getStartTime().getMillis();
            long ts2 = conf2.getStartTime().getMillis();
            // For example, start times 1000 and 2000 give -1, so the earlier meeting sorts first.
            if (ts1 > ts2) {
                result = 1;
            } else if (ts1 < ts2) {
                result = -1;
            }
        }
        return result;
    }
}
