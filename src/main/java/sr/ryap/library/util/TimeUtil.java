/*
 * Produces current-time strings in fixed SimpleDateFormat patterns, converts between date text
 * formats, and compares yyyy-MM-dd dates or turns them into ages. Each call builds a new
 * formatter, so calls and threads share no formatter state. Some patterns use the device time
 * zone, others force GMT or GMT-8, so two methods called at the same moment can show different
 * clock times. Parse failures are caught and returned as an empty string, zero or false instead of
 * being thrown.
 */
package sr.ryap.library.util;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	Context mContext;

	public TimeUtil() {
	}

	public TimeUtil(Context context) {
		mContext = context;
	}

	/**
	 * Returns twelve digits in GMT-8 whatever the device zone: two-digit year, month and day, then
	 * 24-hour hour, minute and second.
	 */
	public String getRetrivelReferenceNumber() {
		SimpleDateFormat mdformat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
		mdformat.setTimeZone(TimeZone.getTimeZone("GMT-8"));
		Calendar cal = Calendar.getInstance();
		String strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * Returns ten digits from month to second in the device zone. The value repeats every year and
	 * is shared by all calls within the same second.
	 */
	public String getTransactionId() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("MMddHHmmss");
		String strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * Returns six digits, HHmmss, so values repeat daily and within the same second.
	 */
	public String getTraceId() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("HHmmss");
		String strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * Returns fourteen digits in the same pattern that convertTimeFormat reads back.
	 */
	public String timeFormat() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * The result ends with an underscore after the day.
	 */
	public String quietPeriod_DateFormat() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy_MM_dd_");
		String strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	public String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm:ss");
		String strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * Reformats yyyyMMddHHmmss text, such as timeFormat output, as dd-MM-yyyy HH:mm:ss.
	 * Unparseable or null input yields an empty string.
	 */
	public String convertTimeFormat(String time) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date;
		String str = null;

		try {
			// parse reads from the start and ignores trailing text. The formatter is lenient by
			// default, so out-of-range fields roll over instead of failing; a month of 13 becomes
			// the next year's first month.
			date = inputFormat.parse(time);
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			str = outputFormat.format(date);

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	public String getCurrentDateAndTime() {
		String strDate = "";
		// Uses the device zone and locale, with no offset suffix.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	public String getDateAndTime() {
		String strDate = "";
		// Formatted in GMT. The milliseconds are always the literal 000, and Z is quoted text, not
		// a zone letter.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'", Locale.getDefault());
		mdformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar cal = Calendar.getInstance();
		strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	public String getDateAndTimeUS() {
		String strDate = "";
		// XXX prints the GMT-8 offset as -08:00; the .000 milliseconds are literal text.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000'XXX", Locale.getDefault());
		mdformat.setTimeZone(TimeZone.getTimeZone("GMT-8"));
		Calendar cal = Calendar.getInstance();
		strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	public String getDateAndTimeUSWithoutZ() {
		String strDate = "";
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		mdformat.setTimeZone(TimeZone.getTimeZone("GMT-8"));
		Calendar cal = Calendar.getInstance();
		strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * The input pattern puts a colon, not a space or T, between the day and the hour. Returns only
	 * the HH:mm:ss part, or an empty string on failure.
	 */
	public String getTime(String time) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss.SSS");

		Date date;
		String str = null;

		try {
			date = inputFormat.parse(time);
			SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
			str = outputFormat.format(date);

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	public String getCurrentDate() {
		String strDate = "";
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		strDate = mdformat.format(cal.getTime());
		return strDate;
	}

	/**
	 * Uses the same input pattern as getTime and returns only the yyyy-MM-dd part.
	 */
	public String getdate(String time) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss.SSS");

		Date date;
		String str = null;

		try {
			date = inputFormat.parse(time);
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
			str = outputFormat.format(date);

		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	// Year difference; adjusted for month/day only when it is 18 or 14
	public int getAge(int year, int month, int day) {
		// month1 is made 1-based to match the caller's month. Example with the current month 5 and
		// day 10, where the years differ by 18: birth month 6 gives 17, and birth month 5 with day
		// 11 gives 17. With day 10 it stays 18.
		Calendar cal = Calendar.getInstance();
		int year1 = cal.get(Calendar.YEAR);
		int month1 = cal.get(Calendar.MONTH) + 1;
		int day1 = cal.get(Calendar.DAY_OF_MONTH);

		int dif = year1 - year;
		// Logged at error level on every call.
		Log.e("Year Difference", dif + "=dif=" + year1 + "=Year=" + year + "==" + month1 + "=Month=" + month + "==" + day1 + " =Day= " + day);
		if (dif == 18 || dif == 14) {
			if (month1 <= month) {
				if (month1 == month)
					if (day1 < day)
						dif--;
				if (month1 < month)
					dif--;
			}
		}

		return dif;
	}

	/**
	 * Parses yyyy-MM-dd and delegates to the int overload. The month is made 1-based because
	 * Calendar months start at 0. Unparseable or null input gives 0.
	 */
	public int getAge(String dob) {

		 int age = 0;
		try {
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(inputFormat.parse(dob));

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Log.v("DOB " + dob, year + "===" + month + "===" + day);

			age = getAge(year, month, day);

		} catch (Exception e) {
			age = 0;
			e.printStackTrace();
		}

		return age;

	}

	/**
	 * True only when dob is strictly after to_date. Equal dates, or either string failing to
	 * parse, give false.
	 */
	public boolean compareDate(String dob, String to_date) {

		boolean compare = false;

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = inputFormat.parse(dob);
			Date date2 = inputFormat.parse(to_date);
			compare = date1.after(date2);

		} catch (Exception e) {
			return false;
		}

		return compare;
	}

	/**
	 * True when dob is today or earlier; a later date or unparseable text gives false. Today is
	 * formatted as yyyy-MM-dd and parsed back, so both dates sit at midnight and compare by day
	 * alone.
	 */
	public boolean futureDate(String dob) {

		boolean compare = false;

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date1 = inputFormat.parse(new TimeUtil().getCurrentDate());
			Date date2 = inputFormat.parse(dob);

			if (date2.before(date1) || date2.equals(date1))
				compare = true;
			else if (date2.after(date1))
				compare = false;
		} catch (Exception e) {
			return false;
		}

		return compare;
	}

	/**
	 * True when todate is on or after fromdate; the end date comes first in the parameters. A
	 * parse failure gives false.
	 */
	public boolean afterStartDate(String todate, String fromdate) {

		boolean compare = false;

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date1 = inputFormat.parse(fromdate);
			Date date2 = inputFormat.parse(todate);

			if (date2.after(date1) || date2.equals(date1))
				compare = true;
			else if (date2.before(date1))
				compare = false;
		} catch (Exception e) {
			return false;
		}

		return compare;
	}
}
