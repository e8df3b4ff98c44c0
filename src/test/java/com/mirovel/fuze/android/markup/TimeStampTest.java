/*
 * Checks TimeStamp under a Europe/Berlin default zone, which each test sets and then restores.
 * format and format2 render the local wall clock the same way SimpleDateFormat does. Text parsing
 * reads the clock time as UTC with milliseconds, and formatLocal gives that clock time back
 * unchanged.
 */
package com.mirovel.fuze.android.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Formatting and parsing of TimeStamp, in a zone two hours ahead of UTC in summer. */
public class TimeStampTest
{
    /**
     * The zone in force before each test, put back in restoreZone.
     */
    private TimeZone saved;

    @Before
    public void setZone()
    {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(saved);
    }

    @Test
    public void format2ShowsTheLocalTimeLikeTheEditorsDateFormat()
    {
        Calendar c = Calendar.getInstance();
        // The Calendar takes the default zone, so 9:30 here is local time and must come back as
        // 09:30.
        c.set(2012, Calendar.JUNE, 4, 9, 30, 0);
        TimeStamp end = new TimeStamp(c.getTimeInMillis());

        String pattern = "EEE MMM dd, yyyy hh:mm aa";
        assertEquals(new SimpleDateFormat(pattern).format(c.getTime()), end.format2(pattern));
        assertEquals("09:30", end.format2("HH:mm"));
        assertEquals(end.format("HH:mm"), end.format2("HH:mm"));
    }

    @Test
    public void parsedTextIsTakenAsUtcAndFormatLocalGivesItBack()
    {
        // The digits after the seconds' dot are milliseconds, here 250.
        TimeStamp stamp = new TimeStamp("Mon 04 Jun 2012 12:00:00.250 GMT");

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("2012-06-04 12:00:00.250", utc.format(new java.util.Date(stamp.getMillis())));
        // format shows the local wall clock, formatLocal the text as it came.
        assertEquals("14:00", stamp.format("HH:mm"));
        assertEquals("12:00", stamp.formatLocal("HH:mm"));
    }

    @Test
    public void textWithoutSpaceAfterSecondsFallsBackToNow()
    {
        long before = System.currentTimeMillis();
        // No space follows the seconds, so the constructor falls back to the current time; the
        // check brackets the result between two clock readings.
        TimeStamp stamp = new TimeStamp("Mon 04 Jun 2012 12:00:00");
        assertTrue(stamp.getMillis() >= before && stamp.getMillis() <= System.currentTimeMillis());
    }
}
