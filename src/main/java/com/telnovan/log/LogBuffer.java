package com.telnovan.log;

/** In-memory log of a DiebetesPlus session, written to a file by DiebetesPlusService.writeLog. */
public class LogBuffer {
    private static final int MAX_CHARS = 64 * 1024;
    public static volatile String content = "";

    public static synchronized void append(String line) {
        String next = content + line + "\n";
        content = next.length() > MAX_CHARS ? next.substring(next.length() - MAX_CHARS) : next;
    }

    public static synchronized void clear() {
        content = "";
    }
}
