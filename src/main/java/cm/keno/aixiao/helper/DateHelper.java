/*
 * Formats a date as year-month-day and 24-hour hour:minute, creating a new SimpleDateFormat on
 * each call.
 */
package cm.keno.aixiao.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

	public static String formatDateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
