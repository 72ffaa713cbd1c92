package com.calrovia.lssleepanalyze_ndk;

/**
 * Stand-in for the result class of the LifeSense sleep-analysis NDK library (lssleepanalyze_ndk: a native
 * library with a Java result class, proprietary, absent; no registry serves it), with the library's own field
 * names: a sleep start and b end (UTC seconds), c deep, d light and e awake sleep in minutes. Nothing here
 * analyses sleep; the fields hold what they are given.
 */
public class LSSleepAnalyzeResult {
    public long a;
    public long b;
    public long c;
    public long d;
    public long e;
}
