/*
 * Point in time stored as epoch milliseconds, made from the current clock, a raw long or parsed
 * text. Parsed text is read in the default time zone and then shifted by that zone's offset, which
 * formatLocal subtracts again. The date and time getters and toString read the stored value
 * through a default-zone Calendar. Parse errors on indexes or numbers fall back to the current
 * time.
 */
package com.mirovel.fuze.android.meeting;

import com.mirovel.wim.model.Tag;

import java.io.Serializable;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class Timestamp implements Tag, Serializable {

	public static Timestamp now() { return new Timestamp(); }


	/**
	 * Offset in ms of the default time zone for the date and time of pDate, e.g. 7,200,000 at UTC+2.
	 */
	public static int getTimeZoneOffset(long pDate) {

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(pDate);

		// The time of day goes in as milliseconds since local midnight, e.g. 14:30:05.250 gives
		// ((14*60+30)*60+5)*1000+250 = 52,205,250, so the offset includes daylight saving in force
		// then.
		return calendar.getTimeZone().getOffset(GregorianCalendar.AD,

				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),

				calendar.get(Calendar.DAY_OF_WEEK),

				((calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60
						+ calendar.get(Calendar.SECOND)) * 1000 + calendar.get(Calendar.MILLISECOND));
	}


	public Timestamp() { resetToNow(); }

	/**
	 * The value is kept as given, with no zone shift.
	 */
	public Timestamp(long millis) { this.millis = millis; }

	// Parses text shaped like "Day DD Mon YYYY HH:MM:SS[.ms] ...".
	public Timestamp(String x) {

		try {

			// i to l are the first four spaces, a and b the two colons after them, and c the space
			// after the seconds; text ending right after the seconds gives c = -1, so the
			// substring throws and the value falls back to now.
			int i = x.indexOf(" ");
			int j = x.indexOf(" ", i+1);
			int k = x.indexOf(" ", j+1);
			int l = x.indexOf(" ", k+1);

			int a = x.indexOf(":", l+1);
			int b = x.indexOf(":", a+1);

			int c = x.indexOf(" ", b+1);

			String d = x.substring(i+1, j);
			String e = x.substring(j+1, k);

			String f = x.substring(k+1, l);

			String g = x.substring(l+1, a);
			String h = x.substring(a+1, b);

			String y = x.substring(b+1, c);
			String z = null;

			// Digits after the dot become milliseconds as a whole number: "05.250" gives 5 s and
			// 250 ms, but "05.5" gives 5 ms, not 500.
			if (y.indexOf('.') != -1) {

				z = y.substring(y.indexOf('.')+1);

				y = y.substring(0, y.indexOf('.'));
			}


			int dow = Integer.parseInt(d);

			// A month name not listed leaves mon at 0, which the switch keeps and Calendar reads
			// as January.
			int mon = 0;

			if (e.equals("Jan"))

				mon = 1;

			else if (e.equals("Feb"))

				mon = 2;

			else if (e.equals("Mar"))

				mon = 3;

			else if (e.equals("Apr"))

				mon = 4;

			else if (e.equals("May"))

				mon = 5;

			else if (e.equals("Jun"))

				mon = 6;

			else if (e.equals("Jul"))

				mon = 7;

			else if (e.equals("Aug"))

				mon = 8;

			else if (e.equals("Sep"))

				mon = 9;

			else if (e.equals("Oct"))

				mon = 10;

			else if (e.equals("Nov"))

				mon = 11;

			else if (e.equals("Dec"))

				mon = 12;


			// A non-numeric field throws NumberFormatException, and the value falls back to now.
			int yr = Integer.parseInt(f);

			int hr = Integer.parseInt(g);

			int min = Integer.parseInt(h);

			int sec = Integer.parseInt(y);

			int ms = z == null ? 0 : Integer.parseInt(z);

			Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.YEAR, yr);

			// Turns 1 to 12 into Calendar's zero-based months, e.g. 3 becomes MARCH, which is 2.
			switch (mon) {
				case 1: mon = Calendar.JANUARY; break;
				case 2: mon = Calendar.FEBRUARY; break;
				case 3: mon = Calendar.MARCH; break;
				case 4: mon = Calendar.APRIL; break;
				case 5: mon = Calendar.MAY; break;
				case 6: mon = Calendar.JUNE; break;
				case 7: mon = Calendar.JULY; break;
				case 8: mon = Calendar.AUGUST; break;
				case 9: mon = Calendar.SEPTEMBER; break;
				case 10: mon = Calendar.OCTOBER; break;
				case 11: mon = Calendar.NOVEMBER; break;
				case 12: mon = Calendar.DECEMBER; break;
			}

			calendar.set(Calendar.MONTH, mon);
			calendar.set(Calendar.DATE, dow);
			calendar.set(Calendar.HOUR_OF_DAY, hr);
			calendar.set(Calendar.MINUTE, min);
			calendar.set(Calendar.SECOND, sec);
			calendar.set(Calendar.MILLISECOND, ms);

			// The fields are read in the default zone, and adding the offset makes the stored
			// instant the one where a UTC clock shows the parsed time; e.g. at UTC+2 a parsed
			// 14:30 reads 16:30 through getHour.
			millis = calendar.getTime().getTime();

			int lOffset = getTimeZoneOffset(millis);

			millis += lOffset;

		} catch (IndexOutOfBoundsException eiobe) { resetToNow(); }
		catch (NumberFormatException enfe) { resetToNow(); }
	}


	private void resetToNow() { millis = Calendar.getInstance().getTime().getTime(); }


	private long millis;

	public final boolean isBefore(Timestamp x) { return millis < x.millis; }

	public final long getMillis() { return millis; }


	public final boolean isSameDate(Timestamp rhs) {

		// Compares calendar day, month and year in the default zone, ignoring the time.
		return getDay() == rhs.getDay() && getMonth() == rhs.getMonth() && getYear() == rhs.getYear();
	}


	public final int getMinute() {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(millis));

		return calendar.get(Calendar.MINUTE);
	}


	public final int getHour() {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(millis));

		return calendar.get(Calendar.HOUR_OF_DAY);
	}


	public final int getYear() {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(millis));

		return calendar.get(Calendar.YEAR);
	}


	public final int getMonth() {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(millis));

		// Calendar months start at 0, so this returns 1 to 12.
		return calendar.get(Calendar.MONTH)+1;
	}


	public final int getDay() {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(millis));

		return calendar.get(Calendar.DATE);
	}


	public final String toString() {

		// Time of day only, e.g. "14:30:05"; the date is not shown.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(new Date(millis));

		return sdf.format(calendar.getTime(), new StringBuffer(), new FieldPosition(0)).toString();
	}


	public final String format(String fmtstring) {

		SimpleDateFormat sdf = new SimpleDateFormat(fmtstring);

		return sdf.format(new Date(millis));
	}


	public final String formatLocal(String fmtstring) {

		SimpleDateFormat sdf = new SimpleDateFormat(fmtstring);

		// Subtracting the offset undoes the shift made by the parsing constructor, so text parsed
		// as 14:30 formats as 14:30 again.
		long lLocalMillis = millis - getTimeZoneOffset(millis);

		return sdf.format(new Date(lLocalMillis));
	}



}
