/*
 * Turns epoch-second values from date pickers into display strings, and Calendars back into epoch
 * seconds, using the device's default time zone and locale. formatDatePickerTime chooses the
 * pattern by picker type. TIME and DATETIME go through epochToCalendar, and DATETIME then goes to
 * formatDateTime for relative day names.
 */
package com.galterix.formlibrary.utils.form;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DatePickerUtil {

    // dateInMillis holds epoch seconds; falls back to today's date when type or value is missing
    public static String formatDatePickerTime(String datePickerType, Integer dateInMillis) {

        if (dateInMillis == null) {
            return "";
        }
        // Today's date is the fallback and is also returned for any type other than TIME, DATE or
        // DATETIME.
        String resultDate = new SimpleDateFormat("MMM dd, yyyy").format(new Date());
        if(datePickerType==null || datePickerType.isEmpty() || dateInMillis == 0){
            return resultDate;
        }

        if(datePickerType.equals("TIME")){
            Calendar date = epochToCalendar(dateInMillis);
            resultDate =new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date.getTime());
        }else if (datePickerType.equals("DATE")){
            resultDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(TimeUnit.SECONDS.toMillis(dateInMillis)));

        }else if (datePickerType.equals("DATETIME")){
            Calendar date = epochToCalendar(dateInMillis);
            resultDate = formatDateTime(date);
        }

        return resultDate;
    }

    public static Calendar roundToNextMinuteInterval(Calendar calendar, Integer minuteInterval){
        Integer currentMinute = calendar.get(Calendar.MINUTE);

        // Rounds the minute up to a multiple of the interval: minute 7 with interval 15 gives 15,
        // and minute 50 gives 60, which the lenient Calendar rolls into the next hour. The passed
        // Calendar is changed in place.
        calendar.set(Calendar.MINUTE, Double.valueOf( minuteInterval * Math.ceil((double) currentMinute/minuteInterval)).intValue());
        return calendar;
    }

    public static Integer calendarToEpoch(Calendar datetime){
        // Truncates to whole seconds; the int cast keeps the low 32 bits, so values past
        // 2147483647 wrap negative.
        return new Long(TimeUnit.MILLISECONDS.toSeconds(datetime.getTimeInMillis())).intValue();
    }

    public static Calendar epochToCalendar(Integer epochSeconds){
        Calendar date = Calendar.getInstance();
        // After clear the calendar sits at the epoch, so setting SECOND alone defines the instant.
        // Leniency carries the seconds into larger fields, e.g. 3600 becomes 01:00 GMT.
        date.clear();
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        date.set(Calendar.SECOND, epochSeconds);
        // Reading a field makes the calendar compute its instant while the zone is still GMT,
        // before the zone change below.
        System.out.println("epochToCalendar::Hour:" + date.get(Calendar.HOUR));
        date.setTimeZone(TimeZone.getDefault());
        System.out.println("epochToCalendar::Hour (PDT):" + date.get(Calendar.HOUR));

        return date;
    }

    public static String formatDateTime(Calendar date){

        Calendar now = Calendar.getInstance();
        int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
        int dateDayOfYear = date.get(Calendar.DAY_OF_YEAR);
        String dayName = "";

        // If same calendar year
        if(now.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
            // if same calendar month
            if (now.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
                // Relative names apply only within one year and month, so the last day of the
                // previous month shows a full date instead of Yesterday.
                if (nowDayOfYear - 1 == dateDayOfYear) {
                    dayName = "Yesterday";
                } else if (nowDayOfYear + 1 == dateDayOfYear) {
                    dayName = "Tomorrow";
                } else if (nowDayOfYear == dateDayOfYear) {
                    dayName = "Today";
                }
            }
        }

        String result = "";

        if(dayName.isEmpty()){
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy, h:mm a", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getDefault());
            result = formatter.format(date.getTime());
        }else{
            SimpleDateFormat finalFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            finalFormat.setTimeZone(TimeZone.getDefault());
            result = dayName + ", " + finalFormat.format(date.getTime());
        }

        return result;

    }
}
