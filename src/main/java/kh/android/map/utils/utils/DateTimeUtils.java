/*
 * Formats and parses dates as US-locale strings of month abbreviation, day, year and 24-hour
 * fields joined by slashes.
 */
package kh.android.map.utils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    public static String set(Date dateTime){
        SimpleDateFormat format = new SimpleDateFormat("MMM/dd/yyyy/HH/mm", Locale.US);
        return format.format(dateTime);
    }
    public static String setMini(Date dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("MMM/dd/yyyy/HH", Locale.US);
        return format.format(dateTime);
    }
    /**
     * Parses only the full pattern with minutes; output of setMini lacks them and makes parse
     * throw ParseException.
     */
    public static Date get(String dateTime) throws ParseException {
            SimpleDateFormat format = new SimpleDateFormat("MMM/dd/yyyy/HH/mm", Locale.US);
            return format.parse(dateTime);}
}
