package com.fenterio.gemeiqireshiqi.utils;

import java.util.Calendar;

/**
 * Local time of day, used to set the heater clock.
 */
public class DateUtil {

    /** Hour 0-23. */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Minute 0-59. */
    public static int getCurrentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
