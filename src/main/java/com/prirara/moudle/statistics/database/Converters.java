/*
 * Converts a Calendar to epoch milliseconds and back; the rebuilt Calendar uses the default time
 * zone and locale, not the original ones.
 */
package com.prirara.moudle.statistics.database;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class Converters {
	public final long calendarToDatestamp(Calendar calendar) {
		Intrinsics.checkParameterIsNotNull(calendar, "calendar");
		return calendar.getTimeInMillis();
	}
	
	public final Calendar datestampToCalendar(long value) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(value);
		Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance().a\u2026 { timeInMillis = value }");
		return calendar;
	}
}
