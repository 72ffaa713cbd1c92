// Stand-in for the Landicorp B3 band SDK (com.landicorp.android.landibandb3sdk, proprietary jar, served by
// no registry). Members the project calls only.
package com.landicorp.android.landibandb3sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Parses text with the pattern; null when it does not match. */
    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
