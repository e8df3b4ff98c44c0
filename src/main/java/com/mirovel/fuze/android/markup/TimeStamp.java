/*
 * Wraps a millisecond instant and converts it to and from calendar fields. The string constructor
 * parses a fixed text layout field by field, builds a Calendar in the default zone, then adds that
 * zone's offset to the result; the other constructors take the current time or a raw value
 * unchanged. The getters read the instant back through a default-zone Calendar, and formatLocal
 * subtracts the same kind of offset that the string constructor adds.
 */
package com.mirovel.fuze.android.markup;

import com.mirovel.wim.model.Token;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimeStamp implements Token, Serializable 
{
    public static TimeStamp now()
    {
        return new TimeStamp();
    }

    // Offset of the default time zone for the given instant
    public static int getZoneOffset(long timestamp)
    {
        // Splits the instant into default-zone calendar fields and asks the zone for its offset at
        // that local date and time, daylight saving included, e.g. 3600000 for a zone one hour
        // ahead of UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        TimeZone tz = calendar.getTimeZone();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        int millis = calendar.get(Calendar.HOUR_OF_DAY) * 3600000 + calendar.get(Calendar.MINUTE) * 60000
                + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
        int offset = tz.getOffset(1, year, month, day, dow, millis);
        
        return offset;
    }
    
    /**
     * Milliseconds since the epoch; for a string-built stamp it also includes the zone offset
     * added after parsing.
     */
    private long millis;
    
    public TimeStamp()
    {
        setToNow();
    }

    // Parses "<weekday> dd MMM yyyy HH:mm:ss[.SSS] ..." (a space must follow
    // the seconds); falls back to the current time if the layout does not match
    public TimeStamp(String time)
    {
        try
        {
            // pos1 to pos4 are the first four spaces, pos5 and pos6 the two colons after them, and
            // pos7 the space after the seconds; the text before the first space is skipped.
            int pos1 = time.indexOf(" ");
            int pos2 = time.indexOf(" ", pos1 + 1);
            int pos3 = time.indexOf(" ", pos2 + 1);
            int pos4 = time.indexOf(" ", pos3 + 1);
            int pos5 = time.indexOf(":", pos4 + 1);
            int pos6 = time.indexOf(":", pos5 + 1);
            int pos7 = time.indexOf(" ", pos6 + 1);

            // A missing separator makes indexOf return -1, so a substring call throws
            // IndexOutOfBoundsException and the stamp falls back to now.
            String dayStr = time.substring(pos1 + 1, pos2);
            String monthStr = time.substring(pos2 + 1, pos3);
            String yearStr = time.substring(pos3 + 1, pos4);
            String hourStr = time.substring(pos4 + 1, pos5);
            String minuteStr = time.substring(pos5 + 1, pos6);
            String secondStr = time.substring(pos6 + 1, pos7);
            
            String millisecondStr = null;
            // A fractional part is split off: "30.250" gives second 30 and millisecond 250, but
            // "30.5" gives 5 milliseconds, not 500.
            int pos8 = secondStr.indexOf('.');
            
            if (pos8 != -1)
            {
                millisecondStr = secondStr.substring(pos8 + 1);
                secondStr = secondStr.substring(0, pos8);
            }
            
            // A non-numeric field throws NumberFormatException, which the catch below handles by
            // falling back to now. A null string throws NullPointerException, which escapes the
            // constructor.
            int day = Integer.parseInt(dayStr);

            // Only the exact three-letter English abbreviations match, case-sensitively; anything
            // else gives 0.
            int month = (monthStr.equals("Jan")) ? 1
                    : (monthStr.equals("Feb")) ? 2
                            : (monthStr.equals("Mar")) ? 3
                                    : (monthStr.equals("Apr")) ? 4
                                            : (monthStr.equals("May")) ? 5
                                                    : monthStr.equals("Jun") ? 6
                                                            : monthStr
                                                                    .equals("Jul") ? 7
                                                                    : monthStr
                                                                            .equals("Aug") ? 8
                                                                            : monthStr
                                                                                    .equals("Sep") ? 9
                                                                                    : monthStr
                                                                                            .equals("Oct") ? 10
                                                                                            : monthStr
                                                                                                    .equals("Nov") ? 11
                                                                                                    : monthStr
                                                                                                            .equals("Dec") ? 12
                                                                                                            : 0;

            int year = Integer.parseInt(yearStr);
            int hour = Integer.parseInt(hourStr);
            int minute = Integer.parseInt(minuteStr);
            int second = Integer.parseInt(secondStr);
            int millisecond = 0;

            if (millisecondStr != null)
            {
                millisecond = Integer.parseInt(millisecondStr);
            }

            // Starts from now in the default zone, but every field down to milliseconds is
            // overwritten below. The Calendar is lenient by default, so out-of-range values roll
            // over, e.g. hour 25 becomes 1 on the following day.
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, year);

            int month_c = 0;

            // Month 0 matches no case, so month_c stays 0, which is Calendar.JANUARY; an unknown
            // month name is read as January rather than rejected.
            switch (month)
            {
                case 1:
                    month_c = Calendar.JANUARY;
                    break;

                case 2:
                    month_c = Calendar.FEBRUARY;
                    break;

                case 3:
                    month_c = Calendar.MARCH;
                    break;

                case 4:
                    month_c = Calendar.APRIL;
                    break;

                case 5:
                    month_c = Calendar.MAY;
                    break;

                case 6:
                    month_c = Calendar.JUNE;
                    break;

                case 7:
                    month_c = Calendar.JULY;
                    break;

                case 8:
                    month_c = Calendar.AUGUST;
                    break;

                case 9:
                    month_c = Calendar.SEPTEMBER;
                    break;

                case 10:
                    month_c = Calendar.OCTOBER;
                    break;

                case 11:
                    month_c = Calendar.NOVEMBER;
                    break;

                case 12:
                    month_c = Calendar.DECEMBER;
                    break;
            }

            calendar.set(Calendar.MONTH, month_c);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, millisecond);

            millis = calendar.getTime().getTime();
            
            // The fields were read as default-zone local time; the offset at that instant is then
            // added, e.g. in a zone one hour ahead millis ends 3600000 above the instant the
            // Calendar produced.
            int offset = getZoneOffset(millis);
            millis += offset;
        }
        catch (IndexOutOfBoundsException iobe)
        {
            setToNow();
        }
        catch (NumberFormatException nfe)
        {
            setToNow();
        }
    }
    
    /**
     * Stores the value as given, with no offset applied.
     */
    public TimeStamp(long timestamp) {
        this.millis = timestamp;
    }
    
    private void setToNow()
    {
        // The current instant with no zone offset added, unlike the string constructor.
        millis = Calendar.getInstance().getTime().getTime();
    }
    
    public final long getMillis()
    {
        return millis;
    }

    /**
     * Same value as getMillis.
     */
    public final long getTime()
    {
        return getMillis();
    }

    public final boolean isSameDay(TimeStamp other)
    {
        return isSameDate(other);
    }

    public final boolean isBefore(TimeStamp other)
    {
        // Strict comparison of stored millis; equal stamps give false.
        return millis < other.millis;
    }

    public final boolean isSameDate(TimeStamp other)
    {
        // Compares day, month and year in the default zone, ignoring the time of day, so 00:00 and
        // 23:59 of the same local day match.
        return 
            getDay() == other.getDay() && 
            getMonth() == other.getMonth() && 
            getYear() == other.getYear();
    }

    public final int getMinute()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        int minute = calendar.get(Calendar.MINUTE);
        
        return minute;
    }
    

    public final int getHour()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    
    public final int getYear()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        return calendar.get(Calendar.YEAR);
    }
    
    public final int getMonth()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        // Calendar months start at 0, so one is added to give 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public final int getDay()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
    
    @Override
    public final String toString()
    {
        // Only the time of day in the default zone, e.g. 09:05:07.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        StringBuffer result = formatter.format(calendar.getTime(), new StringBuffer(), new FieldPosition(0));
        
        return result.toString();
    }

    public final String format(String pattern)
    {
        // Formats the stored millis in the default zone; an invalid pattern makes SimpleDateFormat
        // throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String result = sdf.format(new Date(millis));
        return result;
    }

    public final String format2(String pattern)
    {
        // Identical to format.
        return format(pattern);
    }
    
    public final String formatLocal(String pattern)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        int offset = getZoneOffset(millis);
        // Takes off the zone offset at the stored instant before formatting, e.g. 3600000 in a
        // zone one hour ahead of UTC.
        long timestamp = millis - offset;
        String result = sdf.format(new Date(timestamp));
        return result;
    }
}
