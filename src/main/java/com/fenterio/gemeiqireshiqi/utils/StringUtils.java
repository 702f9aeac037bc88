package com.fenterio.gemeiqireshiqi.utils;

/**
 * String helpers for values read from the device maps and from the input fields.
 */
public class StringUtils {

    /**
     * True for null, "" and whitespace-only strings.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Parses an int such as "45", " 45 " or "45.0"; anything else gives 0 instead of throwing.
     */
    public static int toInt(String s) {
        if (s == null) {
            return 0;
        }
        String t = s.trim();
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            try {
                // Decimal form, as JSON numbers may arrive
                return (int) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }
}
