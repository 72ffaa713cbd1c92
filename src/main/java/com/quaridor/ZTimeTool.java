package com.quaridor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZTimeTool {

    /** The current time in the given SimpleDateFormat pattern. */
    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
