package ch.dalbenex.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TimeUtil {

	private TimeUtil() {
	}

	/** The start of the given day in the default time zone; {@code month} is 1-based. */
	public static Date getDate(final int year, final int month, final int day) {
		return new GregorianCalendar(year, month - 1 + Calendar.JANUARY, day).getTime();
	}
}
